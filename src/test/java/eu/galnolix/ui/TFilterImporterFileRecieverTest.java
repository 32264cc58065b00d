/*
 * Logs in, builds the task view and opens the text filter of its "opis" column set to whole-word
 * equality, then feeds list files to the filter's upload receiver and checks which rows the filter
 * leaves. Each upload clears the filter's text area and waits for the background import to fill
 * it; filteredRows applies the filter to the view and reads the "opis" values back. The expected
 * sets come from the first three "opis" values the view showed before any filter, so the table
 * needs at least three rows.
 */
package eu.galnolix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeTrue;

import com.vaadin.ui.Table;

import eu.galnolix.cenniki.TCennikiApplication;
import eu.galnolix.cenniki.TCennikiViewTask;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.TAbstractViewModule.TTextColumnFilter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * A list of values uploaded into a text column filter: the filter then shows the rows listed.
 */
public class TFilterImporterFileRecieverTest {

	/**
	 * Held though the tests never read it, so the UI made at login stays reachable while the test
	 * runs.
	 */
	private TCennikiApplication app;
	private TCennikiViewTask view;
	private TTextColumnFilter filter;
	private List<String> names;

	@Before
	public void openFilter() throws Exception {
		app = TTestUi.login(3301);
		view = new TCennikiViewTask();
		view.createUI();
		names = opis(view.getTable());
		filter = (TTextColumnFilter) view.createColumnFilter("opis");
		filter.createUI();
		filter.choice.setValue(TTextColumnFilter.EQUAL_WORD);
	}

	@After
	public void logout() {
		TTestUi.logout();
	}

	@Test
	public void xlsxAndCsvListsFilterTheRows() throws Exception {
		// the second sheet's column B, rows 2-3; the first sheet and the rows around are not read
		filter.formatCombo.setValue(TTextColumnFilter.XLS);
		// Rows are counted from 1: "2" to "3" are the sheet's rows at index 1 and 2, names 0 and
		// 1, while the header "Nazwa" at index 0 and the third name in column A of row index 2 are
		// left out.
		filter.startIndex.setValue("2");
		filter.endIndex.setValue("3");
		filter.cellIndex.setValue("B");
		filter.sheetName.setValue("Lista");
		upload("lista.xlsx", workbook(new XSSFWorkbook()));
		assertEquals(new HashSet<>(names.subList(0, 2)), filteredRows());

		// Two lines with CRLF ends: the first quoted and followed by a semicolon, the second bare;
		// both must be read as plain names, giving names 2 and 1.
		upload("lista.csv", ("\"" + names.get(2) + "\";\r\n" + names.get(1) + "\r\n").getBytes(StandardCharsets.UTF_8));
		assertEquals(new HashSet<>(names.subList(1, 3)), filteredRows());
	}

	@Test
	public void xlsListIsConvertedByLibreOffice() throws Exception {
		String converter = (String) TServletGlobals.getParameterList().get("libreOfficeLinux");
		// Skips the test unless the configured converter is an executable file in some PATH
		// folder, since the .xls import goes through it.
		assumeTrue("no " + converter, Arrays.stream(System.getenv("PATH").split(File.pathSeparator)).anyMatch(d -> new File(d, converter).canExecute()));
		filter.startIndex.setValue("2");
		filter.endIndex.setValue("3");
		filter.cellIndex.setValue("B");
		filter.sheetName.setValue("Lista");
		upload("lista.xls", workbook(new HSSFWorkbook()));
		assertEquals(new HashSet<>(names.subList(0, 2)), filteredRows());

		// a name with a space and an upper-case extension, rows 3-4
		filter.startIndex.setValue("3");
		filter.endIndex.setValue("4");
		upload("Lista sieci.XLS", workbook(new HSSFWorkbook()));
		assertEquals(new HashSet<>(names.subList(1, 3)), filteredRows());
	}

	/** Rows 1-4 of column B on sheet "Lista": a header, two names, the third name; another sheet first. */
	private byte[] workbook(Workbook wb) throws Exception {
		// The "Inne" sheet holds the third name in B2, so reading the wrong sheet would add that
		// name to the result.
		wb.createSheet("Inne").createRow(1).createCell(1).setCellValue(names.get(2));
		Sheet sheet = wb.createSheet("Lista");
		sheet.createRow(0).createCell(1).setCellValue("Nazwa");
		sheet.createRow(1).createCell(1).setCellValue(names.get(0));
		sheet.createRow(2).createCell(1).setCellValue(names.get(1));
		sheet.getRow(2).createCell(0).setCellValue(names.get(2));
		sheet.createRow(3).createCell(1).setCellValue(names.get(2));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		wb.write(out);
		return out.toByteArray();
	}

	/** The upload as Vaadin's Upload makes it: the file received, then the success event; the import runs in the background. */
	private void upload(String fileName, byte[] content) throws Exception {
		filter.textArea.setValue("");
		try (OutputStream out = filter.reciver.receiveUpload(fileName, "application/octet-stream")) {
			out.write(content);
		}
		filter.reciver.uploadSucceeded(null);
		// Waits at most 600 times 100 ms, 60 seconds, for the import to write into the text area;
		// a timeout does not fail here, the following assertion does.
		for (int i = 0; i < 600 && filter.textArea.getValue().isEmpty(); i++) {
			Thread.sleep(100);
		}
	}

	private Set<String> filteredRows() {
		view.filter("opis", filter);
		return new HashSet<>(opis(view.getTable()));
	}

	private static List<String> opis(Table table) {
		List<String> values = new ArrayList<>();
		for (Object id : table.getItemIds()) {
			values.add((String) table.getItem(id).getItemProperty("opis").getValue());
		}
		return values;
	}
}
