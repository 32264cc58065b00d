/*
 * Embeddable value holding a Long towId and a Short kolejnosc. equals and hashCode both use the
 * two fields, with two nulls counted as equal, so instances can serve as map or set keys. The copy
 * constructor and copy() fill both fields from another instance.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TKodDodPK extends TEntity {

	private static final long serialVersionUID = 1L;

	private Long towId;
	private Short kolejnosc;

	public TKodDodPK() {
		super();
	}
	
	public TKodDodPK(TKodDodPK e) {
		copy(e);
	}

	public Long getTowId() {
		return towId;
	}

	public void setTowId(Long towId) {
		this.towId = towId;
	}

	public Short getKolejnosc() {
		return kolejnosc;
	}

	public void setKolejnosc(Short kolejnosc) {
		this.kolejnosc = kolejnosc;
	}

	@Override
	public int hashCode() {
		// kolejnosc is mixed in before towId. For towId 10 and kolejnosc 1 the result is
		// 31*(31+1)+10 = 1002; with both null it is 961.
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((kolejnosc == null) ? 0 : kolejnosc.hashCode());
		result = prime * result + ((towId == null) ? 0 : towId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// This compares exact classes, so a subclass instance never equals an instance of this
		// class.
		if (getClass() != obj.getClass())
			return false;
		TKodDodPK other = (TKodDodPK) obj;
		if (kolejnosc == null) {
			if (other.kolejnosc != null)
				return false;
		} else if (!kolejnosc.equals(other.kolejnosc))
			return false;
		if (towId == null) {
			if (other.towId != null)
				return false;
		} else if (!towId.equals(other.towId))
			return false;
		return true;
	}

	@Override
	public TKodDodPK copy(TEntity e) {
		super.copy(e);
		if (e == null)
			return this;
		// Only an object of exactly this class is copied. For anything else, including a subclass,
		// the two key fields keep the values they had after super.copy.
		if (!e.getClass().equals(TKodDodPK.class))
			return this;
		setTowId(((TKodDodPK) e).getTowId());
		setKolejnosc(((TKodDodPK) e).getKolejnosc());
		return this;
	}

}
