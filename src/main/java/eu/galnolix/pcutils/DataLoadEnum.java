/*
 * Lists the data loading modes, each with a stable short code and a display label. Each mode can
 * serve both as a stored enum value and as a selectable item whose id is the code and whose
 * caption is the label.
 */
package eu.galnolix.pcutils;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

public enum DataLoadEnum implements TEntity.IEnumType, TSimpleUtil.IItem{
	
	PRZYROSTOWE((short) 0, "Przyrostowe"),
	PELNE((short) 1, "Pierwsze pełne, następne przyrostowe"),
	ZAWSZE_PELNE((short) 2, "Zawsze pelne");
	
	private short value;
	private String stringValue;
	
	private DataLoadEnum(short value, String stringValue) {
		this.value = value;
		this.stringValue=stringValue;
	}

	@Override
	public Short getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return stringValue;
	}

	@Override
	public Object getId() {
		return getValue();
	}

	@Override
	public String getCaption() {
		return toString();
	}

}
