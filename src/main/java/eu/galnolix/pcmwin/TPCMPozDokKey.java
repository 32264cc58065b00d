/*
 * Holds a set of Long identifiers, and the keys list decides which of them count for equality.
 * hashCode and equals both consult that list, so two instances compare only on the named fields.
 * getKeyByName and setKeyValue read and write the same fields by those string names. Together
 * these let instances act as hash map keys whose identifying fields are chosen at run time. The
 * list must be non-null before hashCode or equals runs, since both call keys.contains on it.
 */
package eu.galnolix.pcmwin;

import java.util.List;

public class TPCMPozDokKey {

	/**
	 * These strings are the only names the switches and the keys list recognise. "data" and
	 * "dataId" both address dataId, and "typDok" and "typDokId" both address typDokId.
	 */
	public static final String P_KEY_TOW_ID = "towId";
	public static final String P_KEY_DOK_ID = "dokId";
	public static final String P_KEY_KONTR_ID = "kontrId";
	public static final String P_KEY_MAG_ID = "magId";
	public static final String P_KEY_SKLEP_ID = "sklepId";
	public static final String P_KEY_DATA_ID = "dataId";
	public static final String P_KEY_DATA = "data";
	public static final String P_KEY_TYP_DOK = "typDok";
	public static final String P_KEY_TYP_DOK_ID = "typDokId";

	private Long towId;
	private Long dokId;
	private Long kontrId;
	private Long magId;
	private Long sklepId;
	private Long dataId;
	private Long typDokId;

	private List<String> keys;

	/**
	 * The list is stored by reference, so adding or removing names later changes this instance's
	 * hash and equality. It must therefore not change while the instance sits in a hash-based
	 * collection.
	 */
	public TPCMPozDokKey(List<String> keys) {
		super();
		this.keys = keys;
	}

	/**
	 * A null name throws NullPointerException from the string switch.
	 */
	public Long getKeyByName(String name) {
		switch (name) {
		case P_KEY_TOW_ID:
			return getTowId();
		case P_KEY_DOK_ID:
			return getDokId();
		case P_KEY_KONTR_ID:
			return getKontrId();
		case P_KEY_MAG_ID:
			return getMagId();
		case P_KEY_SKLEP_ID:
			return getSklepId();
		case P_KEY_DATA_ID:
			return getDataId();
		case P_KEY_DATA:
			return getDataId();
		case P_KEY_TYP_DOK:
			return getTypDokId();
		case P_KEY_TYP_DOK_ID:
			return getTypDokId();
		// Any unrecognised name, including a misspelled one, resolves to towId.
		default:
			return getTowId();
		}
	}

	public void setKeyValue(String key, Long value) {
		switch (key) {
		case P_KEY_TOW_ID:
			setTowId(value);
			break;
		case P_KEY_DOK_ID:
			setDokId(value);
			break;
		case P_KEY_KONTR_ID:
			setKontrId(value);
			break;
		case P_KEY_MAG_ID:
			setMagId(value);
			break;
		case P_KEY_SKLEP_ID:
			setSklepId(value);
			break;
		case P_KEY_DATA_ID:
			setDataId(value);
			break;
		case P_KEY_DATA:
			setDataId(value);
			break;
		case P_KEY_TYP_DOK:
			setTypDokId(value);
			break;
		case P_KEY_TYP_DOK_ID:
			setTypDokId(value);
			break;
		// Likewise, an unrecognised key writes towId, so a misspelled name overwrites towId
		// instead of failing.
		default:
			setTowId(value);
			break;
		}
	}

	public Long getTowId() {
		return towId;
	}

	public void setTowId(Long towId) {
		this.towId = towId;
	}

	public Long getDokId() {
		return dokId;
	}

	public void setDokId(Long dokId) {
		this.dokId = dokId;
	}

	public Long getKontrId() {
		return kontrId;
	}

	public void setKontrId(Long kontrId) {
		this.kontrId = kontrId;
	}

	public Long getMagId() {
		return magId;
	}

	public void setMagId(Long magId) {
		this.magId = magId;
	}

	public Long getSklepId() {
		return sklepId;
	}

	public void setSklepId(Long sklepId) {
		this.sklepId = sklepId;
	}

	public Long getDataId() {
		return dataId;
	}

	public void setDataId(Long dataId) {
		this.dataId = dataId;
	}

	public Long getTypDokId() {
		return typDokId;
	}

	public void setTypDokId(Long typDokId) {
		this.typDokId = typDokId;
	}

	public List<String> getKeys() {
		return keys;
	}

	public void setKeys(List<String> keys) {
		this.keys = keys;
	}

	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		// Each field contributes 0 when it is null or not named in keys, matching equals, which
		// ignores the same fields. For keys [towId, magId], two instances with equal towId and
		// magId but different dokId hash alike.
		result = prime * result + ((dataId == null || !(keys.contains(P_KEY_DATA_ID) || keys.contains(P_KEY_DATA))) ? 0 : dataId.hashCode());
		result = prime * result + ((dokId == null || !keys.contains(P_KEY_DOK_ID)) ? 0 : dokId.hashCode());
		result = prime * result + ((kontrId == null || !keys.contains(P_KEY_KONTR_ID)) ? 0 : kontrId.hashCode());
		result = prime * result + ((magId == null || !keys.contains(P_KEY_MAG_ID)) ? 0 : magId.hashCode());
		result = prime * result + ((sklepId == null || !keys.contains(P_KEY_SKLEP_ID)) ? 0 : sklepId.hashCode());
		result = prime * result + ((towId == null || !keys.contains(P_KEY_TOW_ID)) ? 0 : towId.hashCode());
		result = prime * result + ((typDokId == null || !(keys.contains(P_KEY_TYP_DOK) || keys.contains(P_KEY_TYP_DOK_ID))) ? 0 : typDokId.hashCode());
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
		TPCMPozDokKey other = (TPCMPozDokKey) obj;
		// List.equals is order-sensitive, so keys [towId, magId] and [magId, towId] never compare
		// equal, even with identical field values.
		if (!keys.equals(other.getKeys()))
			return false;
		// Only fields named in this instance's keys are compared, and since the lists already
		// matched, other holds the same selection. A null field equals only a null field.
		if (keys.contains(P_KEY_DATA_ID) || keys.contains(P_KEY_DATA)) {
			if (dataId == null) {
				if (other.dataId != null)
					return false;
			} else if (!dataId.equals(other.dataId))
				return false;
		}
		if (keys.contains(P_KEY_DOK_ID)) {
			if (dokId == null) {
				if (other.dokId != null)
					return false;
			} else if (!dokId.equals(other.dokId))
				return false;
		}
		if (keys.contains(P_KEY_KONTR_ID)) {
			if (kontrId == null) {
				if (other.kontrId != null)
					return false;
			} else if (!kontrId.equals(other.kontrId))
				return false;
		}
		if (keys.contains(P_KEY_MAG_ID)) {
			if (magId == null) {
				if (other.magId != null)
					return false;
			} else if (!magId.equals(other.magId))
				return false;
		}
		if (keys.contains(P_KEY_SKLEP_ID)) {
			if (sklepId == null) {
				if (other.sklepId != null)
					return false;
			} else if (!sklepId.equals(other.sklepId))
				return false;
		}
		if (keys.contains(P_KEY_TOW_ID)) {
			if (towId == null) {
				if (other.towId != null)
					return false;
			} else if (!towId.equals(other.towId))
				return false;
		}
		if (keys.contains(P_KEY_TYP_DOK) || keys.contains(P_KEY_TYP_DOK_ID)) {
			if (typDokId == null) {
				if (other.typDokId != null)
					return false;
			} else if (!typDokId.equals(other.typDokId))
				return false;
		}
		return true;
	}
}
