package eu.galnolix.ui;
import com.vaadin.data.Property;
import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.Component;
import com.vaadin.ui.Table;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TModulColKonfig;
import eu.galnolix.pcmdb.model.TModulKonfig;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.converters.TBigDecimalConverter;
import eu.galnolix.ui.converters.TBooleanToEntityBooleanConverter;
import eu.galnolix.ui.converters.TNumberConverter;
import eu.galnolix.ui.converters.TNumberNotAllowingNegativeAndZeroConverter;
import eu.galnolix.ui.converters.TNumberNotAllowingNegativeConverter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import org.vaadin.peter.contextmenu.ContextMenu;

@SuppressWarnings("serial")
public abstract class TAbstractViewModule extends TAbstractModule implements IViewModule, IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule {

    public class TSwitchFilter implements IViewFilter {

        private IJPQLFilter filter;
        private boolean switchMode;

        @Override
        public String getComposedFilterDescription() {
            // This filter has no description, so it adds nothing to the composed filter text.
            return "";
        }

        public TSwitchFilter filter(IJPQLFilter filter) {
            this.filter = filter;
            return this;
        }

        public TSwitchFilter setSwitch(boolean switchMode) {
            this.switchMode = switchMode;
            return this;
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            // The wrapped filter applies only while the switch is on; otherwise no restriction is
            // given.
            return switchMode ? filter : null;
        }

        public boolean isSwitchMode() {
            return switchMode;
        }

        public void setSwitchMode(boolean switchMode) {
            this.switchMode = switchMode;
        }

        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            return null;
        }
    }

    protected class TFieldData {

        private Object itemId;
        private Object propertyId;
        private Object value;

        public TFieldData(Object itemId, Object propertyId) {
            setItemId(itemId);
            setPropertyId(propertyId);
        }

        public Object getItemId() {
            return itemId;
        }

        public void setItemId(Object itemId) {
            this.itemId = itemId;
        }

        public Object getPropertyId() {
            return propertyId;
        }

        public void setPropertyId(Object propertyId) {
            this.propertyId = propertyId;
        }

        public Object getValue() {
            return value;
        }

        public void setValue(Object value) {
            this.value = value;
        }
    }

    public interface IOtherActionListener {

        void handleOtherAction();
    }

    private static final long serialVersionUID = -8982716723019885915L;
    protected static final int TABLE_PAGE_LENGTH = 50;
    //numery akcji na widoku
    protected static final int TA_BACK = 1;
    protected static final int TA_ACCEPT = TA_BACK + 1;
    protected static final int TA_ADD_ITEM = TA_ACCEPT + 1;
    protected static final int TA_EDIT_ITEM = TA_ADD_ITEM + 1;
    protected static final int TA_DELETE_ITEM = TA_EDIT_ITEM + 1;
    protected static final int TA_ADD_PART_ITEM = TA_DELETE_ITEM + 1;
    /**
     * Subclasses should number their own actions above this value, so they do not clash with the
     * TA_ ids defined here.
     */
    protected static final int TA_ABSTRACTVIEW_MAX_ID = 10;
    protected static Long jscbModifier = 1L;
    protected static final String JSCB_EDIT_COLUMN_FILTER = "eu.galnolix.ui.TAbstractViewModule.editColumnFilter";
    protected static final String JSCB_CLEAR_COLUMN_FILTERS = "eu.galnolix.ui.TAbstractViewModule.clearColumnFilters";
    public static final String LINK_DESCRIPTION = "Aby wejść w link użyj &lt;Shift&gt;+Klik";
    public static final int COL_WIDTH_NUMBER = 70;
    public static final int COL_WIDTH_FULL_DATE = 120;
    public static final int COL_WIDTH_BOOLEAN = 25;
    public static final int COL_WIDTH_INT = 70;
    public static final int COL_WIDTH_INT_SHORT = 30;
    public static final int COL_WIDTH_ENUM = 100;
    public static final int COL_WIDTH_NOT_SET = -1;
    public static final int CMA_SORT_ASC = 1; //*Sortuj rosnaco
    public static final int CMA_SORT_DESC = 2;//*Sortuj malejaco
    public static final int CMA_FILTER = 3; // *Filtruj
    public static final int CMA_CLEAR_FILTER = 4;// *Wyczysc filtr
    public static final int CMA_CLEAR_FILTER_ALL = 5;//*Wyczysc wszystkie filtry
    public static final int CMA_EDIT = 6;
    public static final int CMA_SELECT_ALL = 7; //*Aktywuj wszystkie
    public static final int CMA_DESELECT_ALL = 8; // *Dezaktywuj wszystkie
    public static final int CMA_TAKE_TO_EDIT_SELECTED = 9; //*Weź aktywne do edycji
    public static final int CMA_GIVE_BACK_SELECTED = 10; //*Zwróć aktywne
    public static final int CMA_COPY_PARAMETERS = 11;// *Kopiuj parametry
    public static final int CMA_PASTE_PARAMETERS = 12;//*Wklej parametry
    public static final int CMA_COPY_CHOOSEN_PARAMETERS = 13;//*Kopiuj wybrane parametry...
    public static final int CMA_EXPAND_ALL = 14;//*Rozwiń wszystkie
    public static final int CMA_COLLAPSE_ALL = 15; //* Zwiń wszystkie
    public static final int CMA_SELECT_ALL_VISIBLE_ITEMS = 16; // *Zaznacz wszystkie widoczne
    public static final int CMA_DESELECT_ALL_VISIBLE_ITEMS = 17; // *Odznacz wszystkie widoczne
    public static final int CMA_OTHER_ACTION = 18; // *Dowolna dodatkowa akcja
    public static final int CMA_SORT_DEFAULT = 19;
    public static final int CMA_SHOW_SELECTED = 20;
    public static final int CMA_SHOW_ALL = 21;

    private IDataContainer dataContainer = null;
    private Class<? extends IItemModule> itemModuleClazz = null;
    private IEntityIconProvider iconProvider = null;
    protected Resource defaultIconAktywny = null;
    protected Resource defaultIconNieaktywny = null;
    private Object aktywnyPropertyId = null;
    private TVerticalFilterPanel vFilterPanel = null;
    protected THorizontalFilterPanel hFilterPanel = null;
    private boolean verticalFilterPanelVisible = false;
    private IViewModule.OperationMode operationMode = IViewModule.OperationMode.VIEW_MULTI;
    private IViewModule.ResultMode resultMode = IViewModule.ResultMode.CANCEL;
    private Table table = null;
    private boolean treeTable = false;
    /**
     * A LinkedHashMap, so columns keep the order in which they were configured.
     */
    protected HashMap<Object, TColumnParams> columnsConfig = new LinkedHashMap<Object, TColumnParams>();
    private boolean selectionColumnVisible = true;
    private boolean maskFieldValueChange = true;
    private boolean writeThroughDb = true;
    //converters
    protected TNumberConverter numberConverter = new TNumberNotAllowingNegativeConverter();
    protected TNumberConverter numberConverterNotAllowingZero = new TNumberNotAllowingNegativeAndZeroConverter();
    protected TBigDecimalConverter bigDecimalConverter = new TBigDecimalConverter();
    protected TBooleanToEntityBooleanConverter booleanConverter = new TBooleanToEntityBooleanConverter();
    //field cache
    protected HashMap<Object, TItemSelection> selectionMap = new HashMap<Object, TItemSelection>();
    protected Map<Object, Map<Object, Component>> fieldCache;
    /**
     * Insertion order keeps the column filters in the order they were added.
     */
    protected HashMap<Object, IViewModule.IViewFilter> columnFilters = new LinkedHashMap<Object, IViewModule.IViewFilter>(); // key - propertyId for this filter
    protected IJPQLFilter primaryFilter = null; // filtr narzucony zawsze przy odświeżaniu
    protected List<IViewModule.IViewFilter> filters = new ArrayList<IViewModule.IViewFilter>();
    protected TSwitchFilter switchFilter = new TSwitchFilter();
    protected List<IJPQLFilter> additionalFilters = new ArrayList<>();
    protected Map<Object, IViewModule.IColorViewFilter> nonRestrictiveFilters = new HashMap<>();
    protected ContextMenu tableContextMenu = null;
    private List<IViewModule.IViewModuleItemClickListener> itemClickListeners = new ArrayList<IViewModule.IViewModuleItemClickListener>();
    protected List<IViewModuleSelectionChangeListener> selectionChangeListeners = new ArrayList<IViewModuleSelectionChangeListener>();
    protected IViewLookupResultHandler lookupHandler = null;
    protected Collection<Object> previousSelected;
    private boolean contextMenuEnabled = true;
    protected boolean fieldValueCorrect = true; //dotyczy walidacji przy edycji w pionie. Zmienna do  sprawdzania przy valueChange za kazdym razem, zeby nie walidowac za kazdym razem. Field rejestruje swoja niepoprawnosc zaraz po wywolaniu valueChange, ale przed valueChangeListenerem
    protected boolean changedByVertical;
    private boolean categorized;
    protected IDataContainer.WorkMode workMode = IDataContainer.WorkMode.WRITE_THROUGH_DB_EDIT;
    private boolean multipleChoice = true;
    protected boolean ignoreValueChange; //* Dotyczy handleFieldValueChange przy edycji w poziomie. Ustawienie go na true spowoduje zignorowanie tego, co zostanie zwrocone przez DataContainer w valueChange
    protected String jscbEditColumFilterFunctionName;
    protected String jscbClearColumFiltersFunctionName;
    private Map<Object, String> categories = new HashMap<>();
    private IOtherActionListener listener;
    private Collection<Object> itemIdsWithPrimaryFilter = new ArrayList<>();
    protected IJPQLFilter selectionOnlyFilter;
    protected boolean sortDefault;
    protected TJPQLSorter primarySorter;
    protected Property.ValueChangeListener fieldChangeListener;
    private Collection<Object> previousVisibleIds;
    private Collection<Object> previousSelectedIds;

    /* Konstruktory */
    public TAbstractViewModule(TJPADatabase database, Class<? extends TEntity> type) {
        // Built from the given database; init is not run here, so the icons and JavaScript
        // callback names stay null for this constructor.
        this.dataContainer = database.createJPAContainer(type);
        // The container starts disabled until the module enables it.
        this.dataContainer.setEnabled(false);
        createFieldCache();
        createFieldListener();
    }

    public TAbstractViewModule(Class<? extends TEntity> type) {
        // The listener is created before init and the cache, so code run during container setup
        // can already use fieldChangeListener.
        createFieldListener();
        initContainer(type);
        init();
        createFieldCache();
    }

    @Override
    public TJPADatabase getDb() {
        // Falls back to the container's database when the module has none of its own.
        TJPADatabase db = super.getDb();
        if (db == null) {
            db = getDataContainer().getJPADatabase();
        }
        return db;
    }

    private void createFieldListener() {
        this.fieldChangeListener = new Property.ValueChangeListener() {
            private static final long serialVersionUID = -2282897817049592765L;

            @Override
            public void valueChange(Property.ValueChangeEvent event) {
                // While maskFieldValueChange is true, field changes are not passed on to
                // handleFieldValueChange. It starts as true, so nothing reaches the handler until
                // it is cleared.
                if (maskFieldValueChange) {
                    return;
                }
                // Each edited field must carry a TFieldData as its data; any other data object
                // makes this cast throw.
                TFieldData fldData = (TFieldData) ((AbstractField) event.getProperty()).getData();
                // The value is stored on the shared TFieldData before the handler is called, so
                // the handler reads the new value from it.
                fldData.setValue(event.getProperty().getValue());
                handleFieldValueChange(fldData);
            }
        };
    }

    protected void init() {
        defaultIconAktywny = new ThemeResource("img/Brak16.png");
        defaultIconNieaktywny = defaultIconAktywny;
        //nazwy funkcji wstrzykiwanych przez JavaScript
        jscbEditColumFilterFunctionName = JSCB_EDIT_COLUMN_FILTER + (++jscbModifier).toString();
        jscbClearColumFiltersFunctionName = JSCB_CLEAR_COLUMN_FILTERS + jscbModifier.toString();
        // Without an application the JavaScript listeners are not registered.
        if (getApp() != null) {
            TFilterUtils.initJavaScriptListeners(jscbClearColumFiltersFunctionName, jscbEditColumFilterFunctionName,
                    columnFilters, this, new TGeneralColumnFilterEditor(this));
        }
    }

    public void addAdditionalFilter(IJPQLFilter filter) {
        additionalFilters.add(filter);
    }

    public void clearAdditionalFilters() {
        additionalFilters.clear();
    }

    public List<IJPQLFilter> getAdditionalFilters() {
        return this.additionalFilters;
    }

    public TJPQLSorter getPrimarySorter() {
        return this.primarySorter;
    }

    public void setPrimarySorter(TJPQLSorter primarySorter) {
        this.primarySorter = primarySorter;
    }

    @Override
    public int getAllItemSize() {
        // Returns 0 for a null or empty collection.
        return TObjectUtil.nullOrEmpty(itemIdsWithPrimaryFilter) ? 0 : itemIdsWithPrimaryFilter.size();
    }

    public void initContainer(Class<? extends TEntity> type) {
        // With no database the container is left unset.
        if (getDb() != null) {
            this.dataContainer = getDb().createJPAContainer(type);
            this.dataContainer.setEnabled(false);
        }
    }

    public void loadAppropriateColumnSettings() {
        loadDefaultColumnSettings();
        // Defaults are always loaded first; cached settings then only override columns they name.
        if (getApp() != null && TModuleCache.isModuleInCache(getViewId(), getApp().getUserInfo().getUserId())) {
            loadColumnSettingsFromCache();
        }
    }

    public void setSelectionColumnVisible(boolean v) {
        this.selectionColumnVisible = v;
    }

    public boolean isSelectionColumnVisible() {
        return this.selectionColumnVisible;
    }

    public void setCategorized(boolean v) {
        this.categorized = v;
    }

    public boolean isCategorized() {
        return this.categorized;
    }

    public Map<Object, String> getCategories() {
        return this.categories;
    }

    public boolean isMultipleChoice() {
        return multipleChoice;
    }

    public void setMultipleChoice(boolean multipleChoice) {
        this.multipleChoice = multipleChoice;
    }

    public boolean isChangedByVertical() {
        return changedByVertical;
    }

    public void setChangedByVertical(boolean changedByVertical) {
        this.changedByVertical = changedByVertical;
    }

    public IOtherActionListener getListener() {
        return listener;
    }

    public void setListener(IOtherActionListener listener) {
        this.listener = listener;
    }

    //Metodę można przeładować w podklasie
    public IJPQLFilter getDefaultPrimaryFilter() {
        return null;
    }

    public abstract int getViewId();

    public abstract void loadDefaultColumnSettings();

    public void loadColumnSettingsFromCache() {
        TModulKonfig modul = TModuleCache.findModulKonfig(getViewId(), getApp().getUserInfo().getUserId());
        List<TModulColKonfig> cols = modul.getCols();
        HashMap<Object, TColumnParams> colParams = new LinkedHashMap<>();
        for (TModulColKonfig col : cols) {
            // Only columns that already have default parameters are taken over; cached ids with no
            // default entry are dropped.
            TColumnParams params = getColumnParams(col.getColId());
            if (params != null) {
                params.setCollapsed(getBooleanValue(col.getCollapsed()));
                params.setWidth(col.getWidth());
                colParams.put(col.getColId(), params);
            }
        }
        if (!colParams.isEmpty()) {
            for (Object key : colParams.keySet()) {
                // Columns found in the cached configuration are moved to the front in cache order;
                // all other columns keep their default order after them. Nothing changes when no
                // cached column matches a configured one.
                columnsConfig.remove(key);
            }
            colParams.putAll(columnsConfig);
            columnsConfig.clear();
            columnsConfig.putAll(colParams);
        }
    }

    private boolean getBooleanValue(TEntity.TBoolean value) {
        return value == TEntity.TBoolean.TAK;
    }

    public IDataContainer.WorkMode getWorkMode() {
        return workMode;
    }

    public void setWorkMode(IDataContainer.WorkMode workMode) {
        this.workMode = workMode;
        // The mode is kept here even with no container, so it can be read back later.
        if (getDataContainer() != null) {
            this.getDataContainer().setWorkMode(workMode);
        }
    }

    public TSwitchFilter getSwitchFilter() {
        return this.switchFilter;
    }

    public boolean isContextMenuEnabled() {
        return contextMenuEnabled;
    }

    public void setContextMenuEnabled(boolean contextMenuEnabled) {
        this.contextMenuEnabled = contextMenuEnabled;
    }

    public IJPQLFilter getFullViewFilter() {
        IJPQLFilter fullViewFilter = composeViewFilter();
        return fullViewFilter;
    }

    protected boolean isItemEditable(Object itemId) {
        // In this base version any item is editable unless the container is read-only; subclasses
        // may narrow this.
        return getDataContainer().getWorkMode() != IDataContainer.WorkMode.READ_ONLY;
    }

    protected boolean isPropertyEditable(Object itemId, Object propertyId) {
        // Needs the module mode, the item and the column all to allow editing. A property with no
        // column parameters throws here.
        return workMode != IDataContainer.WorkMode.READ_ONLY && isItemEditable(itemId) && getColumnParams(propertyId).isEditable();
    }

    public boolean isModified() {
        // True only in buffered mode with at least one cached modified entity.
        return getDataContainer().getWorkMode() == IDataContainer.WorkMode.BUFFERED_EDIT && getDataContainer().getModifiedEntitiesCache().size() > 0;
    }

    protected boolean isItemSelected(Object itemId) {
        Collection<?> ids = getSelectedIds();
        return ids.contains(itemId);
    }

    public void setWriteThroughDb(boolean v) {
        this.writeThroughDb = v;
    }

    public boolean isWriteThroughDb() {
        return writeThroughDb;
    }

    public TVerticalFilterPanel getVerticalFilterPanel() {
        return this.vFilterPanel;
    }

    public IJPQLFilter getVerticalFilter() {
        if (vFilterPanel != null) {
            return vFilterPanel.getComposedFilter();
        }
        return null;
    }

    public void setVerticalFilterPanel(TVerticalFilterPanel vFilterPanel) {
        this.vFilterPanel = vFilterPanel;
    }

    public Resource getDefaultIconAktywny() {
        return defaultIconAktywny;
    }

    public void setDefaultIconAktywny(Resource defaultIconAktywny) {
        this.defaultIconAktywny = defaultIconAktywny;
    }

    public Resource getDefaultIconNieaktywny() {
        return defaultIconNieaktywny;
    }

    public void setDefaultIconNieaktywny(Resource defaultIconNieaktywny) {
        this.defaultIconNieaktywny = defaultIconNieaktywny;
    }

    public boolean isVerticalFilterPanelVisible() {
        return verticalFilterPanelVisible;
    }

    public void setVerticalFilterPanelVisible(boolean verticalFilterPanelVisible) {
        this.verticalFilterPanelVisible = verticalFilterPanelVisible;
    }

    public boolean isTreeTable() {
        return treeTable;
    }

    public void setTreeTable(boolean v) {
        this.treeTable = v;
    }

    public Object getDescriptionPropertyId() {
        for (TColumnParams p : getColumnsConfig().values()) {
            if (p.isItemDescription()) {
                return p.getPropertyId();
            }
        }
        return null;
    }

    public HashMap<Object, TColumnParams> getColumnsConfig() {
        return columnsConfig;
    }

    public void setColumnsConfig(HashMap<Object, TColumnParams> columnsConfig) {
        this.columnsConfig = columnsConfig;
    }

    public void setTable(Table table) {
        this.table = table;
    }

    public boolean hasNoFilters() {
        // The primary filter counts, but the additional and switch filters are not checked here.
        return primaryFilter == null && hasNoColumnOrVerticalFilter();
    }

    //nie uwzglednia filtra Tak lub Nie
    public boolean isAktywny() {
        // True whenever an entry exists for the aktywny property, whatever value it filters on.
        return !TObjectUtil.nullOrEmpty(columnFilters) && getAktywnyProperty() != null && columnFilters.containsKey(getAktywnyProperty());
    }

    public boolean isOnlyAktywny() {
        // Requires the aktywny filter to be the only column filter, and no effective vertical
        // filter or no selected ids.
        if (isAktywny() && TObjectUtil.oneElement(columnFilters.keySet())
                && (hasNoVerticalFilter() || !hasNoVerticalFilter() && TObjectUtil.nullOrEmpty(getSelectedIds()))) {
            IJPQLFilter f = columnFilters.get(getAktywnyProperty()).getComposedFilter();
            // Only the first parameter value of the filter is compared with TAK.
            Object v = f.getParameterValues().values().iterator().next();
            return v != null && v.equals(TEntity.TBoolean.TAK.getValue());
        }
        return false;
    }

    public boolean hasNoColumnOrVerticalFilter() {
        return TObjectUtil.nullOrEmpty(columnFilters) && hasNoVerticalFilter();
    }

    public boolean hasNoVerticalFilter() {
        // Selecting every visible id counts as no vertical filter, the same as selecting none.
        return noVerticalFilter() && (TObjectUtil.nullOrEmpty(getSelectedIds()) || getSelectedIds().size() == getVisibleIds().size());
    }

    protected boolean noVerticalFilter() {
        return vFilterPanel == null || vFilterPanel.getComposedFilter() == null;
    }
    
    /**
     * Zwraca identyfikatory elementow o ktorych wiadomo, ze sa dziecmi itemId
     */
    protected Collection<Object> getItemChildrenIds(Object itemId) {
        Collection<Object> resultIds = new ArrayList<Object>();
        Collection<Object> childrenIds = getDataContainer().getChildren(itemId);
        resultIds.addAll(childrenIds);
        for (Object id : childrenIds) {
            resultIds.addAll(getItemChildrenIds(id));
        }
        return resultIds;
    }

    protected Resource getItemIcon(Object ItemId) {
        if (iconProvider == null) {
            // With no icon provider and no aktywny property, every item gets the aktywny icon.
            if (aktywnyPropertyId == null) {
                return defaultIconAktywny;
            }
            TEntity t = ((TJPAItem) dataContainer.getItem(ItemId)).getEntity();
            // The entity's aktywny value must not be null, or this throws.
            if (t.getPropertyValue(aktywnyPropertyId.toString()).equals(TEntity.TBoolean.TAK)) {
                return defaultIconAktywny;
            } else {
                return defaultIconNieaktywny;
            }
        } else {
            return iconProvider.getEntityIcon(ItemId);
        }
    }

    public void setManyColumnParams(Object... propertyIds) {
        for (Object propertyId: propertyIds) {
            this.setColumnParams(propertyId);

        }
    }

    public void setAktywnyFilter(Object propertyId, TEntity.TBoolean v) {
        this.aktywnyPropertyId = propertyId;
        // Replaces any column filter already set for this property.
        addBooleanFilter(propertyId, v);
    }

    public void addBooleanFilter(Object propertyId, TEntity.TBoolean v) {
        TBooleanColumnFilter f = new TBooleanColumnFilter(propertyId, this);
        f.setFilter(false, v);
        columnFilters.put(propertyId, f);
    }
    
    public void addNumberNotEqualFilter(Object propertyId, String value) {
        TNumberColumnFilter filter = new TNumberColumnFilter(propertyId, this);
        filter.doInitComponents();
        // Mode 3 is the not-equal condition, as the method name states.
        filter.setFilterValues(3, value);
        this.columnFilters.put(propertyId, filter);
    }

    public void addColumnFilter(TColumnFilter f) {
        this.columnFilters.put(f.getPropertyId(), f);
    }

    public void removeColumnFilter(Object propertyId) {
        if (this.columnFilters.containsKey(propertyId)) {
            this.columnFilters.remove(propertyId);
        }
    }

    public boolean isAktywnySetOnTrue() {
        // The cast assumes the aktywny filter was added as a TBooleanColumnFilter, as
        // setAktywnyFilter does.
        return isAktywny() && ((TBooleanColumnFilter) columnFilters.get(getAktywnyProperty())).getValue() == TEntity.TBoolean.TAK;
    }

    public TColumnParams setIconColumnParams(Object propertyId) {
        // Icon columns are fixed at 16 px, with no header, and cannot be collapsed.
        final TColumnParams p = setColumnParams(propertyId).setIconOnly(true).setWidth(16);
        p.setHeader("");
        p.setCollapsible(false);
        return p;
    }

    public TColumnParams setColumnParams(Object propertyId, String header) {
        // The explicit header replaces the one derived from the entity; the column is expanded and
        // read-only.
        return setColumnParams(propertyId, false, false, getDefaultColumnWidthInPxl(propertyId), getDefaultColumnAligment(propertyId), header);
    }

    public TColumnParams setColumnParams(Object propertyId) {
        return setColumnParams(propertyId, false, false, getDefaultColumnWidthInPxl(propertyId), getDefaultColumnAligment(propertyId), TEntity.getColumnHeaderForProperty(getEntityType(), propertyId.toString()));
    }

    public TColumnParams setColumnParams(Object propertyId, boolean collapsed) {
        return setColumnParams(propertyId, collapsed, false, getDefaultColumnWidthInPxl(propertyId), getDefaultColumnAligment(propertyId), TEntity.getColumnHeaderForProperty(getEntityType(), propertyId.toString()));
    }

    public TColumnParams setColumnParams(Object propertyId, boolean collapsed, boolean editable) {
        return setColumnParams(propertyId, collapsed, editable, getDefaultColumnWidthInPxl(propertyId), getDefaultColumnAligment(propertyId), TEntity.getColumnHeaderForProperty(getEntityType(), propertyId.toString()));
    }

    public TColumnParams setColumnParams(Object propertyId, boolean collapsed, boolean editable, Table.Align alignment) {
        return setColumnParams(propertyId, collapsed, editable, getDefaultColumnWidthInPxl(propertyId), alignment, TEntity.getColumnHeaderForProperty(getEntityType(), propertyId.toString()));
    }
}
