/*
 * Lists the margin calculation variants, each with a stored short code and a display label. Each
 * variant can serve both as a persisted enum value and as a selectable item whose id is the code
 * and whose caption is the label.
 */
package eu.galnolix.pcutils;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

public enum TMarginEnum implements TEntity.IEnumType, TSimpleUtil.IItem{
	
	OD_STU_BRUTTO((short) 0, "Od stu brutto"),
	W_STU_BRUTTO((short) 1, "W stu brutto"),
	OD_STU_NETTO((short) 2, "Od stu netto"),
	W_STU_NETTO((short) 3, "W stu netto");
	
	private short value;
	private String stringValue;
	
	private TMarginEnum(short value, String stringValue) {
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
