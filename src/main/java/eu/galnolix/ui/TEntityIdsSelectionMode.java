/*
 * Three selection modes, each tied to a short code through TEntity.IEnumType, plus a lookup from a
 * code back to its constant.
 */
package eu.galnolix.ui;

import eu.galnolix.jpadb.model.TEntity;

/**
 * Tryb wyboru identyfikatorów encji.
 *
 */
public enum TEntityIdsSelectionMode implements TEntity.IEnumType {

    OTHER((short) 0),
    ALL((short) 1),
    ACTIVE((short) 2),
    ;
    private short value;

    TEntityIdsSelectionMode(short value) {
        this.value = value;
    }

    @Override
    public Short getValue() {
        return value;
    }

    /**
     * Scans values() in order. For example, 2 gives ACTIVE, while an unknown code or null yields
     * null.
     */
    public static TEntityIdsSelectionMode findByValue(Short v) {
        for (TEntityIdsSelectionMode e : TEntityIdsSelectionMode.values()) {
            if (e.getValue().equals(v)) {
                return e;
            }
        }
        return null;
    }
}
