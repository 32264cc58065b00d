/*
 * Shows system users read-only in a single-selection view, with the toolbar visible, no own
 * toolbar actions and no editable cells. The constructor picks the filter from the application's
 * privileges. With none, it applies the aktywny filter on aktywnyAsBoolean set to TAK. Otherwise
 * handleNotEmptyPrivileges sets a primary filter that ANDs an aktywny test with one EXISTS
 * subquery per privilege code known to TRodzajUprawnienia.
 */
package eu.galnolix.ui.views;

import com.vaadin.server.ThemeResource;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TUprawnienie;
import eu.galnolix.pcmdb.model.TUzytkownik;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractViewModule;

import java.util.ArrayList;
import java.util.List;

/**
 *
 *
 * Widok listy użytkowników systemu
 *
 */
public class TViewUzytkownicy extends TAbstractViewModule {
    private static final long serialVersionUID = -1792205598615796516L;
    /**
     * Supplied by the caller and returned by getViewId, so one class can serve several view ids.
     */
    private int viewId;

    public TViewUzytkownicy(String helpTopic, int viewId) {
        super(TUzytkownik.class);
        this.viewId = viewId;

        loadAppropriateColumnSettings();

        setOperationMode(IViewModule.OperationMode.VIEW_SINGLE);
        setDefaultIconAktywny(new ThemeResource("img/user16.png"));
        setToolbarVisible(true);

        if (TObjectUtil.nullOrEmpty(getApp().getPrivileges())) {
            setAktywnyFilter("aktywnyAsBoolean", TEntity.TBoolean.TAK);
        } else {
            handleNotEmptyPrivileges();
        }

        setWorkMode(IDataContainer.WorkMode.READ_ONLY);

        setHelpId(helpTopic);
    }

    private void handleNotEmptyPrivileges() {
        //mogą istnieć uprawnienia ...
        String sqlUprawnienia = "select u.uzId from TUprawnienie u where u.uzId=???.uzId and u.rodzaj=?1";

        // The aktywny equality comes first in the AND list; the EXISTS subquery's ?1 parameter
        // takes each privilege kind's value.
        List<IJPQLFilter> filters = new ArrayList<>();
        filters.add(getAktywnyFilter());

        for (Short i : getApp().getPrivileges()) {
            // Codes with no matching enum value are skipped. Example: codes for two known kinds
            // and one unknown give aktywny AND EXISTS(kind 1) AND EXISTS(kind 2), so a listed user
            // must satisfy every subquery.
            TUprawnienie.TRodzajUprawnienia r = TEntity.getEnumValue(TUprawnienie.TRodzajUprawnienia.values(), i);
            if (r != null) {
                IJPQLFilter f = TJPQLFilterFactory.exists(sqlUprawnienia, r.getValue());
                filters.add(f);
            }
        }

        setPrimaryFilter(TJPQLFilterFactory.and(filters.toArray(new IJPQLFilter[filters.size()])));
    }

    private IJPQLFilter getAktywnyFilter() {
        // Compares the aktywny field with the raw value of TAK, unlike the aktywnyAsBoolean filter
        // used when there are no privileges.
        return TJPQLFilterFactory.equal(TUzytkownik.class, "aktywny", TEntity.TBoolean.TAK.getValue());
    }

    @Override
    public String getWindowCaption() {
        return "Lista użytkowników";
    }

    /**
     * Metoda zwraca dostępne akcje. Użytkownicy dostępni w tym widoku, to tylko
     * ci do odczytu.
     */
    @Override
    public List<IModule.IActionDescriptor> getOwnToolbarActionDescr() {
        return new ArrayList<IModule.IActionDescriptor>();
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    @Override
    protected boolean isPropertyEditable(Object itemId, Object propertyId) {
        // No cell is editable, whatever the item or property.
        return false;
    }

    @Override
    public void loadDefaultColumnSettings() {
        TColumnParams p = this.setColumnParams("icon");
        p.setIconOnly(true);
        p.setWidth(16);
        p.setHeader("");

        p = setColumnParams("identyfikator");
        p.setSorted(true);
        p.setItemDescription(true);

        setColumnParams("nazwisko");
        // The aktywnyAsBoolean column also gets the filter label Aktywny.
        this.setColumnParams("aktywnyAsBoolean").setFilterLabel("Aktywny");
    }
}
