/*
 * Enumerates the table context menu actions, each with a display label and a stored short code.
 * The separator flag marks an entry for a separator, and only SORT_DESC sets it.
 */
package eu.galnolix.pcutils;

import eu.galnolix.jpadb.model.TEntity;

public enum TContextMenuAction implements TEntity.IEnumType {

	SORT_ASC("Sortuj rosnąco", (short) 0, false),
	SORT_DESC("Sortuj malejąco", (short) 1, true),
	FILTER("Filtruj...", (short) 2, false),
	CLEAR_FILTER("Wyczysc filtr", (short) 3, false),
	CLEAR_ALL_FILTERS("Wyczysc wszystkie filtry", (short) 4, false),
	NON_RESTRICTIVE_FILTER("Pokoloruj ( filtr nierestrykcyjny)...", (short) 5, false),
	CLEAR_NON_RESTRICTIVE_FITLER("Wyczyść kolor (usuń filtr nierestrykcyjny)... ", (short)6, false),
	CLEAR_ALL_NON_RESTRICTIVE_FILTER("Wyczyść kolory (usuń filtry nierestrykcyjne)...", (short) 7, false);


	private String stringValue;
	private Short value;
	private boolean separator;

	/**
	 * value is a boxed Short, so the (short) literals above are autoboxed when each constant is
	 * built.
	 */
	private TContextMenuAction(String stringValue, Short value, boolean separator) {
		this.stringValue = stringValue;
		this.value = value;
		this.separator = separator;
	}

	@Override
	public Short getValue() {
		return this.value;
	}

	@Override
	public String toString() {
		return this.stringValue;
	}

	public boolean isSeparator() {
		return this.separator;
	}

}
