package eu.galnolix.ui;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import org.vaadin.peter.contextmenu.ContextMenu;

import pl.com.galnolix.utilities.numbers.INumber;

public abstract class TAbstractViewModule extends TAbstractModule
        implements IViewModule, IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule {

    private IDataContainer dataContainer = null;
    private Table table = null;

    /**
     * LinkedHashMap keeps columns in the order they were first configured. Sort order does not
     * depend on it, because getSortedPropertyIds walks the table's visible columns.
     */
    protected HashMap<Object, TColumnParams> columnsConfig = new LinkedHashMap<>();
    /**
     * Keyed by property id, so each column holds at most one active filter. In-memory containers
     * receive the whole map on every refilter.
     */
    protected HashMap<Object, IViewFilter> columnFilters = new LinkedHashMap<>();
    protected IJPQLFilter primaryFilter = null;
    protected List<IViewModule.IViewFilter> filters = new ArrayList<>();
    protected ContextMenu tableContextMenu = null;
    protected IViewLookupResultHandler lookupHandler = null;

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

    /**
     * Calling this again for a configured column reuses its TColumnParams and overwrites every
     * setting. Sorted and filtered flags set earlier on that object are left as they are.
     */
    public TColumnParams setColumnParams(Object propertyId, boolean collapsed, boolean editable, int width, Table.Align alignment, String header) {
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
        // Tooltip, form label and filter label are always re-read from entity metadata, so callers
        // cannot pass them in through this method.
        p.setTooltip(TEntity.getColumnTooltipForProperty(getEntityType(), p.getPropertyId().toString()));
        p.setFormFieldLabel(TEntity.getDisplayNameForProperty(getEntityType(), p.getPropertyId().toString()));
        p.setFilterLabel(TEntity.getFilterLabelForProperty(getEntityType(), p.getPropertyId().toString()));
        // An empty filter label from the metadata falls back to the column header. The label is
        // assumed non-null here.
        if (p.getFilterLabel().isEmpty()) {
            p.setFilterLabel(header);
        }
        return p;
    }

    /**
     * Returns null for a column that was never configured, such as the selection column.
     */
    public TColumnParams getColumnParams(Object propertyId) {
        if (columnsConfig.containsKey(propertyId)) {
            return columnsConfig.get(propertyId);
        }
        return null;
    }

    /**
     * Sort priority follows the left-to-right order of visible columns, not the order of clicks.
     * Hidden columns are dropped even if they are marked sorted, and unconfigured columns are
     * skipped.
     */
    protected Object[] getSortedPropertyIds() {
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

    /**
     * Returns null rather than an empty array when nothing is sorted, and that null goes straight
     * to the container's sort. Every id must have a config entry, or the lookup throws.
     */
    protected boolean[] getAscendigOfSortedPropertyIds(Object[] ids) {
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
     * Always returns true. The value is persisted immediately only in write-through mode,
     * otherwise it stays in the item.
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
        // A container set before the table exists is not bound here. The table must take it from
        // the data container itself when it is created.
        if (table != null) {
            table.setContainerDataSource(container);
        }
    }

    /**
     * Types are matched by exact class, so a primitive property type such as int falls through to
     * LEFT. LEFT is also used when there is no container or the type is unknown.
     */
    protected Table.Align getDefaultColumnAligment(Object propName) {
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

    /**
     * -1 means no default width. The second Long check never runs, because Long already returned
     * 70 above.
     */
    protected int getDefaultColumnWidthInPxl(Object propName) {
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
     * The clicked column must already be in columnsConfig, or this throws. Without
     * additionalSorting every other column loses its sorted flag. Headers are re-rendered only in
     * that branch, so an added sort key leaves the other headers' html unchanged.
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
        // Sort ids and directions are rebuilt from all sorted columns. For example, A ascending
        // then B descending gives ids [A, B] and ascending [true, false], ordered by visible
        // column position.
        Object[] sortedPropIds = getSortedPropertyIds();
        boolean[] ascending = getAscendigOfSortedPropertyIds(sortedPropIds);
        getDataContainer().sort(sortedPropIds, ascending);
        handleColumnPropertiesChange();
        // Only in-memory containers need the cached rows refreshed for the new order to show.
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
        // The icon is removed even if no filter was registered, so a stale header is still reset.
        if (columnFilters.containsKey(propertyId)) {
            columnFilters.remove(propertyId);
        }
        removeFilterIcon(propertyId);
        // In memory, the remaining column filters are reapplied locally. Otherwise the UI is
        // refreshed, which presumably reloads through the queries.
        if (getDataContainer().isMemory()) { // jeżeli filtrujemy w pamięci
            getDataContainer().filter(columnFilters);
            refreshForMemoryChange();
        } else {
            refreshUI();
        }
    }

    private void refreshForMemoryChange() {
        getTable().refreshRowCache();
        updateFilterStatus();
        refreshTableFooter();
    }

    public void clearColumnFilter(Table.HeaderClickEvent event) {
        Object propertyId = event.getPropertyId();
        clearColumnFilter(propertyId);
    }

    public void clearAllFilters() {
        filters.clear();
        columnFilters.clear();
        primaryFilter = null;
    }

    /**
     * Only visible columns are reset. Hidden columns keep their filtered flag.
     */
    protected void clearAllFilterIcons() {
        Object[] properties = table.getVisibleColumns();
        for (Object propertyId : properties) {
            removeFilterIcon(propertyId);
        }
    }

    /**
     * The selection column has no columnsConfig entry, so it must be skipped. Any other
     * unconfigured column would throw here.
     */
    protected void removeFilterIcon(Object propertyId) {
        if (propertyId.equals(getDataContainer().getItemSelectionPropertyId())) {
            return;
        }
        columnsConfig.get(propertyId).setFiltered(false);
        getTable().setColumnHeader(propertyId, columnsConfig.get(propertyId).getHeaderHtml());
    }

    protected void editColumn(Table.HeaderClickEvent event) {
        Object propertyId = event.getPropertyId();
        TColumnEditor ed = null;
        // The editor is chosen from the property type: TBoolean, then enum, and text for
        // everything else. ed is therefore never null.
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
        // The selection is replaced by the union of ids that pass the primary filter and ids
        // currently visible. It does not merge with the current selection.
        Set<Object> ids = new HashSet<> ();
        ids.addAll(new HashSet<>(itemIdsWithPrimaryFilter));
        ids.addAll(new HashSet<> (getVisibleIds()));
        setValueAndRefreshTable(ids);
    }

    @Override
    public void selectAllVisibleItems() {
        // The selection is copied, so the table's own value collection is never modified in place.
        Collection<Object> selectedIds = new HashSet<>(getSelectedIds());
        selectedIds.addAll(new HashSet<>(getVisibleIds()));
        setValueAndRefreshTable(selectedIds);
    }

    public void deselectAllVisibleItems() {
        Set<Object> selectedIds = new HashSet<> (getSelectedIds());
        Collection<?> visibleIds = getVisibleIds();
        // Nothing is removed when either side is empty, and the remaining selection is still
        // written back.
        if (! TObjectUtil.nullOrEmpty(selectedIds) && ! TObjectUtil.nullOrEmpty(visibleIds)) {
            selectedIds.removeAll(new HashSet<>(visibleIds));
        }
        setValueAndRefreshTable(selectedIds);
    }

    public void deselectAllItems() {
        setValueAndRefreshTable(new HashSet<> ());
    }
    
    /**
     * The value is set first so that the selection-column icon reflects it. The row cache is
     * refreshed last so checkboxes redraw with both changes.
     */
    private void setValueAndRefreshTable(Collection<?> ids) {
        getTable().setValue(ids);
        setAppriopriateSelectionColumnIcon();
        getTable().refreshRowCache();
    }

    // end ISelectableModule
    // -------------
    
    protected void takeToEditSelected() {};

    protected void giveBackSelected() {};

    protected void copyParameters() {};

    protected void copyChoosenParameters() {};

    protected void pasteParameters() {};

    // -------------- OTHER ACTION
    private IOtherActionListener listener;

    /**
     * Does nothing until a listener is assigned.
     */
    public void handleOtherAction() {
        if (listener != null) {
            listener.handleOtherAction();
        }
    }

    /**
     * Starts empty, so selectAllItems selects only the visible ids until this list is filled.
     */
    private Collection<Object> itemIdsWithPrimaryFilter = new ArrayList<> ();

}
