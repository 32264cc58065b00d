/*
 * Shows, without toolbar or selection, the TKodDod rows whose primaryKey.towId equals the id given
 * to the constructor, in the columns kod, ileWKodzie and poziomCenAsEnum.
 */
package eu.galnolix.ui.views;

import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcmdb.model.TKodDod;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractViewModule;

/**
 *
 * Moduł widoku kodów dodatkowych dla towaru
 *
 */
public class TViewKodDod extends TAbstractViewModule {
    private static final long serialVersionUID = 1L;

    /**
     * Konstruktor
     */
    public TViewKodDod(Object towId) {
        super(TKodDod.class);

        setToolbarVisible(false);

        setOperationMode(IViewModule.OperationMode.VIEW_NO_SELECTION);
        // The towId equality is set as the primary filter, so rows with any other towId are never
        // listed.
        this.setPrimaryFilter(TJPQLFilterFactory.equal(TKodDod.class, "primaryKey.towId", towId));

        loadAppropriateColumnSettings();
    }

    @Override
    public int getViewId() {
        return 0;
    }

    @Override
    public void loadDefaultColumnSettings() {
        this.setColumnParams("kod");
        this.setColumnParams("ileWKodzie");
        this.setColumnParams("poziomCenAsEnum");
    }
}
