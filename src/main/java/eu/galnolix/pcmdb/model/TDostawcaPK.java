/*
 * Embedded composite key of DOSTAWCA, built from a product id and a contractor id and compared by
 * value.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TDostawcaPK extends TEntity {
	private static final long serialVersionUID = 1L;

	private Long towId = null;
	private Long kontrId = null;
	
	public Long getTowId() {
		return towId;
	}

	public void setTowId(Long towId) {
		this.towId = towId;
	}

	public Long getKontrId() {
		return kontrId;
	}

	public void setKontrId(Long kontrId) {
		this.kontrId = kontrId;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// kontrId is hashed first, then towId, with null as 0; kontrId 2 and towId 5 give
		// 31*(31+2)+5 = 1028.
		result = prime * result + ((kontrId == null) ? 0 : kontrId.hashCode());
		result = prime * result + ((towId == null) ? 0 : towId.hashCode());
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
		// Needs an exact class match and checks each field with null allowed, so two keys whose
		// ids are both null are equal.
		if (getClass() != obj.getClass())
			return false;
		TDostawcaPK other = (TDostawcaPK) obj;
		if (kontrId == null) {
			if (other.kontrId != null)
				return false;
		} else if (!kontrId.equals(other.kontrId))
			return false;
		if (towId == null) {
			if (other.towId != null)
				return false;
		} else if (!towId.equals(other.towId))
			return false;
		return true;
	}
}
