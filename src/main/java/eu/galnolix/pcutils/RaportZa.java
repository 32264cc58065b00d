/*
 * Lists report periods as enum constants, each with a stored short code and a display label.
 * findByValue maps a stored code back to its constant. freSqlValues gives every constant except
 * OKRES_WG_WSK_DAT.
 */
package eu.galnolix.pcutils;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TSimpleUtil;

public enum RaportZa implements TEntity.IEnumType, TSimpleUtil.IItem {

    OKRES_WG_WSK_DAT((short) 0, "Wskazane daty"),
    DZISIAJ((short) 1, "Dzisiaj"),
    WCZORAJ((short) 2, "Wczoraj"),
    BIEZACY_TYDZIEN((short) 3, "Bieżący tydzień"),
    POPRZEDNI_TYDZIEN((short) 4, "Poprzedni tydzień"),
    BIEZACA_DEKADA((short) 5, "Bieżąca dekada"),
    POPRZEDNIA_DEKADA((short) 6, "Poprzednia dekada"),
    BIEZACY_MIESIAC((short) 7, "Bieżący miesiąc"),
    POPRZEDNI_MIESIAC((short) 8, "Poprzedni miesiąc"),
    BIEZACY_KWARTAL((short) 9, "Bieżący kwartał"),
    POPRZEDNI_KWARTAL((short) 10, "Poprzedni kwartał"),
    BIEZACY_ROK((short) 11, "Bieżący rok"),
    POPRZEDNI_ROK((short) 12, "Poprzedni rok");

    private short value;
    private String stringValue;

    private RaportZa(short value, String stringValue) {
        this.value = value;
        this.stringValue = stringValue;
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

    /**
     * Scans the constants in declaration order and compares codes by value, e.g. 5 gives
     * BIEZACA_DEKADA. An unknown code or null returns null.
     */
    public static RaportZa findByValue(Short v) {
        for (RaportZa e : RaportZa.values()) {
            if (e.getValue().equals(v)) {
                return e;
            }
        }
        return null;
    }

    /**
     * Builds a new array on each call, holding the twelve constants from DZISIAJ to POPRZEDNI_ROK
     * in declaration order, so changes made by one caller don't reach another.
     */
    public static RaportZa[] freSqlValues() {
        return new RaportZa[]{DZISIAJ, WCZORAJ, BIEZACY_TYDZIEN, POPRZEDNI_TYDZIEN, BIEZACA_DEKADA, POPRZEDNIA_DEKADA, BIEZACY_MIESIAC, POPRZEDNI_MIESIAC, BIEZACY_KWARTAL, POPRZEDNI_KWARTAL, BIEZACY_ROK, POPRZEDNI_ROK};
    }

}
