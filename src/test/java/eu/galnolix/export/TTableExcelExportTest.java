/*
 * Exports a task view's table to xlsx and reads back the file the page offers. The file must hold
 * a header row, one row per table row in table order, and a totals row with a SUM formula under
 * the right-aligned numeric column. The page is painted into a proxy PaintTarget that records each
 * value given as the "src" attribute, which is the resource being opened.
 */
package eu.galnolix.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.vaadin.server.PaintTarget;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Table;

import eu.galnolix.cenniki.TCennikiApplication;
import eu.galnolix.cenniki.TCennikiViewTask;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.ui.TTestUi;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Test;

public class TTableExcelExportTest {

	private TCennikiApplication app;

	@After
	public void logout() {
		TTestUi.logout();
	}

	@Test
	public void exportWritesHeadersRowsAndASumUnderTheNumericColumn() throws Exception {
		app = TTestUi.login(8190);
		TCennikiViewTask view = new TCennikiViewTask();
		// the selection column has no column settings to restore its header from
		view.setSelectionColumnVisible(false);
		view.createUI();
		Table table = view.getTable();
		// Right alignment is set here so that the test can check that the totals cell carries it
		// over.
		table.setColumnAlignment("ilosc", Table.Align.RIGHT);
		List<Object> columns = Arrays.asList(table.getVisibleColumns());
		int ilosc = columns.indexOf("ilosc");
		int opis = columns.indexOf("opis");
		// Names and the sum are read from the table before the export, so that the file can be
		// compared with what the table held.
		List<String> names = new ArrayList<>();
		int sum = 0;
		for (Object id : table.getItemIds()) {
			names.add((String) table.getItem(id).getItemProperty("opis").getValue());
			sum += (Integer) table.getItem(id).getItemProperty("ilosc").getValue();
		}
		assertTrue(table.size() > 0);

		new TTableExcelExport(table, false, true, TTask.class, view).export();

		// the file the page hands to the browser
		List<Object> opened = new ArrayList<>();
		app.getPage().paintContent((PaintTarget) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { PaintTarget.class },
				(p, m, a) -> {
					if ("addAttribute".equals(m.getName()) && "src".equals(a[0])) {
						opened.add(a[1]);
					}
					return null;
				}));
		// The export must have opened exactly one resource.
		assertEquals(1, opened.size());
		try (XSSFWorkbook xlsx = new XSSFWorkbook(((StreamResource) opened.get(0)).getStreamSource().getStream())) {
			Sheet sheet = xlsx.getSheetAt(0);
			assertEquals("Co ile", sheet.getRow(0).getCell(ilosc).getStringCellValue());
			// One header row, one row per item and the totals row: 5 items give 7 rows.
			assertEquals(table.size() + 2, sheet.getPhysicalNumberOfRows());
			for (int r = 0; r < names.size(); r++) {
				assertEquals(names.get(r), sheet.getRow(r + 1).getCell(opis).getStringCellValue());
			}
			Row totals = sheet.getRow(table.size() + 1);
			assertEquals("Podsumowanie", totals.getCell(0).getStringCellValue());
			// The letter is made directly from the index, so this holds only while the column is
			// among the first 26.
			String col = String.valueOf((char) ('A' + ilosc));
			// Formula rows count from 1, so with 5 items the data sits in rows 2 to 6, giving
			// SUM(C2:C6) when ilosc is the third column.
			assertEquals("SUM(" + col + "2:" + col + (table.size() + 1) + ")", totals.getCell(ilosc).getCellFormula());
			// POI's formula evaluator computes the cell, and the 0 tolerance demands the exact
			// sum.
			assertEquals(sum, xlsx.getCreationHelper().createFormulaEvaluator().evaluate(totals.getCell(ilosc)).getNumberValue(), 0);
			assertEquals(CellStyle.ALIGN_RIGHT, totals.getCell(ilosc).getCellStyle().getAlignment());
		}
		// the page shows the view's headers again
		assertEquals(view.getColumnParams("ilosc").getHeaderHtml(), table.getColumnHeader("ilosc"));
	}
}
