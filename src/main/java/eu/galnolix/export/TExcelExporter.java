/*
 * Builds an Excel sheet from export parameters: a title, one row per execute parameter with its
 * name and value, then the table body taken from a list of cell tables, from a result set laid out
 * by a Vaadin table's columns, or from the Vaadin table's own items, and finally images anchored
 * below the data. Cell values go through setCellValue and setCellStyle, which pick shared styles
 * by value type and cache copies for presentation formats. The longest text seen per column sets
 * the column widths. The streaming workbook is written either to the export file or to an
 * in-memory stream for download.
 */
package eu.galnolix.export;

import com.vaadin.data.Item;
import com.vaadin.ui.Table;
import com.vaadin.ui.Table.Align;

import eu.galnolix.export.TExportParams.TTableData;
import eu.galnolix.export.TExportParams.TTableData.TCell;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmwin.TVatRate;
import eu.galnolix.pcutils.TColumnValueFactory;
import eu.galnolix.pcutils.TObjectUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.ClientAnchor;
import org.apache.poi.ss.usermodel.CreationHelper;
import org.apache.poi.ss.usermodel.Drawing;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.IndexedColors;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.util.CellRangeAddress;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.util.IOUtils;
import org.apache.poi.xssf.streaming.SXSSFSheet;
import org.apache.poi.xssf.streaming.SXSSFWorkbook;

import pl.com.galnolix.utilities.numbers.INumber;

public class TExcelExporter extends TAbstractExport {

	private static final String FILE_EXTENTION = "xls";
	/**
	 * Default number formats with a space as thousands separator; subclasses change them through
	 * getDefaultFloatingPointFormat and getDefaultNumberFormat.
	 */
	public static final String PL_FP_FORMAT = "# ##0.00";
	public static final String PL_NUM_FORMAT = "# ##0";
	public static final String DATE_FORMAT = "YYYY-MM-DD";
	public static final String TEXT_FORMAT = "@";
	/**
	 * Result-set column whose values are shifted up by one when read.
	 */
	public static final String NUMBER = "RowNumber";
	public static final String DUMMY_FORMAT = "";

	/**
	 * Column widths are set in units of 1/256 of a character, so this is one character's width.
	 */
	public static final int ONE_CHARACTER_LENGTH = 256;

	protected Sheet sheet;
	protected Workbook workbook;
	/**
	 * Row after the last table or footer, where images are anchored; it stays 0 when no cell table
	 * or footer is written.
	 */
	protected int rowNumber;
	protected int startColumnNumber = 0;
	protected int startRowNumber = 0;
	/**
	 * Blank rows left between the execute parameters and the table.
	 */
	protected int stepBetweenSecions = 1;

	/**
	 * Fill colour of header cells; setCellStyle also uses it to recognise that the header style
	 * was passed.
	 */
	protected short hdrBkgColorIndex;

	protected CellStyle floatingPointStyle;
	protected CellStyle numberStyle;
	protected CellStyle dateStyle;
	protected CellStyle dateAndTimeStyle;
	protected CellStyle headerStyle;
	protected CellStyle normalStyle;
	protected CellStyle stringStyle;
	// Styles with a presentation format, one per base style and format, so cells share them.
	protected Map<String, CellStyle> formatStyles;

	/**
	 * Longest String.valueOf length seen per column index, across the parameter names and all
	 * tables.
	 */
	protected Map<Integer, Integer> column2MaxLength = new HashMap<Integer, Integer>();

	public TExcelExporter(IExportableView exportableView) {
		super(exportableView);
		hdrBkgColorIndex = IndexedColors.GREY_25_PERCENT.getIndex();
	}

	@Override
	protected void createTitleHeader() throws Exception {
		createWorkbook();
		// The report title is made into a valid sheet name and is also written into the first
		// cell.
		sheet = workbook.createSheet(WorkbookUtil.createSafeSheetName(params.getReportTitle()));
		// The streaming sheet keeps only the last 100 rows in memory; tracking all columns lets
		// autoSizeColumn still measure rows already flushed.
		if (sheet instanceof SXSSFSheet) {
			((SXSSFSheet)sheet).setRandomAccessWindowSize(100);
			((SXSSFSheet)sheet).trackAllColumnsForAutoSizing();
		}
		Cell titleCell = sheet.createRow(startRowNumber).createCell(startColumnNumber);
		titleCell.setCellValue(params.getReportTitle());
		titleCell.setCellStyle(createTitleStyle());
	}

	protected void createWorkbook() {
		// Streaming workbook with a 100-row window; flushed rows go to compressed temporary files,
		// which dispose removes after writing.
		workbook = new SXSSFWorkbook(100);
		if (workbook instanceof SXSSFWorkbook) {
			((SXSSFWorkbook)workbook).setCompressTempFiles(true);
		}
	}

	/**
	 * Runs only when createTables finds a table source; formatStyles is reset here so cached
	 * styles belong to this workbook.
	 */
	protected void initStyles() {
		floatingPointStyle = workbook.createCellStyle();
		floatingPointStyle.setDataFormat(workbook.createDataFormat().getFormat(getDefaultFloatingPointFormat()));
		numberStyle = workbook.createCellStyle();
		numberStyle.setDataFormat(workbook.createDataFormat().getFormat(getDefaultNumberFormat()));
		dateStyle = workbook.createCellStyle();
		dateStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd"));
		dateStyle.setAlignment(CellStyle.ALIGN_CENTER);
		dateAndTimeStyle = workbook.createCellStyle();
		dateAndTimeStyle.setDataFormat(workbook.createDataFormat().getFormat("yyyy-mm-dd hh:mm"));
		dateAndTimeStyle.setAlignment(CellStyle.ALIGN_CENTER);
		stringStyle = workbook.createCellStyle();
		stringStyle.setDataFormat(workbook.createDataFormat().getFormat(TEXT_FORMAT));
		headerStyle = createHeaderStyle();
		normalStyle = createNormalStyle();
		formatStyles = new HashMap<String, CellStyle>();
	}

	protected String getDefaultFloatingPointFormat() {
		return PL_FP_FORMAT;
	}

	protected String getDefaultNumberFormat() {
		return PL_NUM_FORMAT;
	}

	@Override
	protected int createExecuteParams() throws Exception {
		// Row 0 holds the title, so parameters start one row below. Example: two parameters fill
		// rows 1 and 2 and the method returns 3 + stepBetweenSecions = 4; without parameters it
		// returns 1 with no gap.
		int rowNumber = startRowNumber + 1;
		int cellNumber = startColumnNumber;
		if (TObjectUtil.nullOrEmpty(params.getExecuteParams())) {
			return rowNumber;
		}
		for (String executeParamName : params.getExecuteParams().keySet()) {
			Object cellValue = params.getExecuteParams().get(executeParamName);
			Row executeParamRow = sheet.createRow(rowNumber++);
			setCellValueAndStyle(executeParamRow.createCell(cellNumber), executeParamName, createBoldStyle(), "");
			setCellValue(executeParamRow.createCell(cellNumber + 1), cellValue);
			// Only the name's length feeds the column width; the value in the next column is not
			// measured.
			refreshColumn2MaxLength(executeParamName, cellNumber);
		}
		return rowNumber + stepBetweenSecions;
	}

	@Override
	protected void createImages() throws Exception {
		if (!TObjectUtil.nullOrEmpty(params.getImagePaths())) {
			for (String imagePath : params.getImagePaths()) {
				drawPicture(imagePath);
			}
		}
	}

	private void drawPicture(String imagePath) throws Exception {
		InputStream is = new FileInputStream(imagePath);
		// The whole image file is read into memory and added to the workbook's picture list.
		int pictureIndex = workbook.addPicture(IOUtils.toByteArray(is), getPictureFormat(imagePath));
		is.close();
		CreationHelper helper = workbook.getCreationHelper();
		Drawing drawing = sheet.createDrawingPatriarch();
		ClientAnchor anchor = helper.createClientAnchor();
		// Anchored from column 3 to 10 and from rowNumber over 40 rows; several images get this
		// same position.
		anchor.setCol1(3);
		anchor.setRow1(rowNumber);
		anchor.setCol2(10);
		anchor.setRow2(rowNumber + 40);
		drawing.createPicture(anchor, pictureIndex);
	}

	/**
	 * Chooses the type by suffix in all lower or all upper case only; any other suffix, such as
	 * Png, is stored as DIB.
	 */
	private int getPictureFormat(String imagePath) {
		if (imagePath.endsWith("png") || imagePath.endsWith("PNG")) {
			// PNG files are stored with the PNG type constant.
			return Workbook.PICTURE_TYPE_PNG;
		} else if (imagePath.endsWith("jpg") || imagePath.endsWith("JPG") || imagePath.endsWith("jpeg") || imagePath.endsWith("JPEG")) {
			return Workbook.PICTURE_TYPE_JPEG;
		} else {
			return Workbook.PICTURE_TYPE_DIB;
		}
	}

	@Override
	protected void createTables(int rowNumber) throws Exception {
		// Source precedence: a non-empty list of cell tables wins, then a Vaadin table with a
		// result set, then the Vaadin table alone; with none of them no styles are created and no
		// widths are set.
		if (TObjectUtil.nullOrEmpty(params.getTables())) {
			if ((params.getVaadinTable() != null) && (params.getResultSet() != null)) {
				initStyles();
				fillByResultSet(rowNumber);
			} else if (params.getVaadinTable() != null) {
				initStyles();
				fillByVaadinTable(rowNumber);
			} else {
				return;
			}
		} else {
			initStyles();
			fillByTableData(rowNumber);
		}
		// Widths come from column2MaxLength, which also holds the parameter name lengths.
		autoSizeSheet();
	}

	protected void fillByVaadinTable(int rowNumber) {
		int columnNumber = startColumnNumber;
		@SuppressWarnings("unchecked") Table table = params.getVaadinTable();
		// Header row from the Vaadin table's columns; data cells follow in the order of the
		// property ids filterTable returns.
		createRowCells(rowNumber, columnNumber, TExportParams.TTableData.createHeader(params.getVaadinTable()), sheet.createRow(rowNumber));
		++rowNumber;
		Object[] propertyIds = TExportParams.TTableData.filterTable(params.getVaadinTable());
		for (Object itemId : table.getItemIds()) {
			Row row = sheet.createRow(rowNumber);
			columnNumber = startColumnNumber;
			Item item = table.getItem(itemId);
			for (Object propertyId : propertyIds) {
				Object value = readValue(item, propertyId);
				refreshColumn2MaxLength(value, columnNumber);
				Cell cell = row.createCell(columnNumber++);
				setCellValueAndStyle(cell, value, normalStyle, DUMMY_FORMAT);
			}
			++rowNumber;
		}
		// Only here is the footer optional, and without it this.rowNumber is not updated for the
		// image anchor.
		if (params.isFooter()) {
			createFooter(rowNumber);
		}
	}

	protected Object readValue(Item item, Object propertyId) {
		Object value = item.getItemProperty(propertyId).getValue();
		// Example: an INumber of 2.345 becomes the BigDecimal 2.35, rounded half-up to two
		// decimals.
		if (value instanceof INumber) {
			value = ((INumber)value).asBigDecimal().setScale(2, RoundingMode.HALF_UP);
		}
		if (value instanceof TEntity.TBoolean) {
			value = ((TEntity.TBoolean) value).toString();
		}
		if (value instanceof TVatRate) {
			value = ((TVatRate) value).getNumericValue().asInt();
		}
		if (TColumnValueFactory.isInDateColumns(propertyId, value)) {
			value = TColumnValueFactory.generateColumnValue(propertyId, value);
		}
		// Null text becomes an empty string, so the cell gets text style instead of the 0 that
		// setCellValue writes for null.
		if ((value == null) && (String.class.equals(item.getItemProperty(propertyId).getType()))) {
			value = "";
		}
		return value;
	}

	protected void fillByResultSet(int rowNumber) throws Exception {
		int columnNumber = startColumnNumber;
		ResultSet rs = params.getResultSet();
		createRowCells(rowNumber, columnNumber, TExportParams.TTableData.createHeader(params.getVaadinTable()), sheet.createRow(rowNumber));
		++rowNumber;
		Object[] propertyIds = TExportParams.TTableData.filterTable(params.getVaadinTable());
		// Each result-set row is read by the Vaadin table's property ids, used as column labels,
		// and the Vaadin property type picks the getter.
		while (rs.next()) {
			Row row = sheet.createRow(rowNumber);
			columnNumber = startColumnNumber;
			for (Object propertyId : propertyIds) {
				Class<?> propertyType = params.getVaadinTable().getType(propertyId);
				String property = propertyId + "";
				Object value = readValue(rs, propertyId, propertyType, property);
				refreshColumn2MaxLength(value, columnNumber);
				Cell cell = row.createCell(columnNumber++);
				setCellValueAndStyle(cell, value, normalStyle, DUMMY_FORMAT);
			}
			++rowNumber;
		}
		// The footer is always written here, unlike fillByVaadinTable.
		createFooter(rowNumber);
	}

	protected Object readValue(ResultSet rs, Object propertyId, Class<?> propertyType, String property) throws SQLException {
		// Integer columns use getInt, so an SQL NULL reads as 0; every type other than String and
		// Integer is read as BigDecimal.
		Object value = String.class.equals(propertyType) ?
					   rs.getString(property) : Integer.class.equals(propertyType) ?
											    Integer.valueOf(rs.getInt(property)) : rs.getBigDecimal(property);
		// Example: a RowNumber value of 0 is written as 1; this column must be typed Integer, or
		// the cast fails.
		if (NUMBER.equalsIgnoreCase(property)) {
			value = (Integer) value + 1;
		}
		if (TColumnValueFactory.isInDateColumns(propertyId, value)) {
			value = TColumnValueFactory.generateColumnValue(propertyId, value);
		}
		if ((value == null) && (String.class.equals(propertyType))) {
			value = "";
		}
		return value;
	}

	protected void createFooter(int rowNumber) {
		// Footer cells start at column 3 whatever startColumnNumber is; rowNumber is advanced past
		// the footer and stored for the image anchor.
		int columnNumber = 3;
		createRowCells(rowNumber, columnNumber, TExportParams.TTableData.createFooter(params.getVaadinTable()), sheet.createRow(rowNumber++));
		this.rowNumber = rowNumber;
	}

	protected void fillByTableData(int rowNumber) {
		int columnNumber = startColumnNumber;
		for (TExportParams.TTableData tableData : params.getTables()) {
			for (TCell[] tableRow : tableData.getData()) {
				Row row = sheet.createRow(rowNumber);
				columnNumber = startColumnNumber;
				createRowCells(rowNumber, columnNumber, tableRow, row);
				++rowNumber;
			}
			// Three blank rows separate tables. Example: a 4-row table starting at row 4 fills
			// rows 4 to 7 and the next one starts at row 11.
			rowNumber += 3;
		}
		this.rowNumber = rowNumber;
	}

	protected short getCellAlignment(Align align) {
		// A null alignment maps to left, as does any value not listed.
		if (align == null) {
			return CellStyle.ALIGN_LEFT;
		}
		switch (align) {
			case CENTER:
				return CellStyle.ALIGN_CENTER;
			case LEFT:
				return CellStyle.ALIGN_LEFT;
			case RIGHT:
				return CellStyle.ALIGN_RIGHT;
			default:
				return CellStyle.ALIGN_LEFT;
		}
	}

	protected void createRowCells(int rowNumber, int columnNumber, TCell[] tableRow, Row row) {
		for (TCell tableCell : tableRow) {
			Cell cell = row.createCell(columnNumber);
			Object cellValue = tableCell.getValue();
			// Header and footer cells pass headerStyle so setCellStyle adds the grey fill; an
			// empty presentation format means none.
			setCellValueAndStyle(cell, cellValue, tableCell.isHeader() || tableCell.isFooter() ? headerStyle : normalStyle,
					TObjectUtil.nullOrEmpty(tableCell.getPresentationFormat()) ? DUMMY_FORMAT : tableCell.getPresentationFormat());
			refreshColumn2MaxLength(cellValue, columnNumber);

			// Spans count the cell itself, so 1 and 0 both mean a single row or column. Example:
			// rowspan 2 and colspan 3 merge rows r to r+1 and columns c to c+2. The decrement is
			// stored back into the TCell.
			if (tableCell.getRowspan() != 0 || tableCell.getColspan() != 0) {
				if (tableCell.getRowspan() != 0) {
					tableCell.setRowspan(tableCell.getRowspan() - 1);
				}
				if (tableCell.getColspan() != 0) {
					tableCell.setColspan(tableCell.getColspan() - 1);
				}
				sheet.addMergedRegion(new CellRangeAddress(rowNumber, rowNumber + tableCell.getRowspan(), columnNumber, columnNumber + tableCell.getColspan()));
				// A merged cell gets a new centred style in place of the one set above, so its
				// number format and fill are not kept.
				CellStyle cellStyle = workbook.createCellStyle();
				cellStyle.setAlignment(CellStyle.ALIGN_CENTER);
				cell.setCellStyle(cellStyle);
			}
			++columnNumber;
		}
	}

	@Override
	public InputStream prepareStreamToDownload() {
		try {
			params = exportableView.getExportParams();
			addPeriodIfNecessary();
			createTitleHeader();
			createTables(createExecuteParams());
			createImages();
			ByteArrayOutputStream output = new ByteArrayOutputStream();
			// Column sizing runs before write so the widths are in the written bytes.
			handleAutoSizing();
			workbook.write(output);
			ByteArrayInputStream stream = new ByteArrayInputStream(output.toByteArray());
			output.flush();
			output.close();
			// The bytes are already copied into the returned stream, so the temporary files can be
			// removed.
			if (workbook instanceof SXSSFWorkbook) {
				((SXSSFWorkbook)workbook).dispose();
			}
			free();
			return stream;
		} catch (Exception e) {
			e.printStackTrace();
		} 
		return null;
	}

	@Override
	protected void saveExportedFile() throws Exception {
		// Writes to the path from getPathToExportedFile; the export folder must already exist for
		// FileOutputStream to open it.
		FileOutputStream output = getOutputStream();
		handleAutoSizing();
		workbook.write(output);
		output.flush();
		output.close();
		if (workbook instanceof SXSSFWorkbook) {
			((SXSSFWorkbook)workbook).dispose();
		}
	}

	protected void handleAutoSizing() {
		// Only cell-table exports are measured here, over columns 3 to 2 + the widest table's
		// column count, e.g. 3 to 7 for five columns, replacing widths autoSizeSheet gave them.
		// Each table needs at least one row, since its width is read from the first row.
		List<TTableData> tables = params.getTables();
		if (!TObjectUtil.nullOrEmpty(tables)) {
			int maxCols = 0;
			for (TTableData data : tables) {
				if (data.getData()[0].length > maxCols) {
					maxCols = data.getData()[0].length;
				}
			}
			for (int i = 3; i < maxCols + 3; i++){
				sheet.autoSizeColumn(i);
			}
		}
	}

	private CellStyle createTitleStyle() {
		CellStyle titleStyle = workbook.createCellStyle();
		Font font = workbook.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		titleStyle.setFont(font);
		titleStyle.setWrapText(false);
		return titleStyle;
	}

	private CellStyle createHeaderStyle() {
		CellStyle headerStyle = createBoldStyle();
		headerStyle.setFillForegroundColor(hdrBkgColorIndex);
		headerStyle.setFillPattern(CellStyle.SOLID_FOREGROUND);
		return headerStyle;
	}

	private CellStyle createNormalStyle() {
		CellStyle normalStyle = workbook.createCellStyle();
		return normalStyle;
	}
	
	private CellStyle createBoldStyle() {
		CellStyle boldStyle = workbook.createCellStyle();
		Font font = workbook.createFont();
		font.setBoldweight(Font.BOLDWEIGHT_BOLD);
		boldStyle.setFont(font);
		return boldStyle;
	}

	protected void setCellValueAndStyle(Cell cell, Object cellValue, CellStyle style, String presentationFormat) {
		setCellValue(cell, cellValue);
		setCellStyle(cell, cellValue, style, presentationFormat);
	}

	/**
	 * The value's type picks the base style; defaultStyle matters only through its fill colour.
	 * Null values get no style, and Boolean or unlisted types keep the cell's current style before
	 * the header check.
	 */
	protected void setCellStyle(Cell cell, Object cellValue, CellStyle defaultStyle, String presentationFormat) {
		if (cellValue != null) {
			if (String.class.equals(cellValue.getClass())) {
				cell.setCellStyle(stringStyle);
				if (!TObjectUtil.nullOrEmpty(presentationFormat)) {
					// A copy of the shared string or number style gets the presentation format,
					// so only this cell uses it.
					applyPresentationFormat(cell, presentationFormat);
				}
			} else if (Number.class.isAssignableFrom(cellValue.getClass())) {
				cell.setCellStyle(TObjectUtil.isFloatingPoint(cellValue) ? floatingPointStyle : numberStyle);
				if (!TObjectUtil.nullOrEmpty(presentationFormat)) {
					applyPresentationFormat(cell, presentationFormat);
				}
			} else if (cellValue instanceof Date) {
				// A Date with any presentation format is shown with date and time; the format text
				// itself is not used.
				if (!TObjectUtil.nullOrEmpty(presentationFormat)) {
					cell.setCellStyle(dateAndTimeStyle);
				} else {
					cell.setCellStyle(dateStyle);
				}
			}
			// A fresh header style per cell carries over the data format chosen above, so header
			// cells keep number or date formats along with the grey fill.
			if (defaultStyle.getFillForegroundColor() == hdrBkgColorIndex) {
				CellStyle headerStyle = createHeaderStyle();
				headerStyle.setDataFormat(cell.getCellStyle().getDataFormat());
				cell.setCellStyle(headerStyle);
			}
		}
	}

	private void applyPresentationFormat(Cell cell, String presentationFormat) {
		// Cached by base style index and format text, e.g. index 7 with format 0.000 gives key
		// 7:0.000, so each pair gets one cloned style per export.
		String key = cell.getCellStyle().getIndex() + ":" + presentationFormat;
		CellStyle formatStyle = formatStyles.get(key);
		if (formatStyle == null) {
			formatStyle = workbook.createCellStyle();
			formatStyle.cloneStyleFrom(cell.getCellStyle());
			formatStyle.setDataFormat(workbook.createDataFormat().getFormat(presentationFormat));
			formatStyles.put(key, formatStyle);
		}
		cell.setCellStyle(formatStyle);
	}

	protected void autoSizeSheet() {
		for (Integer columnNumber : column2MaxLength.keySet()) {
			// Width is the longest length plus five characters. Example: a longest value of 10
			// characters gives 15 * 256 = 3840.
			sheet.setColumnWidth(columnNumber, column2MaxLength.get(columnNumber) * ONE_CHARACTER_LENGTH + ONE_CHARACTER_LENGTH * 5);
		}
	}

	protected void refreshColumn2MaxLength(Object value, int columnNumber) {
		Integer maxCharacters = column2MaxLength.get(columnNumber);
		// Measured as text, so numbers count their printed characters and null counts as 4, the
		// length of "null".
		int currentLength = String.valueOf(value).length();
		if (maxCharacters == null || currentLength > maxCharacters) {
			column2MaxLength.put(columnNumber, currentLength);
		}
	}

	protected void setCellValue(Cell cell, Object cellValue) {
		// Double and BigDecimal are handled before other Number types; a value of an unlisted type
		// leaves the cell empty, and null is written as the number 0.
		if (cellValue instanceof Date) {
			cell.setCellValue((Date) cellValue);
		} else if (cellValue instanceof Boolean) {
			cell.setCellValue((Boolean)cellValue);
		} else if (cellValue instanceof TEntity.TBoolean) {
			cell.setCellValue(((TEntity.TBoolean) cellValue).toString());
		} else if (cellValue instanceof String) {
			cell.setCellValue((String) cellValue);
		} else if (cellValue instanceof Double) {
			cell.setCellValue((Double) cellValue);
		} else if (cellValue instanceof BigDecimal) {
			cell.setCellValue(((BigDecimal) cellValue).doubleValue());
		} else if (cellValue instanceof Number) {
			// A Long goes through parseLong of its text, and the resulting long is widened to
			// double by setCellValue.
			if (cellValue instanceof Long) {
				// Other Number types are written by their double value.
				cell.setCellValue(Long.parseLong(String.valueOf(cellValue)));
			} else {
				cell.setCellValue(((Number) cellValue).doubleValue());
			}
		} else if (cellValue == null) {
			cell.setCellValue(0);
		}
	}

	@Override
	protected String getFileExtention() {
		// createWorkbook makes a streaming workbook, so this yields xlsx; xls comes only from an
		// HSSFWorkbook. Before createTitleHeader runs the workbook is null and xlsx is returned
		// too.
		return (workbook != null) && (workbook instanceof HSSFWorkbook) ? FILE_EXTENTION : "xlsx";
	}
}
