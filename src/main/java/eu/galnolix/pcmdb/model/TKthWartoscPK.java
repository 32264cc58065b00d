/*
 * Embeddable composite key of kontrId and kpwId, used by TKthWartosc, with null-safe equality and
 * hashing over both parts.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TKthWartoscPK extends TEntity {
	private static final long serialVersionUID = -7145147433484256117L;

	private Long kontrId;
	private Long kpwId;
	
	/**
	 * Sets both parts at once; the no-argument constructor below stays for JPA, which needs one.
	 */
	public TKthWartoscPK(Long kontrId, Long kpwId) {
		super();
		this.kontrId = kontrId;
		this.kpwId = kpwId;
	}
	
	public TKthWartoscPK() {
		super();
	}

	public Long getKontrId() {
		return kontrId;
	}
	public void setKontrId(Long kontrId) {
		this.kontrId = kontrId;
	}
	
	public Long getKpwId() {
		return kpwId;
	}
	public void setKpwId(Long kpwId) {
		this.kpwId = kpwId;
	}
	@Override
	public int hashCode() {
		// For kontrId 2 and kpwId 5 the hash is 31*1+2 = 33, then 33*31+5 = 1028. A null part
		// counts as 0.
		final int prime = 31;
		int result = 1;
		result = prime * result + ((kontrId == null) ? 0 : kontrId.hashCode());
		result = prime * result + ((kpwId == null) ? 0 : kpwId.hashCode());
		return result;
	}
	
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This compares exact classes, so a subclass instance never equals this key. Two nulls in
		// the same part count as equal.
		if (getClass() != obj.getClass())
			return false;
		TKthWartoscPK other = (TKthWartoscPK) obj;
		if (kontrId == null) {
			if (other.kontrId != null)
				return false;
		} else if (!kontrId.equals(other.kontrId))
			return false;
		if (kpwId == null) {
			if (other.kpwId != null)
				return false;
		} else if (!kpwId.equals(other.kpwId))
			return false;
		return true;
	}
}
