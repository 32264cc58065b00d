/*
 * Tree table of TCentralaUprAsort rights, one row per assortment, with the row icon chosen by the
 * rights type. Clicking the typAsEnum header opens TTypEditor, which writes a new type to the
 * selected or visible rows. Editing typAsEnum in a row copies the value to that row's children and
 * persists them when write-through is on. Every persisted item is then reloaded into the cache.
 * Until a caller replaces it, the primary filter uses uzId -1.
 */
package eu.galnolix.ui.views;

import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Table;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcmdb.TCentralaUprawnienia;
import eu.galnolix.pcmdb.cache.TPcmDbCacheUtil;
import eu.galnolix.pcmdb.model.TCentralaUprAsort;
import eu.galnolix.pcmdb.model.TCentralaUprSklep;
import eu.galnolix.ui.IItemModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractViewModule;

import java.util.Collection;

/**
 * Operacje na uprawnieniach do asortymentu dystrybutora dla Centrali.
 */
public class TViewCentralaUprAsort extends TAbstractViewPoz {

    private static final long serialVersionUID = -7011828884173414737L;

    /**
     * Icon for rows whose type is EDYCJA, created in basicInit.
     */
    private Resource editIcon;

    /**
     * Returned unchanged by getViewId.
     */
    private int viewId;

    /**
     *
     * @param viewId
     */
    public TViewCentralaUprAsort(int viewId) {
        super(TCentralaUprAsort.class);
        this.viewId = viewId;
        basicInit();
    }

    /**
     *
     * @param parent
     */
    public TViewCentralaUprAsort(IItemModule parent) {
        // This constructor uses TCentralaUprAsort as the entity type and leaves viewId at 0.
        super(TCentralaUprAsort.class);
        basicInit();
        // The parent module is set after basicInit, so the filter and column settings are already
        // in place when it is attached.
        setParentModule(parent);
    }

    protected void basicInit() {
        setToolbarVisible(false);
        setOperationMode(IViewModule.OperationMode.VIEW_MULTI);
        setDefaultIconAktywny(new ThemeResource("img/AsNew16.png"));
        editIcon = new ThemeResource("img/AsNew16_edit.png");
        setDefaultIconNieaktywny(new ThemeResource("img/AsNew16Grey.png"));
        setToolbarVisible(false);
        loadAppropriateColumnSettings();

        // domyślna nieprawidłowa wartość
        IJPQLFilter filter = TJPQLFilterFactory.equal(TCentralaUprSklep.class, "uzytkownik.uzId", -1);
        // This placeholder filter on TCentralaUprSklep's uzytkownik.uzId stays in force until
        // another primary filter is set.
        setPrimaryFilter(filter);
        // Tree mode gives rows children, which handleFieldValueChange uses to carry a type change
        // down to sub-assortments.
        setTreeTable(true);
    }

    /**
     * Czy ma uprawnienia do odczytu.
     *
     * @param itemId
     * @return czy ma
     */
    protected boolean hasReadAccess(Object itemId) {
        TCentralaUprAsort e = (TCentralaUprAsort) ((TJPAItem) getDataContainer().getItem(itemId)).getEntity();
        // Any type other than BRAK grants read access.
        return !e.getTypAsEnum().equals(TCentralaUprawnienia.TTypUprawnien.BRAK);
    }

    /**
     * Czy ma uprawnienia do edycji.
     *
     * @param itemId
     * @return czy ma
     */
    protected boolean hasEditAccess(Object itemId) {
        TCentralaUprAsort e = (TCentralaUprAsort) ((TJPAItem) getDataContainer().getItem(itemId)).getEntity();
        // Only EDYCJA grants edit access.
        return (e.getTypAsEnum().equals(TCentralaUprawnienia.TTypUprawnien.EDYCJA));
    }

    /**
     * Ikona etykiety.
     *
     * @param itemId
     * @return ikona
     */
    @Override
    protected Resource getItemIcon(Object itemId) {
        // Three outcomes: BRAK gives the inactive icon, EDYCJA the edit icon, and any other type
        // the active icon.
        if (hasReadAccess(itemId)) {
            return (hasEditAccess(itemId)) ? editIcon : getDefaultIconAktywny();
        } else {
            return getDefaultIconNieaktywny();
        }
    }

    /**
     * Edycja wybranej kolumny.
     *
     * @param event
     */
    @Override
    protected void editColumn(Table.HeaderClickEvent event) {
        Object propertyId = event.getPropertyId();
        TAbstractViewModule.TColumnEditor ed = null;

        // Only the typAsEnum header opens the custom editor; every other header uses the parent's
        // column editor.
        if (propertyId.equals("typAsEnum")) {
            ed = new TTypEditor(event);
            ed.edit();
        } else {
            super.editColumn(event);
        }
    }

    /**
     * Edytor kolumny typ.
     */
    protected class TTypEditor extends TAbstractViewModule.TEnumColumnEditor {

        /**
         * Czy zmienić także przy podasortymentach.
         */
        protected CheckBox children = new CheckBox("Zmień również podasortymenty");

        /**
         *
         * @param event
         */
        public TTypEditor(Table.HeaderClickEvent event) {
            super(event, TViewCentralaUprAsort.this);
        }

        /**
         * Okno.
         *
         * @return okno
         */
        @Override
        protected VerticalLayout createWindowContent() {
            VerticalLayout vL = super.createWindowContent();
            return vL;
        }

        /**
         * Akceptacja.
         */
        @Override
        protected void commit() {
            // Scope value 2 applies the new type to all visible rows; any other value applies it
            // only to the selected rows.
            Collection<Object> idList = scope.getValue().equals(Integer.valueOf(2))
              ? (Collection<Object>) TViewCentralaUprAsort.this.getVisibleIds()
              : TViewCentralaUprAsort.this.getSelectedIds();
            for (Object id : idList) {
                // Each row gets its own value from getValue(id) and is written through
                // setItemPropertyValue.
                TViewCentralaUprAsort.this.setItemPropertyValue(id, propertyId, getValue(id));
            }
            // Refreshes the row cache so the changed types and their icons show without a full
            // reload.
            TViewCentralaUprAsort.this.getTable().refreshRowCache();
        }
    }

    /**
     *
     * @param item
     */
    @Override
    protected void persistItem(final TJPAItem item) {
        // The entity is reloaded into the cache by id only after the parent has persisted it, so
        // the cache reads the stored rights.
        super.persistItem(item);
        // Od razu do Cache
        TPcmDbCacheUtil.reloadEntityToCache(getDb(),
          TCentralaUprAsort.class, item.getEntityId());
    }

    /**
     *
     * @param fldData
     */
    @Override
    protected void handleFieldValueChange(TAbstractViewModule.TFieldData fldData) {
        // Changes to any other property return here without reaching the parent handler.
        if (!fldData.getPropertyId().equals("typAsEnum")) {
            return;
        }

        // Jeśli zmieniono typ, to zmień także dla wszystkich children
        final Collection<Object> childrenIds = getItemChildrenIds(fldData.getItemId());

        // Jest jakaś rodzina
        if (childrenIds.size() > 0) {
            // Each child gets the same value; with write-through on it is persisted, and
            // persistItem also reloads it into the cache.
            for (Object id : childrenIds) {
                final TJPAItem childItem = (TJPAItem) getDataContainer().getItem(id);
                childItem.getItemProperty(fldData.getPropertyId()).setValue(fldData.getValue());

                if (isWriteThroughDb()) {
                    persistItem(childItem);
                }
            }
        }

        // The parent handles the edited row itself only after its children have been updated.
        super.handleFieldValueChange(fldData);
    }

    /**
     * Obsługa zmian.
     *
     * @param fldData
     */
    protected void superhandleFieldValueChange(TAbstractViewModule.TFieldData fldData) {
        // Calls the parent handler directly, skipping the child propagation done in
        // handleFieldValueChange.
        super.handleFieldValueChange(fldData);
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    /**
     * Domyślna kolumna.
     */
    @Override
    public void loadDefaultColumnSettings() {
        TAbstractViewModule.TColumnParams p;

        // Rows are sorted ascending by assortment name, with sortable turned off for this column.
        p = setColumnParams("asort.nazwa");
        p.setSortable(false).setSortedAscending(true).setSorted(true);
        p.setItemDescription(true);

        setColumnParams("asort.asId");

        p = setColumnParams("typAsEnum", false, true);
        p.setWidth(150);

    }
}
