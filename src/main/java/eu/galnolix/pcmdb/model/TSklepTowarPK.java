/*
 * Embeddable two-field key for TSklepTowar, made of sklepId and sklepTowId; equals and hashCode
 * compare both fields by value and treat two nulls as a match.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TSklepTowarPK extends TEntity {
	private static final long serialVersionUID = 1L;

	private Long sklepId;
	private Long sklepTowId;

	public Long getSklepId() {
		return sklepId;
	}

	public void setSklepId(Long sklepId) {
		this.sklepId = sklepId;
	}

	public Long getSklepTowId() {
		return sklepTowId;
	}

	public void setSklepTowId(Long sklepTowId) {
		this.sklepTowId = sklepTowId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// With sklepId 1 and sklepTowId 2 this gives 31*1+1 = 32, then 31*32+2 = 994; two null
		// fields give 961.
		result = prime * result + ((sklepId == null) ? 0 : sklepId.hashCode());
		result = prime * result + ((sklepTowId == null) ? 0 : sklepTowId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class match, so a subclass instance never compares equal to this key.
		if (getClass() != obj.getClass())
			return false;
		TSklepTowarPK other = (TSklepTowarPK) obj;
		if (sklepId == null) {
			if (other.sklepId != null)
				return false;
		} else if (!sklepId.equals(other.sklepId))
			return false;
		if (sklepTowId == null) {
			if (other.sklepTowId != null)
				return false;
		} else if (!sklepTowId.equals(other.sklepTowId))
			return false;
		return true;
	}

}
