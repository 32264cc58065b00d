/*
 * Static helpers that build and configure Vaadin screens: layouts, panels, splitters, selects,
 * labels, buttons, export popups, validators and background actions. Most methods are thin
 * wrappers that chain into one general overload, so the general overload decides the behaviour.
 * For example, every createComponentsBar variant ends in the one that drops null components, sets
 * spacing and applies the margin. The fill methods load items into a select's container as an id
 * plus a caption. setCommonProperties, selectFirstItem and the next/previous helpers then pick
 * values by container order. The module helpers run the same operation on each TAbstractViewModule
 * in an array, and createViewModules builds modules on separate threads and waits for all of them.
 */
package eu.galnolix.ui;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.data.Validator.InvalidValueException;
import com.vaadin.server.Page;
import com.vaadin.server.Sizeable.Unit;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.shared.ui.colorpicker.Color;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.AbstractField;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.AbstractSplitPanel;
import com.vaadin.ui.AbstractSplitPanel.SplitterClickEvent;
import com.vaadin.ui.AbstractSplitPanel.SplitterClickListener;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickEvent;
import com.vaadin.ui.Button.ClickListener;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ColorPicker;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.DateField;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.Label;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.MenuBar.Command;
import com.vaadin.ui.MenuBar.MenuItem;
import com.vaadin.ui.Panel;
import com.vaadin.ui.PopupView;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.Table;
import com.vaadin.ui.Tree;
import com.vaadin.ui.Upload;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.VerticalSplitPanel;
import com.vaadin.ui.Window;

import eu.galnolix.export.IExportableView;
import eu.galnolix.export.TExcelExporter;
import eu.galnolix.export.TPDFExporter;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.jpadb.model.TEntity.IEnumType;
import eu.galnolix.pcutils.TCountDownLatch;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IUIActionRunner.IUIActionCode;
import eu.galnolix.ui.IViewModule.OperationMode;
import eu.galnolix.ui.TAbstractViewModule.IExecutor;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Scanner;

import org.joda.time.LocalDate;
import org.vaadin.hene.popupbutton.PopupButton;
import org.vaadin.hene.popupbutton.PopupButton.PopupVisibilityEvent;
import org.vaadin.hene.popupbutton.PopupButton.PopupVisibilityListener;
import org.vaadin.peter.contextmenu.ContextMenu;
import org.vaadin.peter.contextmenu.ContextMenu.ContextMenuItem;
import org.vaadin.peter.contextmenu.ContextMenu.ContextMenuItemClickListener;
import org.vaadin.tepi.listbuilder.ListBuilder;

public class TSimpleUtil {

	/**
	 * MarginInfo flags are ordered top, right, bottom, left. These fields are not final, so any
	 * caller could replace a shared instance, and every later user of that field would then see
	 * the new margins.
	 */
	public static MarginInfo NO_MARGIN = new MarginInfo(false);
	public static MarginInfo ALL_MARGING = new MarginInfo(true, true, true, true);
	public static MarginInfo MARGIN_TOP_ONLY = new MarginInfo(true, false, false, false);
	public static MarginInfo MARGIN_RIGHT_ONLY = new MarginInfo(false, true, false, false);
	public static MarginInfo MARGIN_BOTTOM_ONLY = new MarginInfo(false, false, true, false);
	public static MarginInfo MARGIN_LEFT_ONLY = new MarginInfo(false, false, false, true);
	public static MarginInfo MARGIN_RIGHT_LEFT = new MarginInfo(false, true, false, true);
	public static MarginInfo MARGIN_TOP_LEFT = new MarginInfo(true, false, false, true);
	public static MarginInfo MARGIN_TOP_BOTTOM = new MarginInfo(true, false, true, false);
	public static MarginInfo MARGIN_TOP_BOTTOM_LEFT = new MarginInfo(true, false, true, true);
	public static MarginInfo MARGIN_TOP_RIGHT_LEFT = new MarginInfo(true, true, false, true);

	/**
	 * Pixel and length defaults used by the layout helpers below. DEFAULT_SPLIT_POS matches the
	 * 300 px split the split helpers pass literally.
	 */
	public static final int DEFAULT_DISTANCE = 40;
	public static final int DEFAULT_SPLIT_POS = 300;
	public static final int DEFAULT_LABEL_LENGTH = 100;
	public static final int DEFAULT_PREFERED_LENGHT = 0;
	public static final int LABEL_LONG = 150;
	/**
	 * Column captions for the twin list that createTableTwinCol builds from a table's columns.
	 */
	public static final String COLLAPSED_COLUMNS_CAPT = "Ukryte kolumny";
	public static final String VISIBLE_COLUMNS_CAPT = "Pokazywane kolumny";
	public static final String CHOOSEN_COLUMNS_CAPT = "Wybrane kolumny";

	/**
	 * Style applied by createTitleLabel; the caption below is put on the Upload button by
	 * createUpload.
	 */
	public static final String TITLE_STYLE = "aktualny-widok";
	public static final String UPLOAD_BUTTON_CAPTION = "Załaduj plik";

	/**
	 * Holds only static helpers, so construction is blocked.
	 */
	private TSimpleUtil() {
		super();
	}

	/**
	 * Splits the list into consecutive copies of at most L elements. For 5 items and L = 2, i runs
	 * 0, 2, 4 and yields [0,1], [2,3], [4]. Each part is a new ArrayList, so later changes to the
	 * source list do not reach the parts. L must be positive for the loop to advance. An empty
	 * list gives an empty result.
	 */
	public static <T> List<List<T>> chopped(List<T> list, final int L) {
		List<List<T>> parts = new ArrayList<>();
		final int N = list.size();
		for ( int i = 0; i < N; i += L ) {
			parts.add(new ArrayList<T>(list.subList(i, Math.min(N, i + L))));
		}
		return parts;
	}

	/**
	 * Returns the caption shown for the current value, or null when there is no select or nothing
	 * is selected.
	 */
	public static String getValueCaption(final AbstractSelect select) {
		return select == null || (select.getValue() == null) ? null : select.getItemCaption(select.getValue());
	}

	/**
	 * A property becomes a column unless its id reads "icon" in any letter case. Collapsed columns
	 * are also left out, but only when excludeCollapsedColumns is true.
	 */
	public static boolean isColumnToAdd(final Table table, final Object propertyId, final boolean excludeCollapsedColumns) {
		return (!"icon".equalsIgnoreCase(propertyId + "") && (!table.isColumnCollapsed(propertyId) || !excludeCollapsedColumns));
	}

	/**
	 * Prefers the entity's column tooltip and falls back to its column header when the tooltip is
	 * null or empty. This gives the longer description where one is defined.
	 */
	public static String getTooltipOrHeader(final Class <? extends TEntity> eType, final Object propertyId) {
		String excelHeader = TEntity.getColumnTooltipForProperty(eType, propertyId + "");
		if (TObjectUtil.nullOrEmpty(excelHeader)) {
			excelHeader = TEntity.getColumnHeaderForProperty(eType, propertyId + "");
		}
		return excelHeader;
	}

	/**
	 * The expand ratio of 1 makes the single child take all the space of the full-size wrapper.
	 */
	public static VerticalLayout wrapInFullVertical(final Component component) {
		final VerticalLayout vl = new VerticalLayout();
		vl.addComponent(component);
		vl.setSizeFull();
		vl.setExpandRatio(component, 1f);
		return vl;
	}

	/**
	 * Pads the name with non-breaking space entities. The loop runs preferedLength - length + 1
	 * times when preferedLength is at least the length, so "ab" with 5 gets four of them. A longer
	 * name gets none. A null name gives an empty string.
	 */
	public static String createName(final String paramName, final int preferedLength) {
		if (paramName == null) {
			return ("");
		}
		final int paramNameActualLenght = paramName.length();
		String paramNameToReturn = paramName;
		for ( int i = preferedLength - paramNameActualLenght; i >= 0; i-- ) {
			paramNameToReturn += "&nbsp;";
		}
		return paramNameToReturn;
	}

	/**
	 * Uses LABEL_LONG as the label width.
	 */
	public static Component createComplexComponent(final Component component, final String label) {
		return createComplexComponent(component, label, LABEL_LONG);
	}

	/**
	 * The label is built in HTML mode, so markup in label is rendered rather than shown as text.
	 */
	public static Component createComplexComponent(final Component component, final String label, final int lenght) {
		return new TComponent(new Label(label, ContentMode.HTML), component).createContent(lenght);
	}

	/**
	 * Same as the variant below, with one extra style name added on top of the bar's own styles.
	 */
	public static HorizontalLayout createComponentsBar(final MarginInfo margin, final boolean sizeFull, final String styleName, final Component... components) {
		HorizontalLayout hl = createComponentsBar(margin, sizeFull, components);
		hl.addStyleName(styleName);
		return hl;
	}

	/**
	 * Converts each view filter into the JPQL filter it composes, keeping the same keys. A null or
	 * empty map yields a new empty map, never null. A null value in the map would fail on
	 * getComposedFilter.
	 */
	public static Map<Object, IJPQLFilter> convertFromViewFilters(final Map<Object, IViewModule.IViewFilter> filters) {
		Map<Object, IJPQLFilter> newFilters = new HashMap<>();
		if (TObjectUtil.nullOrEmpty(filters)) {
			return newFilters;
		}

		for (Object key : filters.keySet()) {
			newFilters.put(key, filters.get(key).getComposedFilter());
		}

		return newFilters;
	}

	/**
	 * Main bar builder that the other createComponentsBar overloads reach. Null entries are
	 * dropped first, so callers can pass optional components directly. Spacing is always on, and
	 * full size is applied only on request.
	 */
	public static HorizontalLayout createComponentsBar(final MarginInfo margin, final boolean sizeFull, final Component... components) {
		HorizontalLayout horizontalLayout = new HorizontalLayout(getNotNullComponents(components));
		horizontalLayout.setMargin(margin);
		horizontalLayout.setSpacing(true);
		if (sizeFull) {
			horizontalLayout.setSizeFull();
		}
		return horizontalLayout;
	}

	/**
	 * Returns a fresh array without nulls and keeps the original order. A null or empty input
	 * gives a zero-length array.
	 */
	public static Component[] getNotNullComponents(final Component... components) {
		if (TObjectUtil.nullOrEmpty(components)) {
			return new Component[0];
		}
		List<Component> notNullComponents = new ArrayList<>();
		for (final Component component : components) {
			if (component != null) {
				notNullComponents.add(component);
			}
		}
		return notNullComponents.toArray(new Component[notNullComponents.size()]);
	}

	/**
	 * The caption label is inserted at index 0 so it precedes the components. Spacing is turned
	 * off afterwards, overriding the spacing createComponentsBar set.
	 */
	public static HorizontalLayout createWithCaption(final String caption, final int captionLength, final Component... components) {
		HorizontalLayout hl = createComponentsBar(new MarginInfo(false), components);
		hl.addComponent(createLabel(caption, captionLength), 0);
		hl.setSpacing(false);
		return hl;
	}

	public static HorizontalLayout createComponentsBar(final MarginInfo margin, final Component... components) {
		return createComponentsBar(margin, false, components);
	}

	/**
	 * Default bar with a left margin only.
	 */
	public static HorizontalLayout createComponentsBar(final Component... components) {
		return createComponentsBar(new MarginInfo(false, false, false, true), components);
	}

	/**
	 * Loads every enum value; the limit overload caps the count.
	 */
	public static void fillComboFrom(final IEnumType[] values, final AbstractSelect abstractSelect) {
		fillComboFrom(values, abstractSelect, values.length);
	}

	/**
	 * Besides filling, setCommonProperties makes the combo immediate, disables typing and new
	 * items, and selects the first value.
	 */
	public static ComboBox createFilledCombo(final IEnumType[] values) {
		final ComboBox comboBox = createFilledCombo(values, null);
		setCommonProperties(comboBox);
		return comboBox;
	}

	/**
	 * Intended for multi-value selects: the value becomes a list of the first numberOfItems ids in
	 * container order, or of all ids when there are fewer. With 5 items and 3 requested, ids 0 to
	 * 2 are selected. Selects with no items are skipped.
	 */
	public static void selectFirstItemsOrAll(final int numberOfItems, final AbstractSelect... selects) {
		if (TObjectUtil.nullOrEmpty(selects)) { return; }

		for (AbstractSelect select : selects) {
			List<Object> itemIds = new ArrayList<>(select.getItemIds());
			if (TObjectUtil.nullOrEmpty(itemIds)) {
				continue;
			}
			select.setValue(itemIds.size() >= numberOfItems ? itemIds.subList(0, numberOfItems) : itemIds);
		}
	}

	public static ComboBox createFilledCombo(final IEnumType[] values, final String caption) {
		final ComboBox comboBox = new ComboBox(caption);
		fillComboFrom(values, comboBox);
		return comboBox;
	}

	/**
	 * Each enum's getValue becomes the item id and its toString becomes the caption. With limit 2
	 * and 5 values, only the first two are added. Null selection is switched off even when nothing
	 * was added.
	 */
	public static void fillComboFrom(final IEnumType[] values, final AbstractSelect abstractSelect, final int limit) {
		for ( int i = 0; i < limit && i < values.length; i++ ) {
			final IEnumType e = values[i];
			abstractSelect.addItem(e.getValue());
			abstractSelect.setItemCaption(e.getValue(), e.toString());
		}
		abstractSelect.setNullSelectionAllowed(false);
	}

	/**
	 * Sets the same pixel width on every component; a null array or null entry would throw.
	 */
	public static void setWidthForComponents(final int width, final Component... components) {
		for (Component component : components) {
			component.setWidth(width, Unit.PIXELS);
		}
	}

	/**
	 * Creates the select through its public no-argument constructor. Any failure there or while
	 * filling is logged, and null is returned, so callers must check for null.
	 */
	public static <T extends AbstractSelect> T createAndFillSelect(final Class<T> selectType, final String caption, final Iterable<? extends IItem> values) {
		try {
			final T select = selectType.newInstance();
			select.setCaption(caption);
			fillSelect(select, values);
			return select;
		} catch (Exception e) {
			TApplication.putOnLogIfLoggingMode(e);
			return null;
		}
	}

	/**
	 * Each row is an id followed by a value that becomes its caption through string concatenation,
	 * so a null caption shows as "null". Only the first row's length is checked. Rows with fewer
	 * than two cells would fail on record[1].
	 */
	public static void fillSelect(AbstractSelect select, Object[][] data) {
		if (select == null || TObjectUtil.nullOrEmpty(data) || data[0].length != 2) { return; }
		for (Object[] record : data) {
			select.addItem(record[0]);
			select.setItemCaption(record[0], record[1] + "");
		}
	}

	/**
	 * The tree's container must already have itemCaptionProperty. Each item id must also be new,
	 * because Vaadin's addItem returns null for an id that already exists, and the chained call
	 * would then fail.
	 */
	public static void fillTree(Tree tree, Object itemCaptionProperty, Iterable<? extends IItem> values) {
		if (TObjectUtil.nullOrEmpty(values)) { return; }
		for (IItem item : values) {
			tree.addItem(item.getId()).getItemProperty(itemCaptionProperty).setValue(item.getCaption());
		}
	}

	/**
	 * Adds each item by id with its caption; a null or empty iterable leaves the select unchanged.
	 */
	public static void fillSelect(AbstractSelect select, Iterable<? extends IItem> values) {
		if (TObjectUtil.nullOrEmpty(values)) { return; }
		for (IItem item : values) {
			select.addItem(item.getId());
			select.setItemCaption(item.getId(), item.getCaption());
		}
	}

	/**
	 * Spacing and margin are both forced on before the layout is made full size.
	 */
	public static VerticalLayout addComponentsFullSize(final VerticalLayout layout, final Component... components) {
		VerticalLayout content = addComponents(layout, true, true, components);
		content.setSizeFull();
		return content;
	}

	/**
	 * Components are appended after any existing children, in argument order.
	 */
	public static VerticalLayout addComponents(final VerticalLayout layout, final boolean spacing, final boolean margin, final Component... components) {
		for (Component component : components) {
			layout.addComponent(component);
		}
		layout.setSpacing(spacing);
		layout.setMargin(margin);
		return layout;
	}

	/**
	 * Each component is shown beside a separate label made from its own caption. The caption is
	 * then cleared so Vaadin does not render it a second time. Null components are skipped.
	 * Spacing and margin are applied once after the loop.
	 */
	public static VerticalLayout addFormattedComponents(final VerticalLayout layout, final int preferedLength, final int labelLength, final boolean spacing, final boolean margin,
			final Component... components) {
		for (Component component : components) {
			if (component == null) {
				continue;
			}
			layout.addComponent(new TComponent(new Label(component.getCaption()), component).createContent(labelLength));
			component.setCaption(null);
		}
		layout.setSpacing(spacing);
		layout.setMargin(margin);
		return layout;
	}

	public static VerticalLayout addFormattedComponents(final VerticalLayout layout, final int preferedLength, final int labelLength, final Component... components) {
		return addFormattedComponents(layout, preferedLength, labelLength, true, true, components);
	}

	/**
	 * Uses a 250 px label width.
	 */
	public static VerticalLayout addFormattedComponents(final VerticalLayout layout, final int preferedLength, final Component... components) {
		return addFormattedComponents(layout, preferedLength, 250, components);
	}

	/**
	 * Uses DEFAULT_LABEL_LENGTH for the label width.
	 */
	public static VerticalLayout addFormattedComponents(final VerticalLayout layout, final Component... components) {
		return addFormattedComponents(layout, DEFAULT_PREFERED_LENGHT, DEFAULT_LABEL_LENGTH, components);
	}

	/**
	 * Applies the single-select sizing below to each select in turn.
	 */
	public static void fitWidthToLongestItem(final AbstractSelect... abstractSelects) {
		if (TObjectUtil.nullOrEmpty(abstractSelects)) { return; }
		for (AbstractSelect select : abstractSelects) {
			fitWidthToLongestItem(select);
		}
	}

	/**
	 * Measures the longest item caption in characters, treating null captions as 0, then clamps it
	 * to the range 15 to 45. For a non-combo select the width in em is the clamped length plus 10.
	 * A longest caption of 30 gives 40 em, 3 gives 25 em and 60 gives 55 em.
	 */
	public static void fitWidthToLongestItem(final AbstractSelect abstractSelect) {
		int longestItemLength = 0, actualItemLength = 0;
		for (Object itemId : abstractSelect.getItemIds()) {
			actualItemLength = abstractSelect.getItemCaption(itemId) != null ? abstractSelect.getItemCaption(itemId).length() : 0;
			if (actualItemLength > longestItemLength) {
				longestItemLength = actualItemLength;
			}
		}
		if (longestItemLength < 15) {
			longestItemLength = 15;
		}
		if (longestItemLength > 45) {
			longestItemLength = 45;
		}
		if (abstractSelect instanceof ComboBox) {
			abstractSelect.setWidth(longestItemLength >= 15 ? 15 : longestItemLength, Unit.EM);
		} else {
			abstractSelect.setWidth(longestItemLength + 10, Unit.EM);
		}
	}

	/**
	 * ListBuilder is multi-valued, so its value must be a collection; the first id is wrapped in a
	 * singleton set. Selects without items keep their value.
	 */
	public static void selectFirstItem(final AbstractSelect... abstractSelects) {
		for (AbstractSelect abstractSelect : abstractSelects) {
			if (!TObjectUtil.nullOrEmpty(abstractSelect.getItemIds())) {
				final Object firstItemId = getFirstItemId(abstractSelect);
				abstractSelect.setValue(abstractSelect instanceof ListBuilder ? Collections.singleton(firstItemId) : firstItemId);
			}
		}
	}

	/**
	 * Passes an empty caption rather than null.
	 */
	public static Panel createFullSizePanel(final Component content) {
		return createFullSizePanel(content, "");
	}

	/**
	 * The first id follows the container's iteration order. Returns null when there are no items.
	 */
	public static Object getFirstItemId(final AbstractSelect abstractSelect) {
		if (!TObjectUtil.nullOrEmpty(abstractSelect.getItemIds())) { return abstractSelect.getItemIds().iterator().next(); }
		return null;
	}

	/**
	 * Tab order follows the map's key iteration order, so callers pass an ordered map when order
	 * matters. The "bar" style is set even when no tabs were added.
	 */
	public static TabSheet createSmallTabSheet(final Map<String, Component> componentsWithCaptions) {
		final TabSheet tabSheet = new TabSheet();
		if (!TObjectUtil.nullOrEmpty(componentsWithCaptions)) {
			for (String caption : componentsWithCaptions.keySet()) {
				tabSheet.addTab(componentsWithCaptions.get(caption), caption);
			}
		}
		tabSheet.setStyleName("bar");
		return tabSheet;
	}

	/**
	 * Panel filling its parent; the content's own size is left unchanged.
	 */
	public static Panel createFullSizePanel(final Component content, final String caption) {
		final Panel panel = new Panel();
		panel.setContent(content);
		panel.setCaption(caption);
		panel.setSizeFull();
		return panel;
	}

	/**
	 * Full-size panel whose style is replaced by "really-light", which drops any earlier style
	 * names.
	 */
	public static Panel createFullSizeReallyLightPanel(final Component content, final String caption) {
		final Panel panel = createFullSizePanel(content, caption);
		panel.setStyleName("really-light");
		return panel;
	}

	public static Panel createFullSizeReallyLightPanel(final Component content) {
		return createFullSizeReallyLightPanel(content, null);
	}

	/**
	 * The grid starts as n by n for n components, which leaves room for any column count.
	 * putComponentsToGrid then places them row by row. An empty or null list returns null instead
	 * of a grid.
	 */
	public static GridLayout locateInGrid(final List<? extends Component> components, final int maxCols) {
		if (!TObjectUtil.nullOrEmpty(components)) {
			final GridLayout gridLayout = new GridLayout(components.size(), components.size());
			putComponentsToGrid(gridLayout, components, maxCols);
			return gridLayout;
		}
		return null;
	}

	/**
	 * Collects the children before removing them, because removing while iterating the grid would
	 * disturb the iterator. They are then laid out again with the new column count.
	 */
	public static void changeColsNumber(final GridLayout gridLayout, final int newCols) {
		List<Component> components = new ArrayList<>();
		for (Iterator<Component> it = gridLayout.iterator(); it.hasNext();) {
			components.add(it.next());
		}
		gridLayout.removeAllComponents();
		putComponentsToGrid(gridLayout, components, newCols);
	}

	/**
	 * Places components left to right and wraps to the next row when col reaches maxCols. With 5
	 * components and maxCols 2 the cells are (0,0), (1,0), (0,1), (1,1), (0,2). The last grid
	 * column and row get expand ratio 1, so they absorb any extra space.
	 */
	private static void putComponentsToGrid(final GridLayout gridLayout, final List<? extends Component> components, final int maxCols) {
		int row = 0, col = 0;
		for (Component component : components) {
			gridLayout.addComponent(component, col, row);
			if ((++col) == maxCols) {
				col = 0;
				row++;
			}
		}
		gridLayout.setSpacing(true);
		gridLayout.setMargin(new MarginInfo(true));
		gridLayout.setColumnExpandRatio(gridLayout.getColumns() - 1, 1);
		gridLayout.setRowExpandRatio(gridLayout.getRows() - 1, 1);
		gridLayout.setSizeFull();
	}

	/**
	 * Every component gets its own full-size panel with an empty caption.
	 */
	public static List<Panel> wrapInPanels(final List<? extends Component> components) {
		final List<Panel> panels = new ArrayList<>();
		for (Component component : components) {
			panels.add(createFullSizePanel(component));
		}
		return panels;
	}

	/**
	 * HTML content at full width with the title style, which replaces any default style name.
	 */
	public static Label createTitleLabel(final String value) {
		final Label label = new Label(value, ContentMode.HTML);
		label.setStyleName(TITLE_STYLE);
		label.setWidth(100, Unit.PERCENTAGE);
		return label;
	}

	public static Label createLabel(final String caption, final String value) {
		return createLabel(caption, value, false, false, false);
	}

	/**
	 * Caption and value are each optionally wrapped in bold HTML. When hand is set, the pointer
	 * cursor is added inside the bold markup and the "inpanel" style is applied. The cursor
	 * therefore only appears on the parts that are bold.
	 */
	public static Label createLabel(final String caption, final String value, final boolean boldCaption, final boolean boldValue, final boolean hand) {
		final Label label = new Label(value, ContentMode.HTML);
		label.setCaption(boldCaption ? boldString(caption, hand) : caption);
		label.setValue(boldValue ? boldString(value, hand) : value);
		if (hand) {
			label.setStyleName("inpanel");
		}
		return label;
	}

	public static String boldString(final String string) {
		return boldString(string, false);
	}

	/**
	 * Example: "x" with hand gives <html><b style = "cursor: pointer">x</b></html>. The text
	 * itself is not escaped, so markup inside string reaches the page.
	 */
	public static String boldString(final String string, final boolean hand) {
		return "<html><b" + (hand ? " style = \"cursor: pointer\">" : ">") + string + "</b></html>";
	}

	/**
	 * Null or empty input is a no-op.
	 */
	public static void setComponentsEnabled(final boolean enabled, final Component... components) {
		if (!TObjectUtil.nullOrEmpty(components)) {
			for (Component component : components) {
				component.setEnabled(enabled);
			}
		}
	}

	public static CheckBox createCheckBox(final String caption, final boolean initialState, final boolean enabled) {
		final CheckBox checkBox = new CheckBox(caption, initialState);
		checkBox.setEnabled(enabled);
		return checkBox;
	}

	/**
	 * The initial colour is looked up in colorMap under the caption, so the map's keys must match
	 * the captions used. The popup is placed at a quarter of the current browser window's width
	 * and height. This needs an active Page.
	 */
	public static ColorPickerExt createPicker(final String caption, final Map<String, Color> colorMap) {
		ColorPickerExt picker = new ColorPickerExt(caption, colorMap.get(caption));
		picker.setDefaultCaptionEnabled(false);
		picker.setCaption(caption);
		picker.setPosition((Page.getCurrent().getBrowserWindowWidth() / 4), (Page.getCurrent().getBrowserWindowHeight() / 4));
		return picker;
	}

	/**
	 * All keys are put into the value, so every entry starts on the selected side of the list.
	 * Width is fitted after filling so the captions are measured.
	 */
	public static AbstractSelect createTwinCol(final String leftCaption, final String rightCaption, final Map<?, String> data) {
		final ListBuilder listBuilder = createListBuilder(leftCaption, rightCaption);
		if (!TObjectUtil.nullOrEmpty(data)) {
			fillSelect(listBuilder, data);
			fitWidthToLongestItem(listBuilder);
			listBuilder.setValue(data.keySet());
		}
		return listBuilder;
	}

	/**
	 * Like the map variant, but the ids have to be gathered from the items, because IItem exposes
	 * them only one at a time.
	 */
	public static AbstractSelect createTwinCol(final String leftCaption, final String rightCaption, final Iterable<? extends IItem> data) {
		final ListBuilder listBuilder = createListBuilder(leftCaption, rightCaption);
		if (!TObjectUtil.nullOrEmpty(data)) {
			fillSelect(listBuilder, data);
			fitWidthToLongestItem(listBuilder);
			List<Object> ids = new ArrayList<>();
			for (IItem item : data) {
				ids.add(item.getId());
			}
			listBuilder.setValue(ids);
		}
		return listBuilder;
	}

	/**
	 * Each key becomes an item whose caption is the mapped string.
	 */
	public static void fillSelect(final AbstractSelect select, final Map<?, String> data) {
		if (!TObjectUtil.nullOrEmpty(data)) {
			for (Object key : data.keySet()) {
				select.addItem(key);
				select.setItemCaption(key, data.get(key));
			}
		}
	}

	/**
	 * Null selection stays allowed only for ListBuilder, whose empty selection is valid. Combo
	 * boxes also lose free text input. selectFirstItem runs last so each select starts with a
	 * value.
	 */
	public static void setCommonProperties(final AbstractSelect... selects) {
		for (AbstractSelect select : selects) {
			select.setImmediate(true);
			select.setNullSelectionAllowed(select instanceof ListBuilder);
			select.setNewItemsAllowed(false);
			if (select instanceof ComboBox) {
				((ComboBox) select).setTextInputAllowed(false);
			}
		}
		selectFirstItem(selects);
	}

	/**
	 * The cast selects the String overload, since a bare null would be ambiguous with the Date
	 * overload.
	 */
	public static DateField createDateField() {
		return createDateField((String) null);
	}

	public static DateField createDateField(final Date value) {
		final DateField field = createDateField();
		field.setValue(value);
		return field;
	}

	/**
	 * With invalid input disallowed, text that does not parse as a date is not accepted as the
	 * value.
	 */
	public static DateField createDateField(final String caption) {
		final DateField dateField = new DateField(caption);
		dateField.setDateFormat("yyyy-MM-dd");
		dateField.setInvalidAllowed(false);
		return dateField;
	}

	/**
	 * Offers all of the table's visible-column ids. getVisibleColumns still includes collapsed
	 * columns, so they appear too. Only the non-collapsed ones are selected. Captions come from
	 * the entity tooltip or header.
	 */
	public static AbstractSelect createTableTwinCol(final Table table, final Class<? extends TEntity> entityClass) {
		final ListBuilder tableTwinCol = createListBuilder(COLLAPSED_COLUMNS_CAPT, VISIBLE_COLUMNS_CAPT);
		List<Object> visibleColumns = new ArrayList<>();
		for (Object propertyId : table.getVisibleColumns()) {
			tableTwinCol.addItem(propertyId);
			tableTwinCol.setItemCaption(propertyId, getTooltipOrHeader(entityClass, propertyId));
			if (!table.isColumnCollapsed(propertyId)) {
				visibleColumns.add(propertyId);
			}
		}
		fitWidthToLongestItem(tableTwinCol);
		tableTwinCol.setValue(visibleColumns);
		return tableTwinCol;
	}

	/**
	 * Null selection is enabled so the list may end up with nothing selected.
	 */
	public static ListBuilder createListBuilder(final String leftCaption, final String rightCaption) {
		final ListBuilder tableTwinCol = new ListBuilder();
		tableTwinCol.setLeftColumnCaption(leftCaption);
		tableTwinCol.setRightColumnCaption(rightCaption);
		tableTwinCol.setNullSelectionAllowed(true);
		return tableTwinCol;
	}

	/**
	 * Caption is set on the layout; the components keep their own captions.
	 */
	public static VerticalLayout createVerticalLayoutWithCaption(final String caption, final Component... components) {
		final VerticalLayout verticalLayout = new VerticalLayout();
		verticalLayout.setCaption(caption);
		verticalLayout.addComponents(components);
		return verticalLayout;
	}

	public static VerticalLayout createWithSpacing(final Component... components) {
		final VerticalLayout vl = new VerticalLayout(components);
		vl.setSpacing(true);
		return vl;
	}

	/**
	 * Margin and spacing plus the "pcm-small-margin" style, which replaces other style names.
	 */
	public static VerticalLayout createWithSmallMarginAndSpacing(final Component... components) {
		final VerticalLayout layout = createWithMarginAndSpacing(components);
		layout.setStyleName("pcm-small-margin");
		return layout;
	}

	public static VerticalLayout createWithMarginAndSpacing(final Component... components) {
		final VerticalLayout layout = createWithSpacing(components);
		layout.setMargin(true);
		return layout;
	}

	/**
	 * The wrapper takes over the child's caption, so a parent layout shows it. The child keeps its
	 * own copy too.
	 */
	public static VerticalLayout createFullLayout(final Component component) {
		final VerticalLayout componentLayout = new VerticalLayout(component);
		componentLayout.setSizeFull();
		componentLayout.setExpandRatio(component, 1);
		componentLayout.setCaption(component.getCaption());
		return componentLayout;
	}

	public static Panel createPanel(final Component content) {
		return createPanel(content, null);
	}

	/**
	 * Reuses the full-size panel setup, then sets the size back to undefined so the panel fits its
	 * content.
	 */
	public static Panel createPanel(final Component content, final String caption) {
		final Panel panel = createFullSizePanel(content, caption);
		panel.setSizeUndefined();
		return panel;
	}

	/**
	 * Only the height is fixed in pixels; the width stays undefined.
	 */
	public static Panel createPanel(final Component content, final String caption, final int height) {
		final Panel panel = createPanel(content, caption);
		panel.setHeight(height, Unit.PIXELS);
		return panel;
	}

	/**
	 * The component bar sits inside a full-width layout styled "pcm-toolbar".
	 */
	public static VerticalLayout createToolbar(final MarginInfo margin, final Component... components) {
		final VerticalLayout vl = new VerticalLayout(createComponentsBar(margin, components));
		vl.setWidth(100, Unit.PERCENTAGE);
		vl.setStyleName("pcm-toolbar");
		return vl;
	}

	/**
	 * Builds a new container of the requested type, which needs a public no-argument constructor.
	 * A 30 px blank label follows each child, so n children become 2n entries. Adding the children
	 * to the new container takes them out of layout. Failures are logged and give null.
	 */
	public static <T extends ComponentContainer> T convertTo(final Class<T> type, final ComponentContainer layout) {
		try {
			final T newLayout = type.newInstance();
			List<Component> components = new ArrayList<>();
			for (Iterator<Component> it = layout.iterator(); it.hasNext();) {
				components.add(it.next());
				components.add(createLabel(" ", 30));
			}
			newLayout.addComponents(components.toArray(new Component[components.size()]));
			return newLayout;
		} catch (Exception e) {
			TApplication.putOnLogIfLoggingMode(e);
			return null;
		}
	}

	/**
	 * The last argument asks createSplitter for a VerticalSplitPanel.
	 */
	public static AbstractSplitPanel createVerticalSplitter(final Component firstComponent, final Component secondComponent, final float splitPosition) {
		return createSplitter(firstComponent, secondComponent, splitPosition, true);
	}

	/**
	 * splitPosition is in pixels. The listener captures it, so every later click can return to the
	 * starting split after a collapse to 0.
	 */
	@SuppressWarnings("serial")
	public static AbstractSplitPanel createSplitter(final Component firstComponent, final Component secondComponent, final float splitPosition, final boolean vertical) {
		final AbstractSplitPanel splitPanel = vertical ? new VerticalSplitPanel() : new HorizontalSplitPanel();
		splitPanel.setFirstComponent(firstComponent);
		splitPanel.setSecondComponent(secondComponent);
		splitPanel.setSplitPosition(splitPosition, Unit.PIXELS);

		// clicking the splitter toggles between collapsed and the initial position
		splitPanel.addSplitterClickListener(new SplitterClickListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void splitterClick(SplitterClickEvent event) {
				splitPanel.setSplitPosition(splitPanel.getSplitPosition() > 0 ? 0 : splitPosition);
			}
		});
		return splitPanel;
	}

	/**
	 * Replaces all style names on each component; null or empty input is a no-op.
	 */
	public static void setStyleNameFor(String styleName, final Component ... components) {
		if (!TObjectUtil.nullOrEmpty(components)) {
			for (Component c : components) {
				c.setStyleName(styleName);
			}
		}
	}

	/**
	 * Adds to existing style names rather than replacing them.
	 */
	public static void addStyleNameFor(String styleName, final Component ... components) {
		if (!TObjectUtil.nullOrEmpty(components)) {
			for (Component c : components) {
				c.addStyleName(styleName);
			}
		}
	}

	public static Button createButton(final String caption, final String iconURL, final ClickListener listener) {
		final Button button = createButton(caption, iconURL);
		button.addClickListener(listener);
		return button;
	}

	/**
	 * A null iconURL leaves the button without an icon; otherwise the path is resolved inside the
	 * current theme.
	 */
	public static Button createButton(final String caption, final String iconURL) {
		final Button button = new Button(caption);
		if (iconURL != null) {
			button.setIcon(new ThemeResource(iconURL));
		}
		return button;
	}

	/**
	 * The popup's content must already be a VerticalLayout or the cast fails. The button is
	 * appended there, left-aligned, and styled as a link.
	 */
	public static Button createLinkAsPopupButtonChild(final PopupButton parent, final String caption, final String iconURL) {
		final Button button = new Button(caption);
		button.setIcon(new ThemeResource(iconURL));
		stylePopupChilds(button);
		button.setImmediate(true);

		((VerticalLayout) parent.getContent()).addComponent(button);
		((VerticalLayout) parent.getContent()).setComponentAlignment(button, Alignment.MIDDLE_LEFT);
		return button;
	}

	/**
	 * The button calls closeBrowserWindow on each click.
	 */
	@SuppressWarnings("serial")
	public static Button createCloseBrowserWindowButton(final String caption, final String iconUrl) {
		return createButton(caption, iconUrl, new ClickListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(ClickEvent event) {
				closeBrowserWindow();
			}
		});
	}

	public static Button createCloseBrowserWindowButton(final String iconUrl) {
		return createCloseBrowserWindowButton("Zamknij okno", iconUrl);
	}

	/**
	 * Uses a fixed theme icon path.
	 */
	public static Button createCloseBrowserWindowButton() {
		return createCloseBrowserWindowButton("img/kpireport_close.png");
	}

	public static <T extends Component> T createComponent(final Class<T> componentType) {
		return createComponent(componentType, DEFAULT_LABEL_LENGTH, null);
	}

	public static <T extends Component> T createComponent(final Class<T> componentType, final String caption) {
		return createComponent(componentType, DEFAULT_LABEL_LENGTH, caption);
	}

	/**
	 * Instantiates the type reflectively, so it needs a public no-argument constructor. It sets a
	 * pixel width and caption. On failure the exception is logged and null is returned.
	 */
	public static <T extends Component> T createComponent(final Class<T> componentType, final int length, final String caption) {
		try {
			final T component = componentType.newInstance();
			component.setWidth(length, Unit.PIXELS);
			component.setCaption(caption);
			return component;
		} catch (Exception e) {
			TApplication.putOnLogIfLoggingMode(e);
			return null;
		}
	}

	public static <T extends Component> T createComponent(final Class<T> componentType, final int length) {
		return createComponent(componentType, length, null);
	}

	/**
	 * With no sub-windows open, the browser is asked to close its own window. Otherwise only the
	 * open windows are removed, so a further call is needed to close the browser window itself.
	 */
	public static void closeBrowserWindow() {
		final Collection<Window> windows = TApplication.getApp().getWindows();
		if (TObjectUtil.nullOrEmpty(windows)) {
			JavaScript.getCurrent().execute("window.close()");
		} else {
			for (Window window : windows) {
				TApplication.getApp().removeWindow(window);
			}
		}
	}

	public static Label createLongLabel(final String value) {
		return createLabel(value, LABEL_LONG);
	}

	public static Label createShortLabel(final String value) {
		return createLabel(value, DEFAULT_LABEL_LENGTH);
	}

	/**
	 * HTML mode is set after construction, so value is interpreted as markup.
	 */
	public static Label createLabel(final String value, final int lengthInPixels) {
		final Label label = new Label(value);
		label.setContentMode(ContentMode.HTML);
		label.setWidth(lengthInPixels, Unit.PIXELS);
		return label;
	}

	public static Label createLabel(final String value, final String style, final int lengthInPixels) {
		final Label label = createLabel(value, lengthInPixels);
		label.addStyleName(style);
		return label;
	}

	/**
	 * Falls back to the database connection name when the company name is blank. Both names are
	 * escaped because the label renders HTML.
	 */
	public static Label createLoginInfo() {
		String instalacja = TApplication.getApp().getUserInfo().getCompanyName();
		if(instalacja.trim().isEmpty())
			instalacja = TApplication.getApp().getDb().getConnectionName();
		final String v = "Instalacja: <b>" + escapeHtml(instalacja) + " </b>" + "  Użytkownik: <b>"
				+ escapeHtml(TApplication.getApp().getUserInfo().getName()) + "</b>";
		Label label = new Label(v);
		label.setContentMode(ContentMode.HTML);
		label.addStyleName("pcm-login-info");
		return label;
	}

	/**
	 * Escapes the five HTML special characters one character at a time. String.valueOf turns null
	 * into "null". Example: a<b & "c" becomes a&lt;b &amp; &quot;c&quot;.
	 */
	static String escapeHtml(final Object value) {
		final String text = String.valueOf(value);
		final StringBuilder sb = new StringBuilder(text.length());
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * The menu bar comes first. The first extra component gets expand ratio 1 and takes the spare
	 * width, which keeps the components after it at the right edge.
	 */
	public static HorizontalLayout createMenuBar(final MenuBar menuBar, final Component... components) {
		final HorizontalLayout hl = new HorizontalLayout(menuBar);
		hl.addComponents(components);
		hl.setWidth(100, Unit.PERCENTAGE);
		hl.addStyleName("pcm-menu-bar");
		if (!TObjectUtil.nullOrEmpty(components)) {
			hl.setExpandRatio(components[0], 1);
		}
		return hl;
	}

	/**
	 * Each selection navigates to viewName through the application's navigator; iconUrl is a
	 * theme-relative path.
	 */
	@SuppressWarnings("serial")
	public static MenuItem createNaviMenuItem(final MenuItem itemToAddTo, final String caption, final String iconUrl, final String viewName) {
		return itemToAddTo.addItem(caption, new ThemeResource(iconUrl), new Command() {
			private static final long serialVersionUID = 1L;

			@Override
			public void menuSelected(MenuItem selectedItem) {
				TApplication.getApp().getNavigator().navigateTo(viewName);
			}
		});
	}

	/**
	 * Looks up each id in the module's table and joins the values of its description property with
	 * commas, with no trailing comma. An id missing from the table gives a null item and fails.
	 */
	public static String getPositionNames(final Collection<?> ids, final TAbstractViewModule viewModule) {
		final StringBuilder positionNames = new StringBuilder();
		final Table table = viewModule.getTable();
		for (Iterator<?> it = ids.iterator(); it.hasNext();) {
			final Item item = table.getItem(it.next());
			Object propertyValue = item.getItemProperty(viewModule.getDescriptionPropertyId()).getValue();
			positionNames.append(propertyValue);
			if (it.hasNext()) {
				positionNames.append(",");
			}
		}
		return positionNames.toString();
	}

	/**
	 * The module's table view goes on the right and the navigator on the left, with a 300 px
	 * horizontal split.
	 */
	public static void splitAbstractViewModule(final Component navigator, final TAbstractViewModule viewModule, final AbstractOrderedLayout mainModule) {
		final AbstractSplitPanel splitPanel = createSplitter(navigator, getFromAbstractViewModule(viewModule), 300, false);
		locateSpliterInMainModule(splitPanel, mainModule);
	}

	public static void splitModule(final Component navigator, final AbstractOrderedLayout content, final AbstractOrderedLayout moduleToSplit) {
		final AbstractSplitPanel splitPanel = createSplitter(navigator, content, 300, false);
		locateSpliterInMainModule(splitPanel, moduleToSplit);
	}

	/**
	 * The current children are moved out of mainModule first, so it can be cleared and then host
	 * the splitter that wraps them.
	 */
	public static void splitModule(final Component navigator, final AbstractOrderedLayout mainModule) {
		final AbstractSplitPanel splitPanel = createSplitter(navigator, loadOnVerticalFrom(mainModule), 300, false);
		locateSpliterInMainModule(splitPanel, mainModule);
	}

	/**
	 * Clearing first leaves the splitter as the only child, with expand ratio 1 and full size in
	 * the module.
	 */
	private static void locateSpliterInMainModule(final AbstractSplitPanel splitPanel, final AbstractOrderedLayout mainModule) {
		mainModule.removeAllComponents();
		splitPanel.setSizeFull();
		mainModule.addComponent(splitPanel);
		mainModule.setExpandRatio(splitPanel, 1);
		mainModule.setSizeFull();
	}

	/**
	 * Order: the module's existing children, then the optional horizontal filter panel, then the
	 * table. Only the table expands.
	 */
	public static VerticalLayout getFromAbstractViewModule(final TAbstractViewModule viewModule) {
		final VerticalLayout vl = loadOnVerticalFrom(viewModule);
		if (viewModule.getHFilterPanel() != null) {
			vl.addComponent(viewModule.getHFilterPanel());
		}
		vl.addComponent(viewModule.getTable());
		vl.setSizeFull();
		vl.setExpandRatio(viewModule.getTable(), 1);
		return vl;
	}

	/**
	 * Adding a child to the new layout detaches it from its old parent, so index 0 always holds
	 * the next remaining child. The count is read once before the loop because it shrinks on every
	 * move. The children keep their order.
	 */
	public static VerticalLayout loadOnVerticalFrom(final AbstractOrderedLayout mainContent) {
		final VerticalLayout vl = new VerticalLayout();
		for ( int i = 0, n = mainContent.getComponentCount(); i < n; i++ ) {
			vl.addComponent(mainContent.getComponent(0));
		}
		return vl;
	}

	/**
	 * Starts three years before the current year. With current year Y and yearsPositions 5, the
	 * items run from Y-3 to Y+2.
	 */
	public static ComboBox createYearCombo(final String caption, final int yearsPositions) {
		int currentYear = LocalDate.now().getYear() - 3;
		return createYearCombo(caption, currentYear, currentYear + yearsPositions);
	}

	/**
	 * Adds every year from firstYear to lastYear inclusive as an Integer id and selects the first
	 * one. The range is empty when firstYear is greater than lastYear.
	 */
	public static ComboBox createYearCombo(final String caption, final int firstYear, final int lastYear) {
		final ComboBox yearCombo = new ComboBox(caption);
		yearCombo.setNewItemsAllowed(false);
		yearCombo.setNullSelectionAllowed(false);
		yearCombo.setImmediate(true);

		for ( int i = firstYear; i <= lastYear; i++ ) {
			yearCombo.addItem(i);
			yearCombo.setItemCaption(i, String.format("%d", i));
		}
		selectFirstItem(yearCombo);
		return yearCombo;
	}

	/**
	 * The download resource is requested from the provider once, while the button is built, and
	 * attached through the downloader extension.
	 */
	public static Button createDownloadButton(final String caption, final String iconURL, final IDownloadResourceProvider drProvider) {
		final Button downloadButton = createButton(caption, iconURL);
		final TFileDownloader fd = new TFileDownloader(drProvider.createDownloadResource());
		fd.extend(downloadButton);
		return downloadButton;
	}

	public static PopupButton createExportPopupButton(final String popupButtonCaption, final IExportableView exportableView) {
		return createExportPopupButton(popupButtonCaption, exportableView, true, true);
	}

	/**
	 * The exportable view is kept as the popup's data. Each time the popup opens, its buttons are
	 * enabled or disabled according to isExportPossible, so that state is read at open time.
	 */
	@SuppressWarnings("serial")
	public static PopupButton createExportPopupButton(final String popupButtonCaption, final IExportableView exportableView, final boolean pdf, final boolean xls) {
		final PopupButton exportButtons = new PopupButton();
		exportButtons.setIcon(new ThemeResource("img/download.png"));
		exportButtons.setCaption(popupButtonCaption);
		exportButtons.setData(exportableView);

		exportButtons.addPopupVisibilityListener(new PopupVisibilityListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void popupVisibilityChange(PopupVisibilityEvent event) {
				if (event.getPopupButton().isPopupVisible()) {
					VerticalLayout vl = (VerticalLayout) event.getPopupButton().getContent();
					for ( int i = 0; i < vl.getComponentCount(); i++ ) {
						Component c = vl.getComponent(i);
						c.setEnabled(((IExportableView) event.getPopupButton().getData()).isExportPossible());
					}
				}
			}
		});
		// The download buttons go into a vertical layout that the visibility listener casts back
		// to VerticalLayout.
		VerticalLayout vL = new VerticalLayout();
		if (pdf) {
			Button pdfDownloadButton = createDownloadButton("Do pliku pdf", "img/print.png", new TPDFExporter(exportableView));
			stylePopupChilds(pdfDownloadButton);
			vL.addComponent(pdfDownloadButton);
		}
		if (xls) {
			Button excelDownloadButton = createDownloadButton("Do arkusza OO/Excel", "img/microsoft_excel.png", new TExcelExporter(exportableView));
			stylePopupChilds(excelDownloadButton);
			vL.addComponent(excelDownloadButton);
		}
		exportButtons.setContent(vL);
		return exportButtons;
	}

	/**
	 * Locks or unlocks each splitter; null or empty input is a no-op.
	 */
	public static void setLockedForSplitters(final boolean locked, final AbstractSplitPanel ... splitters) {
		if (!TObjectUtil.nullOrEmpty(splitters)) {
			for (AbstractSplitPanel splitter : splitters) {
				splitter.setLocked(locked);
			}
		}
	}

	/**
	 * The menu attaches to the table and opens and hides automatically.
	 */
	public static ContextMenu createContextMenuForTable(final Table table) {
		ContextMenu tableContextMenu = new ContextMenu();
		tableContextMenu.setOpenAutomatically(true);
		tableContextMenu.setHideAutomatically(true);
		tableContextMenu.setAsTableContextMenu(table);
		return tableContextMenu;
	}

	/**
	 * Top-level menu entry with the given separator and enabled states.
	 */
	public static ContextMenuItem createContextMenuItem(final ContextMenu tableContextMenu, final String caption, final Object data, final ContextMenuItemClickListener listener,
			final boolean separator, final boolean enabled) {
		ContextMenuItem item = tableContextMenu.addItem(caption);
		setContextMenuItemProperties(item, data, listener, separator, enabled);
		return item;
	}

	/**
	 * Submenu entries always have no separator and are enabled.
	 */
	public static ContextMenuItem createContextMenuItem(final ContextMenuItem item, final String caption, final ContextMenuItemClickListener listener, final Object data) {
		ContextMenuItem subItem = item.addItem(caption);
		setContextMenuItemProperties(subItem, data, listener, false, true);
		return subItem;
	}

	public static void setContextMenuItemProperties(final ContextMenuItem item, final Object data, final ContextMenuItemClickListener listener, final boolean separator, final boolean enabled) {
		item.setSeparatorVisible(separator);
		item.setData(data);
		item.addItemClickListener(listener);
		item.setEnabled(enabled);
	}

	/**
	 * The two style names make popup buttons look like links.
	 */
	public static void stylePopupChilds(final Button... buttons) {
		addStyleNameFor("link", buttons);
		addStyleNameFor("popup-button-link", buttons);
	}

	/**
	 * Resolves the selected component to its tab, then to that tab's index.
	 */
	public static int getSelectedTabPosition(final TabSheet tabSheet) {
		return tabSheet.getTabPosition(tabSheet.getTab(tabSheet.getSelectedTab()));
	}

	/**
	 * Runs code as a background module action with no final notification. A stop option is offered
	 * only when stopListener is given. Clicking stop runs the base handling first and then
	 * stopListener. Failures in stopListener are logged and otherwise ignored.
	 */
	public static void runInDifferendThread(final String progressMessage, final IUIActionRunner.IUIActionCode code, final IUIActionCode stopListener, final String customErrorMessage) {
		new TAbstractModuleAction(null, "") {
			private static final long serialVersionUID = 1L;

			@Override
			public void execute() {
				setShowFinalNotification(false);
				setInBackground(true);
				if (stopListener != null) {
					setInterruptible(true);
				}
				super.execute();
			}

			@Override
			public void handleStopButtonClicked() {
				super.handleStopButtonClicked();
				try {
					if (stopListener != null) {
						stopListener.runCode(null);
					}
				} catch (Exception e) {
					TApplication.putOnLogIfLoggingMode(e);
				}
			}

			// Left empty: the action refreshes no UI when it ends.
			@Override
			protected void refreshUI() {
			}

			// Returns an empty string on success. On an exception it returns customErrorMessage
			// when that is set, and the exception's message otherwise.
			@Override
			protected String runThreadAction() throws TAppException {
				setProgressMssg(progressMessage);
				try {
					code.runCode(null);
				} catch (IllegalStateException e) {
					e.printStackTrace();
					TApplication.putOnLogIfLoggingMode(e);
					return !TObjectUtil.nullOrEmpty(customErrorMessage) ? customErrorMessage : e.getMessage();
				} catch (Exception e1) {
					e1.printStackTrace();
					TApplication.putOnLogIfLoggingMode(e1);
					return !TObjectUtil.nullOrEmpty(customErrorMessage) ? customErrorMessage : e1.getMessage();
				}
				return "";
			}
		}.execute();
	}

	public static void runInDifferendThread(final String progressMessage, final IUIActionRunner.IUIActionCode code) {
		runInDifferendThread(progressMessage, code, null, null);
	}

	/**
	 * Id plus caption: the id becomes the select or tree item id and the caption is its displayed
	 * text.
	 */
	public static interface IItem {
		Object getId();

		String getCaption();
	}

	/**
	 * Lets callers change the popup caption after construction by writing the inherited
	 * popupCaption field.
	 */
	public static class ColorPickerExt extends ColorPicker {

		private static final long serialVersionUID = 1L;

		public void setPopupCaption(String caption) {
			this.popupCaption = caption;
		}

		public ColorPickerExt() {
			super();
		}

		public ColorPickerExt(String popupCaption, Color initialColor) {
			super(popupCaption, initialColor);
		}

		public ColorPickerExt(String popupCaption) {
			super(popupCaption);
		}

	}

	/**
	 * Collects conditions where a fulfilled condition marks a failure and carries its message.
	 * With elseIfCondition set, only the first failure is reported; otherwise all are. Example:
	 * two fulfilled conditions without elseIfCondition show two errors and return false.
	 */
	public static class TValidatorMessager {

		private boolean elseIfCondition;
		private List<TCondition> conditions;

		public TValidatorMessager(final boolean elseIfCondition) {
			this.elseIfCondition = elseIfCondition;
			conditions = new ArrayList<>();
		}

		public TValidatorMessager addCondition(final TCondition condition) {
			conditions.add(condition);
			return this;
		}

		/**
		 * Every fulfilled condition shows its message as an error in list order. Returns true only
		 * when none is fulfilled, including when no conditions were added.
		 */
		public boolean validate() {
			boolean valid = true;
			for (TCondition condition : conditions) {
				if (condition.isFulfilled()) {
					TApplication.getApp().showError(condition.getMessage());
					valid = false;
					if (elseIfCondition) {
						break;
					}
				}
			}
			return valid;
		}

		/**
		 * Holds an already evaluated boolean, so changing the checked data later does not update
		 * it unless setFulfilled is called.
		 */
		public static class TCondition {

			private boolean fulfilled;
			private String message;

			public TCondition(final boolean condition, final String message) {
				this.fulfilled = condition;
				this.message = message;
			}

			public boolean isFulfilled() {
				return fulfilled;
			}

			public void setFulfilled(boolean fulfilled) {
				this.fulfilled = fulfilled;
			}

			public String getMessage() {
				return message;
			}

			public void setMessage(String message) {
				this.message = message;
			}
		}
	}

	/**
	 * Registers one listener on every field; null or empty input is a no-op.
	 */
	public static void addValueChangeListener(final Property.ValueChangeListener listener, final AbstractField<?> ... fields) {
		if (!TObjectUtil.nullOrEmpty(fields)) {
			for (AbstractField<?> field : fields) {
				field.addValueChangeListener(listener);
			}
		}
	}

	/**
	 * The field's value is checked on validation with the same parsing rules as tryToValidate.
	 */
	public static Validator createNumberValidator(final boolean floatingPoint) {
		return new Validator() {
			private static final long serialVersionUID = 1L;

			@Override
			public void validate(Object value) throws InvalidValueException {
				tryToValidate(floatingPoint, value);
			}

		};
	}

	/**
	 * Null counts as invalid before any parsing; otherwise the value's string form must parse as a
	 * double.
	 */
	public static boolean isValidNumericValue(final Object value) {
		if (value == null) { return false; }
		try {
			tryToValidate(true, value);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * The value's string form must parse as a long. "12" passes, and "12.0" and "" fail.
	 */
	public static boolean isValidIntegerValue(final Object value) {
		if (value == null) { return false; }
		try {
			tryToValidate(false, value);
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Works on String.valueOf(value), so a null value becomes "null" and fails both checks.
	 * Double.parseDouble also accepts forms such as "1e3" and "NaN". Any parse failure becomes an
	 * InvalidValueException.
	 */
	public static void tryToValidate(final boolean floatingPoint, final Object value) {
		String stringValue = String.valueOf(value);
		if (floatingPoint) {
			try {
				Double.parseDouble(stringValue);
			} catch (Exception e) {
				throw new InvalidValueException("Niepoprawna wartość");
			}
		} else {
			try {
				Long.parseLong(stringValue);
			} catch (Exception e) {
				throw new InvalidValueException("Niepoprawna wartość");
			}
		}
	}

	/**
	 * Defaults to OperationMode.VIEW_MULTI.
	 */
	public static void createViewModules(final TAbstractViewModule... viewModules) {
		createViewModules(OperationMode.VIEW_MULTI, viewModules);
	}

	public static void createViewModules(final OperationMode operationMode, final TAbstractViewModule... viewModules) {
		if (TObjectUtil.nullOrEmpty(viewModules)) { return; }
		// Each module is built on its own thread. await blocks the caller until every thread has
		// counted down. A module whose build throws still counts down, so the wait ends.
		final TCountDownLatch latch = new TCountDownLatch(viewModules.length);
		// Each thread sets the mode, builds the UI, refreshes it and sizes the module, in that
		// order, for its own module.
		for (final TAbstractViewModule viewModule : viewModules) {
			new Thread(new Runnable() {

				@Override
				public void run() {
					try {
						viewModule.setOperationMode(operationMode);
						viewModule.createUI();
						viewModule.refreshUI();
						viewModule.setSizeFull();
					} finally {
						latch.countDown();
					}
				}
			}).start();
		}
		latch.await();
	}

	/**
	 * Adds hours 0 through 24 as Short ids, so 25 items. Lookups or setValue calls must use Short
	 * rather than Integer. Captions are zero-padded, so 7 shows as "07".
	 */
	public static void fillHoursSelects(final AbstractSelect ... selects) {
		if (!TObjectUtil.nullOrEmpty(selects)) {
			for (short hour = 0; hour < 25; hour++) {
				for (AbstractSelect select : selects) {
					select.addItem(hour);
					select.setItemCaption(hour, hour < 10 ? "0" + hour : hour + "");
				}
			}
		}
	}

	/**
	 * Selects the item at the given position in container order. A null select, a negative index
	 * or an index past the end does nothing.
	 */
	public static void selectItem(AbstractSelect select, final int index) {
		if (select == null || index < 0) { return; }
		Collection<?> itemIds = select.getItemIds();
		if (!TObjectUtil.nullOrEmpty(itemIds)) {
			List<Object> itemIdsList = new ArrayList<>(itemIds);
			if (index < itemIdsList.size()) {
				select.select(itemIdsList.get(index));
			}
		}

	}

	/**
	 * fileReceiver serves as both the upload receiver and its success listener. The empty caption
	 * hides the field label.
	 */
	public static Upload createUpload(final FileReceiver fileReceiver) {
		Upload uploadField = new Upload("", fileReceiver);
		uploadField.setButtonCaption(UPLOAD_BUTTON_CAPTION);
		uploadField.addSucceededListener(fileReceiver);
		uploadField.setImmediate(true);
		return uploadField;
	}

	/**
	 * Sets captions and theme icons on all four navigation buttons.
	 */
	public static TWizard createWizard() {
		TWizard wizard = new TWizard();
		wizard.getCancelButton().setCaption("Anuluj");
		wizard.getCancelButton().setIcon(new ThemeResource("img/delete.png"));
		wizard.getFinishButton().setCaption("Zakończ");
		wizard.getFinishButton().setIcon(new ThemeResource("img/accept.png"));
		wizard.getNextButton().setCaption("Dalej");
		wizard.getNextButton().setIcon(new ThemeResource("img/next.png"));
		wizard.getBackButton().setCaption("Wstecz");
		wizard.getBackButton().setIcon(new ThemeResource("img/cancel.png"));
		return wizard;
	}

	/**
	 * Refreshes each link and skips nulls.
	 */
	public static void refreshAll(final TShowLookupLink... links) {
		if (!TObjectUtil.nullOrEmpty(links)) {
			for (TShowLookupLink link : links) {
				if (link != null) {
					link.refresh();
				}
			}
		}
	}

	/**
	 * The select moves only when a neighbour exists. At either end the helper returns null and
	 * setIfNotNull leaves the value as it was.
	 */
	public static void setSelectValue(final boolean next, final AbstractSelect select) {
		setIfNotNull(select, next ? getNextValue(select) : getPrevValue(select));
	}

	public static void setNextValue(final AbstractSelect select) {
		setSelectValue(true, select);
	}

	public static void setPrevValue(final AbstractSelect select) {
		setSelectValue(false, select);
	}

	/**
	 * A null value never clears the select.
	 */
	public static void setIfNotNull(final AbstractSelect select, final Object value) {
		if (select != null && value != null) {
			select.setValue(value);
		}
	}

	/**
	 * Finds the current value in container order and returns the item after it. For ids [a,b,c]
	 * with value b the result is c; with value c it is null. It is also null when there is no
	 * value or no items.
	 */
	public static Object getNextValue(final AbstractSelect select) {
		if (selectNullOrEmpty(select)) { return null; }

		Object value = select.getValue();
		List<Object> itemIds = new ArrayList<>(select.getItemIds());
		for ( int i = 0; i < itemIds.size(); i++ ) {
			if (itemIds.get(i).equals(value) && (i + 1) < itemIds.size()) { return itemIds.get(i + 1); }
		}

		return null;
	}

	/**
	 * Mirror of getNextValue: for [a,b,c] with value b the result is a, and with value a it is
	 * null.
	 */
	public static Object getPrevValue(final AbstractSelect select) {
		if (selectNullOrEmpty(select)) { return null; }

		Object value = select.getValue();
		List<Object> itemIds = new ArrayList<>(select.getItemIds());
		for ( int i = itemIds.size() - 1; i >= 0; i-- ) {
			if (itemIds.get(i).equals(value) && (i - 1) >= 0) { return itemIds.get(i - 1); }
		}

		return null;
	}

	/**
	 * A select without a current value counts as empty, so the next and previous helpers do
	 * nothing for it.
	 */
	public static boolean selectNullOrEmpty(final AbstractSelect select) {
		return select == null || select.getValue() == null || TObjectUtil.nullOrEmpty(select.getItemIds());
	}

	/**
	 * Each row is a property id followed by its Class, and each property is added with a null
	 * default. Only the first row's length is checked. A non-Class second cell fails the cast.
	 */
	public static void fillTableProperties(final Object[][] data, final Table table) {
		if ((table == null) || TObjectUtil.nullOrEmpty(data) || (data[0].length != 2)) { return; }
		for (Object[] row : data) {
			table.addContainerProperty(row[0], (Class) row[1], null);
		}
	}

	/**
	 * Captions use two decimal places.
	 */
	public static void fillNumericSelect(final float startOfRange, final float endOfRange, final float threshold, final AbstractSelect select) {
		fillNumericSelect(startOfRange, endOfRange, threshold, select, "0.00");
	}

	/**
	 * Adds Float ids from startOfRange in steps of threshold, stopping before endOfRange. For 0, 1
	 * and 0.25 the ids are 0, 0.25, 0.5 and 0.75 with captions such as "0.25". A step of zero or
	 * less never ends the loop.
	 */
	public static void fillNumericSelect(final float startOfRange, final float endOfRange, final float threshold, final AbstractSelect select, final String format) {
		for ( float i = startOfRange; i < endOfRange; i += threshold ) {
			select.addItem(i);
			select.setItemCaption(i, new DecimalFormat(format).format(i));
		}
	}

	/**
	 * The "small" style replaces the button's other style names.
	 */
	public static Button createSmallButton(final String caption) {
		Button button = createButton(caption, null);
		button.setStyleName("small");
		return button;
	}

	/**
	 * Adds the same filter object to each module.
	 */
	public static void addPrimaryFilter(final IJPQLFilter filter, final TAbstractViewModule ... modules) {
		executeOnModules(new IExecutor() {

			@Override
			public void execute(TAbstractViewModule module) {
				module.addPrimaryFilter(filter);
			}
		}, modules);
	}

	public static void clearColumnFilters(final String propertyId, final TAbstractViewModule ... modules) {
		executeOnModules(new IExecutor() {

			@Override
			public void execute(TAbstractViewModule module) {
				module.clearColumnFilter(propertyId);
			}
		}, modules);
	}

	/**
	 * Refreshes each module in order; null or empty input is a no-op.
	 */
	public static void refreshUI(final IModule ... modules) {
		if (!TObjectUtil.nullOrEmpty(modules)) {
			for (IModule module : modules) {
				module.refreshUI();
			}
		}
	}

	/**
	 * Resets each module's primary filter to its own default.
	 */
	public static void setDefaultFilters(final TAbstractViewModule ... modules) {
		executeOnModules(new IExecutor() {

			@Override
			public void execute(TAbstractViewModule module) {
				module.setPrimaryFilter(module.getDefaultPrimaryFilter());
			}
		}, modules);
	}

	public static void addAdditionalFilter(final IJPQLFilter filter, final TAbstractViewModule... modules) {
		executeOnModules(new IExecutor() {

			@Override
			public void execute(TAbstractViewModule module) {
				module.addAdditionalFilter(filter);
			}
		}, modules);
	}

	public static void clearAdditionalFilters(final TAbstractViewModule... modules) {
		executeOnModules(new IExecutor() {

			@Override
			public void execute(TAbstractViewModule module) {
				module.clearAdditionalFilters();
			}
		}, modules);
	}

	/**
	 * Runs the executor once per module in array order. A null or empty array does nothing, but a
	 * null entry is passed through as it is.
	 */
	public static void executeOnModules(final IExecutor executor, final TAbstractViewModule... modules) {
		if (!TObjectUtil.nullOrEmpty(modules)) {
			for (TAbstractViewModule module : modules) {
				executor.execute(module);
			}
		}
	}

	/**
	 * Moves the check box caption onto the wrapping layout, so the caption is shown in the
	 * layout's caption position rather than beside the box.
	 */
	public static Component createCheckBoxLayout(final CheckBox checkBox) {
		VerticalLayout vl = new VerticalLayout(checkBox);
		vl.setCaption(checkBox.getCaption());
		checkBox.setCaption(null);
		return vl;
	}

	/**
	 * The popup stays open when the mouse leaves, so the user has to close it explicitly.
	 */
	public static PopupView createPopupView(final String caption, final Component content) {
		PopupView popupView = new PopupView(caption, content);
		popupView.setHideOnMouseOut(false);
		return popupView;
	}

	/**
	 * Shows date and time down to seconds.
	 */
	public static void setDateWithTimeToDateField(final DateField ... dfs) {
		for (DateField df : dfs) {
			df.setDateFormat("yyyy-MM-dd HH:mm:ss ");
			df.setResolution(Resolution.SECOND);
		}
	}

	/**
	 * Shows only the date at day resolution.
	 */
	public static void setDateToDateField(final DateField ... dfs) {
		for (DateField df : dfs) {
			df.setDateFormat("yyyy-MM-dd");
			df.setResolution(Resolution.DAY);
		}
	}

	/**
	 * Null and empty count as the same. Otherwise the collections are equal when each contains all
	 * of the other, so order and repeats are ignored: [a,a,b] against [b,a] is unchanged.
	 */
	public static boolean isCollectionChanged(final Collection<?> before, final Collection<?> after) {
		boolean beforeNullOrEmpty = TObjectUtil.nullOrEmpty(before);
		boolean afterNullOrEmpty = TObjectUtil.nullOrEmpty(after);
		if (beforeNullOrEmpty && afterNullOrEmpty) { return false; }
		if (beforeNullOrEmpty && !afterNullOrEmpty) { return true; }
		if (!beforeNullOrEmpty && afterNullOrEmpty) { return true; }
		return (before.containsAll(after) && after.containsAll(before)) ? false : true;
	}

	/**
	 * Reads a resource found relative to clazz as UTF-8 and ends every line with "\n". If the
	 * resource is missing or reading fails, the stack trace is printed. The text read up to that
	 * point is returned, which may be empty.
	 */
	public static String readSQLFromFile(Class<?> clazz, String fname) {
		StringBuilder sb = new StringBuilder();
		Scanner scanner = null;
		try {
			scanner = new Scanner(clazz.getResourceAsStream(fname), "UTF-8");
			while (scanner.hasNextLine()) {
				sb.append(scanner.nextLine()).append("\n");
			}
			scanner.close();

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (scanner != null) {
				scanner.close();
			}
		}
		return sb.toString();
	}
}
