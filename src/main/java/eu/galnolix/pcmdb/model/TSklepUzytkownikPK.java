/*
 * Embeddable key for TSklepUzytkownik made of SklepId and SklepUzId. One constructor takes both
 * values, and the empty one serves JPA when it loads rows. equals and hashCode compare both fields
 * by value, with two nulls counting as a match.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TSklepUzytkownikPK extends TEntity {

	private static final long serialVersionUID = 1L;

	/**
	 * Field names start with a capital letter, but the getters and setters use sklepId and
	 * sklepUzId, and the owning entity maps this key through a getter annotation.
	 */
	private Long SklepId;
	private Long SklepUzId;

	public TSklepUzytkownikPK(Long sklepId, Long sklepUzId) {
		SklepId = sklepId;
		SklepUzId = sklepUzId;
	}

	public TSklepUzytkownikPK() {
	}

	public Long getSklepId() {
		return SklepId;
	}

	public void setSklepId(Long sklepId) {
		SklepId = sklepId;
	}

	public Long getSklepUzId() {
		return SklepUzId;
	}

	public void setSklepUzId(Long sklepUzId) {
		SklepUzId = sklepUzId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result + ((SklepId == null) ? 0 : SklepId.hashCode());
		result = prime * result + ((SklepUzId == null) ? 0 : SklepUzId.hashCode());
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
		TSklepUzytkownikPK other = (TSklepUzytkownikPK) obj;
		if (SklepId == null) {
			if (other.SklepId != null)
				return false;
		} else if (!SklepId.equals(other.SklepId))
			return false;
		if (SklepUzId == null) {
			if (other.SklepUzId != null)
				return false;
		} else if (!SklepUzId.equals(other.SklepUzId))
			return false;
		return true;
	}

}
