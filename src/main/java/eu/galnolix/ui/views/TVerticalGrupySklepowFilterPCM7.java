/*
 * Vertical filter panel built around one TViewFilterGrupaSklepowPCM7 on kontrId, created from
 * either a view module or a database and added to the inherited filters list in the constructor.
 * setupFilters creates the filter's UI and then loads its data. Both init and containsGroups go
 * through setupFilters, so every call to either repeats that build and load.
 */
package eu.galnolix.ui.views;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractViewModule;

public class TVerticalGrupySklepowFilterPCM7 extends TAbstractViewModule.TVerticalFilterPanel {

    private static final long serialVersionUID = 1L;
    /**
     * Filtr grup
     */
    protected TViewFilterGrupaSklepowPCM7 grupyFilter = null;

    public static final String FULL_FILTER_CAPTION = "Grupy sklepów";

    /**
     *
     * @param viewModule
     */
    public TVerticalGrupySklepowFilterPCM7(IViewModule viewModule) {
        grupyFilter = new TViewFilterGrupaSklepowPCM7(viewModule, "kontrId");
        filters.add(grupyFilter);
    }

    /**
     *
     * @param db
     */
    public TVerticalGrupySklepowFilterPCM7(TJPADatabase db) {
        grupyFilter = new TViewFilterGrupaSklepowPCM7(db, "kontrId");
        filters.add(grupyFilter);
    }

    /**
     * Wypełnienie pól filtrów.
     */
    protected void setupFilters() {

        grupyFilter.createUI();
        grupyFilter.loadData();
    }

    /**
     * Czy zawiera grupy sklepów.
     *
     * @return
     */
    public boolean containsGroups() {
        setupFilters();
        // Returns false when the parameter list is null or has no item ids, and true otherwise.
        return grupyFilter.getParamList() != null && !TObjectUtil.nullOrEmpty(grupyFilter.getParamList().getItemIds());
    }

    /**
     * Rozmiar.
     *
     * @return
     */
    @Override
    public boolean isSizeable() {
        return true;
    }

    /**
     * Utworzenie interfejsu użytkownika.
     */
    @Override
    public void init() {

        setupFilters();
        setSizeFull();

        // Added to the panel after its UI and data are set up, and after the panel is set to full
        // size.
        addComponent(grupyFilter);
    }

    /**
     * Datafilter grup.
     *
     * @return
     */
    public TViewFilterGrupaSklepowPCM7 getGrupyFilter() {
        return grupyFilter;
    }
}
