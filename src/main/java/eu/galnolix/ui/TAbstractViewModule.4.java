package eu.galnolix.ui;
import com.vaadin.data.Property;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.Label;
import com.vaadin.ui.Table;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import org.vaadin.peter.contextmenu.ContextMenu;

public abstract class TAbstractViewModule extends
TAbstractModule implements
IViewModule,
IViewModule.IViewFilter,
ISelectableModule,
IFilterableTableModule {

	private IDataContainer dataContainer = null;
	protected THorizontalFilterPanel hFilterPanel = null;
	private Table table = null;

	private boolean treeTable = false;

	protected HashMap<Object, TColumnParams> columnsConfig = new LinkedHashMap<Object, TColumnParams>();


	protected HashMap<Object, TItemSelection> selectionMap = new HashMap<Object, TItemSelection>();


	protected Map<Object, Map<Object, com.vaadin.ui.Component>> fieldCache;

	protected HashMap<Object, IViewModule.IViewFilter> columnFilters = new LinkedHashMap<Object, IViewModule.IViewFilter>();

	protected List<IViewModule.IViewFilter> filters = new ArrayList<IViewModule.IViewFilter>();

	protected ContextMenu tableContextMenu = null;

	private List<IViewModule.IViewModuleItemClickListener> itemClickListeners = new ArrayList<IViewModule.IViewModuleItemClickListener>();

	protected List<IViewModule.IViewModuleSelectionChangeListener> selectionChangeListeners = new ArrayList<IViewModule.IViewModuleSelectionChangeListener>();

	protected Collection<Object> previousSelected;

	private boolean contextMenuEnabled = true;

	protected IDataContainer.WorkMode workMode = IDataContainer.WorkMode.WRITE_THROUGH_DB_EDIT;

	protected boolean ignoreValueChange;

	protected String jscbEditColumFilterFunctionName;

	protected String jscbClearColumFiltersFunctionName;

	protected boolean sortDefault;

	protected TJPQLSorter primarySorter;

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

	protected final void handleFieldValueChangeFinal(TFieldData data) {
		if (workMode == IDataContainer.WorkMode.WRITE_THROUGH_DB_EDIT) {
			TJPAItem item = (TJPAItem) getDataContainer().getItem(
					data.getItemId());
			persistItem(item);
		}
		refreshFieldCache(data);
	}

	public void refreshFieldCache(TFieldData data) {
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

	protected void handlePropertyLinkClick(Object itemId, Object propertyId) {
		return;
	}

	protected void handleItemRightClick(ItemClickEvent event) {
		tableContextMenu.removeAllItems();

		Table.HeaderClickEvent newEvent = new Table.HeaderClickEvent(
				event.getComponent(), event.getPropertyId(), null);
		createOtherContextMenuActions(newEvent);

		tableContextMenu.open(event.getClientX(), event.getClientY());
	}

	protected void handleItemLinkClick(Object itemId) {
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
		tableContextMenu.removeAllItems();
		boolean hasItems = false;
		boolean isMultiSelect = getOperationMode().equals(
				IViewModule.OperationMode.LOOKUP_MULTI)
				|| getOperationMode().equals(
						IViewModule.OperationMode.VIEW_MULTI);

		Object propId = event.getPropertyId();

		createOtherContextMenuActionsForHeader(event);

		if ((workMode == IDataContainer.WorkMode.WRITE_THROUGH_DB_EDIT || workMode == IDataContainer.WorkMode.BUFFERED_EDIT)
				&& columnsConfig.get(propId).isEditable()) {
			createContextMenuEdit(event, propId);
			hasItems = true;
		}

		if (columnsConfig.get(propId).isSortable()) {
			createContextMenuItem("Sortuj rosnąco", event,
					new TContextMenuActionLauncher(1), false, contextMenuEnabled);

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
		if (hFilterPanel == null)
			return;

		if (getTable() instanceof TTreeTable) {

			if (event.getProperty().getValue() instanceof Collection<?>) {
				@SuppressWarnings("unchecked")
				Collection<Object> selectors = ((Collection<Object>) event
						.getProperty().getValue());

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
				getTable().setValue(newValue);
				previousSelected = new ArrayList<Object>(selectors);
			}

			updateCheckBoxes();
		}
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
		return (previousSelected != null && previousSelected.contains(itemId));
	}

	protected Component importSelectableDescription(Object itemId,
			boolean b, Object columnId) {

		return new TSelectableItemDescription(itemId, b);
	}

	protected class TSelectableItemDescription extends TItemDescription {

		private static final long serialVersionUID = 1L;

		public TSelectableItemDescription(Object id, boolean value) {
			super(id, value);
		}

		@Override
		protected void addImageComponent() {

			TItemSelection selection = new TItemSelection(itemId, value);
			TAbstractViewModule.this.selectionMap.put(itemId, selection);
			addComponent(selection);

		}

	}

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
		if (dataContainer == null)
			return null;
		return dataContainer.getEntityType();
	}

	protected Object getSortPropertyId() {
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

}
