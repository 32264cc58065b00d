/*
 * Lists a central user's rights per store and chooses each row's icon from two things: the rights
 * type and whether the store's contractor is active. There are two constructor routes. One stores
 * a view id; the other attaches a parent module and leaves the view id at zero. Both routes run
 * basicInit. After a row is persisted, its entry in the database cache is reloaded so the cache
 * matches the saved rights.
 */
package eu.galnolix.ui.views;

import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Table;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.TCentralaUprawnienia;
import eu.galnolix.pcmdb.cache.TPcmDbCacheUtil;
import eu.galnolix.pcmdb.model.TCentralaUprSklep;
import eu.galnolix.pcmdb.model.TCentralaUprSklepPK;
import eu.galnolix.pcmdb.model.TKontrahent;
import eu.galnolix.ui.IItemModule;
import eu.galnolix.ui.IViewModule;

public class TViewCentralaUprSklep extends TAbstractViewPoz {

    private static final long serialVersionUID = -7011828884173414737L;
    private Resource editIcon;
    private int viewId;

    public TViewCentralaUprSklep(int viewId) {
        this(viewId, TCentralaUprSklep.class);
    }

    public TViewCentralaUprSklep(IItemModule parent) {
        this(parent, TCentralaUprSklep.class);
    }

    public TViewCentralaUprSklep(IItemModule parent, Class<? extends TEntity> type) {
        super(type);
        basicInit();
        // The parent is attached after basicInit, so the starting filter and column settings are
        // set up before it is known.
        setParentModule(parent);
    }

    public TViewCentralaUprSklep(int viewId, Class<? extends TEntity> type) {
        super(type);
        this.viewId = viewId;
        basicInit();
    }

    protected void basicInit() {
        setOperationMode(IViewModule.OperationMode.VIEW_MULTI);
        setDefaultIconAktywny(new ThemeResource("img/sklep16.png"));
        editIcon = new ThemeResource("img/sklep16_edit.png");
        setDefaultIconNieaktywny(new ThemeResource("img/sklep16_grey.png"));
        setToolbarVisible(false);
        // The starting filter matches rows of user id -1.
        IJPQLFilter filter = TJPQLFilterFactory.equal(TCentralaUprSklep.class, "uzytkownik.uzId", -1);
        setPrimaryFilter(filter);
        loadAppropriateColumnSettings();
    }

    /**
     * Read access means any type other than BRAK.
     */
    protected boolean hasReadAccess(final Object itemId) {
        TCentralaUprSklep e = (TCentralaUprSklep) ((TJPAItem) getDataContainer().getItem(itemId)).getEntity();
        return !e.getTypAsEnum().equals(TCentralaUprawnienia.TTypUprawnien.BRAK);
    }

    /**
     * Only EDYCJA counts as edit access.
     */
    protected boolean hasEditAccess(final Object itemId) {
        TCentralaUprSklep e = (TCentralaUprSklep) ((TJPAItem) getDataContainer().getItem(itemId)).getEntity();
        return e.getTypAsEnum().equals(TCentralaUprawnienia.TTypUprawnien.EDYCJA);
    }

    @Override
    protected Resource getItemIcon(Object ItemId) {
        // If the store's contractor has aktywny set to NIE, the deleted-store icon replaces the
        // rights icon. Ids that are not a TCentralaUprSklepPK skip this lookup.
        if (ItemId instanceof TCentralaUprSklepPK) {
            Object id = ((TCentralaUprSklepPK) ItemId).getSklepId();
            TKontrahent kontrahent = (TKontrahent) getDb().getEntity(TKontrahent.class, id);
            if (kontrahent != null && kontrahent.getAktywnyAsBoolean() == TEntity.TBoolean.NIE) {
                return new ThemeResource("img/sklep16Del.png");
            }
        }
        // No read access gives the inactive icon, edit access gives the edit icon, and read-only
        // access gives the active icon.
        return hasReadAccess(ItemId) ? (hasEditAccess(ItemId) ? editIcon : getDefaultIconAktywny()) : getDefaultIconNieaktywny();
    }

    @Override
    protected void persistItem(TJPAItem item) {
        super.persistItem(item);
        // The reload runs after super has persisted the item, keyed by the item's entity id.
        TPcmDbCacheUtil.reloadEntityToCache(getDb(), TCentralaUprSklep.class, item.getEntityId());
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    @Override
    public void loadDefaultColumnSettings() {
        // Column layout: the icon comes first, then the store name (sorted, with item
        // description), the store number centred, the short name, city and street, and finally the
        // rights type at width 150.
        setIconColumnParams(TCentralaUprSklep.P_ICON);
        setColumnParams("sklep.nazwa").setItemDescription(true).setSorted(true);
        setColumnParams("sklep.nrSklepu", false, false, Table.Align.CENTER);
        setColumnParams("sklep.skrot");
        setColumnParams("sklep.miasto");
        setColumnParams("sklep.ulica");
        setColumnParams("typAsEnum", false, true).setWidth(150);
    }
}
