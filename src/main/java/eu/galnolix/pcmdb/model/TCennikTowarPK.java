/*
 * Embeddable two-part key pairing a cennikId with a towId, with equality and hashing built from
 * both values so that instances holding the same pair act as one key in keyed collections and in
 * JPA identity lookups.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TCennikTowarPK extends TEntity {
	
	private static final long serialVersionUID = 3325415234386211401L;
	private Long cennikId = null;
	private Long towId = null;

	/**
	 * Either argument may be null, and equals and hashCode both accept a null part.
	 */
	public TCennikTowarPK(Long pCennikId, Long pTowId) {
		cennikId = pCennikId;
		towId = pTowId;
	}
	
	public TCennikTowarPK() {
	}

	public Long getCennikId() {
		return cennikId;
	}

	public void setCennikId(Long cennikId) {
		this.cennikId = cennikId;
	}

	public Long getTowId() {
		return towId;
	}

	public void setTowId(Long towId) {
		this.towId = towId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null part adds 0, so a key of (null, 5) hashes the same as (0, 5); equals still tells
		// them apart.
		result = prime * result + ((cennikId == null) ? 0 : cennikId.hashCode());
		result = prime * result + ((towId == null) ? 0 : towId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// An exact class match is required, so an instance of a subclass never equals a base-class
		// instance.
		if (getClass() != obj.getClass())
			return false;
		TCennikTowarPK other = (TCennikTowarPK) obj;
		if (cennikId == null) {
			if (other.cennikId != null)
				return false;
		} else if (!cennikId.equals(other.cennikId))
			return false;
		if (towId == null) {
			if (other.towId != null)
				return false;
		} else if (!towId.equals(other.towId))
			return false;
		return true;
	}

}
