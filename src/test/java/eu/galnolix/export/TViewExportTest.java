/*
 * Drives the export popup of a task view. Each button in the popup carries a FileDownloader, and
 * its stream resource is read directly, giving Raport.xlsx and Raport.pdf. The xlsx is checked for
 * its sheet name, a header and every task name, and the pdf for every name in its extracted text.
 * A filter that matches nothing then empties the table, and every export button must then be
 * disabled.
 */
package eu.galnolix.export;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.lowagie.text.pdf.PdfReader;
import com.lowagie.text.pdf.parser.PdfTextExtractor;
import com.vaadin.server.FileDownloader;
import com.vaadin.server.StreamResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.cenniki.TCennikiApplication;
import eu.galnolix.cenniki.TCennikiViewTask;
import eu.galnolix.ui.TAbstractViewModule.TTextColumnFilter;
import eu.galnolix.ui.TTestUi;

import java.io.ByteArrayInputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.io.IOUtils;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.vaadin.hene.popupbutton.PopupButton;

public class TViewExportTest {

	private TCennikiApplication app;

	@Before
	public void login() throws Exception {
		app = TTestUi.login(3101);
	}

	@After
	public void logout() {
		TTestUi.logout();
	}

	@Test
	public void exportButtonOfAViewDownloadsItsRowsToXlsxAndPdf() throws Exception {
		TCennikiViewTask view = new TCennikiViewTask();
		view.createUI();
		List<String> names = new ArrayList<>();
		for (Object id : view.getTable().getItemIds()) {
			names.add((String) view.getTable().getItem(id).getItemProperty("opis").getValue());
		}
		assertFalse(names.isEmpty());

		// The first PopupButton found in the view is taken as the export button, and its caption
		// confirms it.
		PopupButton export = TTestUi.find(view, PopupButton.class).get(0);
		assertEquals("Eksport", export.getCaption());
		Map<String, byte[]> files = new HashMap<>();
		for (Component button : (VerticalLayout) export.getContent()) {
			// The downloader is taken as each button's first extension; with any other first
			// extension the cast fails.
			StreamResource file = (StreamResource) ((FileDownloader) button.getExtensions().iterator().next()).getFileDownloadResource();
			// Files are keyed by name, so if two buttons gave the same filename only the last
			// would be kept.
			files.put(file.getFilename(), IOUtils.toByteArray(file.getStreamSource().getStream()));
		}

		List<String> cells = new ArrayList<>();
		try (XSSFWorkbook xlsx = new XSSFWorkbook(new ByteArrayInputStream(files.get("Raport.xlsx")))) {
			Sheet sheet = xlsx.getSheetAt(0);
			assertEquals("Zadania", sheet.getSheetName());
			// Iterating a row visits only the cells that exist, so missing cells add nothing to
			// the list.
			for (Row row : sheet) {
				for (Cell cell : row) {
					cells.add(cell.toString());
				}
			}
		}
		assertTrue(cells.contains("Nazwa"));
		assertTrue(cells.containsAll(names));

		PdfReader pdf = new PdfReader(files.get("Raport.pdf"));
		StringBuilder text = new StringBuilder();
		// PDF pages are numbered from 1.
		for (int page = 1; page <= pdf.getNumberOfPages(); page++) {
			text.append(new PdfTextExtractor(pdf).getTextFromPage(page)).append(' ');
		}
		// Runs of whitespace, line breaks included, collapse to single spaces, so a name wrapped
		// at a space in the extracted text still matches.
		String words = text.toString().replaceAll("\\s+", " ");
		for (String name : names) {
			assertTrue(name, words.contains(name));
		}

		// with no rows shown the export is offered disabled
		TTextColumnFilter nothing = (TTextColumnFilter) view.createColumnFilter("opis");
		nothing.createUI();
		// No task has this word, so the filter leaves no rows.
		view.filter("opis", nothing.setFilter(TTextColumnFilter.ALL_WORDS, "brak-takiego-zadania"));
		assertEquals(0, view.getTable().size());
		export.setPopupVisible(true);
		for (Component button : (VerticalLayout) export.getContent()) {
			assertFalse(button.isEnabled());
		}
	}
}
