package eu.galnolix.ui;
import com.vaadin.data.Property;
import com.vaadin.data.util.IndexedContainer;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.converters.TPropertyFormater;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.vaadin.peter.contextmenu.ContextMenu;

public abstract class TAbstractViewModule extends TAbstractModule implements IViewModule,
    IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule {

  private IDataContainer dataContainer = null;
  private Table table = null;
  protected HashMap<Object, TColumnParams> columnsConfig = new LinkedHashMap<Object, TColumnParams>();
  protected Map<Object, Map<Object, Component>> fieldCache;
  protected HashMap<Object, IViewFilter> columnFilters = new LinkedHashMap<Object, IViewFilter>();
  protected TSwitchFilter switchFilter = new TSwitchFilter();
  protected Map<Object, IColorViewFilter> nonRestrictiveFilters = new HashMap<Object, IColorViewFilter>();
  protected String jscbEditColumFilterFunctionName;
  protected boolean sortDefault;
  private Collection<Object> previousVisibleIds;
  private Collection<Object> previousSelectedIds;

  public interface IOtherActionListener {

    void handleOtherAction();
  }

  public static interface IExecutor {

    void execute(TAbstractViewModule detailModule);
  }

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
      // The option values are Short keys of TBoolean. The value is turned back into the enum
      // constant before it is applied.
      return TEntity.getEnumValue(TEntity.TBoolean.values(), (Short) value.getValue());
    }
  }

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
      // The property type is expected to be an enum implementing IEnumType. For any other class,
      // getEnumConstants returns null or the cast fails.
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
      // Preselects the first constant. An enum with no constants would throw here.
      combo.setValue(enumValues[0].getValue());
    }
  }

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
          // Every column action expects the menu item's data to be the Table.HeaderClickEvent of
          // the header the menu was opened on.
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

        // Actions 14 and 15 cast to TTreeTable and must only be offered on a tree table, otherwise
        // the cast throws ClassCastException.
        case 14: // collapse all
          ((TTreeTable) getTable()).collapseAll(false);
          break;

        case 15: // expand all
          ((TTreeTable) getTable()).collapseAll(true);
          break;

        case 18:
          handleOtherAction();
          break;

        // sortDefault is true only for the duration of this refreshUI call, so only this one
        // refresh uses the default sort order.
        case 19: // default sorting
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

  /**
   * Replaces the table rows with the current selection only, remembering the previous visible and
   * selected ids so showAll can restore them. Does nothing when nothing is selected.
   */
  public void showSelected() {
    // Copied into a new set because removeAllItems below would otherwise empty or change the
    // collection returned by getSelectedIds.
    previousSelectedIds = new HashSet<>(getSelectedIds());
    if (TObjectUtil.nullOrEmpty(previousSelectedIds)) {
      return;
    }
    if (!isTreeTable()) {
      // A LinkedHashSet keeps the original row order so showAll can put the rows back in the same
      // sequence.
      previousVisibleIds = new LinkedHashSet<>(getVisibleIds());
      table.removeAllItems();
      table.addItems(previousSelectedIds);
      // The selection is set again after the rows are re-added, because removing all items drops
      // the table's selection.
      table.setValue(previousSelectedIds);
      updateFilterStatus();
      table.refreshRowCache();
    } else {
      // A tree table is narrowed through the switch filter with an IN condition on the primary
      // key, not by editing rows directly. The filter stays active until showAll turns the switch
      // off.
      switchFilter.filter(TJPQLFilterFactory.in(getEntityType(), TEntity.getPKPropId(getEntityType()),
          previousSelectedIds));
      table.addItems(previousSelectedIds);
      switchFilter.setSwitch(true);
      refreshUI();
    }
  }

  /**
   * Undoes showSelected. For a plain table it returns without changes unless both remembered
   * collections are non-empty, so calling it before showSelected has no effect.
   */
  public void showAll() {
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
      // Rows are cleared before refreshUI so the reload starts from an empty table now that the
      // switch filter is off.
      table.removeAllItems();
      refreshUI();
      // Selection is restored after the refresh because reloading the rows resets it.
      table.setValue(previousSelectedIds);
    }
  }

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
      // Columns are listed alphabetically by caption, not in table column order.
      colIdsContainer.sort(new Object[]{CAPTION_PROPERTY_ID}, new boolean[]{true});
      columnSelection = new OptionGroup("", colIdsContainer);
      columnSelection.setMultiSelect(true);
      columnSelection.setItemCaptionMode(AbstractSelect.ItemCaptionMode.PROPERTY);
      columnSelection.setItemCaptionPropertyId(CAPTION_PROPERTY_ID);
      columnSelection.setImmediate(true);
      // Columns that already have a filter start ticked, so the editor opens with the current
      // state.
      for (Object id : module.getFilteredProperties()) {
        columnSelection.select(id);
      }
    }

    protected boolean isDummyEditorVisible() {
      return ((Set<Object>) columnSelection.getValue()).size() == 0;
    }

    /**
     * Builds a filter editor for every filterable column, not only the selected ones, so ticking a
     * column later can show its editor without creating it again.
     */
    protected void initFilterEditors() {
      columnFilterEditors = new TabSheet();
      columnFilterEditors.setSizeFull();
      dummyEditor = TSimpleUtil.addComponents(new VerticalLayout(), true, true,
          new Label("<i = style=\"color: blue\">Proszę wybrać przynajmniej jedną kolumnę z listy</i>",
          ContentMode.HTML));
      List<Object> toDelete = new ArrayList<Object>();
      for (Object id : columnSelection.getItemIds()) {
        TColumnFilter f = module.createColumnFilter(id);
        // Columns for which the module returns no filter are removed from the list, so they cannot
        // be ticked.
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
      // Removal happens after the loop so the item collection being iterated is not changed during
      // the iteration.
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

    /**
     * Rebuilds the tabs after the column selection changes. All column tabs and the placeholder
     * tab are removed first, then the selected columns are added back in item order, so tab order
     * always follows the sorted column list.
     */
    public void handleColumnSelectionChange(Set<Object> colIds) {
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
        // When no column was newly ticked, focusId is null and getTab(null) finds no tab.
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
      // The filter tabs take all remaining width next to the fixed 200px column list.
      hL.addComponent(columnFilterEditors);
      hL.setExpandRatio(columnFilterEditors, 1);
      return hL;
    }

    /**
     * Replaces all column filters with the ticked ones. Any filter on an unticked column is
     * dropped. Filters marked as clearing are not applied.
     */
    @Override
    public void handleAccept(Button.ClickEvent event) {
      Set<Object> selectedIds = (Set<Object>) columnSelection.getValue();
      module.clearAllColumnFilters();
      for (Object id : selectedIds) {
        TColumnFilter f = locColumnFilters.get(id);
        if (!locColumnFilters.get(id).isClearFilter()) {
          module.filter(id, f);
        }
      }
      // A memory container has already been refiltered inside filter and clearAllColumnFilters, so
      // a full refresh is only needed when the data comes from the database.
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

  /**
   * Records the filter, marks the column header as filtered, then reapplies the whole filter map.
   * propertyId must exist in columnsConfig, otherwise this throws NullPointerException.
   */
  @Override
  public void filter(Object propertyId, IViewFilter filter) {
    columnFilters.put(propertyId, filter);
    columnsConfig.get(propertyId).setFiltered(true);
    getTable().setColumnHeader(propertyId, columnsConfig.get(propertyId).getHeaderHtml());
    // A memory container filters its loaded rows directly. Any other container reloads through
    // refreshUI, which is expected to pick up columnFilters.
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
    // containsKey is passed in, but the two get calls are evaluated first, so a property missing
    // from the config still throws NullPointerException.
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

  /**
   * Passing null to the container filter removes all in-memory filtering.
   */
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
    return null;
  }

  /**
   * With no selection, an action applies to all visible rows.
   */
  @Override
  public Collection<?> getSelectedOrVisibleIds() {
    Collection<Object> selectedIds = getSelectedIds();
    return !TObjectUtil.nullOrEmpty(selectedIds) ? selectedIds : getVisibleIds();
  }

  protected void createFieldCache() {
    fieldCache = new HashMap<>();
  }

  /**
   * The inner maps are cleared before the outer map, so any holder of an inner map reference also
   * sees it empty.
   */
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

  /**
   * Creates the per-row map on first use. A later put for the same row and property replaces the
   * earlier component.
   */
  protected void putFieldIntoCache(Object itemId, Object propertyId, Component f) {
    if (!fieldCache.containsKey(itemId)) {
      fieldCache.put(itemId, new HashMap<Object, Component>());
    }
    fieldCache.get(itemId).put(propertyId, f);
  }

  /**
   * All filters are cleared before the default primary filter is set, so no earlier filter stays
   * combined with it.
   */
  public void refreshPrimaryFilter() {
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

  /**
   * Everything counts as chosen when nothing is selected and every item is visible, or when the
   * selection covers at least all items. For example, 0 selected and 50 of 50 visible is true,
   * while 0 selected and 40 of 50 visible is false.
   */
  @Override
  public boolean isAllChoosen() {
    return TObjectUtil.nullOrEmpty(getSelectedIds()) && getVisibleIds().size() == getAllItemSize()
        || getSelectedIds().size() >= getAllItemSize();
  }

  @Override
  public void handleSortChange(Object propertyId, boolean asc) {
  }

  /**
   * Rows are recolored in place. refreshRowCache redraws them without reloading any data.
   */
  @Override
  public void refreshNonRestrictiveFilters() {
    TNonRestrictiveFilterApplier.getInstance().apply(this);
    table.refreshRowCache();
  }

  @Override
  public void showInModalWindow() {
    // No implementation
  }

  protected int readAllEntitiesCount() {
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
