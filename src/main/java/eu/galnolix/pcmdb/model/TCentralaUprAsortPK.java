/*
 * Embeddable key made of a user id and an asort id, used by the asort permission entity. It offers
 * a copy constructor and a copy method, and compares and hashes by both ids.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TCentralaUprAsortPK extends eu.galnolix.jpadb.model.TEntity {
	
	private static final long serialVersionUID = 4767894637687323078L;
	
	private Long uzId;
	private Long asId;
	
	public TCentralaUprAsortPK() {
	}
	/**
	 * Delegates to copy, so a null source or a subclass source leaves both ids null.
	 */
	public TCentralaUprAsortPK(TCentralaUprAsortPK other) {
		copy(other);
	}
	/**
	 * The second argument is stored as asId.
	 */
	public TCentralaUprAsortPK(Long uzId, Long sklepId) {
		this.uzId = uzId;
		this.asId = sklepId;
	}
	
	public Long getUzId() {
		return uzId;
	}
	public void setUzId(Long uzId) {
		this.uzId = uzId;
	}
	public Long getAsId() {
		return asId;
	}
	public void setAsId(Long pAsortId) {
		this.asId = pAsortId;
	}
	
	@Override
	public TCentralaUprAsortPK copy(TEntity entity) {
		if (entity==null) {
			return this;
		}
		if (!entity.getClass().equals(TCentralaUprAsortPK.class)) {
			return this;
		}
		super.copy(entity);
		TCentralaUprAsortPK from = (TCentralaUprAsortPK)entity;
		this.setAsId(from.getAsId());
		this.setUzId(from.getUzId());
		return this;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// uzId is hashed first and asId second, so swapping the two values usually changes the
		// hash: (1, 2) gives 31*(31+1)+2 = 994, while (2, 1) gives 1024.
		result = prime * result + ((uzId == null) ? 0 : uzId.hashCode());
		result = prime * result + ((asId == null) ? 0 : asId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TCentralaUprAsortPK other = (TCentralaUprAsortPK) obj;
		if (uzId == null) {
			if (other.uzId != null)
				return false;
		} else if (!uzId.equals(other.uzId))
			return false;
		if (asId == null) {
			if (other.asId != null)
				return false;
		} else if (!asId.equals(other.asId))
			return false;
		return true;
	}

}
