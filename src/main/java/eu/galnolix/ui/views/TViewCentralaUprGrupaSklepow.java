/*
 * Shows the rights type that one central user holds on each store group, and copies any change of
 * that type onto the user's rights for each store in the group. An edit arrives through
 * handleFieldValueChange or setItemPropertyValue and flows into updateRelated. updateRelated runs
 * a named update query in a transaction, then reloads the affected per-store entries in the
 * connection's entity cache. Opening a row shows that group's stores in a preview module, which
 * the constructor builds once. The static helpers take a module or database argument, so they work
 * without an instance of this view.
 */
package eu.galnolix.ui.views;

import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.TCentralaUprawnienia;
import eu.galnolix.pcmdb.cache.IPcmDbCache;
import eu.galnolix.pcmdb.model.TCentralaUprGrupaSklepow;
import eu.galnolix.pcmdb.model.TCentralaUprGrupaSklepowPK;
import eu.galnolix.pcmdb.model.TCentralaUprSklep;
import eu.galnolix.pcmdb.model.TCentralaUprSklepPK;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractViewModule;

import java.util.List;

public class TViewCentralaUprGrupaSklepow extends TAbstractViewPoz {

    private static final long serialVersionUID = 1L;
    /**
     * Context id returned by getViewId; set only by the constructor.
     */
    private int viewId;
    /**
     * One preview module is reused for every opened group, and editItem rebuilds its filter each
     * time.
     */
    private TAbstractViewModule sklepyPreview;
    private Resource editIcon;

    /**
     * Tworzy widok przypisan grup sklepow do uzytkownika centrali.
     *
     * @param viewId id kontekstu, w ktorym sa wyswietlane prawa dla uzytkownia
     * @param parentId nieuzywany, filtr poczatkowy zawsze wskazuje -1
     * @param sklepyPreview klasa DataView, ktora ma wyswietlic preview dla
     * sklepow nalezacych do danej grupy
     *
     */
    public TViewCentralaUprGrupaSklepow(int viewId, Object parentId, Class<? extends TAbstractViewModule> sklepyPreview) {
        super(TCentralaUprGrupaSklepow.class);
        this.viewId = viewId;
        initializeSklepyPreview(sklepyPreview);
        // The starting filter selects groups whose parameter id equals -1.
        setPrimaryFilter(this, -1L);
        setDefaultIconAktywny(new ThemeResource("img/sklep16.png"));
        setDefaultIconNieaktywny(new ThemeResource("img/sklep16_grey.png"));
        editIcon = new ThemeResource("img/sklep16_edit.png");
        loadAppropriateColumnSettings();
        setToolbarVisible(false);
    }

    public void initializeSklepyPreview(Class<? extends TAbstractViewModule> sklepyPreview) {
        try {
            // The given class needs a public no-argument constructor. Any exception here or in
            // createUI is only printed, and sklepyPreview stays null if newInstance throws.
            this.sklepyPreview = sklepyPreview.newInstance();
            this.sklepyPreview.setOperationMode(IViewModule.OperationMode.VIEW_NO_SELECTION);
            this.sklepyPreview.setToolbarVisible(false);
            this.sklepyPreview.createUI();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected Resource getItemIcon(Object ItemId) {
        TCentralaUprGrupaSklepow gr = (TCentralaUprGrupaSklepow) getDataContainer().getItemForThisEntity(ItemId).getEntity();
        TCentralaUprawnienia.TTypUprawnien typ = gr.getTypAsEnum();
        // A null type or BRAK gives the inactive icon, EDYCJA gives the edit icon, and any other
        // type gives the active icon.
        return (typ != null && typ != TCentralaUprawnienia.TTypUprawnien.BRAK) ?
                (typ == TCentralaUprawnienia.TTypUprawnien.EDYCJA ? editIcon : getDefaultIconAktywny()) : getDefaultIconNieaktywny();
    }

    @Override
    public int getViewId() {
        return viewId;
    }

    @Override
    public void loadDefaultColumnSettings() {
        loadDefaultColumnSettings(this);
    }

    @Override
    public void editItem(final Object id) {
        TCentralaUprGrupaSklepowPK primaryKey = (TCentralaUprGrupaSklepowPK) id;
        // The preview's primary filter is cleared before the new condition is added, so opening
        // another group starts again from the cleared filter.
        sklepyPreview.clearPrimaryFilter();
        // The exists subquery keeps preview rows whose kontrId has a TKthWartosc row with kpwId
        // equal to this group's id. For example, group 12 lists every store that has a TKthWartosc
        // row for kpwId 12.
        sklepyPreview.addPrimaryFilter(TJPQLFilterFactory.and(sklepyPreview.getPrimaryFilter(),
                TJPQLFilterFactory.exists(" SELECT kt FROM TKthWartosc kt "
                        + "WHERE kt.id.kontrId = ???.kontrId AND kt.id.kpwId = ?1 ",
                        primaryKey.getGrupaId())));
        getApp().showInSubWindow(sklepyPreview);
    }

    /**
     * Static, so it can configure any module that shows these rows; the instance override applies
     * it to this view. The group text column gets a link and an item description, and the type
     * column gets a width of 200.
     */
    public static void loadDefaultColumnSettings(TAbstractViewModule module) {
        TAbstractViewModule.TColumnParams p = module.setColumnParams("grupa.tekst");
        p.setItemDescription(true).setLink(true);
        p = module.setColumnParams("typAsEnum", false, true);
        p.setWidth(200);
    }

    public void updateRelated(Object id, Object value) {
        updateRelated(id, value, getDb());
    }

    /**
     * For each store in the group, reloads the cache entry keyed by that store id and the same
     * user id. Returns quietly when the connection has no cache or has no entity cache for
     * TCentralaUprSklep.
     */
    public static void updateUprSklepCache(TCentralaUprGrupaSklepowPK id, TJPADatabase db) {
        IPcmDbCache dbCache = TServletGlobals.getConnectionsManager().getDbCache(db.getConnectionName());
        if (dbCache == null)
            return;
        IPcmDbCache.IEntityCache c = dbCache.getEntityCache(TCentralaUprSklep.class);
        if (c == null)
            return;
        // The kontrId values of the group's stores, read directly from the KthWartosc table with a
        // native query.
        List<Object> sklepIdList = (List<Object>) db.getNativeQueryResultList("select kontrId from KthWartosc where kpwId = ?1", id.getGrupaId());
        for (Object sid : sklepIdList) {
            TCentralaUprSklepPK pk = new TCentralaUprSklepPK();
            // Goes through the string form, so any integral numeric type the driver returns
            // becomes a long.
            pk.setSklepId(Long.parseLong(sid.toString()));
            pk.setUzId(id.getUzId());
            c.loadEntity(pk);
        }
    }

    /**
     * value must be a TEntity.IEnumType, and its raw value is what gets written. The named query
     * receives the value, the group id and the user id, in that order. The cache update runs only
     * after runInTransaction has returned.
     */
    public static void updateRelated(Object id, Object value, TJPADatabase db) {
        final TCentralaUprGrupaSklepowPK primaryKey = (TCentralaUprGrupaSklepowPK) id;
        final Object realValue = ((TEntity.IEnumType) value).getValue();
        db.runInTransaction(new TJPASession.ITransactionCode() {

            @Override
            public void runCode(TJPASession se) throws Exception {
                se.executeNamedQuery("TCentralaUprGrupaSklepow.updateSklepy", realValue, primaryKey.getGrupaId(), primaryKey.getUzId());
            }
        });
        updateUprSklepCache(primaryKey, db);
    }

    /**
     * Static, so a caller can point any module at the groups of another parameter id.
     */
    public static void setPrimaryFilter(TAbstractViewModule module, Object parentId) {
        module.setPrimaryFilter(TJPQLFilterFactory.equal(TCentralaUprGrupaSklepow.class,
                "grupa.param.kthParId", parentId));
    }

    @Override
    protected void handleFieldValueChange(TAbstractViewModule.TFieldData data) {
        super.handleFieldValueChange(data);
        // Same propagation as setItemPropertyValue, so both edit routes update the per-store
        // rights.
        updateRelated(data.getItemId(), data.getValue());
    }

    @Override
    protected boolean setItemPropertyValue(Object itemId, Object propertyId, Object value) {
        boolean result = super.setItemPropertyValue(itemId, propertyId, value);
        // Runs whatever super returned and whatever property was set, so every value given here
        // must be a TEntity.IEnumType.
        updateRelated(itemId, value);
        return result;
    }
}
