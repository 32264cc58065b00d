package eu.galnolix.ui;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.server.Sizeable;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Field;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.Table;
import com.vaadin.ui.TableFieldFactory;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.converters.TBigDecimalConverter;
import eu.galnolix.ui.converters.TBooleanToEntityBooleanConverter;
import eu.galnolix.ui.converters.TNumberConverter;
import eu.galnolix.ui.converters.TNumberNotAllowingNegativeAndZeroConverter;
import eu.galnolix.ui.converters.TNumberNotAllowingNegativeConverter;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;

public abstract class TAbstractViewModule extends TAbstractModule implements IViewModule, IViewModule.IViewFilter, ISelectableModule, IFilterableTableModule {

	private Table table = null;

	/**
	 * A LinkedHashMap keeps columns in the order they were configured.
	 */
	protected HashMap<Object, TColumnParams> columnsConfig = new LinkedHashMap<Object, TColumnParams>();

	protected TNumberConverter numberConverter = new TNumberNotAllowingNegativeConverter();
	protected TNumberConverter numberConverterNotAllowingZero = new TNumberNotAllowingNegativeAndZeroConverter();
	protected TBigDecimalConverter bigDecimalConverter = new TBigDecimalConverter();
	protected TBooleanToEntityBooleanConverter booleanConverter = new TBooleanToEntityBooleanConverter();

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
		/**
		 * -1 means no relative width was set for export.
		 */
		private int exportRelativeWidth = -1;

		public TColumnParams(Object propId) {
			super(propId);
			this.collapsed = false;
			this.collapsible = true;
			this.editable = false;
			this.alignment = Table.Align.LEFT;
			// A width of -1 means no explicit width. Columns start expanded, collapsible and
			// read-only.
			this.width = -1;
		}

		public String getHeaderHtml() {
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
			// The filter's detail description is appended to the configured tooltip, separated by
			// a line break when both are present.
			if (columnFilters.containsKey(getPropertyId())) {
				if (!tooltip.isEmpty())
					tooltip = tooltip.concat("<br/>");
				tooltip = tooltip.concat(((TColumnFilter) columnFilters.get(getPropertyId())).getDetailDescription());
			}
			// A tree table whose selection column is visible wraps the header in a span and not a
			// div when the column is the item description. Both branches wrap the header in an
			// anchor with a title only when there is tooltip text.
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

		/**
		 * Setting iconOnly also turns filtering and sorting off. Clearing it later does not turn
		 * them back on.
		 */
		public TColumnParams setIconOnly(boolean iconOnly) {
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
		// In a category row only the description column shows text, and every other column is
		// blank. A null description shows "", not defaultValue.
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
			// For normal rows both a null value and a null from formatCellString fall back to
			// defaultValue.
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
	 * Builds the in-table editor for a cell from the entity property's type, using createFieldBy.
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
			// A width of -1 means no column width was configured, and the field keeps its default
			// size.
			if (columnsConfig.get(propertyId).getWidth() != -1) {
				f.setWidth(columnsConfig.get(propertyId).getWidth(), Sizeable.Unit.PIXELS);
			}
			// The listener is attached only when the field has none, so a field coming back from
			// the cache does not collect duplicate listeners.
			if (columnsConfig.get(propertyId).isEditable() && TObjectUtil.nullOrEmpty(f.getListeners(Property.ValueChangeEvent.class)))
				f.addValueChangeListener(fieldChangeListener);
			return f;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected AbstractField<?> createComboForIEnum(Class<?> clazz, Object propertyId, Object itemId) {
		return (AbstractField<?>) TFieldFactory.createComboBoxField("", (TEntity.IEnumType[]) clazz.getEnumConstants());
	}

	/**
	 * Override this to allow zero in INumber fields for a given property.
	 */
	public boolean isPropertyZeroAllowed(Object propertyId) {
		return false;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected AbstractField<?> createFieldBy(Class<?> clazz, Object propertyId, Object itemId) {
		// TBoolean columns always get a field, even in read-only mode or for non-editable items,
		// so they render as checkboxes. Every other type gets a field only when the mode, the item
		// and the column all allow editing; otherwise null lets the table show plain text.
		if ((workMode == IDataContainer.WorkMode.READ_ONLY || !isItemEditable(itemId) || !getColumnParams(propertyId).isEditable()) && !clazz.equals(TEntity.TBoolean.class)) {
			return null;
		}
		// A cached field is reused, but its read-only flag is set again on each call because
		// editability can change per item between renders.
		AbstractField<?> f = (AbstractField<?>) getFieldFromCache(itemId, propertyId);
		if (f != null) {
			f.setReadOnly(!isPropertyEditable(itemId, propertyId));
			return f;
		}
		Object o;
		if (clazz.equals(TEntity.TBoolean.class)) {
			o = TFieldFactory.createCheckBoxField("", booleanConverter);
		} else if (TEntity.isEnumType(clazz)) {
			o = createComboForIEnum(clazz, propertyId, itemId);
		} else if (clazz.equals(BigDecimal.class)) {
			o = TFieldFactory.createNumericField("", bigDecimalConverter);
			((AbstractField<?>) o).setHeight("24px");
		} else if (clazz.equals(INumber.class)) {
			// isPropertyZeroAllowed returns false unless overridden, so INumber fields reject zero
			// as well as negatives by default.
			o = TFieldFactory.createNumericField("", (!isPropertyZeroAllowed(propertyId) ? numberConverterNotAllowingZero : numberConverter));
			((AbstractField<?>) o).setHeight("24px");
		} else if (clazz.equals(Date.class)) {
			// Dates are edited at day resolution with the ISO-style pattern year-month-day.
			DateField faux = TFieldFactory.createDateField("", Resolution.DAY);
			faux.setDateFormat("yyyy-MM-dd");
			o = faux;
		} else {
			o = new TextField();
			((AbstractField<?>) o).setHeight("24px");
		}
		// Fields for properties that cannot be edited are still created and cached, but as
		// read-only.
		if (!isPropertyEditable(itemId, propertyId)) {
			((AbstractField<?>) o).setReadOnly(true);
		}
		// The field is stored per item and property, so later calls for the same cell return this
		// same instance.
		putFieldIntoCache(itemId, propertyId, (Component) o);
		return (AbstractField<?>) o;
	}

	protected boolean isFieldValueCorrect(Object value) {
		return this.fieldValueCorrect;
	}

	protected boolean fieldValueCorrect = true;
	protected IDataContainer.WorkMode workMode = IDataContainer.WorkMode.WRITE_THROUGH_DB_EDIT;

	protected TableFieldFactory createTableFieldFactory() {
		return new TTableFieldFactory();
	}

	protected Property.ValueChangeListener fieldChangeListener;

	protected boolean ignoreValueChange;

	/**
	 * A column missing from columnsConfig is tolerated, and the change handler still runs.
	 */
	protected void handleColumnCollapsed(Object propertyId, boolean collapsed) {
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
		return (TTable) table;
	}

	private Class<? extends IItemModule> itemModuleClazz = null;

	public Class<? extends IItemModule> getItemModuleClazz() {
		return itemModuleClazz;
	}

	public void setItemModuleClazz(Class<? extends IItemModule> itemClazz) {
		this.itemModuleClazz = itemClazz;
	}

	/**
	 * A checkbox in the selection column that selects or deselects its item when toggled.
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
					// Lets code set the checkbox value programmatically without selecting or
					// deselecting the item.
					if (isIgnoreCheckboxValueChange())
						return;
					// ignoreValueChange is raised while selecting, so value changes caused by
					// selectItem or deselectItem are ignored elsewhere in the module. It is
					// lowered again only after the column icon has been refreshed.
					ignoreValueChange = true;
					if (event.getProperty().getValue().equals(Boolean.TRUE))
						selectItem(itemId);
					else
						deselectItem(itemId);
					// The header icon of the selection column is recomputed after every toggle to
					// reflect the new overall selection state.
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
	 * A LinkedHashMap keeps column filters in insertion order.
	 */
	protected HashMap<Object, IViewFilter> columnFilters = new LinkedHashMap<Object, IViewFilter>();
	protected List<IViewFilter> filters = new ArrayList<IViewFilter>();

	/**
	 * Attached to each table field to record which item and property it edits.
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
	 * A filter that is applied only while its switch is on. It reports no description and no
	 * filtered properties.
	 */
	public class TSwitchFilter implements IViewFilter {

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
			// When the switch is off no filter is contributed, and callers composing filters skip
			// the null.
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
			return null;
		}

	}

	/**
	 * Combines its child filters with AND and joins their descriptions.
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
				if (composedFilter == null) {
					composedFilter = f.getComposedFilter();
				} else {
					IJPQLFilter f_next = f.getComposedFilter();
					if (f_next != null) {
						// Null results are skipped, so the result is the AND of every non-null
						// filter in list order. An empty list, or one where every filter returns
						// null, yields null. If the first filters return null, the first non-null
						// one becomes the start of the chain.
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
				// An empty description is replaced by the next one, and later empty ones are
				// skipped. For example "A", "", "B" gives "A, B", and "", "B" gives "B".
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
	 * A panel holding the filter and selection status bar. It adds no filter of its own.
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

		/**
		 * Must be called before the update methods, because it creates filterStatus and hL.
		 */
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
			// The filter status takes all spare width, while the selection status stays at 150px.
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

		/**
		 * The selection label is swapped for a new instance rather than updated in place. The new
		 * label gets the module class name as its id and the same fixed width.
		 */
		public void updateSelectionStatus(String txt) {
			Label oldSelectionStatus = this.selectionStatus;
			this.selectionStatus = createSelectionStatus(txt);
			this.selectionStatus.setWidth("150px");
			this.selectionStatus.setId(module.getClass().getName());
			hL.replaceComponent(oldSelectionStatus, this.selectionStatus);
		}

		/**
		 * Unlike updateSelectionStatus, this keeps the existing label and only changes its text.
		 */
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
			// An empty selection text leaves the previous selection status unchanged.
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

}
