package eu.galnolix.ui;
import com.vaadin.data.Property;
import com.vaadin.server.Sizeable;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractSplitPanel;
import com.vaadin.ui.Button;
import com.vaadin.ui.Field;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.Image;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;
import com.vaadin.ui.TreeTable;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.converters.TPropertyFormater;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TAbstractViewModule extends TAbstractModule implements
		IViewModule, IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule {

	private Table table = null;
	protected THorizontalFilterPanel hFilterPanel = null;
	protected HashMap<Object, TColumnParams> columnsConfig = new LinkedHashMap<Object, TColumnParams>();
	protected HashMap<Object, TItemSelection> selectionMap = new HashMap<Object, TItemSelection>();
	protected HashMap<Object, IViewFilter> columnFilters = new LinkedHashMap<Object, IViewFilter>();
	protected IJPQLFilter primaryFilter = null;
	protected List<IViewFilter> filters = new ArrayList<IViewFilter>();
	protected List<IJPQLFilter> additionalFilters = new ArrayList<IJPQLFilter>();
	protected List<IViewModuleSelectionChangeListener> selectionChangeListeners = new ArrayList<IViewModuleSelectionChangeListener>();
	private List<IViewModule.IViewModuleItemClickListener> itemClickListeners = new ArrayList<IViewModule.IViewModuleItemClickListener>();

	private Map<Object, String> categories = new HashMap<Object, String>();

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
				// The formatted value is escaped before it goes into an HTML label, so markup
				// characters in entity data are shown as text and cannot change the layout.
				addComponent(new Label(String.format(
						"<span style=\"margin-left: 3px;\">%s</span>",
						escapeHtml(propertyValue)), ContentMode.HTML));

			} catch (Exception x) {
				// Any failure while reading or formatting the description property, including a
				// missing property or a null container, falls back to an empty label, so the row
				// is still built with its icon or checkbox and only the text is blank.
				addComponent(new Label(String.format(
						"<span style=\"margin-left: 3px;\">%s</span>", ""),
						ContentMode.HTML));
			}
		}

		protected void addImageComponent() {
			addComponent(new Image(null, getItemIcon(itemId)));
		}
	}

	protected class TSelectableItemDescription extends TItemDescription {

		private static final long serialVersionUID = 1L;

		public TSelectableItemDescription(Object id, boolean value) {
			super(id, value);
		}

		@Override
		protected void addImageComponent() {
			// Each selectable row registers its checkbox in selectionMap under its item id; a
			// later row with the same id replaces the earlier entry. refreshUI clears the map
			// before reloading so stale checkboxes are dropped.
			TItemSelection selection = new TItemSelection(itemId, value);
			selectionMap.put(itemId, selection);
			addComponent(selection);
		}
	}

	/**
	 * Composes view filter based on primary filter, own, external and column
	 * filter extension.
	 * 
	 * @return view filter object
	 */
	protected IJPQLFilter composeViewFilter() {

		// Order of composition: primary filter, then own view filters, then column filters, then
		// external filters, each joined with AND. A null at any stage is skipped, so with no
		// filters at all the result is null.
		IJPQLFilter composedFilter = primaryFilter;

		// Preparing view filter from list of filter based filters
		for (IViewFilter filter : filters) {
			composedFilter = fillComposedFilter(composedFilter, filter);
		}

		// Column filters go into the query only for non-memory containers; memory containers apply
		// them locally in refreshUI, so adding them here too would filter twice.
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
		// A null composedFilter is simply replaced by the next filter's value, which may itself be
		// null; a null next filter leaves the current one unchanged.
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

	private TVerticalFilterPanel vFilterPanel = null;

	private IDataContainer dataContainer = null;

	private IEntityIconProvider iconProvider = null;

	protected void loadContainerData() {
		if (dataContainer != null) {
			dataContainer.setEnabled(true);
			dataContainer.refresh(composeViewFilter(), composeViewSorter());
			// The id list under the primary filter alone is kept so getAllIds can return every
			// entity the module may show, not just those passing the current user filters.
			itemIdsWithPrimaryFilter = getDb().getEntityIdList(
					getEntityType(), primaryFilter, null);
		}
	}

	protected void refreshTableFooter() {
		if (getDataContainer() == null) {
			return;
		}
		if (!getDataContainer().isAggregation()) {
			return;
		}
		// columnsConfig is a LinkedHashMap, so footers are set in column definition order.
		// Aggregated columns get the formatted aggregate, the description column a label, and all
		// others are blanked so old totals do not remain.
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

	private Collection<Object> itemIdsWithPrimaryFilter = new ArrayList<Object>();
	private boolean verticalFilterPanelVisible = false;

	protected IViewLookupResultHandler lookupHandler = null;
	private OperationMode operationMode = OperationMode.VIEW_MULTI;
	private ResultMode resultMode = ResultMode.CANCEL;

	@Override
	public List<IActionDescriptor> getOwnToolbarActionDescr() {
		List<IActionDescriptor> itemA = new ArrayList<IModule.IActionDescriptor>();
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
		itemA.addAll(Arrays.asList(
				new TActionDescriptor(3, "Nowy",
						"Dodaj nową pozycję do wykazu", "img/add.png"),
				new TActionDescriptor(5, "Usuń",
						"Usuń wskazaną pozycję z wykazu", "img/delete.png")));
	}

	@Override
	protected void doRunToolbarAction(IActionDescriptor descriptor) {
		// Action ids are the ones built in getOwnToolbarActionDescr and addButtonsForViewMulti: 1
		// cancel, 2 accept, 3 add, 4 edit, 5 delete. Unknown ids are ignored, and the cast fails
		// if an action id is not an Integer.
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
		createTable();
		return table;
	}

	@Override
	protected void doCreateUI() {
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

			// A non-resizable filter panel has min and max split positions pinned to its initial
			// width, so the user cannot drag it.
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

		// Selects the first row once the table is built; this relies on the data container having
		// been set before the UI is created.
		selectItem(getDataContainer().getIdByIndex(0));
	}

	public String getSelectionDescription() {
		int selectedIdsSize = getSelectedIds().size();
		int visibleIdsSize = dataContainer.size();
		// Format is "selected / visible", with " / total" added only in multiple choice mode when
		// the total exceeds the visible count. Example: 2 selected, 10 visible, 25 total gives "2
		// / 10 / 25". The inner comparison is always true under that condition, so the total is
		// what is shown.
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

		// Checkboxes and cached fields are dropped before the reload because rows are rebuilt and
		// would otherwise register against outdated items.
		selectionMap.clear();
		clearFieldCache();
		loadContainerData();

		Collection<Object> selectedIds = getSelectedIds();
		Collection<Object> newIds = getDataContainer().getItemIds();
		switch (getOperationMode()) {
		case VIEW_MULTI:
		case LOOKUP_MULTI:
			// Only ids present both in the new container and in the old selection are kept;
			// LinkedHashSet keeps container order.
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
			// In single mode the selection is cleared when the selected row is no longer in the
			// container.
			if (!isMultipleChoice() && !newIds.containsAll(selectedIds)) {
				table.setValue(null);
			}
			updateFilterStatus();
			break;
		default:
			break;
		}

		// Memory containers get column filters applied after loading, and the row cache is
		// refreshed so the table shows the filtered rows.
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
		return !isMultipleChoice();
	}

	@Override
	public void setOperationMode(OperationMode mode) {
		// Table selection settings are applied only if the table already exists; the mode and
		// selection column flags are stored in every case, so calling this before the UI is
		// created still takes effect.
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

	public void setPrimaryFilter(IJPQLFilter filter, TJPASession session) {
		primaryFilter = filter;
	}

	@Override
	public void addPrimaryFilter(IJPQLFilter filter) {
		// A null filter is ignored; otherwise it is joined with AND onto any existing primary
		// filter.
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
		// The primary-filter id list is used only in multiple choice mode and only when it is at
		// least as large as the container, so the result is never smaller than what is visible.
		if (isMultipleChoice()
				&& itemIdsWithPrimaryFilter.size() >= dataContainer
						.getItemIds().size()) {
			return itemIdsWithPrimaryFilter;
		}
		return dataContainer.getItemIds();
	}

	@Override
	public Collection<Object> getSelectedIds() {
		if (table == null) {
			return new ArrayList<Object>();
		}
		if (table.isMultiSelect()) {
			@SuppressWarnings("unchecked")
			Set<Object> ids = (Set<Object>) table.getValue();
			// A multi-select value whose first element is null is treated as no selection, and a
			// null value too. When a selection exists, the table's own set is returned rather than
			// a copy.
			if (!TObjectUtil.nullOrEmpty(ids) && ids.iterator().next() == null) {
				return new HashSet<Object>();
			}
			if (ids == null) {
				return new HashSet<Object>();
			} else {
				return ids;
			}
		} else {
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
		// With an empty selection the all-ids collection is returned as is; otherwise a new set is
		// built, so duplicates collapse and order is lost.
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
		// Assumes the table exists and, in multi-select mode, a non-null value; in that mode the
		// returned id is whichever one the set's iteration yields first.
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

	protected class TItemLink extends TAbstractLink {

		private static final long serialVersionUID = 7489708234986364334L;

		public TItemLink(Object id) {
			super(id);
			setIcon(getItemIcon(itemId));
		}

		@Override
		public String getAppriopriateCaption() {
			// The caption reads the entity property named by the description property id; a null
			// value becomes an empty caption.
			Object caption = ((TJPAItem) getDataContainer().getItem(itemId))
					.getEntity().getPropertyValue(
							getDescriptionPropertyId().toString());
			if (caption == null) {
				return "";
			}
			return caption.toString();
		}

	}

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

	@Override
	public void addItemClickListener(IViewModuleItemClickListener listener) {
		itemClickListeners.add(listener);
	}

	@Override
	public void addSelectionChangeListener(
			IViewModuleSelectionChangeListener listener) {
		selectionChangeListeners.add(listener);
	}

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
			// The caption is re-read from the entity whenever read-only state changes, so the link
			// shows the current property value.
			setCaptionFromPropvalue();
			super.setReadOnly(readOnly);
		}
	}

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
			// The flag is raised only while the superclass binds a property to a field, so value
			// changes fired by that binding can be told apart from user edits. The same pattern is
			// used in TTreeTable.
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
			try {
				super.changeVariables(source, variables);
				handleScroll();
			} catch (Exception e) {
			}
		}
	}

	public void handleScroll() {
	}

	protected class TTreeTable extends TreeTable implements Serializable {

		private static final long serialVersionUID = 237541309104451515L;

		public TTreeTable() {
			super();
		}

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

	private boolean maskFieldValueChange = true;

	protected class TIconOnlyContent extends HorizontalLayout {

		private static final long serialVersionUID = -1L;

		public TIconOnlyContent(Object itemId) {
			super();
			addComponent(new Image(null, getItemIcon(itemId)));
		}

	}

}
