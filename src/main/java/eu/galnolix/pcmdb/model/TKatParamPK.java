/*
 * Embedded composite key of KatParam, compared and hashed by katId and parId, with null allowed in
 * either.
 */
package eu.galnolix.pcmdb.model;

import eu.galnolix.jpadb.model.TEntity;

import javax.persistence.Embeddable;

@Embeddable
public class TKatParamPK extends TEntity {
	private static final long serialVersionUID = 1L;

	private Long katId;
	private Long parId;
	
	public Long getKatId() {
		return katId;
	}
	public void setKatId(Long katId) {
		this.katId = katId;
	}
	public Long getParId() {
		return parId;
	}
	public void setParId(Long parId) {
		this.parId = parId;
	}
	
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// katId goes in first, then parId, with null as 0; katId 1 and parId 1 give 31*(31+1)+1 =
		// 993.
		result = prime * result + ((katId == null) ? 0 : katId.hashCode());
		result = prime * result + ((parId == null) ? 0 : parId.hashCode());
		return result;
	}
	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Needs the exact class; two keys whose ids are all null are equal.
		if (getClass() != obj.getClass())
			return false;
		TKatParamPK other = (TKatParamPK) obj;
		if (katId == null) {
			if (other.katId != null)
				return false;
		} else if (!katId.equals(other.katId))
			return false;
		if (parId == null) {
			if (other.parId != null)
				return false;
		} else if (!parId.equals(other.parId))
			return false;
		return true;
	}
	
	
}
