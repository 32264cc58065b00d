/*
 * Pairs each task type with its description and the short code stored for it. The codes 10, 11, 12
 * and 24 must stay unique, because lookups and the task filter go by value.
 */
package eu.galnolix.cenniki;

import eu.galnolix.jpadb.model.TEntity;

/**
 * Typy zadań systemowych aplikacji (Task.Typ); toString daje opis zadania (Task.Opis).
 */
public enum TCennikiTaskType implements TEntity.IEnumType {
	AKTUALIZACJA_DANYCH_TOW("Aktualizacja danych towarów ze sklepów", 10),
	AKTUALIZACJA_STRUKTURY("Aktualizacja struktury bazy danych", 11),
	OBSLUGA_ZMIAN("Obsługa zmian w bazie danych", 12),
	AKTUALIZACJA_CEN_STANOW("Aktualizacja cen i stanów towarów ze sklepów", 24);

	private final String name;
	private final Short value;

	TCennikiTaskType(String n, int v) {
		name = n;
		value = (short) v;
	}

	public String toString() {
		return name;
	}

	public Short getValue() {
		return value;
	}
}
