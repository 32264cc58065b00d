/*
 * Stand-in written for this project for the TableExport Vaadin add-on (com.vaadin.addon.tableexport),
 * server side only.
 */
package com.vaadin.addon.tableexport;

import com.vaadin.data.Container;
import com.vaadin.data.Property;
import com.vaadin.server.DownloadStream;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.Table;
import com.vaadin.ui.UI;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

/**
 * Exports the rows and visible columns of a Table into an .xlsx workbook (a header row, one row
 * per item, and a totals row with SUM formulas under the numeric columns) and sends it to the
 * browser as a download. For a hierarchical container the rows are written parent first, and the
 * top-level rows are also copied to a hidden sheet that the totals are taken from, so that
 * children are not counted twice.
 */
public class ExcelExport implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String MIME_TYPE = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
	/**
	 * The add-on's ExcelExport by default builds an .xls workbook (HSSF) saved as
	 * "Table-Export.xls" on a sheet named "Table Export"; this stub always builds .xlsx and names
	 * the sheet after the table's caption, or "Export".
	 */
	private static final String FILE_NAME = "Table-Export.xlsx";
	private static final int MAX_COLUMN_CHARS = 60;

	private final Table table;
	private boolean excludeCollapsed = false;
	private List<Object> propIds;
	private int[] columnChars;

	protected transient Workbook workbook;
	protected transient CreationHelper createHelper;
	protected transient Sheet sheet;
	protected transient Sheet hierarchicalTotalsSheet;
	protected transient Row headerRow;
	protected transient Row totalsRow;

	private transient CellStyle headerStyle;
	private transient CellStyle[] dataStyles;
	private transient CellStyle[] totalsStyles;

	public ExcelExport(Table table) {
		this.table = table;
	}

	public Table getTable() {
		return table;
	}

	/**
	 * Leaves the collapsed columns out of the export.
	 */
	public void excludeCollapsedColumns() {
		excludeCollapsed = true;
	}

	/**
	 * @return the ids of the exported columns, in table order.
	 */
	public List<Object> getPropIds() {
		if (propIds == null) {
			propIds = new ArrayList<Object>();
			for (Object propId : table.getVisibleColumns()) {
				if (!excludeCollapsed || !table.isColumnCollapsed(propId)) {
					propIds.add(propId);
				}
			}
		}
		return propIds;
	}

	public boolean isHierarchical() {
		return table instanceof com.vaadin.ui.TreeTable;
	}

	/**
	 * Builds the workbook and sends it to the browser.
	 *
	 * @return true when the file was handed to the page.
	 */
	public boolean export() {
		convertTable();
		return sendConverted();
	}

	/**
	 * Builds the workbook from the table's current rows.
	 */
	public void convertTable() {
		propIds = null;
		List<Object> columns = getPropIds();
		workbook = new XSSFWorkbook();
		createHelper = workbook.getCreationHelper();
		String sheetName = table.getCaption() != null && !table.getCaption().trim().isEmpty() ? table.getCaption() : "Export";
		sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(stripHtml(sheetName)));
		hierarchicalTotalsSheet = null;
		if (isHierarchical()) {
			hierarchicalTotalsSheet = workbook.createSheet("Totals");
			workbook.setSheetHidden(workbook.getSheetIndex(hierarchicalTotalsSheet), true);
		}
		createStyles();
		columnChars = new int[columns.size()];

		int currentRow = addHeaderRow(0);
		int startRow = currentRow;
		if (hierarchicalTotalsSheet != null) {
			Container.Hierarchical container = (Container.Hierarchical) table.getContainerDataSource();
			for (Object itemId : container.rootItemIds()) {
				currentRow = addHierarchicalRows(container, itemId, currentRow, startRow, 0);
			}
		} else {
			for (Object itemId : table.getItemIds()) {
				addDataRow(sheet, itemId, currentRow, startRow);
				currentRow++;
			}
		}
		if (currentRow > startRow) {
			addTotalsRow(currentRow, startRow);
		}

		for (int col = 0; col < columns.size(); col++) {
			sheet.setColumnWidth(col, (Math.min(columnChars[col], MAX_COLUMN_CHARS) + 3) * 256);
		}
		sheet.createFreezePane(0, startRow);
		workbook.setForceFormulaRecalculation(true);
	}

	private int addHierarchicalRows(Container.Hierarchical container, Object itemId, int currentRow, int startRow, int level) {
		addDataRow(sheet, itemId, currentRow, startRow);
		if (level == 0) {
			addDataRow(hierarchicalTotalsSheet, itemId, currentRow, startRow);
		}
		int row = currentRow + 1;
		Collection<?> children = container.getChildren(itemId);
		if (children != null && !children.isEmpty()) {
			for (Object childId : children) {
				row = addHierarchicalRows(container, childId, row, startRow, level + 1);
			}
			sheet.groupRow(currentRow + 1, row - 1);
		}
		return row;
	}

	protected int addHeaderRow(int currentRow) {
		headerRow = sheet.createRow(currentRow);
		List<Object> columns = getPropIds();
		for (int col = 0; col < columns.size(); col++) {
			String header = table.getColumnHeader(columns.get(col));
			String text = stripHtml(header != null ? header : String.valueOf(columns.get(col)));
			Cell cell = headerRow.createCell(col);
			cell.setCellStyle(headerStyle);
			cell.setCellValue(createHelper.createRichTextString(text));
			columnChars[col] = Math.max(columnChars[col], text.length());
		}
		return currentRow + 1;
	}

	protected void addDataRow(Sheet targetSheet, Object itemId, int currentRow, int startRow) {
		Row row = targetSheet.createRow(currentRow);
		List<Object> columns = getPropIds();
		for (int col = 0; col < columns.size(); col++) {
			Object value = getCellValue(itemId, columns.get(col));
			Cell cell = row.createCell(col);
			cell.setCellStyle(getCellStyle(currentRow, startRow, col, false));
			String text = setCellValue(cell, value);
			if (targetSheet == sheet) {
				columnChars[col] = Math.max(columnChars[col], text.length());
			}
		}
	}

	/**
	 * Adds a row with the SUM of each numeric column over the data rows, and a caption in the first
	 * column when that one is not numeric.
	 */
	protected void addTotalsRow(int currentRow, int startRow) {
		totalsRow = sheet.createRow(currentRow);
		List<Object> columns = getPropIds();
		for (int col = 0; col < columns.size(); col++) {
			Cell cell = totalsRow.createCell(col);
			cell.setCellStyle(getCellStyle(currentRow, startRow, col, true));
			if (isNumeric(getColumnType(columns.get(col)))) {
				CellRangeAddress range = new CellRangeAddress(startRow, currentRow - 1, col, col);
				if (hierarchicalTotalsSheet != null) {
					cell.setCellFormula("SUM(" + range.formatAsString(hierarchicalTotalsSheet.getSheetName(), true) + ")");
				} else {
					cell.setCellFormula("SUM(" + range.formatAsString() + ")");
				}
			} else if (col == 0) {
				cell.setCellValue(createHelper.createRichTextString("Total"));
			}
		}
	}

	protected CellStyle getCellStyle(int rowNum, int startRow, int col, boolean totals) {
		return totals ? totalsStyles[col] : dataStyles[col];
	}

	private void createStyles() {
		Font boldFont = workbook.createFont();
		boldFont.setBold(true);
		headerStyle = workbook.createCellStyle();
		headerStyle.setFont(boldFont);
		headerStyle.setBorderBottom(org.apache.poi.ss.usermodel.BorderStyle.THIN);
		headerStyle.setWrapText(true);

		List<Object> columns = getPropIds();
		dataStyles = new CellStyle[columns.size()];
		totalsStyles = new CellStyle[columns.size()];
		short dateFormat = createHelper.createDataFormat().getFormat("yyyy-mm-dd hh:mm");
		short decimalFormat = createHelper.createDataFormat().getFormat("#,##0.00");
		short integerFormat = createHelper.createDataFormat().getFormat("0");
		for (int col = 0; col < columns.size(); col++) {
			Class<?> type = getColumnType(columns.get(col));
			CellStyle data = workbook.createCellStyle();
			CellStyle totals = workbook.createCellStyle();
			totals.setFont(boldFont);
			totals.setBorderTop(org.apache.poi.ss.usermodel.BorderStyle.THIN);
			if (type != null && Date.class.isAssignableFrom(type)) {
				data.setDataFormat(dateFormat);
			} else if (isNumeric(type)) {
				short format = isIntegral(type) ? integerFormat : decimalFormat;
				data.setDataFormat(format);
				totals.setDataFormat(format);
			}
			dataStyles[col] = data;
			totalsStyles[col] = totals;
		}
	}

	/**
	 * The type of a generated column is the one its ExportableColumnGenerator tells; other
	 * generated columns are text.
	 */
	private Class<?> getColumnType(Object propId) {
		Table.ColumnGenerator generator = table.getColumnGenerator(propId);
		if (generator != null) {
			return generator instanceof ExportableColumnGenerator ? ((ExportableColumnGenerator) generator).getType() : String.class;
		}
		return table.getContainerDataSource().getType(propId);
	}

	private Object getCellValue(Object itemId, Object propId) {
		Table.ColumnGenerator generator = table.getColumnGenerator(propId);
		if (generator == null) {
			Property<?> property = table.getContainerProperty(itemId, propId);
			return property != null ? property.getValue() : null;
		}
		Object generated = generator.generateCell(table, itemId, propId);
		if (generated instanceof Property) {
			Object value = ((Property<?>) generated).getValue();
			return value instanceof String ? stripHtml((String) value) : value;
		}
		if (generated instanceof Component) {
			return ((Component) generated).getCaption();
		}
		return generated;
	}

	/**
	 * @return the text the cell shows, for the column width.
	 */
	private String setCellValue(Cell cell, Object value) {
		if (value == null) {
			return "";
		}
		if (value instanceof Number) {
			cell.setCellValue(((Number) value).doubleValue());
			return value.toString();
		}
		if (value instanceof Date) {
			cell.setCellValue((Date) value);
			return "yyyy-mm-dd hh:mm";
		}
		if (value instanceof Calendar) {
			cell.setCellValue((Calendar) value);
			return "yyyy-mm-dd hh:mm";
		}
		if (value instanceof Boolean) {
			cell.setCellValue((Boolean) value);
			return value.toString();
		}
		String text = value.toString();
		cell.setCellValue(createHelper.createRichTextString(text));
		return text;
	}

	private static boolean isNumeric(Class<?> type) {
		return type != null && (Number.class.isAssignableFrom(type) || (type.isPrimitive() && type != boolean.class && type != char.class));
	}

	private static boolean isIntegral(Class<?> type) {
		return !(BigDecimal.class.isAssignableFrom(type) || Double.class.equals(type) || Float.class.equals(type) || double.class.equals(type) || float.class.equals(type));
	}

	private static String stripHtml(String text) {
		return text.replaceAll("<[^>]*>", "").replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">").replace("&amp;", "&").trim();
	}

	/**
	 * Writes the workbook and opens it in the browser as an attachment.
	 *
	 * @return true when the file was handed to the page.
	 */
	public boolean sendConverted() {
		final byte[] bytes;
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			workbook.write(out);
			workbook.close();
			bytes = out.toByteArray();
		} catch (IOException e) {
			return false;
		}
		StreamResource resource = new StreamResource(new StreamResource.StreamSource() {

			private static final long serialVersionUID = 1L;

			@Override
			public InputStream getStream() {
				return new ByteArrayInputStream(bytes);
			}
		}, FILE_NAME) {

			private static final long serialVersionUID = 1L;

			@Override
			public DownloadStream getStream() {
				DownloadStream stream = super.getStream();
				stream.setParameter(DownloadStream.CONTENT_DISPOSITION, "attachment; " + DownloadStream.getContentDispositionFilename(getFilename()));
				return stream;
			}
		};
		resource.setMIMEType(MIME_TYPE);
		resource.setCacheTime(0);
		UI ui = table.getUI() != null ? table.getUI() : UI.getCurrent();
		if (ui == null) {
			return false;
		}
		ui.getPage().open(resource, "_blank", false);
		return true;
	}
}
