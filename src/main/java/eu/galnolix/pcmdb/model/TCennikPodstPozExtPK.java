/*
 * Embeddable composite key of a product id and a shop id; equals and hashCode compare both fields
 * with null-aware checks, so keys work in hashed collections and as entity identifiers.
 */
package eu.galnolix.pcmdb.model;

import java.io.Serializable;

import javax.persistence.Embeddable;

@Embeddable
public class TCennikPodstPozExtPK implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long towId;
	private Long sklepId;

	/**
	 * @return the towId
	 */
	public Long getTowId() {
		return towId;
	}

	/**
	 * @param towId
	 *            the towId to set
	 */
	public void setTowId(Long towId) {
		this.towId = towId;
	}

	/**
	 * @return the sklepId
	 */
	public Long getSklepId() {
		return sklepId;
	}

	/**
	 * @param sklepId
	 *            the sklepId to set
	 */
	public void setSklepId(Long sklepId) {
		this.sklepId = sklepId;
	}

	/**
	 * Combines both fields with multiplier 31 and treats null as 0: sklepId 2 and towId 5 give
	 * 31*1+2=33, then 31*33+5=1028.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((sklepId == null) ? 0 : sklepId.hashCode());
		result = prime * result + ((towId == null) ? 0 : towId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// The getClass comparison means an instance of a subclass never equals a plain key.
		if (getClass() != obj.getClass())
			return false;
		TCennikPodstPozExtPK other = (TCennikPodstPozExtPK) obj;
		if (sklepId == null) {
			if (other.sklepId != null)
				return false;
		} else if (!sklepId.equals(other.sklepId))
			return false;
		if (towId == null) {
			if (other.towId != null)
				return false;
		} else if (!towId.equals(other.towId))
			return false;
		return true;
	}

}
