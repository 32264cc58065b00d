/*
 * Composite key class for TModulKonfig, compared by uzId and modulId value so the persistence
 * layer can identify and cache configurations by key.
 */
package eu.galnolix.pcmdb.model;

import java.io.Serializable;

public class TModulKonfigPK implements Serializable {
	private static final long		serialVersionUID	= 1L;
	private Long						uzId;
	private Integer					modulId;

	public TModulKonfigPK() {
	}

	public Long getUzId() {
		return uzId;
	}

	public void setUzId(Long uzId) {
		this.uzId = uzId;
	}

	public Integer getModulId() {
		return modulId;
	}

	public void setModulId(Integer modulId) {
		this.modulId = modulId;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// A null field counts as 0. For modulId 5 and uzId 12: 31*1+5 = 36, then 31*36+12 = 1128.
		result = prime * result + ((modulId == null) ? 0 : modulId.hashCode());
		result = prime * result + ((uzId == null) ? 0 : uzId.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		// Exact class comparison, so an instance of a subclass never equals this one; two null
		// fields count as equal.
		if (getClass() != obj.getClass())
			return false;
		TModulKonfigPK other = (TModulKonfigPK) obj;
		if (modulId == null) {
			if (other.modulId != null)
				return false;
		} else if (!modulId.equals(other.modulId))
			return false;
		if (uzId == null) {
			if (other.uzId != null)
				return false;
		} else if (!uzId.equals(other.uzId))
			return false;
		return true;
	}

}
