/*
 * Embeddable composite key of SKLEPDOK made of sklepId and sklepDokId. It has value equality over
 * both ids, so the persistence context can match rows by key.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TSklepDokPK extends TEntity {

	private static final long serialVersionUID = 1L;

	private Long sklepId;
	private Long sklepDokId;

	public Long getSklepId() {
		return sklepId;
	}

	public void setSklepId(Long sklepId) {
		this.sklepId = sklepId;
	}

	public Long getSklepDokId() {
		return sklepDokId;
	}

	public void setSklepDokId(Long sklepDokId) {
		this.sklepDokId = sklepDokId;
	}

	/**
	 * Example: sklepDokId 5 and sklepId 2 give 31*1+5 = 36, then 31*36+2 = 1118. A null id counts
	 * as 0.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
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
		// The class comparison is exact, so an instance of a subclass never equals a plain
		// TSklepDokPK.
		if (getClass() != obj.getClass())
			return false;
		TSklepDokPK other = (TSklepDokPK) obj;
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
