/*
 * Embedded composite key of CennikUprSklep, made of a user id and a shop id, with equals and
 * hashCode based on both values so rows can be matched by key.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

/**
 * The primary key class for the CennikUprSklep database table.
 * 
 */
@Embeddable
public class TCentralaUprSklepPK extends TEntity {
	private static final long serialVersionUID = -4899114797132320128L;
	
	private Long uzId;
	private Long sklepId;
	
	public TCentralaUprSklepPK() {
	}
	
	/**
	 * Copying from null leaves both ids null.
	 */
	public TCentralaUprSklepPK(TCentralaUprSklepPK e) {
		copy(e);
	}
	
	public TCentralaUprSklepPK(Long uzId, Long sklepId) {
		this.uzId = uzId;
		this.sklepId = sklepId;
	}

	public Long getUzId() {
		return this.uzId;
	}
	public void setUzId(Long uzId) {
		this.uzId = uzId;
	}
	public Long getSklepId() {
		return this.sklepId;
	}
	public void setSklepId(Long sklepId) {
		this.sklepId = sklepId;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		// Combines both ids in a fixed order, with null counted as 0; uzId 1 and sklepId 2 give
		// 31*(31*1+1)+2 = 994.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((uzId == null) ? 0 : uzId.hashCode());
		result = prime * result
				+ ((sklepId == null) ? 0 : sklepId.hashCode());
		return result;
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Needs an exact class match, so a subclass instance never equals this key.
		if (getClass() != obj.getClass())
			return false;
		TCentralaUprSklepPK other = (TCentralaUprSklepPK) obj;
		// Two null ids count as equal, so two empty keys are equal.
		if (uzId == null) {
			if (other.uzId != null)
				return false;
		} else if (!uzId.equals(other.uzId))
			return false;
		if (sklepId == null) {
			if (other.sklepId != null)
				return false;
		} else if (!sklepId.equals(other.sklepId))
			return false;
		return true;
	}

	@Override
	public TCentralaUprSklepPK copy(TEntity e) {
		if (e == null) return this;
		// Copies only from an exact TCentralaUprSklepPK; any other input leaves both ids as they
		// are.
		if (!e.getClass().equals(TCentralaUprSklepPK.class)) return this;
		super.copy(e);
		setUzId(((TCentralaUprSklepPK)e).getUzId());
		setSklepId(((TCentralaUprSklepPK)e).getSklepId());
		return this;
	}
	
	
}
