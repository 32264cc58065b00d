/*
 * Embeddable key for TNotatki made of a product id and a position, kolejnosc. Instances compare by
 * the value of both fields, so notes of one product differ only by position.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TNotatkiPK extends TEntity {
	private static final long	serialVersionUID	= -3425294900815888306L;
	private Long					towId;
	/**
	 * Position defaults to 0 for the no-arg constructor; the two-argument constructor may
	 * overwrite it with null.
	 */
	private Short					kolejnosc			= 0;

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

	public TNotatkiPK() {
	}

	public TNotatkiPK(Long towId, Short kolejnosc) {
		super();
		this.towId = towId;
		this.kolejnosc = kolejnosc;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field counts as 0. For kolejnosc 2 and towId 7: 31*1+2 = 33, then 31*33+7 = 1030.
		result = prime * result + ((kolejnosc == null) ? 0 : kolejnosc.hashCode());
		result = prime * result + ((towId == null) ? 0 : towId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison; two null fields count as equal, so keys with both fields null
		// match each other.
		if (getClass() != obj.getClass())
			return false;
		TNotatkiPK other = (TNotatkiPK) obj;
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
}
