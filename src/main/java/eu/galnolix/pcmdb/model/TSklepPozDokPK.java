/*
 * Composite key embedded in an entity, built from three Long values: sklepId, sklepDokId and
 * kolejnosc. Two keys are equal only when all three fields match, where a null matches only
 * another null. hashCode mixes the same three fields, so equal keys always hash alike.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.ALabel;
import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TSklepPozDokPK extends TEntity {
	private static final long serialVersionUID = 1L;
	private Long sklepId;
	private Long sklepDokId;
	private Long kolejnosc;

	public Long getSklepId() {
		return sklepId;
	}

	public void setSklepId(Long sklepId) {
		this.sklepId = sklepId;
	}

	@ALabel(filterLabel = "ID dokumentu", formFieldLabel = "ID dokumentu", viewColumnLabel = "ID dokumentu")
	public Long getSklepDokId() {
		return sklepDokId;
	}

	public void setSklepDokId(Long sklepDokId) {
		this.sklepDokId = sklepDokId;
	}

	public Long getKolejnosc() {
		return kolejnosc;
	}

	public void setKolejnosc(Long kolejnosc) {
		this.kolejnosc = kolejnosc;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Fields are folded in the order kolejnosc, sklepDokId, sklepId with multiplier 31, and a
		// null counts as 0, so a key with all three fields null hashes to 29791.
		result = prime * result + ((kolejnosc == null) ? 0 : kolejnosc.hashCode());
		result = prime * result + ((sklepDokId == null) ? 0 : sklepDokId.hashCode());
		result = prime * result + ((sklepId == null) ? 0 : sklepId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison rather than instanceof, so a subclass instance never equals a
		// plain key even with the same values.
		if (getClass() != obj.getClass())
			return false;
		TSklepPozDokPK other = (TSklepPozDokPK) obj;
		if (kolejnosc == null) {
			if (other.kolejnosc != null)
				return false;
		} else if (!kolejnosc.equals(other.kolejnosc))
			return false;
		if (sklepDokId == null) {
			if (other.sklepDokId != null)
				return false;
		} else if (!sklepDokId.equals(other.sklepDokId))
			return false;
		if (sklepId == null) {
			if (other.sklepId != null)
				return false;
		} else if (!sklepId.equals(other.sklepId))
			return false;
		return true;
	}
}
