/*
 * Abstract base for position views that passes its entity type up to TAbstractViewModule and
 * overrides the refresh hook so the table selection is cleared whenever the UI is refreshed.
 */
package eu.galnolix.ui.views;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TAbstractViewModule;

/**
 * Klasa bazowa dla widoków pozycji.
 */
public abstract class TAbstractViewPoz
        extends TAbstractViewModule {

    private static final long serialVersionUID = 1L;

    /**
     *
     * @param type
     */
    public TAbstractViewPoz(Class<? extends TEntity> type) {
        super(type);
    }

    /* Ceny */
    protected static final int WIDTH_NARZ_CENA_OTW = 20;

    @Override
    protected boolean isClearSelectionWhenRefreshUI() {
        return true;
    }
}
