/*
 * Builds a PDF report from the export parameters of an exportable view, either as an in-memory
 * download stream or into the output stream supplied by the base exporter. Both entry points run
 * the same fixed sequence: read params, open the iText document, then add the title, the
 * execute-parameter table, the data tables and the images, and finally close the document. The
 * document, output stream and landscape flag are instance state shared by these steps, so
 * initDocument must run before any content step. Page orientation and table font size both follow
 * from whether a table has more than MAX_COLS columns.
 */
package eu.galnolix.export;

import com.lowagie.text.Document;
import com.lowagie.text.Element;
import com.lowagie.text.Font;
import com.lowagie.text.Image;
import com.lowagie.text.PageSize;
import com.lowagie.text.Paragraph;
import com.lowagie.text.Phrase;
import com.lowagie.text.pdf.BaseFont;
import com.lowagie.text.pdf.PdfPCell;
import com.lowagie.text.pdf.PdfPTable;
import com.lowagie.text.pdf.PdfWriter;
import com.vaadin.ui.Table;

import eu.galnolix.export.TExportParams.TTableData;
import eu.galnolix.export.TExportParams.TTableData.TCell;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.converters.TMoneyFormatUtil;
import eu.galnolix.ui.converters.TPropertyFormater;

import java.awt.Color;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Klasa slu¿ca do eksportowania danych z systemu do formatu PDF
 * 
 */
public class TPDFExporter extends TAbstractExport {

	private final static String FILE_EXTENTION = "pdf";

	/**
	 * Column-count threshold: a table wider than this switches the page to landscape and table
	 * cells to the small font.
	 */
	private static final int MAX_COLS = 6;

	private Document document;

	private OutputStream output;

	/** czy metoda orientacji tabel poziomej czy pionowej */
	private boolean landscape;

	/**
	 * Shared by all instances and built once in the static block below; a failure there surfaces
	 * as an initialization error on first use of the class.
	 */
	private static Font TITLE_FONT = null;
	private static Font NORMAL_FONT = null;
	private static Font TABLE_BOLD_FONT = null;
	private static Font TABLE_NORMAL_FONT = null;
	private static Font TABLE_SMALL_FONT = null;

	static {
		try {

			// Helvetica with the Cp1250 encoding so Central European characters can be drawn; the
			// last argument asks for the font to be embedded.
			BaseFont bf = BaseFont.createFont("Helvetica", "Cp1250", true);
			TITLE_FONT = new Font(bf, 12);
			NORMAL_FONT = new Font(bf, 10);

			TABLE_BOLD_FONT = new Font(bf, 8, Font.BOLD);
			TABLE_NORMAL_FONT = new Font(bf, 8);
			TABLE_SMALL_FONT = new Font(bf, 6);

		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}

	public TPDFExporter(IExportableView exportableView) {
		super(exportableView);
	}

	@Override
	public InputStream prepareStreamToDownload() {
		try {
			params = exportableView.getExportParams();
			// Collects the whole PDF in memory so its bytes can be copied into an input stream
			// once the document is closed.
			output = new ByteArrayOutputStream();

			initDocument();

			addPeriodIfNecessary();

			createTitleHeader();
			createExecuteParams();
			createTables(0);
			createImages();

			// The document must be closed before toByteArray, otherwise the buffer does not yet
			// hold a finished PDF.
			document.close();

			// tworzymy strumien do pobrania
			ByteArrayInputStream stream = new ByteArrayInputStream(((ByteArrayOutputStream) output).toByteArray());

			free();

			return stream;

		} catch (Exception e) {
			e.printStackTrace();
		}
		// Reached only when a step throws; the caller then gets null instead of a stream.
		return null;
	}

	@Override
	public TPDFExporter exportToFile() throws Exception {
		params = exportableView.getExportParams();
		// Unlike prepareStreamToDownload, the target stream comes from the base exporter and is
		// finished by saveExportedFile.
		output = getOutputStream();

		initDocument();

		addPeriodIfNecessary();

		createTitleHeader();
		createExecuteParams();
		createTables(0);
		createImages();

		saveExportedFile();

		free();

		return this;
	}

	/**
	 * Landscape is chosen when any explicit table's first row has more than MAX_COLS cells (e.g. 7
	 * columns gives a rotated A4), or, when no explicit tables exist, when the Vaadin table shows
	 * more than MAX_COLS visible columns.
	 */
	private boolean isLandscapeOrientation() {
		if (params != null) {
			if (!TObjectUtil.nullOrEmpty(params.getTables())) {
				for (TTableData tableData : params.getTables()) {
					if (tableData.getData()[0].length > MAX_COLS) {
						return true;
					}
				}
			} else if (params.getVaadinTable() != null && params.getVaadinTable().getVisibleColumns().length > MAX_COLS) {
				return true;
			}
		}
		return false;
	}

	private void initDocument() throws Exception {
		document = new Document();
		landscape = isLandscapeOrientation();
		// A4 rotated for wide tables, plain A4 otherwise, with 20-point margins on every side.
		document.setPageSize(landscape ? (PageSize.A4).rotate() : PageSize.A4);
		document.setMargins(20, 20, 20, 20);
		PdfWriter.getInstance(document, output);
		document.open();
		document.addTitle(params.getReportTitle());
	}

	/**
	 * Metoda ktora zwraca informacje czy istnieje chocby jedna tabela, ktora
	 * zawiera wiecej niz MAX_COLS kolumn, co wiaze sie z uzyciem Landscape
	 * orientacji
	 * 
	 * 
	 */
	private boolean existsTableWithTooMuchColumns() {
		// Looks only at the explicit tables in params, not at the Vaadin table, so a table built
		// from the Vaadin table in createTables keeps the normal fonts.
		if (params != null && !TObjectUtil.nullOrEmpty(params.getTables())) {
			for (TTableData tableData : params.getTables()) {
				if (tableData.getData()[0].length > MAX_COLS) {
					return true;
				}
			}
		}
		return false;
	}

	// <editor-fold defaultstate="collapsed" desc="generowanie naglowka">
	@Override
	protected void createTitleHeader() throws Exception {
		Paragraph titleParagraph = new Paragraph(new Phrase(params.getReportTitle(), TITLE_FONT));
		titleParagraph.setAlignment(Paragraph.ALIGN_CENTER);
		// Two blank lines under the centred title separate it from the parameter table.
		addEmptyLine(titleParagraph, 2);
		document.add(titleParagraph);
	}

	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="generowanie przeslanych
	// parametrow">
	@Override
	protected int createExecuteParams() throws Exception {
		PdfPTable executeParamsTable = new PdfPTable(2);
		// Half the page width in landscape, 80% in portrait; the table is only added to the
		// document when there are parameters.
		executeParamsTable.setWidthPercentage(landscape ? 50 : 80);
		if (TObjectUtil.nullOrEmpty(params.getExecuteParams())) {
			return 0;
		}
		// One row per parameter: the name in the left cell, the value's toString in the right.
		for (String executeParamName : params.getExecuteParams().keySet()) {
			String value = params.getExecuteParams().get(executeParamName).toString();
			PdfPCell paramNameCell = new PdfPCell(new Phrase(executeParamName, NORMAL_FONT));
			PdfPCell paramValueCell = new PdfPCell(new Phrase(value, NORMAL_FONT));
			executeParamsTable.addCell(paramNameCell);
			executeParamsTable.addCell(paramValueCell);
		}

		document.add(executeParamsTable);
		return 0;
	}

	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="dodawanie obrazkow">
	@Override
	protected void createImages() throws Exception {
		// Each path is loaded and added in list order, followed by a single page break after the
		// last image.
		if (!TObjectUtil.nullOrEmpty(params.getImagePaths())) {
			for (String imagePath : params.getImagePaths()) {
				Image img = Image.getInstance(imagePath);
				document.add(img);
			}
			document.newPage();
		}
	}

	// </editor-fold>
	// <editor-fold defaultstate="collapsed" desc="generowanie tabel">
	@Override
	protected void createTables(int rowNumber/*
											 * Not used parameter in this
											 * exporter
											 */) throws Exception {
		// Explicit tables take priority; otherwise one table is built from the Vaadin table, using
		// the result set too when it is present, and with no Vaadin table nothing is drawn.
		List<TTableData> exportTables = params.getTables();

		//// create tables from template see createTables in
		//// TAbstractViewModule,
		//// create TExportParam by transfering or create simple vaadin table by
		//// Create Table method in the below(if tables does not exists)
		if (TObjectUtil.nullOrEmpty(exportTables)) {
			// case where dataSet is not ready by exportableView at beginnig of
			// method exportToFile in TAbstractExport class
			if (params.getVaadinTable() != null && params.getResultSet() != null) {
				exportTables = Arrays.asList(TTableData.createFromVaadinTableAndResultSet(params.getVaadinTable(), params.getResultSet()));
			} else {
				// case where dataSet is perpared and passed via
				// exportableView.getExportParams
				if (params.getVaadinTable() != null) {
					exportTables = Arrays.asList(TTableData.createFromVaadinTable(params.getVaadinTable()));
				} else {
					return;
				}
			}
		}

		for (TTableData tableData : exportTables) {
			Object[][] data = tableData.getData();

			// Column count is taken from the first row, so every row is expected to fill that many
			// columns once spans are counted.
			if (data[0].length > 0) {
				PdfPTable pdfTable = createTable(data[0].length); // TABLE
																	// BEGIN

				pdfTable.setWidths(tableData.getColsRelativeWidth());

				boolean collectAsHeader = false; // TODO for check if all
													// columns are collected as
													// header

				int headerRows = 0;
				for (Object[] tableRow : data) { // ROW BEGIN
					// A row counts as a header row when at least one of its cells is a header
					// cell.
					collectAsHeader = false;
					for (Object tableCell : tableRow) {// CELL BEGIN
						TCell cell = formatCellValue((TCell) tableCell);
						PdfPCell pdfCell = null;
						if (cell.isHeader()) {
							collectAsHeader = true;
							pdfCell = createHeaderCell(cell);
						} else {
							pdfCell = createNormalCell(cell);
						}
						// Footer styling is applied after the cell is built, so it overrides the
						// grey or font set by the header and normal cell builders.
						if (cell.isFooter()) {
							pdfCell.setBackgroundColor(Color.LIGHT_GRAY);
							pdfCell.getPhrase().setFont(TABLE_BOLD_FONT);
						}
						createRowspanOrColspan(cell, pdfCell);

						pdfTable.addCell(pdfCell); // adding cell to table
					} // CELL END

					// take care of recognizing headers before data operations
					// in given row
					// Please note that some tables can have headers without any
					// data rows and some tables can have data row and headers
					// can can be mixed so take care
					if (collectAsHeader) {
						if (headerRows != -1) {
							headerRows++;
						}
					} else {// collectAsHeader
						if (headerRows > 0) {
							pdfTable.setHeaderRows(headerRows);
							headerRows = -1; // -1 means we have already set the
												// header rows , see the above
												// logical if
						}
					}
				} // ROW END

				document.add(pdfTable); // TABLE END
				if (tableData.isNewPageAfter()) {
					document.newPage();
				}
			}
		}
	}

	/**
	 * Replaces the cell's value in place with its display string: null becomes empty, dates
	 * default to yyyy-MM-dd, BigDecimal and INumber default to #,##0.00, and Integer, Long and
	 * Short use toString unless a presentation format is given, in which case they are wrapped
	 * through TNumbersFactory and formatted with it.
	 */
	private TCell formatCellValue(TCell cell) {
		if (cell.getValue() == null) {
			cell.setValue("");
			return cell;
		} else if (cell.getValue() instanceof Date) {
			if (!TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
				cell.setValue(TPropertyFormater.formatDateTime((Date) cell.getValue(), cell.getPresentationFormat()));
			} else {
				cell.setValue(TPropertyFormater.formatDateTime((Date) cell.getValue(), "yyyy-MM-dd"));
			}
			return cell;
		} else if (cell.getValue() instanceof BigDecimal) {
			if (!TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
				cell.setValue(TPropertyFormater.formatBigDecimal((BigDecimal) cell.getValue(), cell.getPresentationFormat()));
			} else {
				cell.setValue(TPropertyFormater.formatBigDecimal((BigDecimal) cell.getValue(), "#,##0.00"));
			}
			return cell;
		} else if (cell.getValue() instanceof INumber) {
			if (!TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
				cell.setValue(TPropertyFormater.formatNumber((INumber) cell.getValue(), cell.getPresentationFormat()));
			} else {
				cell.setValue(TPropertyFormater.formatNumber((INumber) cell.getValue(), "#,##0.00"));
			}
			return cell;
		} else if (cell.getValue() instanceof Integer) {
			if (!TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
				cell.setValue(TPropertyFormater.formatNumber(TNumbersFactory.createNumber(((Integer) cell.getValue()).intValue()), cell.getPresentationFormat()));
			} else {
				cell.setValue(cell.getValue().toString());
			}
			return cell;
		} else if (cell.getValue() instanceof Long) {
			if (!TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
				cell.setValue(TPropertyFormater.formatNumber(TNumbersFactory.createNumber(((Long) cell.getValue()).longValue()), cell.getPresentationFormat()));
			} else {
				cell.setValue(cell.getValue().toString());
			}
			return cell;
		} else if (cell.getValue() instanceof Short) {
			if (!TObjectUtil.nullOrEmpty(cell.getPresentationFormat())) {
				cell.setValue(TPropertyFormater.formatNumber(TNumbersFactory.createNumber(((Short) cell.getValue()).shortValue()), cell.getPresentationFormat()));
			} else {
				cell.setValue(cell.getValue().toString());
			}
			return cell;
		} else {
			cell.setValue(cell.getValue().toString());
			return cell;
		}
	}

	/**
	 * Full page width with 15 points of space before and after each table.
	 */
	private PdfPTable createTable(int columns) {
		PdfPTable table = new PdfPTable(columns);
		table.setSpacingAfter(15);
		table.setSpacingBefore(15);
		table.setWidthPercentage(100);

		return table;
	}

	private PdfPCell createNormalCell(TCell tableCell) {
		Object tableCellValue = tableCell.getValue();
		String stringCellValue = null;

		// Only BigDecimal, Integer and Long get locale or money formatting; a null value is
		// printed as 0.
		if (tableCellValue instanceof Number) {
			if (tableCellValue instanceof BigDecimal) {
				stringCellValue = TMoneyFormatUtil.format((BigDecimal) tableCellValue);
			} else if (tableCellValue instanceof Integer) {
				stringCellValue = DecimalFormat.getInstance().format(((Integer) tableCellValue).intValue());
			} else if (tableCellValue instanceof Long) {
				stringCellValue = DecimalFormat.getInstance().format(((Long) tableCellValue).longValue());
			}
		} else { // String or blank
			tableCellValue = (tableCellValue == null) ? 0 : tableCellValue;
			stringCellValue = tableCellValue + "";
		}
		// -- Zmiana na czcionkê dla tabeli by siê mieœci³a w ekspotowanym
		/// tabeli
		PdfPCell pdfCell = new PdfPCell(new Phrase(stringCellValue, (existsTableWithTooMuchColumns()) ? TABLE_SMALL_FONT : TABLE_NORMAL_FONT)); // TABLE
																																				// CELL
																																				// BEGIN
		pdfCell.setHorizontalAlignment(getElementAlignment(tableCell.getAlignment()));
		// Numeric values are kept on one line instead of wrapping inside the cell.
		if (tableCellValue instanceof Number) {
			pdfCell.setNoWrap(true);
		}
		return pdfCell;
	}

	/**
	 * A null alignment, or any value outside the three handled cases, falls back to left
	 * alignment.
	 */
	private int getElementAlignment(Table.Align align) {
		if (align == null) {
			return Element.ALIGN_LEFT;
		}
		switch (align) {
		case CENTER:
			return Element.ALIGN_CENTER;
		case LEFT:
			return Element.ALIGN_LEFT;
		case RIGHT:
			return Element.ALIGN_RIGHT;
		}
		return Element.ALIGN_LEFT;
	}

	private PdfPCell createHeaderCell(TCell tableCell) {
		// When any table is wider than MAX_COLS the header uses the 6-point font, which is not
		// bold, so wide tables lose bold headers.
		PdfPCell pdfCell = new PdfPCell(new Phrase(tableCell.getValue() + "", (existsTableWithTooMuchColumns()) ? TABLE_SMALL_FONT : TABLE_BOLD_FONT)); // TABLE
																																						// CELL
																																						// BEGIN
		pdfCell.setBackgroundColor(Color.LIGHT_GRAY);
		pdfCell.setHorizontalAlignment(getElementAlignment(tableCell.getAlignment()));
		return pdfCell;
	}

	private void createRowspanOrColspan(TCell tableCell, PdfPCell pdfCell) {
		// Zero means no span was set on the cell, so iText's default of one row or column is left
		// alone.
		if (tableCell.getRowspan() != 0) {
			pdfCell.setRowspan(tableCell.getRowspan());
		}
		if (tableCell.getColspan() != 0) {
			pdfCell.setColspan(tableCell.getColspan());
			// Spanning cells are always centred, overriding the alignment set when the cell was
			// built.
			pdfCell.setHorizontalAlignment(Element.ALIGN_CENTER);

		}

	}

	// </editor-fold>

	@Override
	protected void saveExportedFile() throws Exception {
		// Closing the document finishes writing the PDF into the stream that exportToFile took
		// from getOutputStream.
		document.close();
	}

	@Override
	protected String getFileExtention() {
		return FILE_EXTENTION;
	}

	private void addEmptyLine(Paragraph paragraph, int number) {
		for (int i = 0; i < number; i++) {
			// A paragraph holding a single space gives one blank line.
			paragraph.add(new Paragraph(" "));
		}
	}

}
