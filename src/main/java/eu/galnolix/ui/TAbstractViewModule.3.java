package eu.galnolix.ui;
import com.vaadin.data.Property;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Image;
import com.vaadin.ui.Table;
import com.vaadin.ui.TreeTable;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TModulColKonfig;
import eu.galnolix.pcmdb.model.TModulKonfig;
import eu.galnolix.pcutils.TObjectUtil;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public abstract class TAbstractViewModule extends TAbstractModule implements
		IViewModule, IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule {

	private IDataContainer dataContainer = null;
	private TVerticalFilterPanel vFilterPanel = null;
	protected THorizontalFilterPanel hFilterPanel = null;
	private Table table = null;
	/**
	 * Declared as HashMap but built as LinkedHashMap, so insertion order is kept: it sets the
	 * visible column order and decides which column counts as "first" in createTable.
	 */
	protected HashMap<Object, TColumnParams> columnsConfig = new LinkedHashMap<>();
	protected HashMap<Object, TItemSelection> selectionMap = new HashMap<>();
	protected List<IViewModule.IViewFilter> filters = new ArrayList<>();
	protected TSwitchFilter switchFilter = new TSwitchFilter();
	protected IViewLookupResultHandler lookupHandler = null;
	private Map<Object, String> categories = new HashMap<>();

	protected class TItemLink extends TAbstractLink {
		private static final long serialVersionUID = 7489708234986364334L;

		public TItemLink(Object id) {
			super(id);
			setIcon(getItemIcon(itemId));
		}

		@Override
		public String getAppriopriateCaption() {
			// Reads the description property straight from the entity. A null value shows an empty
			// caption.
			Object v = ((TJPAItem) getDataContainer().getItem(itemId))
					.getEntity().getPropertyValue(
							getDescriptionPropertyId().toString());
			if (v == null) {
				return "";
			}
			return v.toString();
		}
	}

	protected class TCategoryLink extends TAbstractLink {
		private static final long serialVersionUID = 7489708234986364334L;

		public TCategoryLink(Object id) {
			super(id);
		}

		@Override
		public String getAppriopriateCaption() {
			// Returns the category name for the id, or null if the id is not a category.
			return categories.get(itemId);
		}
	}

	protected class TIconOnlyContent extends HorizontalLayout {
		private static final long serialVersionUID = -1L;

		public TIconOnlyContent(Object id) {
			addComponent(new Image(null, getItemIcon(id)));
		}
	}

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

	protected void createTable() {
		filters.add(switchFilter);
		// With no description property, the first configured column becomes the item description.
		// This needs columnsConfig to hold at least one entry, or toArray()[0] throws.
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
		table.setSortEnabled(false);
		table.setColumnReorderingAllowed(true);
		table.setConversionError(null);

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
		// The field factory and container must be set before setVisibleColumns, since the visible
		// column ids are checked against the container's properties.
		table.setEditable(true);
		table.setTableFieldFactory(createTableFieldFactory());
		table.setContainerDataSource(getDataContainer());
		table.setVisibleColumns(columnsConfig.keySet().toArray());
		table.setColumnCollapsingAllowed(true);

		switch (getOperationMode()) {
		case VIEW_MULTI:
		case LOOKUP_MULTI:
			// The checkbox column is only generated for flat tables. In a tree table the selection
			// is shown inside the description column instead (see the isTreeTable() &&
			// isSelectionColumnVisible() branches).
			if (isSelectionColumnVisible() && !isTreeTable()) {
				// LinkedHashSet puts the selection property first, so the checkbox column is the
				// leftmost one, ahead of the configured columns.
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
								// One TItemSelection per item is cached, so a regenerated cell
								// (paging, refresh) reuses the same component and keeps its
								// checked state. The initial state comes from getSelectedIds()
								// only when the item is first seen.
								if (selectionMap.containsKey(itemId)) {
									return selectionMap.get(itemId);
								}
								TItemSelection s = new TItemSelection(itemId,
										getSelectedIds().contains(itemId));
								selectionMap.put(itemId, s);
								return s;
							}
						});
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

		for (Object colId : columnsConfig.keySet()) {
			table.setColumnCollapsible(colId,
					columnsConfig.get(colId).isCollapsible());
			if (columnsConfig.get(colId).isCollapsible()) {
				table.setColumnCollapsed(colId, columnsConfig.get(colId)
						.isCollapsed());
			}

			refreshAggregateColumn(colId);

			if (columnsConfig.get(colId).getWidth() != -1) {
				table.setColumnWidth(colId, columnsConfig.get(colId).getWidth());
			}

			table.setColumnHeader(colId,
					columnsConfig.get(colId).getHeaderHtml());
			table.setColumnAlignment(colId, columnsConfig.get(colId)
					.getAlignment());
			// Description columns get at most one generator from the branches below. If no branch
			// matches, the column falls back to the container's plain value.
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
										// In categorized views, ids found in categories render as
										// category links and all other ids as item links.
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
				// Skips the link and icon-only handling for non-description columns below, so a
				// description column never gets a second generator.
				continue;
			} else {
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

		if (getDataContainer().isAggregation()) {
			table.setFooterVisible(true);
		}

		table.addHeaderClickListener(new Table.HeaderClickListener() {
			private static final long serialVersionUID = -6097797404131733533L;

			// Routing depends on which header was clicked. The checkbox column header toggles the
			// selection. In a tree table with selection, the description header also toggles it,
			// unless Ctrl is held, in which case it acts as a normal header click.
			public void headerClick(Table.HeaderClickEvent event) {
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
				// A right click runs handleItemRightClick and then still falls through to
				// handleItemClick, so both handlers see it.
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
				// The selection column has no entry in columnsConfig, so its resize is ignored
				// rather than looked up. Every other resized column must be present in
				// columnsConfig.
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

	/**
	 * Only aggregated columns register a function with the container. CUSTOM_EXPRESSION uses the
	 * column's own expression instead of a built-in function.
	 */
	protected void refreshAggregateColumn(Object... colIds) {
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
		Object propValue = ((TJPAItem) getDataContainer().getItem(itemId))
				.getEntity().getPropertyValue(columnId.toString());
		if (propValue == null) {
			// A null property value yields no component, so the cell stays empty instead of
			// showing a link.
			return null;
		}
		return new TPropertyLink(itemId, columnId);
	}

	// Toggles the selection of all visible items (or all items in single choice mode)
	private void handleSelectionIconClick(Object propertyId) {

		Collection<Object> newIds = null;

		if (isMultipleChoice()) {
			newIds = new HashSet<>(getSelectedIds());
			Collection<?> visibleIds = new HashSet<>(getVisibleIds());

			// If nothing is selected, or not every visible id is selected, all visible ids are
			// added. Otherwise the visible ids are removed and ids outside the view stay selected.
			// Example: visible {1,2,3} with selected {1} gives {1,2,3}; visible {1,2,3} with
			// selected {1,2,3,4} gives {4}.
			if (TObjectUtil.nullOrEmpty(newIds)
					|| !(newIds.equals(visibleIds) || newIds
							.containsAll(visibleIds))) {
				newIds.addAll(getVisibleIds());
			} else {
				newIds.removeAll(visibleIds);
			}
		} else {
			// In single-choice mode, the value becomes all container ids unless the selection
			// count already equals the container size, in which case it becomes null.
			newIds = (TObjectUtil.nullOrEmpty(getSelectedIds()) || getSelectedIds()
					.size() != dataContainer.getItemIds().size()) ? dataContainer
					.getItemIds() : null;
		}
		table.setValue(newIds);
		// The header icon is refreshed after setValue, so it reflects the new selection.
		table.setColumnIcon(propertyId, getAppriopriateSelectionColumnIcon());
	}

	private void initSelectionColumn() {
		Object itemSelectionProperty = getDataContainer()
				.getItemSelectionPropertyId();
		table.setColumnHeader(itemSelectionProperty, "");
		table.setColumnCollapsible(itemSelectionProperty, false);
		setAppriopriateSelectionColumnIcon();

		if (!(table instanceof TreeTable)) {
			// A flat table gets a narrow centred checkbox column (18 px). A tree table gets 80 px,
			// left aligned, to leave room for the tree indent.
			table.setColumnWidth(itemSelectionProperty, 18);
			table.setColumnAlignment(itemSelectionProperty,
					Table.Align.CENTER);
		} else {
			table.setColumnWidth(itemSelectionProperty, 80);
			table.setColumnAlignment(itemSelectionProperty, Table.Align.LEFT);
		}
	}

	private void setAppriopriateSelectionColumnIcon() {
		// In a tree table with selection, the icon goes on the description column header, because
		// that column carries the checkboxes there.
		table.setColumnIcon(
				(this.isTreeTable() && isSelectionColumnVisible()) ? getDescriptionPropertyId()
						: getDataContainer().getItemSelectionPropertyId(),
				getAppriopriateSelectionColumnIcon());
	}

	private Resource getAppriopriateSelectionColumnIcon() {
		Collection<Object> selectedIds = getSelectedIds();
		// Icon states: no selection shows "no", a selection at least as large as getAllItemSize()
		// shows "yes", anything in between shows gray.
		ThemeResource resource = new ThemeResource(TObjectUtil
				.nullOrEmpty(selectedIds) ? "img/checkbox_no.png"
				: (selectedIds.size() >= getAllItemSize()) ? "img/checkbox_yes.png"
						: "img/checkbox_gray.png");
		return resource;
	}

	/**
	 * Saves the current column layout as a TModulKonfig for this user and view into the view
	 * cache.
	 */
	private void handleColumnPropertiesChange() {
		int moduleId = getViewId();

		// Without an application there is no user id, so nothing is saved.
		if (getApp() == null) {
			return;
		}

		long userId = getApp().getUserInfo().getUserId();

		TModulKonfig modulKonfig = new TModulKonfig(Long.valueOf(userId),
				Integer.valueOf(moduleId), null, null);

		List<TModulColKonfig> cols = new LinkedList<>();

		Object[] visibleColumns = table.getVisibleColumns();
		for (int colNum = 0; colNum < visibleColumns.length; ++colNum) {
			// Columns absent from columnsConfig, such as the selection column, are skipped. colNum
			// still counts them, so orderNo is the raw position in the visible list. Example: with
			// the checkbox column first, the first configured column is saved with orderNo 1.
			if (!columnsConfig.containsKey(visibleColumns[colNum])) {
				continue;
			}
			TColumnParams params = columnsConfig.get(visibleColumns[colNum]);
			TModulColKonfig modulCol = new TModulColKonfig();
			modulCol.setTable(modulKonfig);
			// The property id is cast to String, so column ids must be Strings for this save to
			// work.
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
		hFilterPanel = doCreateHorizontalFilterPanel();
		// The horizontal panel is optional: a subclass may return null to have none.
		if (hFilterPanel != null) {
			hFilterPanel.init();
		}
	}

	protected THorizontalFilterPanel doCreateHorizontalFilterPanel() {
		return new THorizontalFilterPanel(this);
	}

	protected final void createVerticalFilterPanel() {
		// Unlike the horizontal panel, the result is initialised and added to filters without a
		// null check, so overrides must return a panel.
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

	protected void accept() {
		setResultMode(ResultMode.ACCEPT);
		// Navigation back happens before the lookup handler is told, so the handler runs with this
		// module already left.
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
		IItemModule m = getApp().createItemForEntity(
				dataContainer.getEntityType(), null);
		// Embedded modules replace the main page with the navigator hidden. Otherwise the module
		// opens in a sub-window.
		if (newModulesAsEmbedded) {
			m.setNavigatorVisible(false);
			getApp().showInMainPage(m, "");
		} else {
			getApp().showInSubWindow(m);
		}
	}

	protected void editItem() {
		Collection<Object> ids = getSelectedIds();
		if (ids == null) {
			return;
		}
		if (ids.size() == 0) {
			return;
		}
		// Only the first selected id is edited. An empty or null selection does nothing.
		editItem(ids.toArray()[0]);
	}

	public void editItem(Object id) {
		IItemModule m = (IItemModule) getChildModuleObject(getItemModuleClazz());
		m.setEntityItem(id);
		if (newModulesAsEmbedded) {
			m.setNavigatorVisible(false);
			getApp().showInMainPage(m, "");
		} else {
			// The parent module is set only for sub-windows; embedded modules get none.
			m.setParentModule(this);
			getApp().showInSubWindow(m);
		}

	}

	protected void deleteItem() {
	}

	protected void persistItem(TJPAItem item) {
		try {
			getDb().updateEntity(item.getEntity());
		} catch (Exception e) {
			// Failures are only logged, so the caller is not told that the update failed.
			TApplication.putOnLogIfLoggingMode(e);
		}
	}

	protected void handleFieldValueChange(TFieldData data) {
		handleFieldValueChangeFinal(data);
	}

	protected void handleFieldValueChangeNotAllowingNegative(TFieldData data,
			boolean allowZero) {
		Object value = data.getValue();
		// value must not be null here. When isCentrala() is false, an empty string is passed on as
		// is, without numeric checks.
		if (!getDb().isCentrala() && value.equals("")) {
			handleFieldValueChangeFinal(data);
		} else if (value instanceof String) {
			try {
				// Strings must parse as a double. Negative values are rejected, and so is 0 unless
				// allowZero is set. Example: "-1.5" gives the negative-value message, and "0" with
				// allowZero false gives the zero message.
				Double price = Double.parseDouble(value.toString());
				if (price < 0) {
					getApp().showErrorNotification(
							"Wprowadzono wartość ujemną!!!");
					// refreshRowCache redraws the rows so the rejected entry is replaced by the
					// stored value.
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
			// Non-string values are passed on without the sign check.
			handleFieldValueChangeFinal(data);
		}
	}

}
