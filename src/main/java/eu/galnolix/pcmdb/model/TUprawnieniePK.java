/*
 * Composite key class for TUprawnienie, named by its @IdClass, whose uzId and rodzaj fields mirror
 * the entity's two @Id fields.
 */
package eu.galnolix.pcmdb.model;

import java.io.Serializable;
import java.util.Objects;

public class TUprawnieniePK  implements Serializable {

	private static final long serialVersionUID = 1L;

	private Long uzId;
	private Short rodzaj;

	@Override
	public int hashCode() {
		// Hashes the text uzId_rodzaj: uzId 7 and rodzaj 3 give the hash of "7_3". A null prints
		// as null, and equal fields give equal text, which keeps the hash consistent with equals.
		String s = uzId + "_" + rodzaj;
		return s.hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TUprawnieniePK other = (TUprawnieniePK) obj;
		if (!Objects.equals(uzId, other.uzId))
			return false;
		if (!Objects.equals(rodzaj, other.rodzaj))
			return false;
		return true;
	}

	public Long getUzId() {
		return uzId;
	}

	public void setUzId(Long uzId) {
		this.uzId = uzId;
	}

	public Short getRodzaj() {
		return rodzaj;
	}

	public void setRodzaj(Short rodzaj) {
		this.rodzaj = rodzaj;
	}

}
