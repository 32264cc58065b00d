/*
 * Embeddable composite key of towId and parId for TTowWartosc. Both equals and hashCode use
 * exactly these two fields and treat null as a value, so keys with the same ids, nulls included,
 * match and hash alike.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TTowWartoscPK  extends TEntity {

	private static final long serialVersionUID = 1L;
	
	private Long towId;
	private Long parId;

	public Long getTowId() {
		return towId;
	}

	public void setTowId(Long towId) {
		this.towId = towId;
	}

	public Long getParId() {
		return parId;
	}

	public void setParId(Long parId) {
		this.parId = parId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// For parId 2 and towId 3 the result is 31 * (31 + 2) + 3 = 1026, since a small Long
		// hashes to its own value; a null field adds 0.
		result = prime * result + ((parId == null) ? 0 : parId.hashCode());
		result = prime * result + ((towId == null) ? 0 : towId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals one of this class.
		if (getClass() != obj.getClass())
			return false;
		TTowWartoscPK other = (TTowWartoscPK) obj;
		if (parId == null) {
			if (other.parId != null)
				return false;
		} else if (!parId.equals(other.parId))
			return false;
		if (towId == null) {
			if (other.towId != null)
				return false;
		} else if (!towId.equals(other.towId))
			return false;
		return true;
	}

}
