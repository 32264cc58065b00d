package eu.galnolix.ui;
import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.event.ShortcutAction;
import com.vaadin.server.Resource;
import com.vaadin.server.Sizeable;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.shared.ui.colorpicker.Color;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.AbstractSplitPanel;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ColorPicker;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Field;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.Image;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Table;
import com.vaadin.ui.TableFieldFactory;
import com.vaadin.ui.TextArea;
import com.vaadin.ui.TextField;
import com.vaadin.ui.TreeTable;
import com.vaadin.ui.Upload;
import com.vaadin.ui.VerticalLayout;
import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.Icon;
import de.steinwedel.messagebox.MessageBox;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.export.IExportableView;
import eu.galnolix.export.TExportParams;
import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.jpadb.model.IField;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.jpadb.model.TField;
import eu.galnolix.pcmdb.model.TAuxTextFilter;
import eu.galnolix.pcmdb.model.TAuxTextFilterPhrase;
import eu.galnolix.pcmdb.model.TModulColKonfig;
import eu.galnolix.pcmdb.model.TModulKonfig;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.converters.TBigDecimalConverter;
import eu.galnolix.ui.converters.TBooleanToEntityBooleanConverter;
import eu.galnolix.ui.converters.TNumberConverter;
import eu.galnolix.ui.converters.TNumberNotAllowingNegativeAndZeroConverter;
import eu.galnolix.ui.converters.TNumberNotAllowingNegativeConverter;
import eu.galnolix.ui.converters.TPropertyFormater;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.apache.poi.ss.util.CellReference;
import org.vaadin.peter.contextmenu.ContextMenu;
import org.vaadin.tepi.listbuilder.ListBuilder;
import pl.com.galnolix.utilities.numbers.INumber;

/**
 * Abstract base class for custom views.
 * <p>
 * This class provides common facilities for other classes, including some
 * nested classes such as {@link TColumnFilter column
 * filter}, {@link TNumberColumnFilter numeric column filter}
 * and others.
 *
 */
@SuppressWarnings("serial")
public abstract class TAbstractViewModule extends TAbstractModule implements IViewModule, IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule, IExportableView {

	/**
	 * View filter that contributes its stored JPQL filter only while its switch is on. createTable
	 * adds the module's instance to the filters list, and on tree tables showSelected and showAll
	 * turn it on and off to limit the reload to the selected primary keys.
	 */
	public class TSwitchFilter implements IViewFilter {

		/**
		 * Filter kept even while the switch is off, so turning the switch back on restores the
		 * same restriction without rebuilding it.
		 */
		private IJPQLFilter filter;
		private boolean switchMode;

		@Override
		public String getComposedFilterDescription() {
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
			// Returning null while off makes fillComposedFilter skip this entry, so an inactive
			// switch filter leaves the composed view filter unchanged.
			return (switchMode ? filter : null);
		}

		public boolean isSwitchMode() {
			return switchMode;
		}

		public void setSwitchMode(boolean switchMode) {
			this.switchMode = switchMode;
		}

		@Override
		public List<TFilteredProperty> getFilteredPropertyList() {
			// Returns null rather than an empty list; callers that iterate the result must check
			// for null first.
			return null;
		}

	}

	/**
	 * Value holder that TTableFieldFactory attaches to each generated field with setData. The
	 * shared fieldChangeListener reads it back, stores the field's new value in it and hands it to
	 * handleFieldValueChange, so handlers know which row and column changed without looking up the
	 * field.
	 */
	protected class TFieldData {

		private Object itemId;
		private Object propertyId;
		private Object value;

		public TFieldData(Object itemId, Object propertyId) {
			super();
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

    /**
     * Callback for the free extra context menu action; handleOtherAction calls it when the menu
     * item with id 18 is clicked and does nothing while no listener is set.
     */
    public interface IOtherActionListener {

        void handleOtherAction();
    }

    private static final long serialVersionUID = -8982716723019885915L;
    /**
     * Rows shown per page; createTable sets the same value, 50, on the table.
     */
    protected static final int TABLE_PAGE_LENGTH = 50;
    //numery akcji na widoku
    protected static final int TA_BACK = 1;
    /**
     * Action ids are chained from TA_BACK = 1, giving TA_ACCEPT 2, TA_ADD_ITEM 3, TA_EDIT_ITEM 4,
     * TA_DELETE_ITEM 5 and TA_ADD_PART_ITEM 6; these are the ids that getOwnToolbarActionDescr
     * puts on buttons and that doRunToolbarAction switches on.
     */
    protected static final int TA_ACCEPT = TA_BACK + 1;
    protected static final int TA_ADD_ITEM = TA_ACCEPT + 1;
    protected static final int TA_EDIT_ITEM = TA_ADD_ITEM + 1;
    protected static final int TA_DELETE_ITEM = TA_EDIT_ITEM + 1;
    protected static final int TA_ADD_PART_ITEM = TA_DELETE_ITEM + 1;
    protected static final int TA_ABSTRACTVIEW_MAX_ID = 10;
    /**
     * Counter shared by every instance of every view module, because it is static. init
     * pre-increments it before building the JavaScript callback names, so each initialised view
     * gets a distinct suffix: starting from 1, the first view to run init gets suffix 2 and the
     * next gets 3.
     */
    protected static Long jscbModifier = 1L;
    /**
     * Prefixes of the JavaScript callback function names; init appends the current jscbModifier
     * value to each, and updateFilterStatus passes the resulting names into the filter links.
     */
    protected static final String JSCB_EDIT_COLUMN_FILTER = "eu.galnolix.ui.TAbstractViewModule.editColumnFilter";
    protected static final String JSCB_CLEAR_COLUMN_FILTERS = "eu.galnolix.ui.TAbstractViewModule.clearColumnFilters";
    public static final String LINK_DESCRIPTION = "Aby wejść w link użyj &lt;Shift&gt;+Klik";
    /**
     * Default column widths in pixels. getDefaultColumnWidthInPxl returns the same numbers as
     * literals, and COL_WIDTH_NOT_SET (-1) is the marker that makes createTable and
     * TTableFieldFactory leave the width to the table.
     */
    public static final int COL_WIDTH_NUMBER = 70;
    public static final int COL_WIDTH_FULL_DATE = 120;
    public static final int COL_WIDTH_BOOLEAN = 25;
    public static final int COL_WIDTH_INT = 70;
    public static final int COL_WIDTH_INT_SHORT = 30;
    public static final int COL_WIDTH_ENUM = 100;
    public static final int COL_WIDTH_NOT_SET = -1;
    /**
     * Context menu action ids. handleColumnHeaderClick passes these numbers as literals to
     * TContextMenuActionLauncher, whose switch maps each one back to the method that performs the
     * action.
     */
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

    /**
     * Created disabled by the constructors; loadContainerData enables it right before the first
     * refresh, so no query runs before the filters and sorter are composed.
     */
    private IDataContainer dataContainer = null;
    private Class<? extends IItemModule> itemModuleClazz = null;
    private IEntityIconProvider iconProvider = null;
    protected Resource defaultIconAktywny = null;
    protected Resource defaultIconNieaktywny = null;
    /**
     * Property whose value decides between the two default row icons in getItemIcon; set through
     * setAktywnyFilter.
     */
    private Object aktywnyPropertyId = null;
    private TVerticalFilterPanel vFilterPanel = null;
    protected THorizontalFilterPanel hFilterPanel = null;
    private boolean verticalFilterPanelVisible = false;
    /**
     * Starts as multi-selection view; createTable reads it to configure selection, so
     * setOperationMode must be called before createTable to take effect there.
     */
    private IViewModule.OperationMode operationMode = IViewModule.OperationMode.VIEW_MULTI;
    private IViewModule.ResultMode resultMode = IViewModule.ResultMode.CANCEL;
    private Table table = null;
    /**
     * Chooses TTreeTable over TTable in createTable and changes how the selection column, headers
     * and selection cascading work; it must be set before createTable.
     */
    private boolean treeTable = false;

    /**
     * Declared as HashMap but filled as a LinkedHashMap, so insertion order is kept: that order
     * becomes the visible column order in createTable, and the first entry becomes the description
     * column when none is flagged.
     */
    protected HashMap<Object, TColumnParams> columnsConfig = new LinkedHashMap<>();
    private boolean selectionColumnVisible = true;
    /**
     * Starts true so the shared field listener ignores changes; TTable and TTreeTable set it to
     * true while a field is being bound to its property and back to false afterwards, so only user
     * edits reach handleFieldValueChange.
     */
    private boolean maskFieldValueChange = true;
    /**
     * Decides whether setItemPropertyValue persists each changed item at once and whether
     * TColumnEditor.reloadData reloads from the database or only redraws rows.
     */
    private boolean writeThroughDb = true;
    //converters
    protected TNumberConverter numberConverter = new TNumberNotAllowingNegativeConverter();
    /**
     * Used for INumber fields when isPropertyZeroAllowed returns false, which is its value in this
     * class.
     */
    protected TNumberConverter numberConverterNotAllowingZero = new TNumberNotAllowingNegativeAndZeroConverter();
    protected TBigDecimalConverter bigDecimalConverter = new TBigDecimalConverter();
    protected TBooleanToEntityBooleanConverter booleanConverter = new TBooleanToEntityBooleanConverter();
    //field cache
    protected HashMap<Object, TItemSelection> selectionMap = new HashMap<Object, TItemSelection>();
    /**
     * Field components by item id, then by property id. createFieldBy reuses a cached component
     * instead of building a new one, refreshFieldCache updates read-only state through it, and
     * refreshUI empties it because the components belong to the old rows.
     */
    protected Map<Object, Map<Object, Component>> fieldCache;
    /**
     * Column filters keyed by property id, kept in insertion order. For database-backed containers
     * composeViewFilter ANDs them into the query; for memory containers they are applied with
     * dataContainer.filter instead.
     */
    protected HashMap<Object, IViewFilter> columnFilters = new LinkedHashMap<>();
    protected IJPQLFilter primaryFilter = null; // filtr narzucony zawsze przy odświeżaniu
    /**
     * View filters whose composed filters are ANDed in list order; createTable adds switchFilter
     * and createVerticalFilterPanel adds the vertical panel.
     */
    protected List<IViewModule.IViewFilter> filters = new ArrayList<IViewModule.IViewFilter>();
    protected TSwitchFilter switchFilter = new TSwitchFilter();
    /**
     * External filters ANDed last by composeViewFilter, after the primary, view and column
     * filters.
     */
    protected List<IJPQLFilter> additionalFilters = new ArrayList<>();
    /**
     * Colour filters by property id; they do not restrict the rows but are applied by
     * TNonRestrictiveFilterApplier to mark matching ones.
     */
    protected Map<Object, IViewModule.IColorViewFilter> nonRestrictiveFilters = new HashMap<>();
    protected ContextMenu tableContextMenu = null;
    private List<IViewModule.IViewModuleItemClickListener> itemClickListeners = new ArrayList<IViewModule.IViewModuleItemClickListener>();
    protected List<IViewModuleSelectionChangeListener> selectionChangeListeners = new ArrayList<IViewModuleSelectionChangeListener>();
    protected IViewLookupResultHandler lookupHandler = null;
    /**
     * Snapshot of the tree table selection taken at the end of handleItemSelectionChange;
     * wasSelected compares against it to find nodes that have just become selected.
     */
    protected Collection<Object> previousSelected;
    private boolean contextMenuEnabled = true;
    protected boolean fieldValueCorrect = true; //dotyczy walidacji przy edycji w pionie. Zmienna do  sprawdzania przy valueChange za kazdym razem, zeby nie walidowac za kazdym razem. Field rejestruje swoja niepoprawnosc zaraz po wywolaniu valueChange, ale przed valueChangeListenerem
    protected boolean changedByVertical;
    private boolean categorized;
    /**
     * The module's own work mode; setWorkMode also forwards it to the container, but several
     * checks here read this field and others read the container's mode.
     */
    protected IDataContainer.WorkMode workMode = IDataContainer.WorkMode.WRITE_THROUGH_DB_EDIT;
    private boolean multipleChoice = true;
    protected boolean ignoreValueChange; //* Dotyczy handleFieldValueChange przy edycji w poziomie. Ustawienie go na true spowoduje zignorowanie tego, co zostanie zwrocone przez DataContainer w valueChange
    protected String jscbEditColumFilterFunctionName;
    protected String jscbClearColumFiltersFunctionName;
    private Map<Object, String> categories = new HashMap<>();

    /**
     * Ids matching only the primary filter, reloaded by loadContainerData with a separate query;
     * it is the basis of the "all items" count in getAllItemSize, the selection description and
     * selectAllItems.
     */
    private Collection<Object> itemIdsWithPrimaryFilter = new ArrayList<> ();
    protected IJPQLFilter selectionOnlyFilter;
    /**
     * True only for the duration of the refreshUI started by context menu action 19, which makes
     * composeViewSorter return primarySorter instead of the column sorts.
     */
    protected boolean sortDefault;
    protected TJPQLSorter primarySorter;
    protected Property.ValueChangeListener fieldChangeListener;
    /**
     * Snapshots kept by showSelected so that showAll can put back the former rows and selection of
     * a plain table.
     */
    private Collection<Object> previousVisibleIds;
    private Collection<Object> previousSelectedIds;

    /* Konstruktory */
    public TAbstractViewModule(TJPADatabase database, Class<? extends TEntity> type) {
        // Creates the container from the given database and keeps it disabled until
        // loadContainerData. Unlike the other constructor this one does not call init, so the
        // default icons and the JavaScript callback names stay unset until init runs.
        this.dataContainer = database.createJPAContainer(type);
        this.dataContainer.setEnabled(false);
        createFieldCache();
        createFieldListener();
    }

    /**
     * Order of steps: the field listener first, then the container (only created when getDb
     * returns a database), then init for icons and JavaScript callbacks, and the field cache last.
     */
    public TAbstractViewModule(Class<? extends TEntity> type) {
        createFieldListener();
        initContainer(type);
        init();
        createFieldCache();
    }

    @Override
    public TJPADatabase getDb() {
        // Falls back to the container's database when the module itself has none, so modules built
        // from a database-backed container can still query.
        TJPADatabase db = super.getDb();
        if (db == null) {
            db = getDataContainer().getJPADatabase();
        }
        return db;
    }

    /**
     * Builds the one value change listener that TTableFieldFactory adds to every editable field;
     * every field therefore reports through the same path into handleFieldValueChange.
     */
    private void createFieldListener() {
        this.fieldChangeListener = new Property.ValueChangeListener() {
            private static final long serialVersionUID = -2282897817049592765L;

            @Override
            public void valueChange(Property.ValueChangeEvent event) {
                if (maskFieldValueChange) {
                    return;
                }
                // Only fields created by TTableFieldFactory carry a TFieldData, so the listener
                // relies on being attached to those fields alone.
                TFieldData fldData = (TFieldData) ((AbstractField) event.getProperty()).getData();
                fldData.setValue(event.getProperty().getValue());
                handleFieldValueChange(fldData);
            }
        };
    }

    /**
     * Sets both default icons to the same theme image, builds the JavaScript callback names and
     * registers the column filter callbacks only when an application is present, so modules built
     * without one have names but no registered listeners.
     */
    protected void init() {
        defaultIconAktywny = new ThemeResource("img/Brak16.png");
        defaultIconNieaktywny = defaultIconAktywny;
        //nazwy funkcji wstrzykiwanych przez JavaScript
        jscbEditColumFilterFunctionName = JSCB_EDIT_COLUMN_FILTER + (++jscbModifier).toString();
        // Reads jscbModifier without incrementing it, so the clear-filters name shares the suffix
        // just given to the edit-filter name, for example both ending in 2.
        jscbClearColumFiltersFunctionName = JSCB_CLEAR_COLUMN_FILTERS + jscbModifier.toString();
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
        // Counts the ids loaded by loadContainerData with only the primary filter; before the
        // first load it is 0, which makes any non-empty selection count as complete in
        // getAppriopriateSelectionColumnIcon.
        return TObjectUtil.nullOrEmpty(itemIdsWithPrimaryFilter) ? 0 : itemIdsWithPrimaryFilter.size();
    }

    public void initContainer(Class<? extends TEntity> type) {
        if (getDb() != null) {
            this.dataContainer = getDb().createJPAContainer(type);
            this.dataContainer.setEnabled(false);
        }
    }

    /**
     * Defaults must be loaded first: loadColumnSettingsFromCache only updates columns that already
     * have TColumnParams and skips cached ids it cannot find.
     */
    public void loadAppropriateColumnSettings() {
        loadDefaultColumnSettings();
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

    /**
     * Applies cached width and collapsed state and moves cached columns to the front in cached
     * order, keeping the rest behind them in their old order. For example, with config a, b, c and
     * cache entries c, a, colParams holds c, a; removing those from columnsConfig leaves b, and
     * the result is c, a, b. Other cached attributes are not applied.
     */
    public void loadColumnSettingsFromCache() {
        TModulKonfig modul = TModuleCache.findModulKonfig(getViewId(), getApp().getUserInfo().getUserId());
        List<TModulColKonfig> cols = modul.getCols();
        HashMap<Object, TColumnParams> colParams = new LinkedHashMap<>();
        for (TModulColKonfig col : cols) {
            TColumnParams params = getColumnParams(col.getColId());
            if (params != null) {
                params.setCollapsed(getBooleanValue(col.getCollapsed()));
                params.setWidth(col.getWidth());
                colParams.put(col.getColId(), params);
            }
        }
        // When no cached column matched, columnsConfig is left untouched, so an empty or stale
        // cache entry keeps the defaults.
        if (!colParams.isEmpty()) {
            for (Object key : colParams.keySet()) {
                columnsConfig.remove(key);
            }
            colParams.putAll(columnsConfig);
            columnsConfig.clear();
            columnsConfig.putAll(colParams);
        }
    }

    private boolean getBooleanValue(TEntity.TBoolean value) {
        // Any value other than TAK, including null, counts as false.
        return value == TEntity.TBoolean.TAK;
    }

    public IDataContainer.WorkMode getWorkMode() {
        return workMode;
    }

    public void setWorkMode(IDataContainer.WorkMode workMode) {
        this.workMode = workMode;
        // The container may not exist yet when this is called from a subclass constructor, so the
        // mode is then only kept in the field and not forwarded.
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
        // Default rule for the whole view, based on the container's work mode; subclasses override
        // it to lock single rows.
        return getDataContainer().getWorkMode() != IDataContainer.WorkMode.READ_ONLY;
    }

    protected boolean isPropertyEditable(Object itemId, Object propertyId) {
        // A cell is editable only when the module is not read-only, the item is editable and the
        // column is flagged editable; the column must be present in columnsConfig.
        return workMode != IDataContainer.WorkMode.READ_ONLY && isItemEditable(itemId) && getColumnParams(propertyId).isEditable();
    }

    public boolean isModified() {
        // Only buffered edit keeps modified entities in the container's cache; in other modes this
        // is always false.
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

    /**
     * Returns the first column flagged as item description in columnsConfig order, or null when
     * none is flagged.
     */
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
        // The switch filter and additional filters are not considered here, only the primary
        // filter, column filters and the vertical filter state.
        return primaryFilter == null && hasNoColumnOrVerticalFilter();
    }

    //nie uwzglednia filtra Tak lub Nie
    public boolean isAktywny() {
        // In this class getAktywnyProperty returns null, so this is false unless a subclass
        // supplies the property.
        return !TObjectUtil.nullOrEmpty(columnFilters) && getAktywnyProperty() != null && columnFilters.containsKey(getAktywnyProperty());
    }

    public boolean isOnlyAktywny() {
        // True only when the aktywny column filter is the sole column filter, no vertical filter
        // is effective (or nothing is selected), and its composed filter's first parameter value
        // equals the TAK value.
        if (isAktywny() && TObjectUtil.oneElement(columnFilters.keySet())
                && (hasNoVerticalFilter() || !hasNoVerticalFilter() && TObjectUtil.nullOrEmpty(getSelectedIds()))) {
            IJPQLFilter f = columnFilters.get(getAktywnyProperty()).getComposedFilter();
            Object v = f.getParameterValues().values().iterator().next();
            return v != null && v.equals(TEntity.TBoolean.TAK.getValue());
        }
        return false;
    }

    public boolean hasNoColumnOrVerticalFilter() {
        // Both conditions must hold: no column filters at all and no effective vertical filter.
        return TObjectUtil.nullOrEmpty(columnFilters) && hasNoVerticalFilter();
    }

    public boolean hasNoVerticalFilter() {
        // A selection that covers every visible row counts as no filter: with 5 visible rows, 5
        // selected gives true and 3 selected gives false, provided the vertical panel has no
        // composed filter.
        return noVerticalFilter() && (TObjectUtil.nullOrEmpty(getSelectedIds()) || getSelectedIds().size() == getVisibleIds().size());
    }

    protected boolean noVerticalFilter() {
        // True when there is no vertical panel or its filters compose to null.
        return vFilterPanel == null || vFilterPanel.getComposedFilter() == null;
    }
    
    /**
     * Zwraca identyfikatory elementow o ktorych wiadomo, ze sa dziecmi itemId
     */
    protected Collection<Object> getItemChildrenIds(Object itemId) {
        // Depth-first: the direct children are added first, then the descendants of each child in
        // turn, so the result holds every descendant known to the container.
        Collection<Object> resultIds = new ArrayList<Object>();
        Collection<Object> childrenIds = (Collection<Object>) getDataContainer().getChildren(itemId);
        resultIds.addAll(childrenIds);
        for (Object id : childrenIds) {
            resultIds.addAll(getItemChildrenIds(id));
        }
        return resultIds;
    }

    protected Resource getItemIcon(Object ItemId) {
        // An icon provider overrides everything; without one, and without an aktywny property,
        // every row gets defaultIconAktywny; otherwise the row's aktywny value is compared with
        // TAK.
        if (iconProvider == null) {
            if (aktywnyPropertyId == null) {
                return defaultIconAktywny;
            }
            TEntity t = ((TJPAItem) dataContainer.getItem(ItemId)).getEntity();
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
        // Creates or resets each listed column with defaults derived from its property type and
        // entity header.
        for (Object propertyId: propertyIds) {
            this.setColumnParams(propertyId);

        }
    }

    public void setAktywnyFilter(Object propertyId, TEntity.TBoolean v) {
        // Remembers the property for getItemIcon and adds a boolean column filter on it.
        this.aktywnyPropertyId = propertyId;
        addBooleanFilter(propertyId, v);
    }

    public void addBooleanFilter(Object propertyId, TEntity.TBoolean v) {
        // Replaces any filter already registered for the property; the header icon is not updated
        // here.
        TBooleanColumnFilter f = new TBooleanColumnFilter(propertyId, this);
        f.setFilter(false, v);
        columnFilters.put(propertyId, f);
    }
    
    public void addNumberNotEqualFilter(Object propertyId, String value) {
        // Operator 3 is OP_NOT_EQUAL. doInitComponents must run first because it creates the
        // operator combo and value field that setFilterValues writes to.
        TNumberColumnFilter filter = new TNumberColumnFilter(propertyId, this);
        filter.doInitComponents();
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
        // Assumes the aktywny filter is a TBooleanColumnFilter, as added by setAktywnyFilter;
        // another filter type on that property would fail the cast.
        return isAktywny() && ((TBooleanColumnFilter) columnFilters.get(getAktywnyProperty())).getValue() == TEntity.TBoolean.TAK;
    }

    public TColumnParams setIconColumnParams(Object propertyId) {
        // A 16 pixel, header-less, non-collapsible icon column; setIconOnly(true) also turns off
        // sorting and filtering for it.
        final TColumnParams p = setColumnParams(propertyId).setIconOnly(true).setWidth(16);
        p.setHeader("");
        p.setCollapsible(false);
        return p;
    }

    public TColumnParams setColumnParams(Object propertyId, String header) {
        // Each shorter overload fills the missing arguments from the property type (width and
        // alignment) or the entity metadata (header) and delegates to the six-argument version.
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

    /**
     * Bulk editor for text columns: getValue returns the same typed text for every row, whatever
     * item id is passed.
     */
    protected class TTextColumnEditor extends TColumnEditor {

        private TextField textField = new TextField("Wartość: ");

        public TTextColumnEditor(Table.HeaderClickEvent event, TAbstractViewModule parentModule) {
            super(event, parentModule);
        }

        @Override
        protected Object getValue(Object itemId) {
            return textField.getValue();
        }

        @Override
        protected VerticalLayout createWindowContent() {
            VerticalLayout content = super.createWindowContent();
            content.addComponent(textField);
            return content;
        }
    }

    public TColumnParams setColumnParams(Object propertyId, boolean collapsed, boolean editable, int width, String header) {
        return setColumnParams(propertyId, collapsed, editable, width, getDefaultColumnAligment(propertyId), header);
    }

    public TColumnParams setColumnParams(Object propertyId, boolean collapsed, boolean editable, int width) {
        return setColumnParams(propertyId, collapsed, editable, width, getDefaultColumnAligment(propertyId), TEntity.getColumnHeaderForProperty(getEntityType(), propertyId.toString()));
    }

    public TColumnParams setColumnParams(Object propertyId, boolean collapsed, boolean editable, int width, Table.Align alignment) {
        return setColumnParams(propertyId, collapsed, editable, width, alignment, TEntity.getColumnHeaderForProperty(getEntityType(), propertyId.toString()));
    }

    public TColumnParams setColumnParams(Object propertyId, boolean collapsed, boolean editable, int width, Table.Align alignment, String header) {
        // Existing params are reused, so flags not set here (link, sorted, aggregated and so on)
        // survive a second call while collapsed, editable, width, alignment, header and labels are
        // overwritten.
        TColumnParams p;
        if (columnsConfig.containsKey(propertyId)) {
            p = columnsConfig.get(propertyId);
        } else {
            p = new TColumnParams(propertyId);
            columnsConfig.put(propertyId, p);
        }
        p.setCollapsed(collapsed);
        p.setEditable(editable);
        p.setWidth(width);
        p.setAlignment(alignment);
        p.setHeader(header);
        p.setTooltip(TEntity.getColumnTooltipForProperty(getEntityType(), p.getPropertyId().toString()));
        p.setFormFieldLabel(TEntity.getDisplayNameForProperty(getEntityType(), p.getPropertyId().toString()));
        p.setFilterLabel(TEntity.getFilterLabelForProperty(getEntityType(), p.getPropertyId().toString()));
        // When the entity defines no filter label, the column header is used, so filter dialogs
        // and descriptions always have some label.
        if (p.getFilterLabel().isEmpty()) {
            p.setFilterLabel(header);
        }
        return p;
    }

    public TColumnParams getColumnParams(Object propertyId) {
        if (columnsConfig.containsKey(propertyId)) {
            return columnsConfig.get(propertyId);
        }
        return null;
    }

    protected Object[] getSortedPropertyIds() {
        // Only visible columns that are flagged as sorted are kept, in visible column order, which
        // is the order of sort priority handed to the container.
        Object[] visiblePropIds = getTable().getVisibleColumns();
        List<Object> ids = new ArrayList<>();
        for (int i = 0; i < visiblePropIds.length; i++) {
            if (columnsConfig.containsKey(visiblePropIds[i])) {
                if (columnsConfig.get(visiblePropIds[i]).isSorted()) {
                    ids.add(visiblePropIds[i]);
                }
            }
        }
        return ids.toArray();
    }

    protected boolean[] getAscendigOfSortedPropertyIds(Object[] ids) {
        // Returns null rather than an empty array when no column is sorted; composeViewSorter
        // checks the id array's length before reading this result.
        if (ids.length == 0) {
            return null;
        }
        boolean[] ascending = new boolean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            ascending[i] = columnsConfig.get(ids[i]).isSortedAscending();
        }
        return ascending;
    }

    /**
     * Returns true. The value is persisted immediately only in write-through mode, otherwise it
     * stays in the item; a failed write-through throws.
     */
    protected boolean setItemPropertyValue(Object itemId, Object propertyId, Object value) {
        TJPAItem item = (TJPAItem) getDataContainer().getItem(itemId);
        item.getItemProperty(propertyId).setValue(value);
        if (isWriteThroughDb()) {
            persistItem(item);
        }
        return true;
    }

    @Override
    public IDataContainer getDataContainer() {
        return dataContainer;
    }

    public IViewLookupResultHandler getLookupHandler() {
        return lookupHandler;
    }

    @Override
    public void setDataContainer(IDataContainer container) {
        this.dataContainer = container;
        if (table != null) {
            table.setContainerDataSource(container);
        }
    }

    protected Table.Align getDefaultColumnAligment(Object propName) {
        // Numeric types align right, dates, booleans, enums and characters centre, anything else
        // or an unknown type left. Matching is by exact class, so only properties declared as
        // INumber, BigDecimal and so on get the numeric alignment.
        if (dataContainer == null) {
            return Table.Align.LEFT;
        }
        Class<?> propType = TEntity.getTypeOfProperty(dataContainer.getEntityType(), propName.toString());
        if (propType == null) {
            return Table.Align.LEFT;
        }
        if (propType.equals(INumber.class)) {
            return Table.Align.RIGHT;
        }
        if (propType.equals(BigDecimal.class)) {
            return Table.Align.RIGHT;
        }
        if (propType.equals(Date.class)) {
            return Table.Align.CENTER;
        }
        if (propType.equals(Boolean.class)) {
            return Table.Align.CENTER;
        }
        if (propType.equals(Short.class)) {
            return Table.Align.RIGHT;
        }
        if (propType.equals(Double.class)) {
            return Table.Align.RIGHT;
        }
        if (propType.equals(Integer.class)) {
            return Table.Align.RIGHT;
        }
        if (propType.isEnum()) {
            return Table.Align.CENTER;
        }
        if (propType.equals(Byte.class)) {
            return Table.Align.RIGHT;
        }
        if (propType.equals(Long.class)) {
            return Table.Align.RIGHT;
        }
        if (propType.equals(Float.class)) {
            return Table.Align.RIGHT;
        }
        if (propType.equals(Character.class)) {
            return Table.Align.CENTER;
        }
        return Table.Align.LEFT;
    }

    protected int getDefaultColumnWidthInPxl(Object propName) {
        // Returns -1 when the width should be left to the table. Examples: Date gives 120, Integer
        // 30 and BigDecimal 70. TEntity.TBoolean is tested before the general enum case, so it
        // keeps 25 instead of 100.
        if (dataContainer == null) {
            return -1;
        }
        Class<?> propType = TEntity.getTypeOfProperty(dataContainer.getEntityType(), propName.toString());
        if (propType == null) {
            return -1;
        }
        if (propType.equals(INumber.class)) {
            return 70;
        }
        if (propType.equals(BigDecimal.class)) {
            return 70;
        }
        if (propType.equals(Date.class)) {
            return 120;
        }
        if (propType.equals(Boolean.class)) {
            return 25;
        }
        if (propType.equals(Short.class)) {
            return 30;
        }
        if (propType.equals(Long.class)) {
            return 70;
        }
        if (propType.equals(Double.class)) {
            return 70;
        }
        if (propType.equals(Integer.class)) {
            return 30;
        }
        if (propType.equals(TEntity.TBoolean.class)) {
            return 25;
        }
        if (propType.isEnum()) {
            return 100;
        }
        if (propType.equals(Byte.class)) {
            return 30;
        }
        if (propType.equals(Long.class)) {
            return 30;
        }
        if (propType.equals(Float.class)) {
            return 30;
        }
        if (propType.equals(Character.class)) {
            return 30;
        }

        return -1;
    }

    protected void createContextMenu() {
        tableContextMenu = TSimpleUtil.createContextMenuForTable(table);
    }

    /**
     * Marks the column as sorted in the given direction. Unless additionalSorting is set, every
     * other column loses its sorted flag and all headers are redrawn to show the new arrow
     * classes. The container is then sorted by all sorted visible columns, the layout is written
     * to the cache, and memory containers get a row cache refresh.
     */
    protected void sortColumn(Table.HeaderClickEvent event, boolean asc, boolean additionalSorting) {
        Object propertyId = event.getPropertyId();
        columnsConfig.get(propertyId).setSorted(true);
        columnsConfig.get(propertyId).setSortedAscending(asc);
        if (!additionalSorting) {
            for (Object id : columnsConfig.keySet()) {
                if (!id.equals(propertyId)) {
                    columnsConfig.get(id).setSorted(false);
                }
                table.setColumnHeader(id, columnsConfig.get(id).getHeaderHtml());
            }
        }
        Object[] sortedPropIds = getSortedPropertyIds();
        boolean[] ascending = getAscendigOfSortedPropertyIds(sortedPropIds);
        getDataContainer().sort(sortedPropIds, ascending);
        handleColumnPropertiesChange();
        if (getDataContainer().isMemory()) {
            getTable().refreshRowCache();
        }
    }

    @Override
    public TColumnFilter createColumnFilter(Object propertyId) {
        return TFilterUtils.createFilter(propertyId, this);
    }

    protected void filterColumn(Table.HeaderClickEvent event) {
        TColumnFilter f = createColumnFilter(event.getPropertyId());
        if (f != null) {
            f.edit();
        }
    }

    @Override
    public void clearColumnFilter(Object propertyId) {
        if (columnFilters.containsKey(propertyId)) {
            columnFilters.remove(propertyId);
        }
        removeFilterIcon(propertyId);
        if (getDataContainer().isMemory()) { // jeżeli filtrujemy w pamięci
            getDataContainer().filter(columnFilters);
            refreshForMemoryChange();
        } else {
            refreshUI();
        }
    }

    private void refreshForMemoryChange() {
        // Redraws rows, the filter status line and the aggregate footer after an in-memory filter
        // change, without reloading from the database.
        getTable().refreshRowCache();
        updateFilterStatus();
        refreshTableFooter();
    }

    public void clearColumnFilter(Table.HeaderClickEvent event) {
        Object propertyId = event.getPropertyId();
        clearColumnFilter(propertyId);
    }

    public void clearAllFilters() {
        // Also empties the filters list, which drops switchFilter and the vertical panel added by
        // createTable and createVerticalFilterPanel. Headers are not updated and nothing is
        // reloaded.
        filters.clear();
        columnFilters.clear();
        primaryFilter = null;
    }

    protected void clearAllFilterIcons() {
        Object[] properties = table.getVisibleColumns();
        for (Object propertyId : properties) {
            removeFilterIcon(propertyId);
        }
    }

    protected void removeFilterIcon(Object propertyId) {
        // The selection column has no TColumnParams, so it is skipped before columnsConfig is
        // read.
        if (propertyId.equals(getDataContainer().getItemSelectionPropertyId())) {
            return;
        }
        columnsConfig.get(propertyId).setFiltered(false);
        getTable().setColumnHeader(propertyId, columnsConfig.get(propertyId).getHeaderHtml());
    }

    protected void editColumn(Table.HeaderClickEvent event) {
        Object propertyId = event.getPropertyId();
        TColumnEditor ed = null;
        // The editor is chosen by property type: TBoolean properties get a yes/no option group,
        // other enum types a combo box, and everything else a text field.
        if (TEntity.TBoolean.class.equals(TEntity.getTypeOfProperty(getEntityType(), propertyId.toString()))) {
            ed = new TBooleanColumnEditor(event, this);
        } else if (TEntity.isEnumType(TEntity.getTypeOfProperty(getEntityType(), propertyId.toString()))) {
            ed = new TEnumColumnEditor(event, this);
        } else {
            ed = new TTextColumnEditor(event, this);
        }
        if (ed != null) {
            ed.edit(); // pokazuje komponent edycyjny
        }
    }

    // -------------- metody ISelectableModule
    @Override
    public void selectAllItems() {
        // Unites the ids matching the primary filter with the currently visible ids, so rows
        // hidden by column filters are selected too.
        Set<Object> ids = new HashSet<> ();
        ids.addAll(new HashSet<>(itemIdsWithPrimaryFilter));
        ids.addAll(new HashSet<> (getVisibleIds()));
        setValueAndRefreshTable(ids);
    }

    @Override
    public void selectAllVisibleItems() {
        // Keeps the current selection and adds every visible row; copying into a new set leaves
        // the table's own value untouched.
        Collection<Object> selectedIds = new HashSet<>(getSelectedIds());
        selectedIds.addAll(new HashSet<>(getVisibleIds()));
        setValueAndRefreshTable(selectedIds);
    }

    public void deselectAllVisibleItems() {
        // Removes only the visible rows from the selection, so selected rows hidden by filters
        // stay selected.
        Set<Object> selectedIds = new HashSet<> (getSelectedIds());
        Collection<?> visibleIds = getVisibleIds();
        if (! TObjectUtil.nullOrEmpty(selectedIds) && ! TObjectUtil.nullOrEmpty(visibleIds)) {
            selectedIds.removeAll(new HashSet<>(visibleIds));
        }
        setValueAndRefreshTable(selectedIds);
    }

    public void deselectAllItems() {
        setValueAndRefreshTable(new HashSet<> ());
    }
    
    private void setValueAndRefreshTable(Collection<?> ids) {
        // Order matters: the table value is set first so that the header icon reads the new
        // selection, and rows are then redrawn so the checkboxes show it.
        getTable().setValue(ids);
        setAppriopriateSelectionColumnIcon();
        getTable().refreshRowCache();
    }

    // end ISelectableModule
    // -------------
    
    protected void takeToEditSelected() {};

    /**
     * Empty hooks for context menu actions 9 to 13; subclasses supply the behaviour.
     */
    protected void giveBackSelected() {};

    protected void copyParameters() {};

    protected void copyChoosenParameters() {};

    protected void pasteParameters() {};

    // -------------- OTHER ACTION
    private IOtherActionListener listener;

    /**
     * Does nothing while no IOtherActionListener is set.
     */
    public void handleOtherAction() {
        if (listener != null) {
            listener.handleOtherAction();
        }
    }

	/**
	 * Link cell for the description column. Its caption is the item's description property value
	 * (empty text for null), its icon comes from getItemIcon, and clicking it goes to
	 * handleItemLinkClick.
	 */
	protected class TItemLink extends TAbstractLink {
		private static final long serialVersionUID = 7489708234986364334L;

		public TItemLink(Object id) {
			super(id);
			setIcon(getItemIcon(itemId));
		}

		@Override
		public String getAppriopriateCaption() {
			Object v = ((TJPAItem) getDataContainer().getItem(itemId))
					.getEntity().getPropertyValue(
							getDescriptionPropertyId().toString());
			if (v == null) {
				return "";
			}
			return v.toString();
		}
	}

	/**
	 * Link cell for category rows; the caption is looked up in the categories map, which holds an
	 * entry because createTable only builds this link for ids found there.
	 */
	protected class TCategoryLink extends TAbstractLink {
		private static final long serialVersionUID = 7489708234986364334L;

		public TCategoryLink(Object id) {
			super(id);
		}

		@Override
		public String getAppriopriateCaption() {
			return categories.get(itemId);
		}
	}

	/**
	 * Cell holding only the item icon, for columns flagged iconOnly.
	 */
	protected class TIconOnlyContent extends HorizontalLayout {

		private static final long serialVersionUID = -1L;

		public TIconOnlyContent(Object itemId) {
			super();
			addComponent(new Image(null, getItemIcon(itemId)));
		}

	}

	protected void createTable() {
		// Puts the switch filter into the filters list so composeViewFilter consults it on every
		// load.
		filters.add(switchFilter);
		// When no column is flagged as description, the first configured column becomes it;
		// columnsConfig must therefore hold at least one column before createTable runs.
		if (TObjectUtil.nullOrEmpty(getDescriptionPropertyId())) {
			columnsConfig.get(columnsConfig.keySet().toArray()[0])
					.setItemDescription(true);
		}
		if (isTreeTable()) {
			table = new TTreeTable();
		} else {
			table = new TTable();
		}

		table.setSizeFull();
		table.setPageLength(50);
		table.addStyleName("pcm-view-table");
		table.setSelectable(true);
		table.setImmediate(true);
		// Built-in header sorting is turned off; sorting goes through the context menu,
		// columnsConfig and the container instead.
		table.setSortEnabled(false);
		table.setColumnReorderingAllowed(true);
		table.setConversionError(null);

		// Selection behaviour follows the operation mode: both multi modes allow several rows,
		// both single modes one row, and no-selection mode makes rows unselectable.
		switch (getOperationMode()) {
		case VIEW_MULTI:
		case LOOKUP_MULTI:
			table.setNullSelectionAllowed(false);
			table.setSelectable(true);
			table.setMultiSelect(true);
			break;
		case VIEW_SINGLE:
		case LOOKUP_SINGLE:
			table.setNullSelectionAllowed(false);
			table.setSelectable(true);
			table.setMultiSelect(false);
			break;
		case VIEW_NO_SELECTION:
			table.setSelectable(false);
			break;
		default:
			break;
		}
		// The table is always editable; the field factory returns null for cells that may not be
		// edited, and those render as plain text.
		table.setEditable(true);
		table.setTableFieldFactory(createTableFieldFactory());
		table.setContainerDataSource(getDataContainer());
		table.setVisibleColumns(columnsConfig.keySet().toArray());
		table.setColumnCollapsingAllowed(true);

		// A generated checkbox column is added only for multi modes on a plain table with the
		// selection column visible; the LinkedHashSet puts it before the configured columns.
		switch (getOperationMode()) {
		case VIEW_MULTI:
		case LOOKUP_MULTI:
			if (isSelectionColumnVisible() && !isTreeTable()) {
				Set<Object> cols = new LinkedHashSet<>();
				cols.add(getDataContainer().getItemSelectionPropertyId());
				cols.addAll(columnsConfig.keySet());
				Object itemSelectionProperty = dataContainer
						.getItemSelectionPropertyId();
				table.addGeneratedColumn(itemSelectionProperty,
						new Table.ColumnGenerator() {

							private static final long serialVersionUID = 3559644642495140489L;

							@Override
							public Component generateCell(Table source,
									Object itemId, Object columnId) {
								// One checkbox per item is created and kept in selectionMap, so
								// updateCheckBoxes can reach it later; refreshUI clears the map so
								// new rows get fresh checkboxes.
								if (selectionMap.containsKey(itemId)) {
									return selectionMap.get(itemId);
								}
								TItemSelection s = new TItemSelection(itemId,
										getSelectedIds().contains(itemId));
								selectionMap.put(itemId, s);
								return s;
							}
						});
				// The selection column's header, width and icon are set up before it becomes
				// visible.
				initSelectionColumn();
				table.setVisibleColumns(cols.toArray());
			}
			break;
		case VIEW_SINGLE:
		case LOOKUP_SINGLE:
		case VIEW_NO_SELECTION:
			table.setVisibleColumns(columnsConfig.keySet().toArray());
			break;
		default:
			break;
		}

		// Applies each column's settings in config order; collapsed state is only set for
		// collapsible columns, and a width of -1 leaves the width to the table.
		for (Object colId : columnsConfig.keySet()) {
			table.setColumnCollapsible(colId,
					columnsConfig.get(colId).isCollapsible());
			if (columnsConfig.get(colId).isCollapsible()) {
				table.setColumnCollapsed(colId, columnsConfig.get(colId)
						.isCollapsed());
			}

			// Registers the column's aggregate with the container before the footer is filled.
			refreshAggregateColumn(colId);

			if (columnsConfig.get(colId).getWidth() != -1) {
				table.setColumnWidth(colId, columnsConfig.get(colId).getWidth());
			}

			table.setColumnHeader(colId,
					columnsConfig.get(colId).getHeaderHtml());
			table.setColumnAlignment(colId, columnsConfig.get(colId)
					.getAlignment());
			// The description column gets a generated cell whose kind depends on the categorised
			// flag, the link flag, tree mode and the selection column: category and item links,
			// selectable descriptions with checkboxes, plain descriptions or icons.
			if (columnsConfig.get(colId).isItemDescription()) {

				if (isCategorized()) {
					if (columnsConfig.get(colId).isLink()) {
						table.addGeneratedColumn(colId,
								new Table.ColumnGenerator() {
									private static final long serialVersionUID = -5286427863144224394L;

									@Override
									public Component generateCell(
											Table source, Object itemId,
											Object columnId) {
										if (categories.containsKey(itemId)) {
											return new TCategoryLink(itemId);
										}
										return new TItemLink(itemId);
									}
								});
					} else if (isTreeTable() && isSelectionColumnVisible()) {
						table.addGeneratedColumn(
								colId,
								new Table.ColumnGenerator() {
									private static final long serialVersionUID = -5286427863144224394L;

									@Override
									public Component generateCell(Table source,
											Object itemId, Object columnId) {
										return importSelectableDescription(
												itemId,
												getSelectedIds()
														.contains(itemId),
												columnId);
									}
								});
						// On a tree table there is no separate selection column, so the select-all
						// icon is shown on the description header instead.
						table.setColumnIcon(colId,
								getAppriopriateSelectionColumnIcon());
						table.addStyleName("pcm-selection-column-desc-icon");
					} else if (isTreeTable()) {
						table.addGeneratedColumn(
								colId,
								new Table.ColumnGenerator() {
									private static final long serialVersionUID = -5286427863144224394L;

									@Override
									public Component generateCell(Table source,
											Object itemId, Object columnId) {
										return new TItemDescription(itemId,
												false);
									}
								});
					}
				} else {
					if (columnsConfig.get(colId).isLink()) {
						table.addGeneratedColumn(colId,
								new Table.ColumnGenerator() {
									private static final long serialVersionUID = -5286427863144224394L;

									@Override
									public Component generateCell(
											Table source, Object itemId,
											Object columnId) {
										return new TItemLink(itemId);
									}
								});
					} else if (isTreeTable() && isSelectionColumnVisible()) {
						table.addGeneratedColumn(
								colId,
								new Table.ColumnGenerator() {
									private static final long serialVersionUID = -5286427863144224394L;

									@Override
									public Component generateCell(Table source,
											Object itemId, Object columnId) {
										return importSelectableDescription(
												itemId,
												getSelectedIds()
														.contains(itemId),
												columnId);
									}
								});
						table.setColumnIcon(colId,
								getAppriopriateSelectionColumnIcon());
						table.addStyleName("pcm-selection-column-desc-icon");
					} else if (isTreeTable()) {
						table.addGeneratedColumn(colId,
								new Table.ColumnGenerator() {
									private static final long serialVersionUID = -5286427863144224394L;

									@Override
									public Component generateCell(Table source,
											Object itemId, Object columnId) {
										return TItemOnlyFunction(itemId, false,
												columnId);
									}
								});
					} else if (columnsConfig.get(colId).isIconOnly()) {
						table.addGeneratedColumn(colId,
								new Table.ColumnGenerator() {
									private static final long serialVersionUID = -5286427863144224394L;

									@Override
									public Component generateCell(Table source,
											Object itemId, Object columnId) {
										return new TIconOnlyContent(itemId);
									}
								});
					}
				}
				// Description columns skip the generator choice below, which is for ordinary
				// columns only.
				continue;
			} else {
				// Ordinary link columns show the property value as a TPropertyLink, and iconOnly
				// columns show the item icon.
				if (columnsConfig.get(colId).isLink()) {
					table.addGeneratedColumn(colId,
							new Table.ColumnGenerator() {
								private static final long serialVersionUID = 7609494537813095803L;

								@Override
								public Component generateCell(Table source,
										Object itemId, Object columnId) {
									return createGeneralCellComponent(itemId,
											columnId);
								}
							});
				} else if (columnsConfig.get(colId).isIconOnly()) {
					table.addGeneratedColumn(colId,
							new Table.ColumnGenerator() {
								private static final long serialVersionUID = -5286427863144224394L;

								@Override
								public Component generateCell(Table source,
										Object itemId, Object columnId) {
									return new TIconOnlyContent(itemId);
								}
							});
				}
			}
		}

		// The footer is shown only when the container computes aggregates; refreshTableFooter
		// fills it.
		if (getDataContainer().isAggregation()) {
			table.setFooterVisible(true);
		}

		table.addHeaderClickListener(new Table.HeaderClickListener() {
			private static final long serialVersionUID = -6097797404131733533L;

			public void headerClick(Table.HeaderClickEvent event) {
				// A click on the selection header toggles selection. On a tree table with a
				// visible selection column, a click on the description header toggles too, and
				// Ctrl+click opens the menu; any other header opens the column menu.
				Object propertyId = event.getPropertyId();
				if (propertyId.equals(getDataContainer()
						.getItemSelectionPropertyId())) {
					handleSelectionIconClick(propertyId);
				} else if (isSelectionColumnVisible()
						&& isTreeTable()
						&& getColumnParams(propertyId).isItemDescription()) {
					if (event.isCtrlKey()) {
						handleColumnHeaderClick(event);
					} else {
						handleSelectionIconClick(propertyId);
					}
				} else {
					handleColumnHeaderClick(event);
				}
			}

		});

		table.addItemClickListener(new ItemClickEvent.ItemClickListener() {
			private static final long serialVersionUID = -8444032238074619874L;

			public void itemClick(ItemClickEvent event) {
				// A right click opens the row context menu and then, like every click, notifies
				// the item click listeners.
				if (event.getButton() == MouseEventDetails.MouseButton.RIGHT) {
					handleItemRightClick(event);
				}
				handleItemClick(event);
			}
		});

		table.addValueChangeListener(new Property.ValueChangeListener() {
			private static final long serialVersionUID = 8788158439998351204L;

			public void valueChange(Property.ValueChangeEvent event) {
				handleItemSelectionChange(event);
			}
		});

		table.addColumnReorderListener(new Table.ColumnReorderListener() {
			private static final long serialVersionUID = 1L;

			public void columnReorder(Table.ColumnReorderEvent event) {
				handleColumnPropertiesChange();
			}
		});

		table.addColumnResizeListener(new Table.ColumnResizeListener() {
			private static final long serialVersionUID = 1L;

			public void columnResize(Table.ColumnResizeEvent event) {
				// The selection column has no TColumnParams, so its resizes are ignored; other
				// widths are stored and written to the view cache.
				if (event.getPropertyId().equals(
						getDataContainer().getItemSelectionPropertyId())) {
					return;
				}
				columnsConfig.get(event.getPropertyId()).setWidth(
						event.getCurrentWidth());
				handleColumnPropertiesChange();
			}
		});

		createContextMenu();

	}

	protected Component TItemOnlyFunction(Object itemId, boolean b,
			Object columnId) {
		return new TItemDescription(itemId, false);
	}

	protected void refreshAggregateColumn(Object... colIds) {
		// Non-aggregated columns are skipped. CUSTOM_EXPRESSION registers a composed aggregate
		// built from the column's custom expression; any other function is registered as it is.
		for (Object colId : colIds) {
			if (columnsConfig.get(colId).isAggregated()) {
				TColumnParams params = columnsConfig.get(colId);
				TJPASession.AggregateFunction function = params.getAggregateFunction();
				if (function == TJPASession.AggregateFunction.CUSTOM_EXPRESSION) {
					getDataContainer().addComposedAggregate(
							colId,
							new TJPASession.TComposedAggregate(params
									.getCustomAggregateExpression()));
				} else {
					getDataContainer().addAggregateFunction(colId, function);
				}
			}
		}
	}

	protected Component createGeneralCellComponent(Object itemId, Object columnId) {
		// Returns no component for a null value, which leaves the cell empty instead of showing a
		// link with empty text.
		Object propValue = ((TJPAItem) getDataContainer().getItem(itemId))
				.getEntity().getPropertyValue(columnId.toString());
		if (propValue == null) {
			return null;
		}
		return new TPropertyLink(itemId, columnId);
	}

	// Toggles the selection of all visible items (or all items in single choice mode)
	private void handleSelectionIconClick(Object propertyId) {

		Collection<Object> newIds = null;

		// In multi-choice mode the visible rows are added when the selection lacks any of them and
		// removed when it holds them all. For example, with rows 1, 2, 3 visible and {1} selected
		// the result is {1, 2, 3}; a second click gives {}; with {1, 2, 3, 9} selected it gives
		// {9}. In single-choice mode every container id is selected unless the selected count
		// already equals the container size, in which case the selection is cleared.
		if (isMultipleChoice()) {
			newIds = new HashSet<>(getSelectedIds());
			Collection<?> visibleIds = new HashSet<>(getVisibleIds());

			if (TObjectUtil.nullOrEmpty(newIds)
					|| !(newIds.equals(visibleIds) || newIds
							.containsAll(visibleIds))) {
				newIds.addAll(getVisibleIds());
			} else {
				newIds.removeAll(visibleIds);
			}
		} else {
			newIds = (TObjectUtil.nullOrEmpty(getSelectedIds()) || getSelectedIds()
					.size() != dataContainer.getItemIds().size()) ? (Collection<Object>) dataContainer
					.getItemIds() : null;
		}
		table.setValue(newIds);
		table.setColumnIcon(propertyId, getAppriopriateSelectionColumnIcon());
	}

	private void initSelectionColumn() {
		// The header is emptied so only the tri-state icon shows; the column cannot be collapsed.
		// Plain tables get an 18 pixel centred column, tree tables an 80 pixel left-aligned one.
		Object itemSelectionProperty = getDataContainer()
				.getItemSelectionPropertyId();
		table.setColumnHeader(itemSelectionProperty, "");
		table.setColumnCollapsible(itemSelectionProperty, false);
		setAppriopriateSelectionColumnIcon();

		if (!(table instanceof TreeTable)) {
			table.setColumnWidth(itemSelectionProperty, 18);
			table.setColumnAlignment(itemSelectionProperty,
					Table.Align.CENTER);
		} else {
			table.setColumnWidth(itemSelectionProperty, 80);
			table.setColumnAlignment(itemSelectionProperty, Table.Align.LEFT);
		}
	}

	private void setAppriopriateSelectionColumnIcon() {
		// On a tree table with a visible selection column the icon goes on the description column,
		// otherwise on the selection column.
		table.setColumnIcon(
				(this.isTreeTable() && isSelectionColumnVisible()) ? getDescriptionPropertyId()
						: getDataContainer().getItemSelectionPropertyId(),
				getAppriopriateSelectionColumnIcon());
	}

	private Resource getAppriopriateSelectionColumnIcon() {
		// Three states: no selection gives the empty box, a selection at least as large as
		// getAllItemSize the ticked box, and anything in between the grey box. For example, 10 of
		// 40 gives grey and 40 of 40 gives ticked.
		Collection<Object> selectedIds = getSelectedIds();
		ThemeResource resource = new ThemeResource(TObjectUtil
				.nullOrEmpty(selectedIds) ? "img/checkbox_no.png"
				: (selectedIds.size() >= getAllItemSize()) ? "img/checkbox_yes.png"
						: "img/checkbox_gray.png");
		return resource;
	}

	/**
	 * Snapshots the visible columns in their current order into a TModulKonfig for the user and
	 * view and stores it in the view cache, from which loadColumnSettingsFromCache reads. Without
	 * an application nothing is stored.
	 */
	private void handleColumnPropertiesChange() {
		int moduleId = getViewId();

		if (getApp() == null) {
			return;
		}

		long userId = getApp().getUserInfo().getUserId();

		TModulKonfig modulKonfig = new TModulKonfig(Long.valueOf(userId),
				Integer.valueOf(moduleId), null, null);

		List<TModulColKonfig> cols = new LinkedList<>();

		Object[] visibleColumns = table.getVisibleColumns();
		for (int colNum = 0; colNum < visibleColumns.length; ++colNum) {
			// Columns without TColumnParams, such as the selection column, are skipped, but they
			// still count in colNum; with the selection column first, the first configured column
			// is saved with order number 1.
			if (!columnsConfig.containsKey(visibleColumns[colNum])) {
				continue;
			}
			TColumnParams params = columnsConfig.get(visibleColumns[colNum]);
			TModulColKonfig modulCol = new TModulColKonfig();
			modulCol.setTable(modulKonfig);
			// The column id is cast to String, so property ids of saved columns must be strings.
			modulCol.setColId((String) params.getPropertyId());
			modulCol.setCollapsed(getTBooleanValue(params.isCollapsed()));
			modulCol.setSorted(getTBooleanValue(params.isSorted()));
			modulCol
					.setSortedAscending(getTBooleanValue(params
							.isSortedAscending()));
			modulCol.setWidth(params.getWidth());
			modulCol.setOrderNo(colNum);
			modulCol.setLink(getTBooleanValue(params.isLink()));
			modulCol.setItemDescription(getTBooleanValue(params
					.isItemDescription()));
			modulCol.setEditable(getTBooleanValue(params.isEditable()));
			modulCol.setIconOnly(getTBooleanValue(params.isIconOnly()));
			modulCol.setSortable(getTBooleanValue(params.isSortable()));
			modulCol.setFilterable(getTBooleanValue(params.isFilterable()));
			modulCol.setFiltered(getTBooleanValue(params.isFiltered()));
			modulCol.setFilterLabel(params.getFilterLabel());
			modulCol.setHeader(params.getHeader());
			modulCol.setTooltip(params.getTooltip());
			cols.add(modulCol);
		}

		modulKonfig.setCols(cols);
		TModuleCache mc = TApplication.getViewCache();
		mc.addModule(modulKonfig);
	}

	private static TEntity.TBoolean getTBooleanValue(boolean value) {
		return value ? TEntity.TBoolean.TAK : TEntity.TBoolean.NIE;
	}

	protected final void createHorizontalFilterPanel() {
		// Subclasses change the panel through doCreateHorizontalFilterPanel, which may return null
		// to show no panel.
		hFilterPanel = doCreateHorizontalFilterPanel();
		if (hFilterPanel != null) {
			hFilterPanel.init();
		}
	}

	protected THorizontalFilterPanel doCreateHorizontalFilterPanel() {
		return new THorizontalFilterPanel(this);
	}

	protected final void createVerticalFilterPanel() {
		// Unlike the horizontal panel, a null from doCreateVerticalFilterPanel is not allowed
		// because init is called at once; the panel is then appended to the filters list.
		vFilterPanel = doCreateVerticalFilterPanel();
		vFilterPanel.init();
		filters.add(vFilterPanel);
	}

	protected TVerticalFilterPanel doCreateVerticalFilterPanel() {
		return new TVerticalFilterPanel();
	}

	@Override
	protected void createToolbar() {
		toolbar = new TViewToolbar();
		toolbar.addButtons(getOwnToolbarActionDescr());
	}

	/**
	 * All rows of the table in its visible, not collapsed columns, formatted by the column settings.
	 */
	@Override
	public TExportParams getExportParams() {
		// Falls back to a fixed report title when the window has no caption.
		return new TExportParams().setReportTitle(TObjectUtil.nullOrEmpty(getWindowCaption()) ? "Raport" : getWindowCaption())
				.setTables(Arrays.asList(TExportParams.TTableData.createFromVaadinTable(table, columnsConfig)));
	}

	@Override
	public boolean isExportPossible() {
		// Export is offered only once the table exists and holds at least one row.
		return table != null && table.size() > 0;
	}

	protected void accept() {
		// The result mode is set before goBack and before the lookup handler is called, so the
		// handler reads ACCEPT; cancel follows the same order with CANCEL.
		setResultMode(ResultMode.ACCEPT);
		goBack();
		if (lookupHandler != null) {
			lookupHandler.handleViewLookupAccept(this);
		}
	}

	protected void cancel() {
		setResultMode(ResultMode.CANCEL);
		goBack();
		if (lookupHandler != null) {
			lookupHandler.handleViewLookupCancel(this);
		}
	}

	protected void addItem() {
		// Opens a form for a new entity of the container's type, embedded in the main page or in a
		// sub-window depending on newModulesAsEmbedded.
		IItemModule m = getApp().createItemForEntity(
				dataContainer.getEntityType(), null);
		if (newModulesAsEmbedded) {
			m.setNavigatorVisible(false);
			getApp().showInMainPage(m, "");
		} else {
			getApp().showInSubWindow(m);
		}
	}

	protected void editItem() {
		// Edits the first id of the selection; in multi mode that is the first in the set's
		// iteration order, not necessarily the row clicked first.
		Collection<Object> ids = getSelectedIds();
		if (ids == null) {
			return;
		}
		if (ids.size() == 0) {
			return;
		}
		editItem(ids.toArray()[0]);
	}

	public void editItem(Object id) {
		// Creates the item module from itemModuleClazz, which must be set; only in the sub-window
		// case does the item module get this view as its parent module.
		IItemModule m = (IItemModule) getChildModuleObject(getItemModuleClazz());
		m.setEntityItem(id);
		if (newModulesAsEmbedded) {
			m.setNavigatorVisible(false);
			getApp().showInMainPage(m, "");
		} else {
			m.setParentModule(this);
			getApp().showInSubWindow(m);
		}

	}

	/**
	 * Hook for the delete toolbar action; empty in this class.
	 */
	protected void deleteItem() {
	}

	protected void persistItem(TJPAItem item) {
		try {
			getDb().updateEntity(item.getEntity());
		} catch (Exception e) {
			// A failure is logged and passed on, so the caller is told that the update failed.
			TApplication.putOnLogIfLoggingMode(e);
			throw e;
		}
	}

	protected void handleFieldValueChange(TFieldData data) {
		// Hook for edits made in table cells; the default persists and refreshes read-only state
		// through handleFieldValueChangeFinal.
		handleFieldValueChangeFinal(data);
	}

	protected void handleFieldValueChangeNotAllowingNegative(TFieldData data,
			boolean allowZero) {
		// Empty text passes straight through except on the central database. Other strings are
		// parsed as a double: "-5" shows an error, "0" shows an error unless allowZero is set, and
		// "abc" shows an invalid-value error; in those cases the rows are redrawn so the cell
		// shows the stored value again. Non-string values pass through unchecked.
		Object value = data.getValue();
		if (!getDb().isCentrala() && value.equals("")) {
			handleFieldValueChangeFinal(data);
		} else if (value instanceof String) {
			try {
				Double price = Double.parseDouble(value.toString());
				if (price < 0) {
					getApp().showErrorNotification(
							"Wprowadzono wartość ujemną!!!");
					getTable().refreshRowCache();
				} else if (!allowZero && price == 0) {
					getApp().showErrorNotification("Wprowadzono wartość 0 !!!");
					getTable().refreshRowCache();
				} else {
					handleFieldValueChangeFinal(data);
				}
			} catch (NumberFormatException e) {
				getApp().showErrorNotification(
						"Wprowadzono niepoprawną wartość !!!");
				getTable().refreshRowCache();
			}
		} else {
			handleFieldValueChangeFinal(data);
		}
	}

	protected final void handleFieldValueChangeFinal(TFieldData data) {
		// Persists only in write-through mode, judged by the module's own work mode, then
		// refreshes read-only state because the edit may have changed what else is editable in the
		// row.
		if (workMode == IDataContainer.WorkMode.WRITE_THROUGH_DB_EDIT) {
			TJPAItem item = (TJPAItem) getDataContainer().getItem(
					data.getItemId());
			persistItem(item);
		}
		refreshFieldCache(data);
	}

	public void refreshFieldCache(TFieldData data) {
		// Recomputes read-only state for every cached field in the edited row; rows without cached
		// fields are left alone.
		Map<Object, com.vaadin.ui.Component> m = fieldCache
				.get(data.getItemId());
		if (m != null) {
			for (Object p : m.keySet()) {
				m.get(p).setReadOnly(
						!isPropertyEditable(data.getItemId(), p));
			}
		}
	}

	protected void handleItemClick(ItemClickEvent e) {
		for (IViewModule.IViewModuleItemClickListener l : itemClickListeners) {
			l.itemClick(this, e.getItemId());
		}
	}

	/**
	 * Hook for clicks on TPropertyLink cells; empty in this class.
	 */
	protected void handlePropertyLinkClick(Object itemId, Object propertyId) {
		return;
	}

	protected void handleItemRightClick(ItemClickEvent event) {
		// The row event is turned into a HeaderClickEvent for the clicked column so row menu items
		// carry the same data type as header menu items. Subclasses add the items in
		// createOtherContextMenuActions, and the menu opens even when none were added.
		tableContextMenu.removeAllItems();

		Table.HeaderClickEvent newEvent = new Table.HeaderClickEvent(
				event.getComponent(), event.getPropertyId(), null);
		createOtherContextMenuActions(newEvent);

		tableContextMenu.open(event.getClientX(), event.getClientY());
	}

	protected void handleItemLinkClick(Object itemId) {
		// View modes open the item editor, LOOKUP_SINGLE accepts the lookup, and LOOKUP_MULTI
		// ignores the click.
		switch (getOperationMode()) {
		case VIEW_SINGLE:
		case VIEW_MULTI:
		case VIEW_NO_SELECTION:
			editItem(itemId);
			break;
		case LOOKUP_SINGLE:
			accept();
			break;
		default:
			break;
		}
	}

	protected void createContextMenuItem(String caption,
			Table.HeaderClickEvent event,
			ContextMenu.ContextMenuItemClickListener listener,
			boolean separator, boolean enabled) {
		TSimpleUtil.createContextMenuItem(tableContextMenu, caption, event,
				listener, separator, enabled);
	}

	protected void handleColumnHeaderClick(Table.HeaderClickEvent event) {
		// The menu is rebuilt on every click. Only the edit, sort, default-sort and filter groups
		// set hasItems, so a column offering only selection, tree or show items gets no menu.
		tableContextMenu.removeAllItems();
		boolean hasItems = false;
		boolean isMultiSelect = getOperationMode().equals(
				IViewModule.OperationMode.LOOKUP_MULTI)
				|| getOperationMode().equals(
						IViewModule.OperationMode.VIEW_MULTI);

		Object propId = event.getPropertyId();

		createOtherContextMenuActionsForHeader(event);

		// Editing is offered only in the two edit work modes and only for columns flagged
		// editable.
		if ((workMode == IDataContainer.WorkMode.WRITE_THROUGH_DB_EDIT || workMode == IDataContainer.WorkMode.BUFFERED_EDIT)
				&& columnsConfig.get(propId).isEditable()) {
			createContextMenuEdit(event, propId);
			hasItems = true;
		}

		if (columnsConfig.get(propId).isSortable()) {
			createContextMenuItem("Sortuj rosnąco", event,
					new TContextMenuActionLauncher(1), false, contextMenuEnabled);

			// The separator after the descending item appears only when filter items follow.
			createContextMenuItem("Sortuj malejąco", event,
					new TContextMenuActionLauncher(2),
					columnsConfig.get(propId).isFilterable(), contextMenuEnabled);
			hasItems = true;
		}

		if (primarySorter != null) {
			createContextMenuItem("Przywróć domyślne sortowanie ", event,
					new TContextMenuActionLauncher(19), false, contextMenuEnabled);

			hasItems = true;
		}

		if (columnsConfig.get(propId).isFilterable()) {
			createContextMenuItem("Filtruj...", event,
					new TContextMenuActionLauncher(3), false, contextMenuEnabled);
			createContextMenuItem("Wyczysc filtr", event,
					new TContextMenuActionLauncher(4), false, contextMenuEnabled);
			createContextMenuItem("Wyczysc wszystkie filtry", event,
					new TContextMenuActionLauncher(5), isMultiSelect, contextMenuEnabled);
			hasItems = true;
		}

		if (isMultiSelect ) {
			createContextMenuItem("Zaznacz wszystkie ", event,
					new TContextMenuActionLauncher(7), false, contextMenuEnabled);
			createContextMenuItem("Odznacz wszystkie ", event,
					new TContextMenuActionLauncher(8), false, contextMenuEnabled);
			if (isMultipleChoice()) {
				createContextMenuItem(
						"Zaznacz wszystkie aktualnie widoczne",
						event, new TContextMenuActionLauncher(16), false, contextMenuEnabled);
				createContextMenuItem(
						"Odznacz wszystkie aktualnie widoczne",
						event, new TContextMenuActionLauncher(17), false, contextMenuEnabled);
			}
		}

		if (isTreeTable()) {
			createContextMenuItem("Rozwiń wszystkie", event,
					new TContextMenuActionLauncher(14), false, contextMenuEnabled);
			createContextMenuItem("Zwiń wszystkie", event,
					new TContextMenuActionLauncher(15), false, contextMenuEnabled);
		}

		// The show-selected and show-all items appear only in the two multi modes.
		if (!TObjectUtil.objectIn(getOperationMode(),
				IViewModule.OperationMode.VIEW_NO_SELECTION,
				IViewModule.OperationMode.VIEW_SINGLE)) {
			createContextMenuItem("Wyświetl zaznaczone", event,
					new TContextMenuActionLauncher(20), false, contextMenuEnabled);
			createContextMenuItem("Wyświetl wszystkie", event,
					new TContextMenuActionLauncher(21), false, contextMenuEnabled);
		}

		if (hasItems) {
			tableContextMenu.open(event.getClientX(), event.getClientY());
		}
	}

	protected void createContextMenuEdit(Table.HeaderClickEvent event,
			Object propId) {
		// A separator follows the edit item only when sort or filter items come after it.
		createContextMenuItem("Edytuj...", event,
				new TContextMenuActionLauncher(6), columnsConfig.get(propId)
				.isSortable()
				|| columnsConfig.get(propId).isFilterable(), contextMenuEnabled);
	}

	protected void createOtherContextMenuActionsForHeader(
			Table.HeaderClickEvent event) {
	}

	protected void createOtherContextMenuActions(
			Table.HeaderClickEvent event) {
	}

	protected void handleItemSelectionChange(Property.ValueChangeEvent event) {
		// Without a horizontal filter panel the method returns at once, so checkbox syncing, the
		// selection description and the selection listeners are all skipped.
		if (hFilterPanel == null)
			return;

		if (getTable() instanceof TTreeTable) {

			if (event.getProperty().getValue() instanceof Collection<?>) {
				@SuppressWarnings("unchecked")
				Collection<Object> selectors = ((Collection<Object>) event
						.getProperty().getValue());

				// For each node in the new selection that was not in the previous snapshot and is
				// selected, its direct children are added to the selection.
				Set<Object> newValue = new HashSet<Object>(selectors);

				// a node whose selection state just changed carries its children along
				for (Object selector : selectors) {
					Collection<?> children = ((TTreeTable) getTable())
							.getChildren(selector);

					if (!wasSelected(selector)) {
						if (getTable().isSelected(selector)) {
							for (Object child : children) {
								newValue.add(child);
							}
						}

						else {
							for (Object child : children) {
								newValue.remove(child);
							}
						}
					}

				}
				// previousSelected is updated only after setValue, so if setValue fires this
				// listener again, wasSelected still compares against the older snapshot.
				getTable().setValue(newValue);
				previousSelected = new ArrayList<Object>(selectors);
			}

			updateCheckBoxes();
		}
		// On plain multi tables the checkboxes follow the table value, except when the change came
		// from a checkbox, which sets ignoreValueChange.
		if (!ignoreValueChange && isSelectionColumnVisible() && !isTreeTable()
				&& (getOperationMode() == IViewModule.OperationMode.VIEW_MULTI
				|| getOperationMode() == IViewModule.OperationMode.LOOKUP_MULTI)) {
			updateCheckBoxes();

		}

		updateSelectionDescriptionByJS();

		for (IViewModule.IViewModuleSelectionChangeListener l : selectionChangeListeners) {
			l.selectionChange(this);
		}
	}

	protected void updateCheckBoxes() {
		// Only checkboxes already in selectionMap, that is rows rendered so far, are updated. Each
		// is flagged to ignore its own change event while set, so it does not call selectItem or
		// deselectItem again.
		boolean checkboxToCheck = false;

		Collection<Object> selectedIds = getSelectedIds();

		for (Object item : getVisibleIds()) {
			checkboxToCheck = selectedIds.contains(item);
			TItemSelection selection = selectionMap.get(item);
			if (selection != null) {
				selection.setIgnoreCheckboxValueChange(true);
				selection.setValue(checkboxToCheck);
				selection.setIgnoreCheckboxValueChange(false);
			}
		}

		setAppriopriateSelectionColumnIcon();
	}

	protected void updateSelectionDescriptionByJS() {
		// Writes the selection description into the element whose id is this module's runtime
		// class name, the same id that THorizontalFilterPanel.updateSelectionStatus gives its
		// selection label. The text passes through jsStringContent first because it is placed
		// inside a single-quoted script string.
		TObjectUtil.runWithLockOnSession(new IUIActionRunner.IUIActionCode() {

			@Override
			public void runCode(IUIActionRunner runner) throws Exception {
				JavaScript.getCurrent().execute(
						"document.getElementById('"
								+ TAbstractViewModule.this.getClass()
								.getName() + "').innerHTML='"
								+ jsStringContent(TAbstractViewModule.this.getSelectionDescription()) + "'");
			}
		});
	}

	private static String jsStringContent(Object value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>'
					|| c < 0x20 || c == '\u2028' || c == '\u2029') {
				sb.append(String.format("\\u%04x", (int) c));
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	protected boolean wasSelected(Object itemId) {
		// False before the first tree selection change, when no snapshot exists.
		return (previousSelected != null && previousSelected.contains(itemId));
	}

	protected Component importSelectableDescription(Object itemId,
			boolean b, Object columnId) {

		// Hook for the description cell of tree tables with a selection column; the default
		// ignores the column id.
		return new TSelectableItemDescription(itemId, b);
	}

	/**
	 * Description cell with a checkbox in place of the icon. The checkbox is registered in
	 * selectionMap so updateCheckBoxes can reach it; the parent constructor assigns itemId and
	 * value before calling addImageComponent, so both are set here.
	 */
	protected class TSelectableItemDescription extends TItemDescription {

		private static final long serialVersionUID = 1L;

		public TSelectableItemDescription(Object id, boolean value) {
			super(id, value);
		}

		@Override
		protected void addImageComponent() {
			TItemSelection selection = new TItemSelection(itemId, value);
			selectionMap.put(itemId, selection);
			addComponent(selection);
		}
	}

	/**
	 * Description cell that chooses which related property to show from whether the item id's text
	 * starts with a minus sign and whether the column is opis or opis2. Mode 2 swaps which of the
	 * towar and kontrahent properties go with negative and non-negative ids. The status icon and
	 * checkbox are added only in the opis cases, the checkbox only when select is set. Any
	 * exception leaves a label holding a single space.
	 */
	protected class TImportSelectableItemDescription extends
			HorizontalLayout {

		private static final long serialVersionUID = 1L;

		protected Object itemId = null;

		protected boolean value;

		protected int mode;

		protected Object columnId;

		public TImportSelectableItemDescription(Object id, boolean value,
				int mode, Object columnId, boolean select) {

			this.itemId = id;
			this.value = value;
			this.mode = mode;
			this.columnId = columnId;
			if (mode != 2) {
				try {
					if ((itemId.toString().startsWith("-"))
							&& (columnId.equals("opis"))) {
						if (select) {
							addSelectImageComponent();
						}
						Property<?> property = getDataContainer()
								.getContainerProperty(itemId,
										"towar.nazwa");
						String formatted = formatTablePropertyValue(
								itemId, getDescriptionPropertyId(),
								property, property.getValue() + "");
						this.addComponent(new Label(
								String
								.format(
										"<span style=\"margin-left: 3px;\">%s</span>",
										formatted),
								ContentMode.HTML));

					} else if ((itemId.toString().startsWith("-"))
							&& (columnId.equals("opis2"))) {

						Property<?> property = getDataContainer()
								.getContainerProperty(itemId,
										"towar.kod");
						String formatted = formatTablePropertyValue(
								itemId, getDescriptionPropertyId(),
								property, property.getValue() + "");
						this.addComponent(new Label(
								String
								.format(
										"<span style=\"margin-left: 3px;\">%s</span>",
										formatted),
								ContentMode.HTML));

					} else

						if ((!itemId.toString().startsWith("-"))
								&& (columnId.equals("opis"))) {
							addStatusImageComponent();
							if (select) {
								addSelectImageComponent();
							}

							Property<?> property = getDataContainer()
									.getContainerProperty(id,
											"kontrahent.nazwa");
							String formatted = formatTablePropertyValue(
									itemId, getDescriptionPropertyId(),
									property, property.getValue()
									+ "");

							this.addComponent(new Label(
									String
									.format(
											"<span style=\"margin-left: 3px;\">%s</span>",
											formatted),
									ContentMode.HTML));

						} else

							if ((!itemId.toString().startsWith("-"))
									&& (columnId
											.equals("opis2"))) {

								Property<?> property = getDataContainer()
										.getContainerProperty(
												id,
												"kontrahent.nip");
								String formatted = formatTablePropertyValue(
										itemId,
										getDescriptionPropertyId(),
										property, property.getValue()
										+ "");

								this.addComponent(new Label(
										String
										.format(
												"<span style=\"margin-left: 3px;\">%s</span>",
												formatted),
										ContentMode.HTML));

							} else {
								Property<?> property = getDataContainer()
										.getContainerProperty(id,
												getDescriptionPropertyId());
								String formatted = property
										.getValue() == null ? " " : formatTablePropertyValue(
												itemId, getDescriptionPropertyId(),
												property, property.getValue()
												+ " ");

								this.addComponent(new Label(
										String
										.format(
												"<span style=\"margin-left: 3px;\">%s</span>",
												formatted),
										ContentMode.HTML));
							}
				} catch (Exception e) {
					this.addComponent(new Label(String.format(" ", " ",
							ContentMode.HTML)));
				}
			} else {
				try {
					if ((itemId.toString().startsWith("-"))
							&& (columnId.equals("opis"))) {
						if (select) {
							addSelectImageComponent();
						}
						Property<?> property = getDataContainer()
								.getContainerProperty(itemId,
										"kontrahent.nazwa");
						String formatted = formatTablePropertyValue(
								itemId, getDescriptionPropertyId(),
								property, property.getValue() + "");
						this.addComponent(new Label(
								String
								.format(
										"<span style=\"margin-left: 3px;\">%s</span>",
										formatted),
								ContentMode.HTML));

					} else if ((!itemId.toString().startsWith("-"))
							&& (columnId.equals("opis"))) {
						addStatusImageComponent();
						if (select) {
							addSelectImageComponent();
						}
						Property<?> property = getDataContainer()
								.getContainerProperty(id, "towar.nazwa");
						String formatted = formatTablePropertyValue(
								itemId, getDescriptionPropertyId(),
								property, property.getValue() + "");
						this.addComponent(new Label(
								String
								.format(
										"<span style=\"margin-left: 3px;\">%s</span>",
										formatted),
								ContentMode.HTML));
					} else if ((itemId.toString().startsWith("-"))
							&& (columnId.equals("opis2"))) {

						Property<?> property = getDataContainer()
								.getContainerProperty(id, "kontrahent.nip");
						String formatted = formatTablePropertyValue(
								itemId, getDescriptionPropertyId(),
								property, property.getValue() + "");
						this.addComponent(new Label(
								String
								.format(
										"<span style=\"margin-left: 3px;\">%s</span>",
										formatted),
								ContentMode.HTML));

					} else if ((!itemId.toString().startsWith("-"))
							&& (columnId.equals("opis2"))) {

						Property<?> property = getDataContainer()
								.getContainerProperty(id, "towar.kod");
						String formatted = formatTablePropertyValue(
								itemId, getDescriptionPropertyId(),
								property, property.getValue() + "");
						this.addComponent(new Label(
								String
								.format(
										"<span style=\"margin-left: 3px;\">%s</span>",
										formatted),
								ContentMode.HTML));

					} else {
						Property<?> property = getDataContainer()
								.getContainerProperty(id,
										getDescriptionPropertyId());
						String formatted = property.getValue() == null ? " " : formatTablePropertyValue(
								itemId, getDescriptionPropertyId(),
								property, property.getValue() + " ");

						this.addComponent(new Label(
								String
								.format(
										"<span style=\"margin-left: 3px;\">%s</span>",
										formatted),
								ContentMode.HTML));
					}
				} catch (Exception e) {
					this.addComponent(new Label(String.format(" ", " ",
							ContentMode.HTML)));
				}
			}
		}

		/**
		 * The checkbox is registered in the enclosing module's selectionMap so it follows table
		 * selection changes.
		 */
		protected void addSelectImageComponent() {

			TItemSelection selection = new TItemSelection(itemId,
					value);
			TAbstractViewModule.this.selectionMap.put(itemId, selection);
			addComponent(selection);

		}

		protected void addStatusImageComponent() {
			this.addComponent(new Image(null,
					TAbstractViewModule.this.getItemIcon(this.itemId)));
		}
	}

	public void selectItem(Object itemId) {
		// Multi modes add the id to a copy of the current set, because the table's value may not
		// be modifiable; on tree tables all its descendants are added too, and a null id is
		// ignored. Single modes set the id directly, and no-selection mode does nothing.
		switch (getOperationMode()) {
		case VIEW_MULTI:
		case LOOKUP_MULTI:
			if (itemId != null) {
				Set<Object> aux = (Set<Object>) getTable().getValue();
				if (!(aux instanceof HashSet)) {
					aux = new HashSet<Object>(aux);
				}
				aux.add(itemId);
				if (isTreeTable()) {
					Collection<?> children = getItemChildrenIds(itemId);
					if (!TObjectUtil.nullOrEmpty(children)) {
						aux.addAll(children);
					}
				}

				table.setValue(aux);
			}
			break;

		case VIEW_SINGLE:
		case LOOKUP_SINGLE:
			table.setValue(itemId);
			break;
		case VIEW_NO_SELECTION:
		default:
			return;
		}
	}

	private void deselectItem(Object itemId) {
		// Multi modes remove the id from a copy of the set, on tree tables together with all
		// descendants; single modes clear the selection only if this item is the selected one.
		switch (getOperationMode()) {
		case VIEW_MULTI:
		case LOOKUP_MULTI:
			Set<Object> aux = (Set<Object>) getTable().getValue();
			if (!(aux instanceof HashSet)) {
				aux = new HashSet<Object>(aux);
			}
			if (isTreeTable()) {
				Set<Object> idsToDelete = new HashSet<Object>();
				TTreeTable treeTable = (TTreeTable) getTable();
				buildIdsToDelete(treeTable, itemId, idsToDelete);
				aux.removeAll(idsToDelete);
			} else {
				aux.remove(itemId);
			}
			getTable().setValue(aux);
			break;
		case VIEW_SINGLE:
		case LOOKUP_SINGLE:
			if (isItemSelected(itemId)) {
				getTable().setValue(null);
			}
			break;
		case VIEW_NO_SELECTION:
		default:
			return;
		}
	}

	private void buildIdsToDelete(TTreeTable treeTable, Object itemId,
			Set<Object> idsToDelete) {
		idsToDelete.add(itemId);
		if (treeTable.hasChildren(itemId)) {
			for (Object childId : treeTable.getChildren(itemId)) {
				buildIdsToDelete(treeTable, childId, idsToDelete);
			}
		}
	}

	@Override
	public Class<? extends TEntity> getEntityType() {
		// Null before a container exists, which happens in the database-less constructor path.
		if (dataContainer == null)
			return null;
		return dataContainer.getEntityType();
	}

	protected Object getSortPropertyId() {
		// First sorted column in config order, or null when none is sorted.
		for (Object id : columnsConfig.keySet()) {
			if (columnsConfig.get(id).isSorted())
				return id;
		}
		return null;
	}

	protected THorizontalFilterPanel getHFilterPanel() {
		return hFilterPanel;
	}

	protected void updateFilterStatus() {
		// Builds the text description of all active filters, turns column filter parts into links
		// bound to the JavaScript callbacks, and shows it with the selection description when a
		// horizontal panel exists.
		String filterS = composeViewFilterDescription(filters, columnFilters);
		filterS = TFilterUtils.getFiltersLinks(filterS, columnFilters,
				jscbEditColumFilterFunctionName,
				jscbClearColumFiltersFunctionName);

		if (getHFilterPanel() != null) {
			getHFilterPanel().updateFilterStatus(filterS,
					getSelectionDescription());
		}
	}

	protected TJPQLSorter composeViewSorter() {

		// The primary sorter wins during a default-sort refresh. Otherwise the sorted visible
		// columns are used in visible order, for example columns x descending then y ascending
		// gives one sorter with both; with no sorted column the primary sorter, possibly null, is
		// returned. Column sorts replace the primary sorter rather than extend it.
		if ((sortDefault) && (primarySorter != null))
			return primarySorter;

		Object[] sortedPropIds = getSortedPropertyIds();
		boolean[] ascending = getAscendigOfSortedPropertyIds(sortedPropIds);
		if (sortedPropIds.length == 0) {
			return primarySorter;
		}
		TJPQLSorter sorter = new TJPQLSorter();
		for (int i = 0; i < sortedPropIds.length; i++) {
			sorter.addPropertySorter(getEntityType(), sortedPropIds[i],
					ascending[i]);
		}
		return sorter;
	}

	/**
	 * Escapes the five HTML-significant characters; null yields an empty string. For example, "a<b
	 * & 'c'" becomes "a&lt;b &amp; &#39;c&#39;".
	 */
	private static String escapeHtml(String text) {
		if (text == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * Icon followed by the formatted description value as an HTML label; the value is HTML-escaped
	 * first, and any failure reading it leaves an empty label.
	 */
	protected class TItemDescription extends HorizontalLayout {

		private static final long serialVersionUID = 2679154317112323667L;

		protected Object itemId = null;
		protected boolean value = false;

		public TItemDescription(Object id, boolean value) {
			itemId = id;
			this.value = value;

			addImageComponent();

			try {
				Property<?> property = TAbstractViewModule.this
						.getDataContainer().getContainerProperty(itemId,
								TAbstractViewModule.this
										.getDescriptionPropertyId());
				String propertyValue = formatTablePropertyValue(itemId,
						TAbstractViewModule.this.getDescriptionPropertyId(),
						property, property.getValue() + "");
				addComponent(new Label(String.format(
						"<span style=\"margin-left: 3px;\">%s</span>",
						escapeHtml(propertyValue)), ContentMode.HTML));

			} catch (Exception x) {
				addComponent(new Label(String.format(
						"<span style=\"margin-left: 3px;\">%s</span>", ""),
						ContentMode.HTML));
			}
		}

		protected void addImageComponent() {
			addComponent(new Image(null, getItemIcon(itemId)));
		}
	}

	/**
	 * Composes view filter based on primary filter, own, external and column
	 * filter extension.
	 * 
	 * @return view filter object
	 */
	protected IJPQLFilter composeViewFilter() {

		// Starting from the primary filter, each non-null part is ANDed in order. For example,
		// primary P, switch off, column filter C and additional filter A give and(and(P, C), A);
		// with nothing set the result is null.
		IJPQLFilter composedFilter = primaryFilter;

		// Preparing view filter from list of filter based filters
		for (IViewFilter filter : filters) {
			composedFilter = fillComposedFilter(composedFilter, filter);
		}

		// Memory containers receive columnFilters through dataContainer.filter in filter,
		// clearColumnFilter and refreshUI, so here the column filters join the JPQL only for other
		// containers.
		if (!getDataContainer().isMemory()) {
			// Preparing view filter from column filters
			for (IViewFilter filter : columnFilters.values()) {
				composedFilter = fillComposedFilter(composedFilter, filter);
			}
		}
		// Preparing view filter from list of external filters
		for (IJPQLFilter filter : additionalFilters) {
			composedFilter = composedFilter == null ? filter : TJPQLFilterFactory
					.and(composedFilter, filter);
		}

		return composedFilter;
	}

	/**
	 * Summarize filter based on Filter param and Current composed filter
	 */
	protected IJPQLFilter fillComposedFilter(IJPQLFilter composedFilter,
			IViewFilter filter) {
		// When nothing is composed yet, the filter's result is taken as it is, even null, so the
		// next non-null filter becomes the start; later nulls are skipped. For example, null then
		// F gives F, and F then null gives F.
		if (composedFilter == null)
			composedFilter = filter.getComposedFilter();
		else {
			IJPQLFilter nextFilter = filter.getComposedFilter();
			if (nextFilter != null)
				composedFilter = TJPQLFilterFactory.and(composedFilter,
						nextFilter);
		}
		return composedFilter;
	}

	@Override
	public IJPQLFilter getComposedFilter() {
		// The module itself, as a view filter, contributes no restriction.
		return null;
	}

	@Override
	public String getComposedFilterDescription() {
		return "";
	}

	protected String composeViewFilterDescription(List<IViewFilter> filters,
			Map<Object, IViewFilter> columnFilters) {
		return TFilterUtils.createComposedFilterDescription(filters,
				columnFilters);
	}

	protected void loadContainerData() {
		// Enables the container, reloads it with the composed filter and sorter, then reads in a
		// separate query the ids matching only the primary filter, unsorted, for the "all items"
		// counts.
		if (dataContainer != null) {
			dataContainer.setEnabled(true);
			dataContainer.refresh(composeViewFilter(), composeViewSorter());
			itemIdsWithPrimaryFilter = getDb().getEntityIdList(
					getEntityType(), primaryFilter, null);
		}
	}

	protected void refreshTableFooter() {
		if (getDataContainer() == null) {
			return;
		}
		// Aggregated columns show their formatted aggregate, the description column the label
		// "Razem:", and every other column an empty footer; nothing happens without aggregation.
		if (!getDataContainer().isAggregation()) {
			return;
		}
		for (Object colId : columnsConfig.keySet()) {
			if (columnsConfig.get(colId).isAggregated()) {
				getTable().setColumnFooter(
						colId,
						TPropertyFormater.convertValueToString(
								getDataContainer().getAggregate(colId),
								columnsConfig.get(colId).getPresentationFormat()));
			} else if (columnsConfig.get(colId).isItemDescription()) {
				getTable().setColumnFooter(colId, "Razem:");
			} else {
				getTable().setColumnFooter(colId, "");
			}
		}
	}

	@Override
	public List<IActionDescriptor> getOwnToolbarActionDescr() {
		List<IActionDescriptor> itemA = new ArrayList<IModule.IActionDescriptor>();
		// Hidden toolbars get no actions. LOOKUP_SINGLE gets back (1), LOOKUP_MULTI back and
		// accept (2), VIEW_MULTI whatever addButtonsForViewMulti adds; the other modes get none.
		if (!toolbarVisible) {
			return itemA;
		}

		if (getOperationMode().equals(OperationMode.LOOKUP_SINGLE)
				|| getOperationMode().equals(OperationMode.LOOKUP_MULTI)) {
			itemA.add(new TActionDescriptor(1, "Powrót", "Zamknij okno",
					"img/cancel.png"));
		}

		if (getOperationMode().equals(OperationMode.LOOKUP_MULTI)) {
			itemA.add(new TActionDescriptor(2, "Akceptuj",
					"Akceptuj wybór i zamknij okno", "img/accept.png"));
		}

		if (getOperationMode().equals(OperationMode.VIEW_MULTI)) {
			addButtonsForViewMulti(itemA);
		}

		return itemA;
	}

	protected void addButtonsForViewMulti(List<IActionDescriptor> itemA) {
		// Adds new (3) and delete (5); edit (4) is handled in doRunToolbarAction but gets no
		// button here.
		itemA.addAll(Arrays.asList(
				new TActionDescriptor(3, "Nowy",
						"Dodaj nową pozycję do wykazu", "img/add.png"),
				new TActionDescriptor(5, "Usuń",
						"Usuń wskazaną pozycję z wykazu", "img/delete.png")));
	}

	@Override
	protected void doRunToolbarAction(IActionDescriptor descriptor) {
		// The action id must be an Integer; the numbers are those of the TA_ constants, and
		// unknown ids are ignored.
		switch ((Integer) descriptor.getActionId()) {
		case 1:
			cancel();
			break;
		case 2:
			accept();
			break;
		case 3:
			addItem();
			break;
		case 4:
			editItem();
			break;
		case 5:
			deleteItem();
			break;
		default:
			break;
		}
	}

	public Table createTableOnly() {
		// Builds the table without the surrounding toolbar and panels, for callers that place it
		// themselves; the same preconditions as createTable apply.
		createTable();
		return table;
	}

	@Override
	protected void doCreateUI() {
		// Order of assembly: toolbar, horizontal filter panel, table, then either a split panel
		// with the vertical filter panel on the left or the table alone, which takes the remaining
		// space. The vertical panel is created after the table, so it joins the filters list after
		// the switch filter.
		setSizeFull();

		if (toolbarVisible) {
			createToolbar();
			addComponent(toolbar);
		}
		createHorizontalFilterPanel();
		if (getHFilterPanel() != null) {
			addComponent(hFilterPanel);
		}
		createTable();

		if (verticalFilterPanelVisible) {
			createVerticalFilterPanel();
			final HorizontalSplitPanel modulePanel = new HorizontalSplitPanel();
			modulePanel.setSecondComponent(table);
			modulePanel.setFirstComponent(vFilterPanel);
			modulePanel.setSplitPosition(vFilterPanel
					.getInitailWidthInPixels(), Sizeable.Unit.PIXELS);
			modulePanel
					.addSplitterClickListener(new AbstractSplitPanel.SplitterClickListener() {

						private static final long serialVersionUID = 4561170319903648090L;

						// The split panel is kept in a field because the listener needs it after
						// the enclosing method has returned.
						private HorizontalSplitPanel panel = modulePanel;

						@Override
						public void splitterClick(AbstractSplitPanel.SplitterClickEvent event) {
							// Toggle between collapsed and initial filter panel width
							if (panel.getSplitPosition() > 0.0f) {
								panel.setSplitPosition(0.0f, Sizeable.Unit.PIXELS);
							} else {
								panel.setSplitPosition(
										vFilterPanel
												.getInitailWidthInPixels(),
										Sizeable.Unit.PIXELS);
							}
						}
					});

			// A non-sizeable panel gets equal minimum and maximum split positions, so dragging
			// cannot change its width.
			if (!vFilterPanel.isSizeable()) {
				modulePanel.setMaxSplitPosition(vFilterPanel
						.getInitailWidthInPixels(), Sizeable.Unit.PIXELS);
				modulePanel.setMinSplitPosition(vFilterPanel
						.getInitailWidthInPixels(), Sizeable.Unit.PIXELS);
			}
			addComponent(modulePanel);
			setExpandRatio(modulePanel, 1.0f);
		} else {
			addComponent(table);
			setExpandRatio(table, 1.0f);
		}

		// The first container item becomes selected once the UI is built.
		selectItem(getDataContainer().getIdByIndex(0));
	}

	public String getSelectionDescription() {
		// Gives "selected / visible", with " / all" appended in multi-choice mode when the
		// primary-filter count exceeds the visible count. For example, 3 selected, 20 visible and
		// 150 matching the primary filter give "3 / 20 / 150".
		int selectedIdsSize = getSelectedIds().size();
		int visibleIdsSize = dataContainer.size();
		return String.valueOf(selectedIdsSize)
				+ " / "
				+ String.valueOf(visibleIdsSize)
				+ ((isMultipleChoice() && getAllItemSize() > visibleIdsSize) ? " / "
						+ (getAllItemSize() >= visibleIdsSize ? getAllItemSize()
								: visibleIdsSize)
						: "");
	}

	@Override
	public void refreshUI() {

		// Cached checkboxes and fields belong to the old rows and are dropped before the reload.
		selectionMap.clear();
		clearFieldCache();
		loadContainerData();

		Collection<Object> selectedIds = getSelectedIds();
		Collection<Object> newIds = (Collection<Object>) getDataContainer().getItemIds();
		switch (getOperationMode()) {
		case VIEW_MULTI:
		case LOOKUP_MULTI:
			// Retained ids keep the new container's order. For example, new ids {1, 2, 3} with {2,
			// 7} selected give {2}. This runs only when isClearSelectionWhenRefreshUI is true, so
			// in multi-choice mode the selection is kept unchanged, including ids no longer shown.
			if (isClearSelectionWhenRefreshUI()) {
				// Reselect rows that are still in container
				Set<Object> retained = new LinkedHashSet<>(newIds);
				retained.retainAll(selectedIds);
				table.setValue(retained);
			}
			updateFilterStatus();
			break;
		case VIEW_SINGLE:
		case LOOKUP_SINGLE:
			// A single selection is cleared when its id no longer appears in the reloaded
			// container.
			if (!isMultipleChoice() && !newIds.containsAll(selectedIds)) {
				table.setValue(null);
			}
			updateFilterStatus();
			break;
		default:
			break;
		}

		// A memory container reloads unfiltered, so the column filters are applied to it again
		// after loading.
		if (getDataContainer().isMemory()
				&& !TObjectUtil.nullOrEmpty(columnFilters)) {
			getDataContainer().filter(columnFilters);
			getTable().refreshRowCache();
		}

		updateFilterStatus();
		refreshTableFooter();
		super.refreshUI();
	}

	protected boolean isClearSelectionWhenRefreshUI() {
		// True exactly when the view is not in multi-choice mode.
		return !isMultipleChoice();
	}

	@Override
	public void setOperationMode(OperationMode mode) {
		// An existing table is reconfigured at once; without a table the mode is only stored for
		// createTable. The selection column is not added or removed here, only its visibility flag
		// changes.
		Table table = getTable();
		if (table != null) {
			switch (mode) {
			case VIEW_MULTI:
			case LOOKUP_MULTI:
				table.setSelectable(true);
				table.setMultiSelect(true);
				break;
			case VIEW_SINGLE:
			case LOOKUP_SINGLE:
				table.setSelectable(true);
				table.setMultiSelect(false);
				break;
			case VIEW_NO_SELECTION:
				table.setSelectable(false);
				break;
			default:
				break;
			}
		}
		operationMode = mode;
		switch (operationMode) {
		case VIEW_MULTI:
		case LOOKUP_MULTI:
			setMultipleChoice(true);
			setSelectionColumnVisible(true);
			break;
		case VIEW_SINGLE:
		case LOOKUP_SINGLE:
			setMultipleChoice(false);
			setSelectionColumnVisible(true);
			break;
		case VIEW_NO_SELECTION:
			setMultipleChoice(false);
			setSelectionColumnVisible(false);
			break;
		default:
			break;
		}
	}

	@Override
	public OperationMode getOperationMode() {
		return operationMode;
	}

	@Override
	public ResultMode getResultMode() {
		return resultMode;
	}

	@Override
	public void setResultMode(ResultMode mode) {
		resultMode = mode;
	}

	@Override
	public void setLookupHandler(IViewLookupResultHandler handler) {
		this.lookupHandler = handler;
	}

	@Override
	public IJPQLFilter getPrimaryFilter() {
		return primaryFilter;
	}

	@Override
	public void setPrimaryFilter(IJPQLFilter filter) {
		primaryFilter = filter;
	}

	/**
	 * The session argument is ignored; the filter is stored as with the one-argument version.
	 */
	public void setPrimaryFilter(IJPQLFilter filter, TJPASession session) {
		primaryFilter = filter;
	}

	@Override
	public void addPrimaryFilter(IJPQLFilter filter) {
		// A null filter is ignored, and a new one is ANDed to any existing primary filter.
		if (filter == null) {
			return;
		}

		if (getPrimaryFilter() == null) {
			setPrimaryFilter(filter);
		} else {
			setPrimaryFilter(TJPQLFilterFactory.and(getPrimaryFilter(), filter));
		}
	}

	@Override
	public void clearPrimaryFilter() {
		primaryFilter = null;
	}

	@Override
	public Collection<TJPAItem> getSelectedItems() {
		Collection<Object> ids = getSelectedIds();
		Collection<TJPAItem> result = new ArrayList<TJPAItem>();
		for (Object id : ids) {
			result.add((TJPAItem) dataContainer.getItem(id));
		}
		return result;
	}

	@Override
	public Collection<Object> getAllIds() {
		// In multi-choice mode the primary-filter ids are returned when there are at least as many
		// as container ids; otherwise the container's ids. Either way the returned collection is
		// not a copy.
		if (isMultipleChoice()
				&& itemIdsWithPrimaryFilter.size() >= dataContainer
						.getItemIds().size()) {
			return itemIdsWithPrimaryFilter;
		}
		return (Collection<Object>) dataContainer.getItemIds();
	}

	@Override
	public Collection<Object> getSelectedIds() {
		// Without a table the result is an empty list.
		if (table == null) {
			return new ArrayList<Object>();
		}
		if (table.isMultiSelect()) {
			@SuppressWarnings("unchecked")
			Set<Object> ids = (Set<Object>) table.getValue();
			// A multi-select value whose first element is null is treated as empty. Otherwise the
			// table's own set is returned, which is why callers that change the result copy it
			// first.
			if (!TObjectUtil.nullOrEmpty(ids) && ids.iterator().next() == null) {
				return new HashSet<Object>();
			}
			if (ids == null) {
				return new HashSet<Object>();
			} else {
				return ids;
			}
		} else {
			// In single-select mode the value is wrapped in a new set, empty when nothing is
			// selected.
			Collection<Object> ids = new HashSet<Object>();
			if (table.getValue() != null) {
				ids.add(table.getValue());
			}
			return ids;
		}
	}

	public Collection<Object> getNotSelectedIds() {
		Collection<Object> allIds = getAllIds();
		Collection<Object> selectedIds = getSelectedIds();
		// An empty selection returns getAllIds itself; otherwise a new set of all ids minus the
		// selected ones.
		if (TObjectUtil.nullOrEmpty(selectedIds)) {
			return allIds;
		} else {
			Set<Object> notSelectedIds = new HashSet<Object>();
			notSelectedIds.addAll(allIds);
			notSelectedIds.removeAll(selectedIds);
			return notSelectedIds;
		}
	}

	@Override
	public Collection<?> getSelectedOrAllIds() {
		return ((getSelectedIds() != null) && !getSelectedIds().isEmpty()) ? getSelectedIds()
				: getAllIds();
	}

	@Override
	public Object getSelectedId() {
		// Needs an existing table; in multi-select mode the first id in the set's iteration order
		// is returned.
		if (table.isMultiSelect()) {
			@SuppressWarnings("unchecked")
			Set<Object> ids = (Set<Object>) table.getValue();
			if (ids.size() > 0) {
				return ids.toArray()[0];
			} else {
				return null;
			}
		} else
			return table.getValue();
	}

	@Override
	public void setIconProvider(IEntityIconProvider provider) {
		this.iconProvider = provider;
	}

	public IEntityIconProvider getIconProvider() {
		return iconProvider;
	}

	@Override
	public void deselectAll() {
		table.setValue(null);

	}

	/**
	 * Base for link-styled buttons on a row. getAppriopriateCaption runs inside this constructor,
	 * so it may use only itemId and the enclosing module, not fields declared in the subclass; a
	 * click goes to handleItemLinkClick.
	 */
	protected abstract class TAbstractLink extends Button {

		private static final long serialVersionUID = 1L;

		protected Object itemId = null;

		public TAbstractLink(Object id) {
			super();
			itemId = id;
			setStyleName("link");
			setCaption(getAppriopriateCaption());
			addClickListener(new Button.ClickListener() {

				private static final long serialVersionUID = 4592072847420231211L;

				@Override
				public void buttonClick(ClickEvent event) {
					handleItemLinkClick(itemId);
				}
			});
		}

		public abstract String getAppriopriateCaption();

	}

	@Override
	public void addItemClickListener(IViewModuleItemClickListener listener) {
		itemClickListeners.add(listener);
	}

	@Override
	public void addSelectionChangeListener(
			IViewModuleSelectionChangeListener listener) {
		selectionChangeListeners.add(listener);
	}

	/**
	 * Link showing one property value of a row; a click goes to handlePropertyLinkClick with the
	 * row and column ids.
	 */
	protected class TPropertyLink extends Button {

		private static final long serialVersionUID = 9107129330667874189L;

		private Object itemId = null;
		private Object propertyId = null;

		public TPropertyLink(Object id, Object pId) {
			super();
			itemId = id;
			propertyId = pId;

			setCaptionFromPropvalue();
			setStyleName("link");
			addClickListener(new Button.ClickListener() {

				private static final long serialVersionUID = 2422957751282376008L;

				@Override
				public void buttonClick(ClickEvent event) {
					handlePropertyLinkClick(itemId, propertyId);
				}

			});
		}

		protected void setCaptionFromPropvalue() {
			Object propValue = ((TJPAItem) getDataContainer().getItem(itemId))
					.getEntity().getPropertyValue(propertyId.toString());
			if (propValue == null) {
				setCaption("");
			} else {
				setCaption(propValue.toString());
			}
		}

		@Override
		public void setReadOnly(boolean readOnly) {
			setCaptionFromPropvalue();
			super.setReadOnly(readOnly);
		}
	}

	/**
	 * Table used for plain views. Cell text is formatted by formatTablePropertyValue with the
	 * table's own text as the fallback, field binding is masked from the shared field listener,
	 * and collapsing a column is saved to the view cache.
	 */
	public class TTable extends Table implements Serializable {

		private static final long serialVersionUID = 8614574573848005732L;

		@Override
		protected String formatPropertyValue(Object rowId, Object colId,
				Property<?> property) {
			return formatTablePropertyValue(rowId, colId, property,
					super.formatPropertyValue(rowId, colId, property));
		}

		@Override
		protected void bindPropertyToField(Object rowId, Object colId,
				Property property, Field field) {
			// The shared listener is masked while the field takes the property's value, so binding
			// is not treated as a user edit; after binding, edits reach handleFieldValueChange.
			maskFieldValueChange = true;
			super.bindPropertyToField(rowId, colId, property, field);
			maskFieldValueChange = false;
		}

		@Override
		public void setColumnCollapsed(Object propertyId, boolean collapsed)
				throws IllegalStateException {
			super.setColumnCollapsed(propertyId, collapsed);
			handleColumnCollapsed(propertyId, collapsed);
		}

		@Override
		public boolean disableContentRefreshing() {
			return super.disableContentRefreshing();
		}

		@Override
		public void enableContentRefreshing(boolean refreshContent) {
			super.enableContentRefreshing(refreshContent);
		}

		@Override
		public void setValue(Object newValue) throws ReadOnlyException {
			super.setValue(newValue);
		}

		@Override
		public Object getValue() {
			return super.getValue();
		}

		@Override
		public void changeVariables(Object source, Map<String, Object> variables) {
			// Exceptions from processing client variables, and from handleScroll, are discarded.
			try {
				super.changeVariables(source, variables);
				handleScroll();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Hook run after every client variable change of a TTable, not only after scrolling; empty in
	 * this class.
	 */
	public void handleScroll() {
	}

	protected class TTreeTable extends TreeTable implements Serializable {

		private static final long serialVersionUID = 237541309104451515L;

		public TTreeTable() {
			super();
		}

		/**
		 * Applies the flag to every item id: true collapses all nodes and false expands them.
		 */
		public void collapseAll(boolean collapsed) {
			for (Object itemId : getItemIds()) {
				setCollapsed(itemId, collapsed);
			}
		}

		@Override
		protected String formatPropertyValue(Object rowId, Object colId,
				Property<?> property) {
			return formatTablePropertyValue(rowId, colId, property,
					super.formatPropertyValue(rowId, colId, property));
		}

		@Override
		public void setColumnCollapsed(Object propertyId, boolean collapsed)
				throws IllegalStateException {
			super.setColumnCollapsed(propertyId, collapsed);
			handleColumnCollapsed(propertyId, collapsed);
		}

		@Override
		protected void bindPropertyToField(Object rowId, Object colId,
				Property property, Field field) {
			maskFieldValueChange = true;
			super.bindPropertyToField(rowId, colId, property, field);
			maskFieldValueChange = false;
		}
	}

	/**
	 * Settings of one view column. Defaults: not collapsed but collapsible, not editable, left
	 * aligned, width -1, sortable, filterable, not aggregated, with SUM as the function used once
	 * aggregation is turned on.
	 */
	public class TColumnParams extends TSimpleColumnParams {

		private int width;
		private Table.Align alignment;
		private boolean collapsed;
		private boolean collapsible;
		private boolean editable;
		private String tooltip = "";
		private String customAggregateExpression;
		private String formFieldLabel = "";
		private boolean sortable = true;
		private boolean filterable = true;
		private boolean link = false;
		private boolean itemDescription = false;
		private boolean iconOnly = false;
		private boolean aggregated = false;
		private TJPASession.AggregateFunction aggregateFunction = TJPASession.AggregateFunction.SUM;
		private String presentationFormat = "";
		private int exportRelativeWidth = -1;

		public TColumnParams(Object propId) {
			super(propId);
			this.collapsed = false;
			this.collapsible = true;
			this.editable = false;
			this.alignment = Table.Align.LEFT;
			this.width = -1;
		}

		public String getHeaderHtml() {
			// Builds the header markup from CSS classes for sort direction and filtering, plus a
			// tooltip that appends the column filter's detail description after a line break. For
			// example, sorted descending, filtered, no tooltip and filter detail "X = 5" give a
			// div with three classes wrapping an anchor titled "X = 5". The description header of
			// a tree table with a selection column uses a span instead of a div.
			String cssClass = "pcm-view-table-header-caption";
			if (isSorted()) {
				cssClass = cssClass.concat(" ");
				cssClass = cssClass.concat((isSortedAscending()) ? "pcm-view-table-header-caption-asc" : "pcm-view-table-header-caption-desc");
			}
			if (isFiltered()) {
				cssClass = cssClass.concat(" ");
				cssClass = cssClass.concat("pcm-view-table-header-caption-filtered");
			}
			String tooltip = getTooltip();
			if (columnFilters.containsKey(getPropertyId())) {
				if (!tooltip.isEmpty())
					tooltip = tooltip.concat("<br/>");
				tooltip = tooltip.concat(((TColumnFilter) columnFilters.get(getPropertyId())).getDetailDescription());
			}
			if (isTreeTable() && isSelectionColumnVisible() && isItemDescription()) {
				if (tooltip.isEmpty()) {
					return "<span  class=\"" + cssClass + "\">" + getHeader() + "</span>";
				} else {
					return "<span  class=\"" + cssClass + "\"><a title=\"" + tooltip + "\">" + getHeader() + "</a></span>";
				}
			} else {
				if (tooltip.isEmpty()) {
					return "<div class=\"" + cssClass + "\"><span>" + getHeader() + "</span></div>";
				} else {
					return "<div class=\"" + cssClass + "\"><a title=\"" + tooltip + "\">" + getHeader() + "</a></div>";
				}
			}
		}

		public String getCustomAggregateExpression() {
			return this.customAggregateExpression;
		}

		public TColumnParams setCustomAggregateExpression(String customAggregateExpression) {
			this.customAggregateExpression = customAggregateExpression;
			return this;
		}

		public int getWidth() {
			return width;
		}

		public TColumnParams setWidth(int width) {
			this.width = width;
			return this;
		}

		public Table.Align getAlignment() {
			return alignment;
		}

		public TColumnParams setAlignment(Table.Align alignment) {
			this.alignment = alignment;
			return this;
		}

		public boolean isCollapsed() {
			return collapsed;
		}

		public TColumnParams setCollapsed(boolean collapsed) {
			this.collapsed = collapsed;
			return this;
		}

		public boolean isCollapsible() {
			return collapsible;

		}

		public TColumnParams setCollapsible(boolean v) {
			this.collapsible = v;
			return this;
		}

		public boolean isEditable() {
			return editable;
		}

		public TColumnParams setEditable(boolean editable) {
			this.editable = editable;
			return this;
		}

		public boolean isSortable() {
			return sortable;
		}

		public TColumnParams setSortable(boolean sortable) {
			this.sortable = sortable;
			return this;
		}

		public boolean isFilterable() {
			return filterable;
		}

		public TColumnParams setFilterable(boolean filterable) {
			this.filterable = filterable;
			return this;
		}

		public String getTooltip() {
			return tooltip;
		}

		public TColumnParams setTooltip(String tooltip) {
			this.tooltip = tooltip;

			return this;
		}

		public boolean isLink() {
			return link;
		}

		public TColumnParams setLink(boolean v) {
			this.link = v;
			return this;
		}

		public boolean isItemDescription() {
			return itemDescription;
		}

		public TColumnParams setItemDescription(boolean itemDescription) {
			this.itemDescription = itemDescription;
			return this;
		}

		public boolean isIconOnly() {
			return iconOnly;
		}

		public TColumnParams setIconOnly(boolean iconOnly) {
			// Turning icon-only on also disables filtering and sorting; turning it off does not
			// restore them.
			this.iconOnly = iconOnly;
			if (this.iconOnly) {
				this.filterable = false;
				this.sortable = false;
			}
			return this;
		}

		public String getFormFieldLabel() {
			return formFieldLabel;
		}

		public TColumnParams setFormFieldLabel(String formFieldLabel) {
			this.formFieldLabel = formFieldLabel;
			return this;
		}

		public boolean isAggregated() {
			return aggregated;
		}

		public TColumnParams setAggregated(boolean aggregate) {
			this.aggregated = aggregate;
			return this;
		}

		public TJPASession.AggregateFunction getAggregateFunction() {
			return aggregateFunction;
		}

		public TColumnParams setAggregateFunction(TJPASession.AggregateFunction aggregateFunction) {
			this.aggregateFunction = aggregateFunction;
			return this;
		}

		public String getPresentationFormat() {
			return presentationFormat;
		}

		public TColumnParams setPresentationFormat(String presentationFormat) {
			this.presentationFormat = presentationFormat;
			return this;
		}

		public int getExportRelativeWidth() {
			return exportRelativeWidth;
		}

		public TColumnParams setExportRelativeWidth(int exportRelativeWidth) {
			this.exportRelativeWidth = exportRelativeWidth;
			return this;
		}
	}

	/**
	 * Column settings common to views: sort state, filter marker, labels and the property id;
	 * sorting defaults to ascending once a column is flagged sorted.
	 */
	public static class TSimpleColumnParams {

		private boolean sorted;
		private boolean sortedAscending = true;
		private boolean filtered;
		private String filterLabel = "";
		private String header;
		private Object propertyId;

		public TSimpleColumnParams(Object propertyId) {
			this.propertyId = propertyId;
		}

		public String getFilterLabel() {
			return filterLabel;
		}

		public TSimpleColumnParams setFilterLabel(String filterLabel) {
			this.filterLabel = filterLabel;
			return this;
		}

		public String getHeader() {
			return header;
		}

		public TSimpleColumnParams setHeader(String header) {
			this.header = header;
			return this;
		}

		public boolean isSorted() {
			return sorted;
		}

		public TSimpleColumnParams setSorted(boolean sorted) {
			this.sorted = sorted;
			return this;
		}

		public boolean isSortedAscending() {
			return sortedAscending;
		}

		public TSimpleColumnParams setSortedAscending(boolean sortedAscending) {
			this.sortedAscending = sortedAscending;
			return this;
		}

		public Object getPropertyId() {
			return propertyId;
		}

		public TSimpleColumnParams setPropertyId(Object propertyId) {
			this.propertyId = propertyId;
			return this;
		}

		public boolean isFiltered() {
			return filtered;
		}

		public TSimpleColumnParams setFiltered(boolean filtered) {
			this.filtered = filtered;
			return this;
		}

	}

	protected String formatTablePropertyValue(Object rowId, Object colId, Property<?> property, String defaultValue) {
		// On category rows only the description column shows text, and a null there gives empty
		// text. On other rows a null value gives the table's default text. In both cases a null
		// from formatCellString also falls back to the default text.
		if (isCategorized() && getCategories().containsKey(rowId)) {
			if (colId.equals(getDescriptionPropertyId())) {
				String txt;
				if (property.getValue() == null) {
					return "";
				} else {
					if ((txt = formatCellString(rowId, colId, property)) == null) {
						return defaultValue;
					} else {
						return txt;
					}
				}
			} else {
				return "";
			}
		} else {
			if (property.getValue() == null) {
				return defaultValue;
			} else {
				String txt;
				if ((txt = formatCellString(rowId, colId, property)) == null) {
					return defaultValue;
				} else {
					return txt;
				}
			}
		}
	}

	/**
	 * Creates the editing field for a cell, or null for cells that may not be edited, which then
	 * render as text. Each field gets a TFieldData and the column width; the shared listener is
	 * added only to editable columns and only when the field has no value change listener yet, so
	 * a cached field reused on later renders does not get it twice.
	 */
	protected class TTableFieldFactory implements TableFieldFactory {
		private static final long serialVersionUID = 3227026219930553235L;

		@SuppressWarnings("rawtypes")
		@Override
		public Field<?> createField(Container container, Object itemId, Object propertyId, Component uiContext) {
			AbstractField f = null;
			Class<?> clazz = TEntity.getTypeOfProperty(getEntityType(), propertyId.toString());
			f = createFieldBy(clazz, propertyId, itemId);
			if (f == null)
				return null;
			f.setImmediate(true);
			f.setData(new TFieldData(itemId, propertyId));
			if (columnsConfig.get(propertyId).getWidth() != -1) {
				f.setWidth(columnsConfig.get(propertyId).getWidth(), Sizeable.Unit.PIXELS);
			}
			if (columnsConfig.get(propertyId).isEditable() && TObjectUtil.nullOrEmpty(f.getListeners(Property.ValueChangeEvent.class)))
				f.addValueChangeListener(fieldChangeListener);
			return f;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected AbstractField<?> createComboForIEnum(Class<?> clazz, Object propertyId, Object itemId) {
		// Combo box of the enum type's constants; the class must implement TEntity.IEnumType.
		return (AbstractField<?>) TFieldFactory.createComboBoxField("", (TEntity.IEnumType[]) clazz.getEnumConstants());
	}

	public boolean isPropertyZeroAllowed(Object propertyId) {
		// In this class zero is never allowed, so INumber fields use the converter that rejects
		// zero.
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected AbstractField<?> createFieldBy(Class<?> clazz, Object propertyId, Object itemId) {
		// No field for read-only modes, items or columns, except for TBoolean properties, which
		// always get a checkbox (read-only where needed) instead of text.
		if ((workMode == IDataContainer.WorkMode.READ_ONLY || !isItemEditable(itemId) || !getColumnParams(propertyId).isEditable()) && !clazz.equals(TEntity.TBoolean.class)) {
			return null;
		}
		// A cached field is reused with its read-only state refreshed, which keeps component
		// identity across renders of the same row.
		AbstractField<?> f = (AbstractField<?>) getFieldFromCache(itemId, propertyId);
		if (f != null) {
			f.setReadOnly(!isPropertyEditable(itemId, propertyId));
			return f;
		}
		Object o;
		// Field type follows the property type: checkbox for TBoolean, combo for enums, numeric
		// fields for BigDecimal and INumber, a day-resolution date field, and a text field for
		// anything else.
		if (clazz.equals(TEntity.TBoolean.class)) {
			o = TFieldFactory.createCheckBoxField("", booleanConverter);
		} else if (TEntity.isEnumType(clazz)) {
			o = createComboForIEnum(clazz, propertyId, itemId);
		} else if (clazz.equals(BigDecimal.class)) {
			o = TFieldFactory.createNumericField("", bigDecimalConverter);
			((AbstractField<?>) o).setHeight("24px");
		} else if (clazz.equals(INumber.class)) {
			o = TFieldFactory.createNumericField("", (!isPropertyZeroAllowed(propertyId) ? numberConverterNotAllowingZero : numberConverter));
			((AbstractField<?>) o).setHeight("24px");
		} else if (clazz.equals(Date.class)) {
			DateField faux = TFieldFactory.createDateField("", Resolution.DAY);
			faux.setDateFormat("yyyy-MM-dd");
			o = faux;
		} else {
			o = new TextField();
			((AbstractField<?>) o).setHeight("24px");
		}
		if (!isPropertyEditable(itemId, propertyId)) {
			((AbstractField<?>) o).setReadOnly(true);
		}
		putFieldIntoCache(itemId, propertyId, (Component) o);
		return (AbstractField<?>) o;
	}

	protected boolean isFieldValueCorrect(Object value) {
		// Ignores the value and reports the flag kept by vertical editing.
		return this.fieldValueCorrect;
	}

	protected TableFieldFactory createTableFieldFactory() {
		return new TTableFieldFactory();
	}

	protected void handleColumnCollapsed(Object propertyId, boolean collapsed) {
		// Unknown columns are not updated, but the layout is saved either way.
		TColumnParams columnParams = columnsConfig.get(propertyId);
		if (columnParams != null) {
			columnParams.setCollapsed(collapsed);
		}
		handleColumnPropertiesChange();
	}

	@Override
	public Table getTable() {
		return table;
	}

	public TTable getTTable() {
		// Only valid when the view is not a tree table, since TTreeTable is not a TTable.
		return (TTable) table;
	}

	public Class<? extends IItemModule> getItemModuleClazz() {
		return itemModuleClazz;
	}

	public void setItemModuleClazz(Class<? extends IItemModule> itemClazz) {
		this.itemModuleClazz = itemClazz;
	}

	/**
	 * Checkbox for one row's selection. Its initial value is set before the listener is added, so
	 * creating it does not change the selection. A user click selects or deselects the item (with
	 * descendants on tree tables) and updates the header icon, while ignoreValueChange stops
	 * handleItemSelectionChange from pushing the value back into the checkboxes.
	 */
	protected class TItemSelection extends CheckBox {

		private static final long serialVersionUID = -7828059915128363801L;

		private Object itemId = null;
		private boolean ignoreCheckboxValueChange;

		public TItemSelection(Object id, boolean initialValue) {
			itemId = id;
			setValue(initialValue);
			setImmediate(true);
			addValueChangeListener(new Property.ValueChangeListener() {

				private static final long serialVersionUID = 6693879736230743960L;

				@Override
				public void valueChange(Property.ValueChangeEvent event) {
					if (isIgnoreCheckboxValueChange())
						return;
					ignoreValueChange = true;
					if (event.getProperty().getValue().equals(Boolean.TRUE))
						selectItem(itemId);
					else
						deselectItem(itemId);
					getTable().setColumnIcon(getDataContainer().getItemSelectionPropertyId(), getAppriopriateSelectionColumnIcon());
					ignoreValueChange = false;
				}

			});
		}

		public boolean isIgnoreCheckboxValueChange() {
			return ignoreCheckboxValueChange;
		}

		public void setIgnoreCheckboxValueChange(boolean ignoreCheckboxValueChange) {
			this.ignoreCheckboxValueChange = ignoreCheckboxValueChange;
		}

	}

	/**
	 * Side panel whose sub-filters are ANDed; with its empty default list the composed filter is
	 * null. Descriptions are joined with commas, skipping empty ones: "A", "", "B" gives "A, B".
	 */
	public static class TVerticalFilterPanel extends HorizontalLayout implements IViewFilter {

		private static final long serialVersionUID = -6298406165049672188L;

		private static final float DEFAULT_WIDTH_IN_PIXEL = 280;

		protected List<IViewFilter> filters = new ArrayList<IViewFilter>(0);

		public void init() {
			setSizeFull();
		}

		public float getInitailWidthInPixels() {
			return DEFAULT_WIDTH_IN_PIXEL;
		}

		public boolean isSizeable() {
			return true;
		}

		@Override
		public IJPQLFilter getComposedFilter() {
			IJPQLFilter composedFilter = null;
			for (IViewFilter f : filters) {
				// While nothing is composed, each filter's result is taken as it is, so a leading
				// null is replaced by the next filter's result.
				if (composedFilter == null) {
					composedFilter = f.getComposedFilter();
				} else {
					IJPQLFilter f_next = f.getComposedFilter();
					if (f_next != null) {
						composedFilter = TJPQLFilterFactory.and(composedFilter, f.getComposedFilter());
					}
				}
			}
			return composedFilter;
		}

		@Override
		public String getComposedFilterDescription() {
			String filterDescription = "";
			for (IViewFilter f : filters) {
				if (filterDescription.isEmpty()) {
					filterDescription = f.getComposedFilterDescription();
				} else {
					String d = f.getComposedFilterDescription();
					if (!d.isEmpty()) {
						filterDescription = filterDescription + ", " + d;
					}
				}
			}
			return filterDescription;
		}

		@Override
		public List<TFilteredProperty> getFilteredPropertyList() {
			return null;
		}

	}

	/**
	 * Status bar above the table with a filter description label and a selection label. init must
	 * run before the update methods, because the labels and their layout are created in
	 * createStatusBar.
	 */
	public static class THorizontalFilterPanel extends Panel implements IViewFilter {

		private static final long serialVersionUID = -1168222168218323074L;

		protected Label filterStatus = null;
		protected Label selectionStatus = null;
		protected HorizontalLayout hL = null;

		protected IFilterableTableModule module;

		public THorizontalFilterPanel(IFilterableTableModule module) {
			this.module = module;
			addStyleName("pcm-view-filter");
			addStyleName("pcm-filter-panel");
		}

		public void init() {
			setContent(composeContent(new VerticalLayout()));
		}

		protected VerticalLayout createStatusBar() {
			filterStatus = new Label("", ContentMode.HTML);
			filterStatus.setImmediate(true);
			selectionStatus = createSelectionStatus("");
			VerticalLayout vL = new VerticalLayout();
			vL.setSizeFull();
			vL.setStyleName("pcm-view-filter-statusbar");
			hL = new HorizontalLayout();
			hL.setWidth("100%");
			hL.addComponent(filterStatus);
			selectionStatus.setWidth("150px");
			hL.addComponent(selectionStatus);
			hL.setExpandRatio(filterStatus, 1.0f);
			vL.addComponent(hL);
			return vL;
		}

		protected VerticalLayout composeContent(VerticalLayout vL) {
			vL.addComponent(createStatusBar());
			return vL;
		}

		@Override
		public IJPQLFilter getComposedFilter() {
			return null;
		}

		@Override
		public String getComposedFilterDescription() {
			return "";
		}

		public void updateSelectionStatus(String txt) {
			Label oldSelectionStatus = this.selectionStatus;
			// The selection label is replaced rather than updated, and the new label gets the
			// module's class name as its id, the id that updateSelectionDescriptionByJS writes to.
			this.selectionStatus = createSelectionStatus(txt);
			this.selectionStatus.setWidth("150px");
			this.selectionStatus.setId(module.getClass().getName());
			hL.replaceComponent(oldSelectionStatus, this.selectionStatus);
		}

		public void updateSelectionStatusForDW(String txt) {
			this.selectionStatus.setValue(txt);
		}

		private Label createSelectionStatus(String text) {
			Label selectionStatus = new Label(text);
			selectionStatus.addStyleName("pcm-view-filter-selectionbar");
			return selectionStatus;
		}

		public void updateFilterStatus(String filterS, String selectionS) {
			filterStatus.setValue(filterS);
			// An empty selection text leaves the old selection label in place.
			if (!selectionS.isEmpty()) {
				updateSelectionStatus(selectionS);
			}
		}

		public void updateFilterStatusForDW(String filterS, String selectionS) {
			filterStatus.setValue(filterS);
			if (!selectionS.isEmpty()) {
				updateSelectionStatusForDW(selectionS);
			}
		}

		@Override
		public List<TFilteredProperty> getFilteredPropertyList() {
			return null;
		}
	}

    /**
     * Internal window to specify filter values.
     */
    public static class TColumnFilter extends TAbstractLookup implements IViewFilter {

        private static final long serialVersionUID = 3818399507169107231L;

        //Text related constants
        private static final String CAP_CLEAR_FILTR = "Wyczyść filtr";
        /**
         * Property the dialog filters on; it is also the key under which module.filter stores this
         * dialog in columnFilters.
         */
        protected Object propertyId;
        protected CheckBox cbClearFilter;
        /**
         * Controls disabled while the clear-filter checkbox is ticked.
         */
        protected List<Component> activeControls = new ArrayList<>();
        protected IFilterableTableModule module;

        /**
         * Protected constructor for inheritors
         */
        protected TColumnFilter() {
            super();
        }

        /**
         * Constructor.
         *
         * @param propId property id
         * @param filterableTableModule filtered table module
         */
        public TColumnFilter(Object propId, IFilterableTableModule filterableTableModule) {
            super();
            propertyId = propId;
            module = filterableTableModule;
            setAcceptButtonFocus(false);
        }

        /**
         * Property getter.
         *
         * @return property id
         */
        public Object getPropertyId() {
            return propertyId;
        }

        @Override
        protected void initComponents() {
            super.initComponents();
            this.cbClearFilter = new CheckBox(CAP_CLEAR_FILTR);
        }

        @Override
        protected void initListeners() {
            super.initListeners();
            cbClearFilter.addValueChangeListener(new Property.ValueChangeListener() {

                private static final long serialVersionUID = 3191569800459550382L;

                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    clearFilterValueChanged();
                }
            });
        }

        /**
         * Clear filter check box getter.
         *
         * @return clear filter check box
         */
        public CheckBox getCbClearFilter() {
            return cbClearFilter;
        }

        @Override
        public AbstractOrderedLayout createMainContent() {
            VerticalLayout vL = new VerticalLayout();
            vL.setMargin(true);
            vL.setSpacing(true);
            vL.addComponent(new Panel(TSimpleUtil.addComponents(new VerticalLayout(), true, true, cbClearFilter)));
            return vL;
        }

        @Override
        public void refreshUI() {
            //do nothing
        }

        @Override
        public void handleAccept(Button.ClickEvent event) {
            // A ticked clear box removes the column's filter. Otherwise the input is validated and
            // the dialog itself is registered as the column filter, so its controls supply the
            // filter on every later load. The window closes only when the input is valid or the
            // filter is cleared.
            if (isClearFilter()) {
                module.clearColumnFilter(propertyId);
            } else {
                if (!validate()) {
                    return;
                }
                module.filter(propertyId, this);
            }
            closeWindow();
        }

        /**
         * Clear filter flag predicate.
         *
         * @return is clear filter
         */
        public boolean isClearFilter() {
            // Unboxes the checkbox value, so the checkbox must hold a Boolean.
            return (Boolean) cbClearFilter.getValue();
        }

        /**
         * Clear filter value changed event handler.
         */
        protected void clearFilterValueChanged() {
            for (Component c : activeControls) {
                c.setEnabled(!isClearFilter());
            }
        }

        @Override
        public String getCaption() {
            // The caption joins a prefix, which subclasses can replace, with the column's filter
            // label.
            return getFilterCaptionPart() + module.getFilterLabel(propertyId);
        }

        public String getFilterCaptionPart() {
            return "Filtrowanie po kolumnie ";
        }

        public void edit() {
            getApp().showInSubWindow(this, false, false);
        }

        public void setFilter(boolean isNull, Object exprValue) {
            //do nothing
        }

        public String getDetailDescription() {
            return "";
        }

        @Override
        public String getComposedFilterDescription() {
            // The module builds the description, including a link to edit the filter.
            return module.getComposedDescription(getDetailDescription(), propertyId);
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            // Base restriction of null; subclasses OR their own filter with this result when it is
            // not null.
            return null;
        }

        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            List<TFilteredProperty> filteredProperties = new ArrayList<>();
            //do nothing
            return filteredProperties;
        }

        /**
         * Validates user input (default: always true).
         *
         * @return is valid
         */
        protected boolean validate() {
            return true;
        }

    }

    /**
     * Internal numeric column filter component.
     */
    public static class TNumberColumnFilter extends TColumnFilter {

        private static final long serialVersionUID = -6093094744498079209L;
        public static final int OP_EQUAL = 0;
        public static final int OP_GREATER_THEN = 1;
        public static final int OP_LESS_THEN = 2;
        public static final int OP_NOT_EQUAL = 3;
        //Text related constants
        private static final String TXT_OPOD_LESS_THEN = "mniejszy lub równy: ";
        private static final String TXT_OPOD_GREATER_THEN = "wiekszy lub równy:";
        protected TextField fieldOd;
        protected TextField fieldDo;
        protected ComboBox operatorOd;
        protected Label operatorDo;

        /**
         * Constructor
         *
         * @param propId property id
         * @param filterableTableModule filtered table module
         */
        public TNumberColumnFilter(Object propId, IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
        }

        /**
         * Initializes components and listeners.
         */
        public void doInitComponents() {
            // Components first, because the listeners are attached to them.
            initComponents();
            initListeners();
        }

        @Override
        protected void initComponents() {
            super.initComponents();
            // super.initComponents still runs on every call, but the guard keeps the value fields
            // and operator combo from being rebuilt once created.
            if (this.fieldOd != null) {
                return;
            }

            this.fieldOd = new TextField();
            this.fieldOd.setRequired(true);

            this.fieldDo = new TextField();
            this.operatorOd = new ComboBox();

            this.operatorDo = new Label();
            TSimpleUtil.fillSelect(this.operatorOd, new Object[][]{{OP_EQUAL, "równa"},
            {OP_NOT_EQUAL, "różna"},
            {OP_GREATER_THEN, "większa lub równa"},
            {OP_LESS_THEN, "mniejsza lub równa"}});
            // Equality is the default, which hides the second condition.
            this.operatorOd.setValue(OP_EQUAL);
            TSimpleUtil.setCommonProperties(this.operatorOd);
            this.operatorDo.setValue(TXT_OPOD_LESS_THEN);
            this.fieldOd.setConverter(new TBigDecimalConverter());
            this.fieldOd.setValidationVisible(true);
            this.fieldDo.setConverter(new TBigDecimalConverter());
            this.fieldDo.setValidationVisible(true);
            setSecondConditionVisible(false);
        }

        public void setFilterValues(Integer operator, String value) {
            this.operatorOd.setValue(operator);
            this.fieldOd.setValue(value);
        }

        @Override
        protected void initListeners() {
            super.initListeners();
            // Equality operators hide the second condition. "Greater or equal" shows a second
            // bound labelled as less-or-equal, and "less or equal" shows one labelled as
            // greater-or-equal, so two inputs describe a range.
            operatorOd.addValueChangeListener(new Property.ValueChangeListener() {

                private static final long serialVersionUID = 3066835087970584659L;

                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    Object value = event.getProperty().getValue(); //just a little shortcut
                    if (TObjectUtil.objectIn(value, OP_EQUAL, OP_NOT_EQUAL)) {
                        setSecondConditionVisible(false);
                    } else if (value.equals(OP_GREATER_THEN)) {
                        setSecondConditionVisible(true);
                        operatorDo.setValue(TXT_OPOD_LESS_THEN);
                    } else if (value.equals(OP_LESS_THEN)) {
                        setSecondConditionVisible(true);
                        operatorDo.setValue(TXT_OPOD_GREATER_THEN);
                    }
                }
            });
        }

        @Override
        public AbstractOrderedLayout createMainContent() {
            VerticalLayout vL = (VerticalLayout) super.createMainContent();
            GridLayout gr = new GridLayout(2, 2);
            gr.addComponent(operatorOd, 0, 0);
            gr.addComponent(fieldOd, 1, 0);
            gr.addComponent(operatorDo, 0, 1);
            gr.addComponent(fieldDo, 1, 1);
            Panel p = new Panel("Wartość w kolumnie " + module.getHeaderFor(propertyId) + " jest ", TSimpleUtil.addComponents(new VerticalLayout(), true, true, gr));
            activeControls.add(p);
            vL.addComponent(p);
            fieldOd.focus();
            return vL;
        }

        @Override
        protected void clearFilterValueChanged() {
            operatorOd.setEnabled(!isClearFilter());
            operatorDo.setEnabled(!isClearFilter());
            fieldOd.setEnabled(!isClearFilter());
            fieldDo.setEnabled(!isClearFilter());
        }

        /**
         * Makes second condition visible.
         *
         * @param v is visible
         */
        protected void setSecondConditionVisible(boolean v) {
            operatorDo.setVisible(v);
            fieldDo.setVisible(v);
        }

        /**
         * Creates JPQL filter based on entered values.
         *
         * @param op operator
         * @param fld text field
         * @return JPQL filter
         */
        public IJPQLFilter createFilter(Integer op, TextField fld) {
            // Empty text, or an operator outside the four constants (such as -1), gives no filter;
            // the text field's converter supplies the BigDecimal value.
            if (!((String) fld.getValue()).isEmpty()) {
                switch (op) {
                    case OP_EQUAL:
                        return TJPQLFilterFactory.equal(module.getEntityType(),
                                propertyId.toString(),
                                fld.getConvertedValue());
                    case OP_GREATER_THEN:
                        return TJPQLFilterFactory.greaterOrEqual(module.getEntityType(),
                                propertyId.toString(),
                                fld.getConvertedValue());
                    case OP_LESS_THEN:
                        return TJPQLFilterFactory.lessOrEqual(module.getEntityType(),
                                propertyId.toString(),
                                fld.getConvertedValue());
                    case OP_NOT_EQUAL:
                        return TJPQLFilterFactory.notEqual(module.getEntityType(),
                                propertyId.toString(),
                                fld.getConvertedValue());
                }
            }
            return null;
        }

        /**
         * Creates detailed description based on entered values.
         *
         * @param op operator
         * @param fld text field
         * @return detailed description
         */
        private String getDetailDecription(Integer op, TextField fld) {
            if (!((String) fld.getValue()).isEmpty()) {
                // The column header is used when the column is configured, otherwise the property
                // id, which must then be a String.
                String n = (String) (module.existsInConfig(propertyId) ? module.getHeaderFor(propertyId) : propertyId);
                switch (op) {
                    case OP_EQUAL:
                        return n + " = " + fld.getConvertedValue();
                    case OP_GREATER_THEN:
                        return n + " >= " + fld.getConvertedValue();
                    case OP_LESS_THEN:
                        return n + " <= " + fld.getConvertedValue();
                    case OP_NOT_EQUAL:
                        return n + " != " + fld.getConvertedValue();
                }
            }
            return "";
        }

        protected int getOperatorDo(Integer opOd) {
            // The second condition always uses the opposite bound: OP_GREATER_THEN (1) gives
            // OP_LESS_THEN (2) and the reverse; equality operators give -1, which createFilter
            // turns into no filter.
            switch (opOd) {
                case OP_GREATER_THEN:
                    return OP_LESS_THEN;
                case OP_LESS_THEN:
                    return OP_GREATER_THEN;

                default:
                    return -1;
            }
        }

        @Override
        public String getDetailDescription() {
            String descrOd = getDetailDecription((Integer) operatorOd.getValue(), fieldOd);
            String descrDo = getDetailDecription(getOperatorDo((Integer) operatorOd.getValue()), fieldDo);
            if (descrOd.isEmpty()) {
                return descrDo;
            }
            if (descrDo.isEmpty()) {
                return descrOd;
            }
            return descrOd + " oraz " + descrDo;
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            IJPQLFilter fSup = super.getComposedFilter();
            // For "greater or equal" with 10 in the first field and 20 in the second, this gives
            // and(property >= 10, property <= 20).
            IJPQLFilter fOd
                    = createFilter((Integer) operatorOd.getValue(), fieldOd);
            IJPQLFilter fDo
                    = createFilter(getOperatorDo((Integer) operatorOd.getValue()), fieldDo);
            IJPQLFilter fComposed = null;
            if (fOd != null) {
                fComposed = fOd;
            }
            if (fComposed != null) {
                fComposed = TJPQLFilterFactory.and(fComposed, fDo);
            } else {
                fComposed = fDo;
            }
            if (fComposed == null) {
                return fSup;
            }
            if (fSup != null) {
                fComposed = TJPQLFilterFactory.or(fComposed, fSup);
            }
            return fComposed;
        }

        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            // Describes the same conditions as getComposedFilter as operator and value pairs; the
            // second bound is listed only when its field is not empty.
            List<TFilteredProperty> filteredProperties = new ArrayList<>();

            switch ((Integer) operatorOd.getValue()) {
                case OP_EQUAL:
                    filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.EQUAL,
                            createField(fieldOd),
                            propertyId));
                    break;
                case OP_GREATER_THEN:
                    filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL,
                            createField(fieldOd),
                            propertyId));
                    if (!TObjectUtil.nullOrEmpty(fieldDo.getValue())) {
                        filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL,
                                createField(fieldDo),
                                propertyId));
                    }
                    break;
                case OP_LESS_THEN:
                    filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL,
                            createField(fieldOd),
                            propertyId));
                    if (!TObjectUtil.nullOrEmpty(fieldDo.getValue())) {
                        filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL,
                                createField(fieldDo),
                                propertyId));
                    }
                    break;
                case OP_NOT_EQUAL:
                    filteredProperties.add(new TFilteredProperty(IJPQLFilter.TJPQLFilterOperator.NOT_EQUAL,
                            createField(fieldOd),
                            propertyId));
                    break;
            }
            return filteredProperties;
        }

        private IField createField(TextField field) {
            // Values are described as BigDecimal, the type the text fields convert to.
            return new TField()
                    .setIdBuild(propertyId)
                    .setTypeBuild(BigDecimal.class)
                    .setValueBuild(field.getConvertedValue());
        }

        /**
         * Preset for "not equal to zero", as text for the BigDecimal converter.
         */
        public TNumberColumnFilter setNotZeroParams() {
            operatorOd.setValue(OP_NOT_EQUAL);
            fieldOd.setValue("0.00");
            return this;
        }

        public boolean isNotZero() {
            // Compares the parsed value's bit pattern with that of 0.0: "0.00" counts as zero,
            // while "-0" parses to negative zero, whose bits differ, so it does not.
            return (int) operatorOd.getValue() == OP_NOT_EQUAL
                    && TObjectUtil.validBigDecimal(fieldOd)
                    && Double.doubleToLongBits(Double.valueOf((String) fieldOd.getValue()))
                    == Double.doubleToLongBits(0.0);
        }

    }

    /**
     * Wraps another column filter so its condition colours rows instead of hiding them. The
     * restriction and descriptions come from the wrapped filter, while this object adds a colour
     * picker. Accepting stores it among the module's non-restrictive filters, not in
     * columnFilters.
     */
    public static class TColorColumnFilterDecorator extends TColumnFilter implements IColorViewFilter {

        private static final long serialVersionUID = 1L;
        private ColorPicker colorPicker;
        private TColumnFilter realFilter;

        public TColorColumnFilterDecorator(IFilterableTableModule module, TColumnFilter realFilter) {
            super(realFilter.getPropertyId(), module);
            this.realFilter = realFilter;
            // The wrapped filter's UI is created if needed, and its clear checkbox then also
            // disables the colour picker.
            if (!realFilter.isUICreated()) {
                realFilter.createUI();

                final CheckBox checkBox = realFilter.getCbClearFilter();
                checkBox.addValueChangeListener(new Property.ValueChangeListener() {

                    private static final long serialVersionUID = 1L;

                    @Override
                    public void valueChange(Property.ValueChangeEvent event) {
                        colorPicker.setEnabled(!(Boolean) checkBox.getValue());
                    }
                });
            }
        }

        @Override
        protected void initComponents() {
            super.initComponents();
            colorPicker = new TSimpleUtil.ColorPickerExt("Kolor");
            colorPicker.setTextfieldVisibility(false);
            // An existing colour filter on the same property preselects its colour; the stored
            // string is read back with Integer.decode.
            if (module.getNonRestrictiveFilters().containsKey(propertyId)) {
                IViewModule.IColorViewFilter colorViewFilter = (IViewModule.IColorViewFilter) module.getNonRestrictiveFilters().get(propertyId);
                String matchingColor = colorViewFilter.getMatchingColor();
                colorPicker.setColor(new Color(Integer.decode(matchingColor)));
            }
        }

        @Override
        public AbstractOrderedLayout createMainContent() {
            // Reuses the wrapped filter's layout and appends the colour chooser to it.
            AbstractOrderedLayout mainContent = realFilter.createMainContent();
            mainContent.addComponent(TSimpleUtil.createFullSizePanel(
                    TSimpleUtil.createWithMarginAndSpacing(TSimpleUtil.createComplexComponent(colorPicker, "Wybór koloru ", 100))));
            return mainContent;
        }

        @Override
        public String getFilterCaptionPart() {
            return "Filtrowanie nierestrykcyjne po kolumnie ";
        }

        public String getCSSColor() {
            return colorPicker.getColor().getCSS();
        }

        @Override
        public void handleAccept(Button.ClickEvent event) {
            // Clearing removes the colour filter; either way the colour filters are reapplied, the
            // rows redrawn and the window closed.
            if (realFilter.isClearFilter()) {
                module.getNonRestrictiveFilters().remove(propertyId);
                applyRefreshAndClose();
            } else {
                module.filterNonRestrictive(propertyId, this);
                applyRefreshAndClose();
            }
        }

        public void applyRefreshAndClose() {
            TNonRestrictiveFilterApplier.getInstance().apply(module);
            module.getTable().refreshRowCache();
            closeWindow();
        }

        @Override
        public String getMatchingColor() {
            return getCSSColor();
        }

        @Override
        public String getNotMatchingColor() {
            return null;
        }

        @Override
        public Object getPropertyId() {
            return realFilter.getPropertyId();
        }

        @Override
        public String getDetailDescription() {
            return realFilter.getDetailDescription();
        }

        @Override
        public String getComposedFilterDescription() {
            return realFilter.getComposedFilterDescription();
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            return realFilter.getComposedFilter();
        }

    }

    /**
     * Text filter with three modes: all words, any word, or whole lines equal to the column value.
     * Phrases can also be loaded from a CSV or spreadsheet upload into the text area.
     */
    public static class TTextColumnFilter extends TColumnFilter{
    
        private static final long serialVersionUID = -8325456924703728191L;
        
        /* 
         * components used to display the filter conditions 
         */
        protected TextArea textArea;
        protected TextField startIndex;
        protected TextField endIndex;
        protected TextField cellIndex;
        protected TextField sheetName;
        
        protected ComboBox formatCombo;
        protected ComboBox choice;
        protected Upload upload;
        protected VerticalLayout globalvL;
        protected VerticalLayout globalLayout;
        
        protected Component startIndexC;
        protected Component endIndexC;
        protected Component cellIndexC;
        protected Component sheetNameC;
        protected Component uploadC;
        
        /**
         * Id of the row set holding a saved list of more than 100 equality phrases; -1 until
         * validate saves one.
         */
        protected Long auxId = -1L;
        
        /**
         * Phrases extracted by the last validate run.
         */
        protected String[] phrases = null;
        
        public static final int ALL_WORDS = 0;
        public static final int ANY_WORD = 1;
        public static final int EQUAL_WORD = 2;
        
        public static final int CSV = 0;
        public static final int XLS = 1;
        
        public static final String MSG = "Wpisz dane liczbowe jako numer wiersza";
        
        /**
         * Upload receiver; the spreadsheet row, column and sheet fields feed it through their
         * listeners.
         */
        protected TFilterImporterFileReciever reciver;
        
        public TTextColumnFilter(Object propId, IFilterableTableModule filterableTableModule) {
            // Components are built here because the constructor does not create the UI; the guard
            // in initComponents stops a later call from rebuilding them.
            super(propId, filterableTableModule);
            initComponents();
        }

        private void setComponentsCaptions(){
            textArea.setCaption("Podaj dowolną frazę:");
            choice.setCaption("Opcje wyszukiwania:");
            formatCombo.setCaption("Wybierz format pliku");
            upload.setCaption("Wczytaj z pliku:");
            upload.setButtonCaption("Wczytaj");
        }
        
        @Override
        protected void initComponents() {
            if (textArea == null){
                super.initComponents();
                
                startIndex = new TextField(); 
                endIndex = new TextField();
                cellIndex = new TextField();
                sheetName = new TextField();
                
                startIndex.setWidth("50");
                endIndex.setWidth("50");
                cellIndex.setWidth("50");
                sheetName.setWidth("100");
                
                formatCombo = new ComboBox();
                formatCombo.addItem(CSV);
                formatCombo.setItemCaption(CSV, "Format csv");
                formatCombo.addItem(XLS);
                formatCombo.setItemCaption(XLS, "Format xls, xlsx");
                formatCombo.select(CSV);
                
                // The receiver handles the upload's success event; the loaded text comes back
                // through backgroundProcessCallback into the text area.
                reciver = new TFilterImporterFileReciever(this);
                textArea = new TextArea();
                textArea.setWidth("300");
                upload = TSimpleUtil.createUpload(reciver);
                upload.addSucceededListener(reciver);
                choice = new ComboBox();
                choice.setWidth("300");
                choice.addItem(ALL_WORDS);
                choice.setItemCaption(ALL_WORDS, "Zawiera wszystkie wpisane słowa");
                choice.addItem(ANY_WORD);
                choice.setItemCaption(ANY_WORD, "Zawiera dowolne z wpisanych słów");
                choice.addItem(EQUAL_WORD);
                choice.setItemCaption(EQUAL_WORD, "Równy wpisanym frazom (frazy w osobnej linii)");
                globalLayout = new VerticalLayout(); 
                
                TSimpleUtil.setCommonProperties(choice, formatCombo);
                setComponentsCaptions();                
                choice.select(ALL_WORDS);
            }
        }

        @Override
        public void backgroundProcessCallback(IModule.BackgroundProcessData d) {
            textArea.setValue((String)d.getResultId());
            super.backgroundProcessCallback(d);
        }
        
        @Override
        public AbstractOrderedLayout createMainContent() {
            setComponentsCaptions();
            VerticalLayout vL = (VerticalLayout)super.createMainContent();
            globalvL = TSimpleUtil.addFormattedComponents(new VerticalLayout(), 0, 160, new Component[] {textArea, choice, formatCombo, upload});
            
            Panel p = new Panel(globalvL);
            activeControls.add(p);
            vL.addComponent(p);
            
            textArea.focus(); 
            
            return vL;
        }

        /**
         * Listeners that switch the upload layout by format and pass the spreadsheet settings to
         * the receiver.
         */
        @Override
        protected void initListeners() {
            super.initListeners();
            
            formatCombo.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191569800149550382L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    // Choosing XLS replaces the plain upload entry with labelled row, column and
                    // sheet fields plus the upload; choosing CSV removes those and puts the plain
                    // upload back.
                    Component oldUpload = upload.getParent();
                    int value = (int) formatCombo.getValue();
                    
                    if (value == XLS) {
                        
                        globalvL.removeComponent(oldUpload);
                        startIndexC = TSimpleUtil.createComplexComponent(startIndex, "Podaj wiersz poczatkowy:", 160);
                        endIndexC = TSimpleUtil.createComplexComponent(endIndex, "Podaj wiersz koncowy:", 160);
                        cellIndexC = TSimpleUtil.createComplexComponent(cellIndex, "Podaj identyfikator kolumny:", 160);
                        sheetNameC = TSimpleUtil.createComplexComponent(sheetName, "Podaj identyfikator arkusza:", 160);
                        uploadC = TSimpleUtil.createComplexComponent(upload, "Wczytaj z pliku:", 160);
                        
                        globalvL.addComponents(startIndexC, endIndexC, cellIndexC, sheetNameC, uploadC);
                    }
                    else {
                        
                        globalvL.removeComponent(startIndexC);
                        globalvL.removeComponent(endIndexC);
                        globalvL.removeComponent(cellIndexC);
                        globalvL.removeComponent(sheetNameC);
                        globalvL.removeComponent(uploadC);
                        globalvL.addComponent(oldUpload);
                    }
                }
            });
            
            startIndex.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191569800149550312L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    
                    // The pattern matches any text holding a non-digit: "12" sets start row 12,
                    // while "1a" shows a message and resets the field to "0".
                    Pattern pattern = Pattern.compile(".*[^0-9].*");
                    if (!pattern.matcher((String)startIndex.getValue()).matches()) {
                        reciver.setStartIndex(Integer.parseInt((String)startIndex.getValue()));
                    }
                    else {
                        getApp().showInfo(MSG);
                        startIndex.setValue("0");
                    }
                }
                
            });
            
            endIndex.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191869800149550382L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    
                    Pattern pattern = Pattern.compile(".*[^0-9].*");
                    if (!pattern.matcher((String)endIndex.getValue()).matches()) {
                        reciver.setEndIndex(Integer.parseInt((String)endIndex.getValue()));
                    }
                    else {
                        getApp().showInfo(MSG);
                        endIndex.setValue("0");
                    }
                }
                
            });
            
            cellIndex.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191569800149590882L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    
                    // Converts spreadsheet column letters to a zero-based index: "A" gives 0, "C"
                    // gives 2 and "AA" gives 26.
                    reciver.setCellIndex(CellReference.convertColStringToIndex((String)cellIndex.getValue()));
                }
                
            });
            
            sheetName.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 3191569800149210882L;
    
                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                  
                    reciver.setSheetName((String)sheetName.getValue());
                }
                
            });
        }
    
        @Override
        public String getDetailDescription() {
            return module.getHeaderFor(propertyId)+" zawiera "+(String)textArea.getValue();
        }
        
        protected String[] extractPhrases() {
            // Equality mode keeps one phrase per line. The other modes join lines, collapse spaces
            // and split into tokens that are either runs without spaces or quotes, or whole quoted
            // strings: red "dark blue" 5% gives red, "dark blue" and 5@%. In both cases % and _
            // are prefixed with @.
            if (((int)choice.getValue()) == EQUAL_WORD) {
                /* frazy występują w osobnej linii */
                return ((String)textArea.getValue()).replace("%","@%").replace("_","@_").split("\n");
            }
            else  /* wyodrębnij słowa */ {
                String text = ((String)textArea.getValue()).replaceAll("\n", " ").trim().replaceAll(" +", " ").replace("%","@%").replace("_","@_");;
                List<String> matchList = new ArrayList<>();
                Pattern regex = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
                Matcher regexMatcher = regex.matcher(text);
                while (regexMatcher.find()) {
                    matchList.add(regexMatcher.group());
                }
                return matchList.toArray(new String[0]);
            }
        }
        
        @Override
        protected boolean validate() {
            //zapis spreparowanych fraz do AuxTextFilter/AuxTextFilterPhrase celem stworzenia zapytania SELECT _pk FROM _entity WHERE _prop IN (SELECT phrase FROM _aux WHERE id = _id)
            phrases = extractPhrases();
            // Equality mode with more than 100 phrases saves them, in one transaction, as phrase
            // rows under a new filter row, deleting the rows of the previous save; the other modes
            // reject more than 100 words. For example, 150 lines in equality mode are saved, while
            // 150 words in any-word mode are refused.
            if (((int)choice.getValue()) == EQUAL_WORD) {
                if (phrases != null && phrases.length > 100) {
                    TJPASession se = getDb().createJPASession();
                    se.startTransaction();
                    try {
                        se.executeNativeQuery("delete from auxtextfilterphrase where auxid = " + auxId);
                        se.executeNativeQuery("delete from auxtextfilter where auxid = " + auxId);
                        TAuxTextFilter fa = new TAuxTextFilter();
                        fa.setData(new Date());
                        se.insertEntity(fa);
                        for (String ph : phrases) {
                            if (!TObjectUtil.nullOrEmpty(ph.trim())) {
                                TAuxTextFilterPhrase fp = new TAuxTextFilterPhrase();
                                fp.setPhrase(ph.trim());
                                fp.setAuxId(fa.getAuxId());
                                se.insertEntity(fp);
                            }
                        }
                        se.commit();
                        // auxId changes only after a successful commit. If the insert fails, it is
                        // rolled back and auxId still points to the earlier rows, and validate
                        // returns false so the filter is not applied.
                        auxId = fa.getAuxId();
                    }
                    catch (Throwable e) {
                        se.rollback();
                        getApp().showInfo("Nie udało się zapisać fraz filtra");
                        return false;
                    }
                    finally {
                        se.close();
                    }
                }
            }
            else {
                //sprawdź czy ilość stringów dla CONTAINS < 100
                if (phrases != null && phrases.length > 100) {
                    getApp().showInfo("Zbyt duża liczba warunków - limit 100");
                    return false;
                }
            }
            return true;
        }
        
        @Override
        public IJPQLFilter getComposedFilter() {
            // Equality mode selects rows through their primary key: with more than 100 phrases, by
            // a subquery over the saved phrase rows for auxId, otherwise by an IN list of the
            // trimmed non-empty phrases. The other modes build one LIKE %word% per token with
            // quotes removed, ANDed for all-words and ORed for any-word; "red blue" in all-words
            // gives and(like %red%, like %blue%).
            IJPQLFilter fSup = super.getComposedFilter();
            //lista warunków
            IJPQLFilter fComp = null;
            //utwórz tablicę wszystkich fraz
            String[] phrases = extractPhrases();
            if (((int)choice.getValue()) == EQUAL_WORD) {
                /*
                this.pk in (select aux.pk from Entity aux where aux.prop in (...))
                 */
                StringBuilder query = new StringBuilder();
                query.append("this.");
                //implement logic only for PK
                query.append(TEntity.getPKPropId(module.getEntityType()));
                query.append(" in ( select aux.");
                query.append(TEntity.getPKPropId(module.getEntityType()));
                query.append(" from ");
                query.append(TEntity.getEntityName(module.getEntityType()));
                query.append(" aux where aux.");
                query.append(propertyId.toString());
                query.append(" in (");
                if (phrases.length > 100) {
                    query.append("select aux.phrase from TAuxTextFilterPhrase aux where aux.auxId = ");
                    query.append(auxId + "");
                    query.append("))");
                    fComp = TJPQLFilterFactory.generalExpression(query.toString());
                }
                else {
                    List<Object> listaWartosci = new ArrayList<>();
                    for (String ph : phrases) {
                        if (!TObjectUtil.nullOrEmpty(ph.trim())) {
                            listaWartosci.add(ph.trim());
                        }
                    }
                    if (!listaWartosci.isEmpty()) {
                        fComp = TJPQLFilterFactory.in(module.getEntityType(), propertyId, listaWartosci);
                    }   
                }
            }
            else {
                //utwórz liste Warunków
                List<IJPQLFilter> fList = new ArrayList<>();
                for (String ph : phrases) {
                    ph = ph.replace("'", "").replace(String.valueOf('"'), "");                
                    fList.add(TJPQLFilterFactory.like(module.getEntityType(), propertyId, "%"+ph+"%"));                
                }
                if (!TObjectUtil.nullOrEmpty(fList)) {
                    if (((int)choice.getValue()) == ALL_WORDS) {
                        //logic And
                        fComp = TJPQLFilterFactory.and(fList.toArray(new IJPQLFilter[0]));
                    }
                    else {
                        //logic OR
                        fComp = TJPQLFilterFactory.or(fList.toArray(new IJPQLFilter[0]));
                    }                
                }
            }
            if (fComp == null) {
                return fSup;
            }
            return TJPQLFilterFactory.or(fComp, fSup);
        }
    
        public List<String> buildWordList() {
            // Same tokens as extractPhrases outside equality mode, with quote characters removed
            // from each.
            List<String> matchList = new ArrayList<>();
                String text = ((String)textArea.getValue()).replaceAll("\n", " ").trim().replaceAll(" +", " ").replace("%","@%").replace("_","@_");;
                Pattern regex = Pattern.compile("[^\\s\"']+|\"[^\"]*\"|'[^']*'");
                Matcher regexMatcher = regex.matcher(text);
                while (regexMatcher.find()) {
                    String word = regexMatcher.group();
                    word = word.replace("'", "").replace(String.valueOf('"'), ""); 
                    matchList.add(word);
                }
                return matchList;
        }
        
        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            // Describes the filter per mode: all-words gives one LIKE entry per word, any-word one
            // LIKE entry holding all patterns, and equality one EQUAL entry holding every line
            // wrapped in single quotes.
            List<TFilteredProperty> result = new ArrayList<>();
            List<String> words = buildWordList(); // separated-space list
            
            switch ((int) choice.getValue()) {
                case ALL_WORDS:
                    //template value: %word%
                    for (String w : words) {
                        TField f_any = new TField();
                        f_any.setId(propertyId);
                        f_any.setValue("%".concat(w).concat("%"));
                        f_any.setType(String.class);
                        
                        TFilteredProperty p_any = new TFilteredProperty();
                        p_any.setOperator(IJPQLFilter.TJPQLFilterOperator.LIKE);
                        p_any.setProperty(f_any);
                        p_any.setPropertyId(propertyId);
                        result.add(p_any);
                    }
                    break;
                case ANY_WORD:
                    Collection<Object> value = new ArrayList<>();
                    for (String w : words) {
                        value.add("%".concat(w).concat("%"));
                    }
                    TField f_all = new TField();
                    f_all.setId(propertyId);
                    f_all.setValue(value);
                    f_all.setType(Collection.class);

                    TFilteredProperty p_all = new TFilteredProperty();
                    p_all.setOperator(IJPQLFilter.TJPQLFilterOperator.LIKE);
                    p_all.setProperty(f_all);
                    p_all.setPropertyId(propertyId);
                    result.add(p_all);
                        
                    break;
                case EQUAL_WORD:
                    String[] phrases = ((String)textArea.getValue()).replace("%","@%").replace("_","@_").split("\n");
                    Collection<Object> frazy = new ArrayList<>();
                    for (String ph : phrases) {
                        frazy.add("'"+ph+"'");
                    }
                    TField f = new TField();
                    f.setId(propertyId);
                    f.setValue(frazy);
                    f.setType(Collection.class);
                    
                    TFilteredProperty p = new TFilteredProperty();
                    p.setOperator(IJPQLFilter.TJPQLFilterOperator.EQUAL);
                    p.setProperty(f);
                    p.setPropertyId(propertyId);
                    result.add(p);
                    break;
            }
            
            return result;
        }

        public TTextColumnFilter setFilter(int option, String expr) {
            choice.setValue(option);
            textArea.setValue(expr);
            return this;
        }
        
    }
    
    /**
     * Filter over enum values using a two-list picker; the chosen values become an IN restriction.
     */
    public static class TListBuilderColumnFilter extends TColumnFilter{
    
        private static final long serialVersionUID = 1165411703083558574L;
        
        protected ListBuilder valuesList;
        protected Label label;
        
        public TListBuilderColumnFilter(Object propId, IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            doInitComponents();
        }
        
        protected void doInitComponents(){
            super.initComponents();
            label = new Label("Wybierz odpowiednie wartości", ContentMode.HTML);
            valuesList = new ListBuilder();
            valuesList.setImmediate(true);
            valuesList.setLeftColumnCaption("Dostępne wartości");
            valuesList.setRightColumnCaption("Wybrane wartości");
            valuesList.setSizeFull();
            Class<?> clazz = TEntity.getTypeOfProperty(module.getEntityType(), propertyId.toString());
            fillFilter(clazz);
        }
        
        public void fillFilter(Class<?> clazz){
            // The property's class must be an enum implementing TEntity.IEnumType; items are keyed
            // by getValue and captioned through getCaptionForItem.
            for (Object v: clazz.getEnumConstants()) {
                valuesList.addItem(((TEntity.IEnumType)v).getValue());
                valuesList.setItemCaption(((TEntity.IEnumType)v).getValue(), getCaptionForItem(v));
            }
        }
        
        public String getCaptionForItem(Object v){
            return ((TEntity.IEnumType)v).toString();
        }
        
        @Override
        public void setFilter(boolean isNull, Object exprValue) {
            super.setFilter(isNull, exprValue);
            valuesList.setValue( exprValue);
        }
        
        @Override
        public AbstractOrderedLayout createMainContent() {
            VerticalLayout vL = (VerticalLayout)super.createMainContent();         
            
            Panel p = new Panel( TSimpleUtil.addComponents(new VerticalLayout(), false, true, label, valuesList));
            activeControls.add(p);
            vL.addComponent(p);
            
            valuesList.focus();
            return vL;
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public String getDetailDescription() {
            // The picked values are read as Short keys and mapped to their enum descriptions,
            // joined by commas.
            List<Short> values = (List<Short>)valuesList.getValue();
            if (values == null) { return ""; }
            if (values.size() == 0) { return ""; }
            Class<?> clazz = TEntity.getTypeOfProperty(module.getEntityType(), propertyId.toString());     
            String inClause = "";
            for (Short v : values) {
                if (!inClause.isEmpty()) inClause = inClause.concat(",");
                inClause = inClause.concat(TEntity.getEnumValueDescription((TEntity.IEnumType[]) clazz.getEnumConstants(), v));
            }
            return module.getFilterLabel(propertyId)+" równe jednej z wartości: "+inClause;
        }
    
        @SuppressWarnings("unchecked")
        @Override
        public IJPQLFilter getComposedFilter() {
            IJPQLFilter fSup = super.getComposedFilter();
            IJPQLFilter fComposed = null;
            // No picked values gives no filter at all, rather than the base restriction.
            List<Object> values = (List<Object>)valuesList.getValue();
            if (values == null) { return null; }
            if (values.size() == 0) { return null; }
    
            fComposed = TJPQLFilterFactory.in(module.getEntityType(), propertyId, values);
           
            if (fComposed == null) 
                return fSup;
            if (fSup != null) 
                fComposed = TJPQLFilterFactory.or(fComposed, fSup);
            
            return fComposed;
        }
    }

    /**
     * Filter over enum values with a multi-select option group keyed by each constant's getValue;
     * the chosen keys become an IN restriction.
     */
    public static class TEnumColumnFilter
        extends TAbstractViewModule.TColumnFilter {
        private static final long serialVersionUID = 1165411703083558574L;

        protected OptionGroup options;
        protected Label       label;

        protected TEnumColumnFilter() {
            super();
        }

        public TEnumColumnFilter(
            final Object propId,
            final IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            doInitComponents();
        }

        private void doInitComponents() {
            super.initComponents();
            label = new Label(
                "Wybierz odpowiednie wartości z listy",
                ContentMode.HTML);
            options = new OptionGroup();
            final Class<?> clazz =
                TEntity.getTypeOfProperty(
                    module.getEntityType(),
                    propertyId.toString());

            options.setMultiSelect(true);
            options.setImmediate(true);

            for (final Object v : clazz.getEnumConstants()) {
                options.addItem(((TEntity.IEnumType) v).getValue());
                options.setItemCaption(
                    ((TEntity.IEnumType) v).getValue(),
                    ((TEntity.IEnumType) v).toString());
            }

        }

        /**
         * Hook for subclasses to adjust the panel; empty in this class.
         */
        protected void setPanelProperities(
            final Panel p,
            final VerticalLayout vL) {
            //do nothing
        }

        @Override
        public AbstractOrderedLayout createMainContent() {
            final VerticalLayout vL =
                (VerticalLayout) super.createMainContent();
            final Panel p =
                new Panel(
                    TSimpleUtil.addComponents(
                        new VerticalLayout(),
                        false,
                        true,
                        label,
                        options));
            activeControls.add(p);
            vL.addComponent(p);
            options.focus();
            setPanelProperities(p, vL);
            return vL;
        }

        @Override
        public String getDetailDescription() {
            // The selected keys are read as Short and mapped to their enum descriptions, joined by
            // commas.
            final Set<Short> values = (Set<Short>) options.getValue();
            if (values == null) return "";
            if (values.size() == 0) return "";
            final Class<?> clazz =
                TEntity.getTypeOfProperty(
                    module.getEntityType(),
                    propertyId.toString());

            String inClause = "";
            for (final Short v : values) {
                if (!inClause.isEmpty()) {
                    inClause = inClause.concat(",");
                }

                inClause =
                    inClause.concat(TEntity.getEnumValueDescription(
                        (TEntity.IEnumType[]) clazz.getEnumConstants(),
                        v));
            }

            return module.getFilterLabel(propertyId)
                + " równe jednej z wartości: "
                + inClause;
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            final IJPQLFilter fSup = super.getComposedFilter();
            IJPQLFilter fComposed = null;

            final Set<Object> values = (Set<Object>) options.getValue();

            if (values == null) return null;
            if (values.size() == 0) return null;

            fComposed =
                TJPQLFilterFactory.in(
                    module.getEntityType(),
                    propertyId,
                    values);
            if (fComposed == null) return fSup;

            if (fSup != null) {
                fComposed = TJPQLFilterFactory.or(fComposed, fSup);
            }

            return fComposed;
        }

    }

    /**
     * Single-choice yes/no filter preset to TAK. The parent constructor runs its own private
     * doInitComponents first, and this class's private one then adjusts the label, the selection
     * mode and the default.
     */
    public static class TBooleanColumnFilter
        extends TEnumColumnFilter {
        private static final long serialVersionUID = -4301824387602020068L;

        public TBooleanColumnFilter(
            final Object propId,
            final IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            doInitComponents();
        }

        private void doInitComponents() {
            label.setValue("Wybierz jedną z dwóch wartości:");
            options.setMultiSelect(false);
            options.setValue(TEntity.TBoolean.TAK.getValue());
        }

        @Override
        public void setFilter(final boolean isNull, final Object exprValue) {
            super.setFilter(isNull, exprValue);
            // Only TBoolean values are applied; anything else leaves the option unchanged.
            if (exprValue instanceof TEntity.TBoolean) options.setValue(((TEntity.TBoolean) exprValue).getValue());
        }

        @Override
        public String getDetailDescription() {
            final Short v = (Short) options.getValue();
            if (v == null) return "";
            // A key above zero is described as "Tak", any other as "Nie"; columns outside the
            // config get no description.
            if (module.existsInConfig(propertyId))
                return module.getFilterLabel(propertyId)
                    + (v > 0 ? " = Tak" : " = Nie");
            return "";
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            final Short v = (Short) options.getValue();
            if (v == null) return null;
            IJPQLFilter fComposed = null;

            fComposed =
                TJPQLFilterFactory.equal(module.getEntityType(), propertyId, v);

            // Choosing NIE also matches rows where the property is null, so the filter becomes
            // property = NIE or property is null.
            if (v.equals(TEntity.TBoolean.NIE.getValue())) //nie
            fComposed =
                    TJPQLFilterFactory.or(
                        fComposed,
                        TJPQLFilterFactory.isNull(
                            module.getEntityType(),
                            propertyId));

            return fComposed;
        }

        public TEntity.TBoolean getValue() {
            return (TEntity.TBoolean) TEntity.getEnumValue(
                TEntity.TBoolean.values(),
                ((Short) options.getValue()).shortValue());
        }

    }

    /**
     * Date filter with equality, inequality, lower bound, upper bound and range operators. Every
     * comparison is widened to whole days: start dates use the first millisecond of the day, end
     * dates the last.
     */
    public static class TDateColumnFilter
        extends TColumnFilter {
        private static final long serialVersionUID = 3216924272530305881L;

        public static enum DateFilterOperator {
            EQUAL,
            NOT_EQUAL,
            GREATER_OR_EQUAL,
            LESS_OR_EQUAL,
            RANGE
        };

        public static enum DateIntFormat {
            DZIEN,
            MIESIAC,
            KWARTAL,
            ROK
        };

        private DateField        startOfRangeDate;
        private DateField        endOfRangeDate;
        private ComboBox         filterType;
        private Panel            conditionPanel;

        /**
         * Decides how dates are turned into numbers in getFilteredPropertyList; setIntFormat must
         * be called before that method is used.
         */
        private DateIntFormat intFormat;

        public TDateColumnFilter(
            final Object propId,
            final IFilterableTableModule filterableTableModule) {
            super(propId, filterableTableModule);
            doInitComponents();

        }

        public void doInitComponents() {
            initComponents();
            initListeners();
        }

        @Override
        protected void initComponents() {
            // Components are built only once; the condition panel serves as the marker.
            if (conditionPanel != null) return;
            super.initComponents();
            filterType = new ComboBox();
            startOfRangeDate = new DateField("", new Date());
            endOfRangeDate = new DateField("", new Date());
            endOfRangeDate.setVisible(false);
            conditionPanel =
                new Panel(
                    "Wartość w kolumnie "
                        + module.getHeaderFor(propertyId));
            activeControls.add(conditionPanel);

            setDateFieldsParams(startOfRangeDate, endOfRangeDate);
            setComboBoxItemsAndProperties();
            setComponentsCaptions();

        }

        @Override
        protected void initListeners() {
            super.initListeners();
            filterType.addValueChangeListener(new FilterTypeChangeListener());
        }

        private void rebuildConditionPanel() {
            // The panel content is rebuilt so the end date appears or disappears and the captions
            // follow the operator.
            setComponentsCaptions();
            final VerticalLayout vL =
                TSimpleUtil.addFormattedComponents(
                    new VerticalLayout(),
                    0,
                    80,
                    filterType,
                    startOfRangeDate,
                    endOfRangeDate);
            conditionPanel.setContent(vL);
        }

        /**
         *  Creates main content within window.
         */
        @Override
        public AbstractOrderedLayout createMainContent() {
            final VerticalLayout verticalLayout =
                (VerticalLayout) super.createMainContent();
            rebuildConditionPanel();
            verticalLayout.addComponent(conditionPanel);

            return verticalLayout;

        }

        private void setComponentsCaptions() {
            filterType.setCaption("Jest ");

            // Captions depend on the operator: one date for equality, a from/to pair for a range,
            // and a single start date otherwise.
            if (filterType.getValue().equals(DateFilterOperator.EQUAL)) {
                startOfRangeDate.setCaption("Dacie:");
            }
            else
                if (filterType.getValue().equals(DateFilterOperator.RANGE)) {
                    startOfRangeDate.setCaption("Od:");
                    endOfRangeDate.setCaption("Do:");
                }
                else {
                    startOfRangeDate.setCaption("Od daty:");
                }
        }

        private void setComboBoxItemsAndProperties() {
            filterType.addItem(DateFilterOperator.EQUAL);
            filterType.setItemCaption(DateFilterOperator.EQUAL, "równa");
            filterType.addItem(DateFilterOperator.NOT_EQUAL);
            filterType.setItemCaption(DateFilterOperator.NOT_EQUAL, "różna");
            filterType.addItem(DateFilterOperator.GREATER_OR_EQUAL);
            filterType.setItemCaption(
                DateFilterOperator.GREATER_OR_EQUAL,
                "większa lub równa");
            filterType.addItem(DateFilterOperator.LESS_OR_EQUAL);
            filterType.setItemCaption(
                DateFilterOperator.LESS_OR_EQUAL,
                "mniejsza lub równa");
            filterType.addItem(DateFilterOperator.RANGE);
            filterType.setItemCaption(DateFilterOperator.RANGE, "z zakresu");

            setComboBoxProperties();
        }

        private void setComboBoxProperties() {
            TSimpleUtil.setCommonProperties(filterType);
            filterType.select(DateFilterOperator.EQUAL);
        }

        private void setDateFieldsParams(final DateField... dateFields) {
            for (final DateField df : dateFields) {
                df.setDateFormat("yyyy-MM-dd");
                df.setWidth("150px");
            }
        }

        @Override
        public IJPQLFilter getComposedFilter() {
            return createFilter((DateFilterOperator) filterType.getValue());
        }

        private IJPQLFilter
            createFilter(final DateFilterOperator filterType) {
            // EQUAL falls to the default branch: a start date of day D gives D 00:00:00.000 to D
            // 23:59:59.999. NOT_EQUAL negates that interval, the bound operators use one end of
            // it, and RANGE runs from the start of the start day to the end of the end day.
            switch (filterType) {
            case NOT_EQUAL:
                return TJPQLFilterFactory.not(TJPQLFilterFactory.and(
                    TJPQLFilterFactory.greaterOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            true)),
                    TJPQLFilterFactory.lessOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            false))));
            case GREATER_OR_EQUAL:
                return TJPQLFilterFactory
                    .greaterOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            true));
            case LESS_OR_EQUAL:
                return TJPQLFilterFactory
                    .lessOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            false));
            case RANGE:
                return TJPQLFilterFactory.and(TJPQLFilterFactory.lessOrEqual(
                    module.getEntityType(),
                    propertyId,
                    convertToFirstOrLastMillis(
                        (Date) endOfRangeDate.getValue(),
                        false)), TJPQLFilterFactory.greaterOrEqual(
                    module.getEntityType(),
                    propertyId,
                    convertToFirstOrLastMillis(
                        (Date) startOfRangeDate.getValue(),
                        true)));
            default:
                return TJPQLFilterFactory.and(
                    TJPQLFilterFactory.greaterOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            true)),
                    TJPQLFilterFactory.lessOrEqual(
                        module.getEntityType(),
                        propertyId,
                        convertToFirstOrLastMillis(
                            (Date) startOfRangeDate.getValue(),
                            false)));
            }
        }

        private long getIntRepresentation(final Date dt) {
            // Day format gives the date as yyyymmdd; for year Y, quarter and month formats give
            // Y*100 plus the quarter or month (quarter 3 gives Y*100+3), and the year format gives
            // Y alone.
            final long v = DateUtil.dateInYYYYMMDD(dt);
            final int q = DateUtil.quarterNumber(dt);
            final int y = DateUtil.yearNumber(dt);
            final int m = DateUtil.monthNumber(dt);
            switch (intFormat) {
            case KWARTAL:
                return y*100+q;
            case MIESIAC:
                return y*100+m;
            case ROK:
                return y;
            default:
                return v;
            }
        }

        private TFilteredProperty getDefaultFilteredProperty(final Date date) {
            final TField f = new TField();
            f.setId(propertyId);
            // A null date falls back to the start date.
            f.setValue(getIntRepresentation(date != null ? date : (Date) startOfRangeDate.getValue()));
            f.setType(Long.class);

            final TFilteredProperty p = new TFilteredProperty();
            p.setOperator(IJPQLFilter.TJPQLFilterOperator.EQUAL);
            p.setProperty(f);
            p.setPropertyId(propertyId);
            return p;
        }

        @Override
        public List<TFilteredProperty> getFilteredPropertyList() {
            // Lists operator and numeric date pairs like the JPQL filter, with a range giving two
            // entries.
            final List<TFilteredProperty> result =
                new ArrayList<TFilteredProperty>();

            final TFilteredProperty p_od =
                getDefaultFilteredProperty((Date) startOfRangeDate.getValue());
            final TFilteredProperty p_do =
                getDefaultFilteredProperty((Date) endOfRangeDate.getValue());

            switch ((DateFilterOperator) filterType.getValue()) {
            case EQUAL:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.EQUAL);
                result.add(p_od);
                break;
            case NOT_EQUAL:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.NOT_EQUAL);
                result.add(p_od);
                break;
            case GREATER_OR_EQUAL:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL);
                result.add(p_od);
                break;
            case LESS_OR_EQUAL:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL);
                result.add(p_od);
                break;
            case RANGE:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.GREATER_OR_EQUAL);
                result.add(p_od);
                p_do.setOperator(IJPQLFilter.TJPQLFilterOperator.LESS_OR_EQUAL);
                result.add(p_do);
                break;
            default:
                p_od.setOperator(IJPQLFilter.TJPQLFilterOperator.EQUAL);
                result.add(p_od);
                break;
            }

            return result;
        }

        private Date convertToFirstOrLastMillis(
            final Date date,
            final boolean first) {
            // Uses the default time zone's calendar, and returns a copy of the adjusted date.
            final Calendar calendar = GregorianCalendar.getInstance();
            calendar.setTime(date);
            calendar.set(Calendar.HOUR_OF_DAY, first ? 00 : 23);
            calendar.set(Calendar.MINUTE, first ? 00 : 59);
            calendar.set(Calendar.SECOND, first ? 00 : 59);
            calendar.set(Calendar.MILLISECOND, first ? 000 : 999);
            return (Date) calendar.getTime().clone();
        }

        private class FilterTypeChangeListener
            implements
                Property.ValueChangeListener {
            private static final long serialVersionUID = 8997401430767975532L;

            @Override
            public void valueChange(final Property.ValueChangeEvent event) {
                // The end date is visible only for the range operator.
                endOfRangeDate.setVisible(event
                    .getProperty()
                    .getValue()
                    .equals(DateFilterOperator.RANGE));
                setComponentsCaptions();
                rebuildConditionPanel();
            }
        }

        public TDateColumnFilter setFilterType(final DateFilterOperator v) {
            filterType.setValue(v);
            return this;
        }

        public TDateColumnFilter setStartDate(final Date d) {
            startOfRangeDate.setValue(d);
            return this;
        }

        public TDateColumnFilter setEndDate(final Date d) {
            endOfRangeDate.setValue(d);
            return this;
        }

        public void setIntFormat(final DateIntFormat f) {
            this.intFormat = f;
            // The date field resolution follows the number format: months for quarters and months,
            // years for years, days otherwise.
            switch(this.intFormat) {
            case KWARTAL:
                startOfRangeDate.setResolution(Resolution.MONTH);
                endOfRangeDate.setResolution(Resolution.MONTH);
                break;
            case MIESIAC:
                startOfRangeDate.setResolution(Resolution.MONTH);
                endOfRangeDate.setResolution(Resolution.MONTH);
                break;
            case ROK:
                startOfRangeDate.setResolution(Resolution.YEAR);
                endOfRangeDate.setResolution(Resolution.YEAR);
                break;
            case DZIEN:
                startOfRangeDate.setResolution(Resolution.DAY);
                endOfRangeDate.setResolution(Resolution.DAY);
                break;
            default:
                startOfRangeDate.setResolution(Resolution.DAY);
                endOfRangeDate.setResolution(Resolution.DAY);
            }
        }
    }

    /**
     * Dialog that writes one value into a column for either the selected rows or all visible rows.
     * OK runs check: a failure shows the dialog again with the error, a pass commits. Only cells
     * that isPropertyEditable allows are written, and the commit runs directly or as a background
     * action.
     */
    public abstract static class TColumnEditor {

        public static final String ALL_POSITIONS   = "Wszystkie pozycje w widoku";
        public static final String ONLY_SELECTED   = "Tylko zaznaczone pozycje";
        public static final int    SCOPE_SELECTED  = 1;
        public static final int    SCOPE_ALL       = 2;

        protected Object           propertyId;
        protected OptionGroup      scope           = new OptionGroup();
        protected MessageBoxListener listener = null;
        protected Label            errMssg         = new Label();
        private boolean updateInBackground         = false;
        private String             stopMessage      =
                                                                            "Nie zmodyfikowano żadnej pozycji. Proszę wybrać przynajmniej jedną pozycję z aktywną kontrolką do edycji w tej kolumnie";
        protected String                progressMessage =
                                                                            "Trwa przeliczanie danych. Proszę czekać...";
        private String             finalMessage    =
                                                                            "Modyfikacja wybranych pozycji zakończona pomyślnie";
        protected TAbstractViewModule parentModule;

        public TColumnEditor(
            final Table.HeaderClickEvent event,
            final TAbstractViewModule parentModule) {
            this.parentModule = parentModule;
            propertyId = event.getPropertyId();
            errMssg.setContentMode(ContentMode.HTML);
            initializeScope();
            initializeListener();
        }

        private void initializeListener() {
            listener = new MessageBoxListener() {
                @Override
                public void buttonClicked(final ButtonId buttonId) {
                    switch(buttonId) {
                    case OK:
                        if (!check())
                            edit();
                        else
                            commit();
                        break;
                    default:
                        ;
                    }
                }
            };
        }

        private void initializeScope() {
            scope.setCaption("Zakres:");
            scope.setMultiSelect(false);
            scope.addItem(SCOPE_SELECTED);
            scope.setItemCaption(SCOPE_SELECTED, ONLY_SELECTED);
            scope.addItem(SCOPE_ALL);
            scope.setItemCaption(SCOPE_ALL, ALL_POSITIONS);
            // The scope defaults to all rows when nothing is selected and to the selection
            // otherwise.
            if (parentModule.getSelectedIds().size() == 0)
                scope.setValue(SCOPE_ALL);
            else
                scope.setValue(SCOPE_SELECTED);
        }

        protected VerticalLayout createWindowContent() {
            final VerticalLayout vL = new VerticalLayout();
            final VerticalLayout hL = new VerticalLayout();
            hL.setSizeFull();
            hL.addComponent(scope);
            hL.addComponent(errMssg);
            hL.setMargin(new MarginInfo(true, false, true, false));
            vL.addComponent(hL);
            return vL;
        }

        protected abstract Object getValue(final Object itemId);

        protected void setErrMessage(final String mssg) {
            errMssg
                .setValue("<span style=\"color: #FF0000; font-size: 10px; margin-top: 5px;\">"
                    + mssg
                    + "</span>");
        }

        protected boolean check() {
            // Rejects the selected scope with an empty selection; the error is shown when the
            // dialog is opened again.
            if (scope.getValue().equals(SCOPE_SELECTED)
                && (parentModule.getSelectedIds().size() == 0)) {
                setErrMessage("Nie wskazano żadnych pozycji w widoku.<br/>Proszę wybrać zakres 'Wszystkie pozycje widoku' <br/>lub zaznaczyć przed uruchomieniem akcji odpowiednie pozycje w widoku");
                return false;
            }
            return true;
        }

        protected void updateSelectedItems() throws Exception {
            // "All" means the visible rows, not every row matching the primary filter. Each
            // editable cell is set through setItemPropertyValue, which persists at once in
            // write-through mode, and getValue may give each row its own value.
            final Collection<Object> idList =
                scope.getValue().equals(SCOPE_ALL) ? (Collection<Object>) parentModule
                    .getVisibleIds()
                    : parentModule.getSelectedIds();

            for (final Object id : idList) {
                if (parentModule.isPropertyEditable(id, propertyId))
                    parentModule.setItemPropertyValue(
                        id,
                        propertyId,
                        getValue(id));
            }
        }

        protected void commit() {
            // Directly, errors are shown as notifications; in the background the action reports
            // progress and its final message.
            if (!isUpdateInBackground()) {
                try {
                    updateSelectedItems();
                    reloadData();
                } catch (final Exception e) {
                    TApplication.getApp().showErrorNotification(e.getMessage());
                }
            }
            else {
                final TBackgroundUpdate update =
                    new TBackgroundUpdate(parentModule);
                update.execute();
            }
        }


        public void edit() {
            // Enter confirms and Escape cancels the dialog.
            MessageBox mb = MessageBox.showCustomized(
                Icon.NONE,
                "Ustaw wartość w kolumnie "
                    + parentModule
                        .getColumnsConfig()
                        .get(propertyId)
                        .getHeader(),
                createWindowContent(),
                listener,
                new ButtonId[] { ButtonId.OK, ButtonId.CANCEL });
            mb.getButton(ButtonId.OK).setCaption("Zatwierdź");
            mb.getButton(ButtonId.OK).setClickShortcut(ShortcutAction.KeyCode.ENTER, new int[0]);
            mb.getButton(ButtonId.CANCEL).setCaption("Cofnij");
            mb.getButton(ButtonId.CANCEL).setClickShortcut(ShortcutAction.KeyCode.ESCAPE, new int[0]);
        }

        public boolean isUpdateInBackground() {
            return updateInBackground;
        }

        public void setUpdateInBackgroud(final boolean updateInBackgroud) {
            this.updateInBackground = updateInBackgroud;
        }

        public String getStopMessage() {
            return stopMessage;
        }

        public void setStopMessage(final String stopMessage) {
            this.stopMessage = stopMessage;
        }

        public String getProgressMessage() {
            return progressMessage;
        }

        public void setProgressMessage(final String progressMessage) {
            this.progressMessage = progressMessage;
        }

        public String getFinalMessage() {
            return finalMessage;
        }

        public void setFinalMessage(final String finalMessage) {
            this.finalMessage = finalMessage;
        }

        protected void reloadData() {
            // Write-through changes are in the database, so the entity cache is cleared and the
            // view reloaded; otherwise only the rows are redrawn to show the buffered values.
            if (parentModule.isWriteThroughDb()) {
                parentModule.getDataContainer().getEntityCache().clear();
                parentModule.refreshUI();
            }
            else {
                parentModule.getTable().refreshRowCache();
            }
        }

        /**
         * Background action that runs updateSelectedItems off the request thread and reloads the
         * view afterwards through refreshUI.
         */
        protected class TBackgroundUpdate extends TAbstractModuleAction {
            private static final long serialVersionUID = 7328993910181150496L;

            public TBackgroundUpdate(final TAbstractViewModule parentModule) {
                super(parentModule, "");
            }

            @Override
            protected String runThreadAction()
                throws TAppException {
                try {
                    setProgressMssg(TColumnEditor.this.getProgressMessage());
                    TColumnEditor.this.updateSelectedItems();
                } catch (final Exception e) {
                    throw new TAppException(e.getMessage());
                }
                return TColumnEditor.this.getFinalMessage();
            }

            @Override
            public void refreshUI() {
                TColumnEditor.this.reloadData();
            }
        } //class TBackgroundUpdate

    }

  public static interface IExecutor {

    void execute(TAbstractViewModule detailModule);
  }

  /**
   * Bulk editor for TBoolean columns, preset to TAK; the chosen key is mapped back to its TBoolean
   * constant.
   */
  public static class TBooleanColumnEditor extends TColumnEditor {

    protected TEntity.IEnumType[] enumValues = null;
    protected OptionGroup value = new OptionGroup();

    public TBooleanColumnEditor(Table.HeaderClickEvent event, TAbstractViewModule parentModule) {
      super(event, parentModule);
      value.setCaption("Wartość");
      value.setMultiSelect(false);
      value.addItem(TEntity.TBoolean.TAK.getValue());
      value.setItemCaption(TEntity.TBoolean.TAK.getValue(), "Tak");
      value.addItem(TEntity.TBoolean.NIE.getValue());
      value.setItemCaption(TEntity.TBoolean.NIE.getValue(), "Nie");
      value.setValue(TEntity.TBoolean.TAK.getValue());
    }

    @Override
    protected VerticalLayout createWindowContent() {
      VerticalLayout vL = super.createWindowContent();
      vL.addComponent(value, 0);
      value.focus();
      return vL;
    }

    @Override
    protected Object getValue(Object itemId) {
      return TEntity.getEnumValue(TEntity.TBoolean.values(), (Short) value.getValue());
    }
  }

  /**
   * Bulk editor for enum columns; the combo is preset to the first constant, so the enum must have
   * at least one.
   */
  public static class TEnumColumnEditor extends TColumnEditor {

    protected ComboBox combo = new ComboBox("Proszę wybrać wartość z listy:");
    protected TEntity.IEnumType[] enumValues = null;

    public TEnumColumnEditor(Table.HeaderClickEvent event, TAbstractViewModule parentModule) {
      super(event, parentModule);
      initEnumValues();
      setComboParams();
      fillCombo();
    }

    protected void initEnumValues() {
      Class<?> clazz = TEntity.getTypeOfProperty(parentModule.getEntityType(), propertyId.toString());
      enumValues = (TEntity.IEnumType[]) clazz.getEnumConstants();
    }

    @Override
    protected VerticalLayout createWindowContent() {
      VerticalLayout vL = super.createWindowContent();
      vL.addComponent(combo, 0);
      combo.focus();
      return vL;
    }

    @Override
    protected Object getValue(Object itemId) {
      return TEntity.getEnumValue(enumValues, (Short) combo.getValue());
    }

    protected void setComboParams() {
      TSimpleUtil.setCommonProperties(combo);
    }

    protected void fillCombo() {
      for (TEntity.IEnumType v : enumValues) {
        combo.addItem(v.getValue());
        combo.setItemCaption(v.getValue(), v.toString());
      }
      combo.setValue(enumValues[0].getValue());
    }
  }

  /**
   * Bulk editor for date columns, preset to today.
   */
  protected class TDateColumnEditor extends TColumnEditor {

    protected DateField dtField;

    public TDateColumnEditor(Table.HeaderClickEvent event, TAbstractViewModule parentModule) {
      super(event, parentModule);
      dtField = TFieldFactory.createDateField("Nowa data: ", Resolution.DAY);
      dtField.setValue(DateUtil.today());
    }

    @Override
    protected Object getValue(Object itemId) {

      return dtField.getValue();
    }

    @Override
    protected VerticalLayout createWindowContent() {
      VerticalLayout content = super.createWindowContent();
      FormLayout fm = new FormLayout(dtField);
      content.addComponent(fm);
      return content;
    }
  }

  /**
   * Menu item listener that runs the action given by its id. The items' data is expected to be the
   * HeaderClickEvent passed to createContextMenuItem, which the column actions cast and use.
   */
  public class TContextMenuActionLauncher implements ContextMenu.ContextMenuItemClickListener {

    private int actionId;

    public TContextMenuActionLauncher(int aId) {
      actionId = aId;
    }

    @Override
    public void contextMenuItemClicked(ContextMenu.ContextMenuItemClickEvent event) {
      // actionId selects the context menu command to run
      switch (actionId) {
        case 1: // sort ascending
          sortColumn((Table.HeaderClickEvent) (((ContextMenu.ContextMenuItem) event.getSource()).getData()), true, false);
          break;

        case 2: // sort descending
          sortColumn((Table.HeaderClickEvent) (((ContextMenu.ContextMenuItem) event.getSource()).getData()), false, false);
          break;

        case 3: // filter column
          filterColumn((Table.HeaderClickEvent) (((ContextMenu.ContextMenuItem) event.getSource()).getData()));
          break;

        case 4: // remove column filter
          clearColumnFilter((Table.HeaderClickEvent) (((ContextMenu.ContextMenuItem) event.getSource()).getData()));
          break;

        case 5: // remove all column filters
          clearAllColumnFilters();
          break;

        case 6: // edit column
          editColumn((Table.HeaderClickEvent) (((ContextMenu.ContextMenuItem) event.getSource()).getData()));
          break;

        case 7:
          selectAllItems();
          break;

        case 8:
          deselectAllItems();
          break;

        case 16:
          selectAllVisibleItems();
          break;

        case 17:
          deselectAllVisibleItems();
          break;

        case 9:
          takeToEditSelected();
          break;

        case 10:
          giveBackSelected();
          break;

        case 11:
          copyParameters();
          break;

        case 13:
          copyChoosenParameters();
          break;

        case 12:
          pasteParameters();
          break;

        case 14: // collapse all
          ((TTreeTable) getTable()).collapseAll(false);
          break;

        case 15: // expand all
          ((TTreeTable) getTable()).collapseAll(true);
          break;

        case 18:
          handleOtherAction();
          break;

        case 19: // default sorting
          // The default sort is used only for this one reload; the column sort flags stay set, so
          // the next reload sorts by columns again.
          sortDefault = true;
          refreshUI();
          sortDefault = false;
          break;

        case 20:
          showSelected();
          break;

        case 21:
          showAll();
          break;

        default:
          break;
      }
    }
  }

  public void showSelected() {
    // With nothing selected nothing changes. A plain table remembers its visible rows and keeps
    // only the selected ones in the table itself, without a query. A tree table switches on the
    // switch filter with an IN on the primary keys and reloads, so its hierarchy comes from the
    // database.
    previousSelectedIds = new HashSet<>(getSelectedIds());
    if (TObjectUtil.nullOrEmpty(previousSelectedIds)) {
      return;
    }
    if (!isTreeTable()) {
      previousVisibleIds = new LinkedHashSet<>(getVisibleIds());
      table.removeAllItems();
      table.addItems(previousSelectedIds);
      table.setValue(previousSelectedIds);
      updateFilterStatus();
      table.refreshRowCache();
    } else {
      switchFilter.filter(TJPQLFilterFactory.in(getEntityType(), TEntity.getPKPropId(getEntityType()),
          previousSelectedIds));
      table.addItems(previousSelectedIds);
      switchFilter.setSwitch(true);
      refreshUI();
    }
  }

  public void showAll() {
    // A plain table puts back the remembered rows and selection and does nothing without both
    // snapshots. A tree table turns the switch filter off, reloads and restores the remembered
    // selection.
    if (!isTreeTable()) {
      if (TObjectUtil.nullOrEmpty(previousVisibleIds) || TObjectUtil.nullOrEmpty(previousSelectedIds)) {
        return;
      }
      table.removeAllItems();
      table.addItems(previousVisibleIds);
      table.setValue(previousSelectedIds);
      updateFilterStatus();
      table.refreshRowCache();
    } else {
      switchFilter.setSwitch(false);
      table.removeAllItems();
      refreshUI();
      table.setValue(previousSelectedIds);
    }
  }

  /**
   * Dialog for editing all column filters at once. The left list holds visible, configured,
   * filterable columns sorted by label, with already-filtered ones ticked; each ticked column gets
   * a tab with its own filter dialog content; accepting replaces every column filter with the
   * ticked ones.
   */
  public static class TGeneralColumnFilterEditor extends TAbstractLookup {

    private static final long serialVersionUID = 995208733814268403L;
    protected OptionGroup columnSelection = null;
    protected TabSheet columnFilterEditors = null;
    protected VerticalLayout dummyEditor = null;
    protected HashMap<Object, TColumnFilter> locColumnFilters = new LinkedHashMap<Object, TColumnFilter>();
    protected static final String CAPTION_PROPERTY_ID = "CAPTION";
    protected IFilterableTableModule module;

    public TGeneralColumnFilterEditor(IFilterableTableModule module) {
      this.module = module;
    }

    protected void initColumnSelection() {
      IndexedContainer colIdsContainer = new IndexedContainer();
      colIdsContainer.addContainerProperty(CAPTION_PROPERTY_ID, String.class, "");
      Object[] colIds = module.getTable().getVisibleColumns();
      for (Object id : colIds) {
        if (module.existsInConfig(id) && module.isFilterable(id)) {
          colIdsContainer.addItem(id).getItemProperty(CAPTION_PROPERTY_ID).setValue(module.getFilterLabel(id));
        }
      }
      colIdsContainer.sort(new Object[]{CAPTION_PROPERTY_ID}, new boolean[]{true});
      columnSelection = new OptionGroup("", colIdsContainer);
      columnSelection.setMultiSelect(true);
      columnSelection.setItemCaptionMode(AbstractSelect.ItemCaptionMode.PROPERTY);
      columnSelection.setItemCaptionPropertyId(CAPTION_PROPERTY_ID);
      columnSelection.setImmediate(true);
      for (Object id : module.getFilteredProperties()) {
        columnSelection.select(id);
      }
    }

    protected boolean isDummyEditorVisible() {
      // With no column ticked, a placeholder tab is shown instead of editors.
      return ((Set<Object>) columnSelection.getValue()).size() == 0;
    }

    protected void initFilterEditors() {
      columnFilterEditors = new TabSheet();
      columnFilterEditors.setSizeFull();
      dummyEditor = TSimpleUtil.addComponents(new VerticalLayout(), true, true,
          new Label("<i = style=\"color: blue\">Proszę wybrać przynajmniej jedną kolumnę z listy</i>",
          ContentMode.HTML));
      // Filter dialogs are built for every listed column, ticked or not, so ticking one later only
      // adds its tab. Columns without a filter type are collected first and removed after the
      // loop, since the item list cannot change while it is iterated.
      List<Object> toDelete = new ArrayList<Object>();
      for (Object id : columnSelection.getItemIds()) {
        TColumnFilter f = module.createColumnFilter(id);
        if (f == null) {
          toDelete.add(id);
          continue;
        }
        f.createUI();
        locColumnFilters.put(id, f);
        if (columnSelection.isSelected(id)) {
          columnFilterEditors.addTab(f.getMainContent(), module.getFilterLabel(id));
        }
      }
      for (Object id : toDelete) {
        columnSelection.removeItem(id);
      }
      if (isDummyEditorVisible()) {
        columnFilterEditors.addTab(dummyEditor, "Bez filtru");
      }
    }

    @Override
    protected void initComponents() {
      super.initComponents();
      initColumnSelection();
      initFilterEditors();
    }

    @Override
    protected void initListeners() {
      super.initListeners();
      columnSelection.addValueChangeListener(new Property.ValueChangeListener() {
        private static final long serialVersionUID = 1L;

        @Override
        public void valueChange(Property.ValueChangeEvent event) {
          handleColumnSelectionChange((Set<Object>) event.getProperty().getValue());
        }
      });
    }

    public Set<Object> getSelected() {
      return (Set<Object>) columnSelection.getValue();
    }

    public void handleColumnSelectionChange(Set<Object> colIds) {
      // All tabs are removed and added again in list order; the first ticked column that had no
      // tab yet becomes the selected tab.
      Component focusId = null;
      TabSheet.Tab tab = columnFilterEditors.getTab(dummyEditor);
      if (tab != null) {
        columnFilterEditors.removeTab(tab);
      }
      for (Object id : columnSelection.getItemIds()) {
        tab = columnFilterEditors.getTab(locColumnFilters.get(id).getMainContent());
        if (tab != null) {
          columnFilterEditors.removeTab(tab);
        } else if (colIds.contains(id)) {
          focusId = locColumnFilters.get(id).getMainContent();
        }
      }
      if (isDummyEditorVisible()) {
        columnFilterEditors.addTab(dummyEditor, "Bez filtru");
      } else {
        for (Object id : columnSelection.getItemIds()) {
          if (colIds.contains(id)) {
            columnFilterEditors.addTab(locColumnFilters.get(id).getMainContent(), module.getFilterLabel(id));
          }
        }
        columnFilterEditors.setSelectedTab(columnFilterEditors.getTab(focusId));
      }
    }

    public void edit() {
      getApp().showInSubWindow(this, false, false);
    }

    @Override
    public AbstractOrderedLayout createMainContent() {
      VerticalLayout vL = new VerticalLayout();
      vL.addComponent(columnSelection);
      vL.setMargin(false);
      vL.setSpacing(false);
      Panel p = new Panel("Kolumny filtrowalne:", vL);
      p.setSizeFull();
      p.setWidth("200px");
      HorizontalLayout hL = new HorizontalLayout();
      hL.setSizeFull();
      hL.setMargin(true);
      hL.setSpacing(true);
      hL.setHeight("400px");
      hL.setWidth("770px");
      hL.addComponent(p);
      hL.addComponent(columnFilterEditors);
      hL.setExpandRatio(columnFilterEditors, 1);
      return hL;
    }

    @Override
    public void handleAccept(Button.ClickEvent event) {
      // All column filters are cleared first, then each ticked column whose dialog is not set to
      // clear is applied; a database-backed container is reloaded once more at the end before the
      // window closes.
      Set<Object> selectedIds = (Set<Object>) columnSelection.getValue();
      module.clearAllColumnFilters();
      for (Object id : selectedIds) {
        TColumnFilter f = locColumnFilters.get(id);
        if (!locColumnFilters.get(id).isClearFilter()) {
          module.filter(id, f);
        }
      }
      if (!module.getDataContainer().isMemory()) {
        module.refreshUI();
      }
      getApp().removeWindow(getWindow());
    }

    @Override
    public String getCaption() {
      return "Dodaj/Usuń filtr na kolumnę";
    }
  }

  @Override
  public void clearSelection() {
    if (table != null) {
      table.setValue(null);
    }
  }

  @Override
  public void setSelectedIds(Collection<?> ids) {
    if (table != null) {
      table.setValue(ids);
    }
  }

  protected String formatCellString(Object itemId, Object colId, Property<?> property) {
    // Formats with the column's presentation format; the column must be in columnsConfig.
    return TPropertyFormater.convertPropertyValueToString(property, columnsConfig.get(colId).getPresentationFormat());
  }

  @Override
  public String getAllAfectedName() {
    return "";
  }

  @Override
  public String getAllAfectedAltName() {
    return getAllAfectedName();
  }

  @Override
  public Collection<?> getVisibleIds() {
    return dataContainer.getItemIds();
  }

  @Override
  public void filter(Object propertyId, IViewFilter filter) {
    columnFilters.put(propertyId, filter);
    columnsConfig.get(propertyId).setFiltered(true);
    getTable().setColumnHeader(propertyId, columnsConfig.get(propertyId).getHeaderHtml());
    if (getDataContainer().isMemory()) {
      getDataContainer().filter(columnFilters);
      refreshForMemoryChange();
    } else {
      refreshUI();
    }
  }

  @Override
  public String getFilterLabel(Object propertyId) {
    return columnsConfig.get(propertyId).getFilterLabel();
  }

  @Override
  public String getComposedDescription(String detailDescription, Object propertyId) {
    return TFilterUtils.getComposedDescription(columnsConfig.containsKey(propertyId), detailDescription,
        jscbEditColumFilterFunctionName, columnsConfig.get( propertyId).getFilterLabel(),
        columnsConfig.get(propertyId).getFormFieldLabel(), propertyId);
  }

  @Override
  public String getHeaderFor(Object propertyId) {
    return columnsConfig.get(propertyId).getHeader();
  }

  @Override
  public boolean existsInConfig(Object propertyId) {
    return columnsConfig.containsKey(propertyId);
  }

  @Override
  public IViewFilter getFilter(Object propertyId) {
    return columnFilters.get(propertyId);
  }

  @Override
  public boolean alreadyHasFilter(Object propertyId) {
    return columnFilters.containsKey(propertyId);
  }

  @Override
  public boolean isFilterable(Object propertyId) {
    return columnsConfig.get(propertyId).isFilterable();
  }

  @Override
  public String getFormFieldLabel(Object propertyId) {
    return columnsConfig.get(propertyId).getFormFieldLabel();
  }

  @Override
  public Collection<?> getFilteredProperties() {
    return columnFilters.keySet();
  }

  @Override
  public void clearAllColumnFilters() {
    columnFilters.clear();
    clearAllFilterIcons();
    if (getDataContainer().isMemory()) {
      getDataContainer().filter(null);
      refreshForMemoryChange();
    } else {
      refreshUI();
    }
  }

  @Override
  public List<TFilteredProperty> getFilteredPropertyList() {
    return null;
  }

  public String getAktywnyAlteredName() {
    return null;
  }

  public Object getAktywnyProperty() {
    // Null in this class, so isAktywny and the checks built on it are false unless a subclass
    // overrides this.
    return null;
  }

  @Override
  public Collection<?> getSelectedOrVisibleIds() {
    Collection<Object> selectedIds = getSelectedIds();
    return !TObjectUtil.nullOrEmpty(selectedIds) ? selectedIds : getVisibleIds();
  }

  protected void createFieldCache() {
    // Must run before any field is created or refreshUI is called, since both use the cache.
    fieldCache = new HashMap<>();
  }

  protected void clearFieldCache() {
    for (Map<Object, Component> m : fieldCache.values()) {
      m.clear();
    }
    fieldCache.clear();
  }

  protected Component getFieldFromCache(Object itemId, Object propertyId) {
    if (fieldCache.containsKey(itemId) && fieldCache.get(itemId).containsKey(propertyId)) {
      return fieldCache.get(itemId).get(propertyId);
    }

    return null;
  }

  protected void removeFieldFromCache(Object itemId, Object propertyId) {
    if (fieldCache.containsKey(itemId) && fieldCache.get(itemId).containsKey(propertyId)) {
      fieldCache.get(itemId).remove(propertyId);
    }
  }

  protected void putFieldIntoCache(Object itemId, Object propertyId, Component f) {
    // Creates the per-row map on first use.
    if (!fieldCache.containsKey(itemId)) {
      fieldCache.put(itemId, new HashMap<Object, Component>());
    }
    fieldCache.get(itemId).put(propertyId, f);
  }

  public void refreshPrimaryFilter() {
    // Clears every filter, including the switch filter and the vertical panel entries in the
    // filters list, then sets the default primary filter; nothing is reloaded here.
    clearAllFilters();
    setPrimaryFilter(getDefaultPrimaryFilter());
  }

  @Override
  public void filterNonRestrictive(Object propertyId, IColorViewFilter filter) {
    nonRestrictiveFilters.put(propertyId, filter);
  }

  @Override
  public Map<Object, IColorViewFilter> getNonRestrictiveFilters() {
    return nonRestrictiveFilters;
  }

  @Override
  public boolean isAllChoosen() {
    // True when nothing is selected and the visible rows are all rows matching the primary filter,
    // or when the selection is at least that large. For example, no selection with 40 of 40
    // visible gives true, and no selection with 10 of 40 visible gives false.
    return TObjectUtil.nullOrEmpty(getSelectedIds()) && getVisibleIds().size() == getAllItemSize()
        || getSelectedIds().size() >= getAllItemSize();
  }

  @Override
  public void handleSortChange(Object propertyId, boolean asc) {
  }

  @Override
  public void refreshNonRestrictiveFilters() {
    // Colours rows again from the non-restrictive filters and redraws them.
    TNonRestrictiveFilterApplier.getInstance().apply(this);
    table.refreshRowCache();
  }

  @Override
  public void showInModalWindow() {
    // No implementation
  }

  protected int readAllEntitiesCount() {
    // Counts all entities of the view's type with no filter.
    return getDb().getCountOfEntities(getEntityType(), null);
  }

  @Override
  public String getCurrentSelectionDescription() {
    return "";
  }

  @Override
  public TEntityIdsSelectionMode getCurrentSelectionMode() {
    return TEntityIdsSelectionMode.OTHER;
  }

  @Override
  public void setAppriopriateSelection(TEntityIdsSelectionMode selectionMode, Collection<?> itemIds) {
  }

  @Override
  public void setSelectionResultHandler(ISelectionResultHandler h) {

  }

  @Override
  public void resetSelection() {
  }
}
