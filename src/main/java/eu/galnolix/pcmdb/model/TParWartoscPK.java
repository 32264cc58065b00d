/*
 * Embeddable key for TParWartosc made of parameter id and value, compared by the value of both
 * fields.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TParWartoscPK extends TEntity {
	private static final long	serialVersionUID	= 1L;
	private Long					parId;
	private Integer				wartosc;

	public Long getParId() {
		return parId;
	}

	public void setParId(Long parId) {
		this.parId = parId;
	}

	public Integer getWartosc() {
		return wartosc;
	}

	public void setWartosc(Integer wartosc) {
		this.wartosc = wartosc;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field counts as 0. For parId 4 and wartosc 2: 31*1+4 = 35, then 31*35+2 = 1087.
		result = prime * result + ((parId == null) ? 0 : parId.hashCode());
		result = prime * result + ((wartosc == null) ? 0 : wartosc.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison; two null fields count as equal.
		if (getClass() != obj.getClass())
			return false;
		TParWartoscPK other = (TParWartoscPK) obj;
		if (parId == null) {
			if (other.parId != null)
				return false;
		} else if (!parId.equals(other.parId))
			return false;
		if (wartosc == null) {
			if (other.wartosc != null)
				return false;
		} else if (!wartosc.equals(other.wartosc))
			return false;
		return true;
	}
}
