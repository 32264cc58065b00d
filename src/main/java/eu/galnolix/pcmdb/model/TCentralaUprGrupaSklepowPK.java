/*
 * Embeddable key made of a user id and a group id, used by the shop group permission entity. It
 * has only the implicit no-argument constructor, so both ids are set through setters, and it
 * compares and hashes by both values.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TCentralaUprGrupaSklepowPK extends TEntity {
	private static final long serialVersionUID = 1L;
	
	private Long uzId;
	private Long grupaId;
	
	public Long getUzId() {
		return uzId;
	}
	public void setUzId(Long uzId) {
		this.uzId = uzId;
	}
	public Long getGrupaId() {
		return grupaId;
	}
	public void setGrupaId(Long grupaId) {
		this.grupaId = grupaId;
	}
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// grupaId is hashed first and uzId second: grupaId 2 with uzId 1 gives 31*(31+2)+1 = 1024,
		// and a null part adds 0.
		result = prime * result + ((grupaId == null) ? 0 : grupaId.hashCode());
		result = prime * result + ((uzId == null) ? 0 : uzId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is needed, so subclasses never compare equal to this class.
		if (getClass() != obj.getClass())
			return false;
		TCentralaUprGrupaSklepowPK other = (TCentralaUprGrupaSklepowPK) obj;
		if (grupaId == null) {
			if (other.grupaId != null)
				return false;
		} else if (!grupaId.equals(other.grupaId))
			return false;
		if (uzId == null) {
			if (other.uzId != null)
				return false;
		} else if (!uzId.equals(other.uzId))
			return false;
		return true;
	}
	
	
}
