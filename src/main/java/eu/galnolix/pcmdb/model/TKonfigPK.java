/*
 * Two-string key compared field by field; equals and hashCode use the same two fields, so equal
 * keys always hash alike, even when a field is null.
 */
package eu.galnolix.pcmdb.model;

import java.io.Serializable;
import java.util.Objects;

/**
 * Id class of TKonfig: the pair group + name.
 */
public class TKonfigPK implements Serializable {
	private static final long	serialVersionUID	= 1L;
	private String				parGrupa;
	private String				parNazwa;

	public TKonfigPK() {
	}

	@Override
	public int hashCode() {
		// With both fields null the hash is 961, from 31 * (31 * 1 + 0) + 0.
		return Objects.hash(parGrupa, parNazwa);
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null || getClass() != obj.getClass())
			return false;
		TKonfigPK other = (TKonfigPK) obj;
		return Objects.equals(parGrupa, other.parGrupa) && Objects.equals(parNazwa, other.parNazwa);
	}
}
