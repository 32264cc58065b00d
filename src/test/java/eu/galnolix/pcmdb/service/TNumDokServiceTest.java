/*
 * Checks TNumDokService against NumDok counter rows set up directly in the database. The first
 * test takes numbers from a set counter and format, then clears the counter. The second removes
 * the row and checks that asking for a number recreates it with a default format without moving
 * the counter.
 */
package eu.galnolix.pcmdb.service;

import static org.junit.Assert.assertEquals;

import eu.galnolix.TTestApp;
import eu.galnolix.pcmdb.enums.TTypNumeru;

import java.time.LocalDate;
import java.util.Arrays;

import org.junit.Test;

public class TNumDokServiceTest {

	private static Object licznik(TTypNumeru typ) throws Exception {
		return TTestApp.query(TTestApp.LICENSED, "SELECT Licznik FROM NumDok WHERE TypNumeru=?", typ.getValue());
	}

	@Test
	public void numbersAdvanceTheCounterAndClearingResetsIt() throws Exception {
		TNumDokService service = new TNumDokService(TTestApp.db());
		// Counter 41, so the next number uses 42, padded to four digits by \4N.
		TTestApp.exec(TTestApp.LICENSED, "REPLACE INTO NumDok (TypNumeru, Licznik, Format) VALUES (?, 41, ?)",
				TTypNumeru.PZ.getValue(), "PZ/\\4N/\\2r/\\M\\D/\\x\\k");
		LocalDate now = LocalDate.now();
		// Two-digit year, month and day, matching \2r and \M\D in the format; \x stays as written
		// and \k gives 0 here.
		String date = String.format("%02d/%02d%02d", now.getYear() % 100, now.getMonthValue(), now.getDayOfMonth());
		assertEquals("PZ/0042/" + date + "/\\x0", service.generateTexNumber(TTypNumeru.PZ));
		assertEquals(42, licznik(TTypNumeru.PZ));
		assertEquals("PZ/0043/" + date + "/\\x0", service.generateTexNumber(TTypNumeru.PZ));
		assertEquals(43, licznik(TTypNumeru.PZ));
		// Clearing sets Licznik to 0, so the next number is 0001.
		service.clearCounters(Arrays.<Object>asList(TTypNumeru.PZ.getValue()));
		assertEquals(0, licznik(TTypNumeru.PZ));
		assertEquals("PZ/0001/" + date + "/\\x0", service.generateTexNumber(TTypNumeru.PZ));
	}

	@Test
	public void previewCreatesAMissingCounterWithTheDefaultFormatAndDoesNotAdvanceIt() throws Exception {
		TNumDokService service = new TNumDokService(TTestApp.db());
		TTestApp.exec(TTestApp.LICENSED, "DELETE FROM NumDok WHERE TypNumeru=?", TTypNumeru.FakturaDlaKlienta.getValue());
		LocalDate now = LocalDate.now();
		// In the default format \M gives the two-digit month, \r the full year, and \k the last
		// argument, 7.
		String expected = String.format("FP/0001/%02d/%d/K7", now.getMonthValue(), now.getYear());
		assertEquals(expected, service.generateTexNumber(TTypNumeru.FakturaDlaKlienta, 0, 7));
		// The same number twice and a counter still at 0 show that this call does not advance it.
		assertEquals(expected, service.generateTexNumber(TTypNumeru.FakturaDlaKlienta, 0, 7));
		assertEquals(0, licznik(TTypNumeru.FakturaDlaKlienta));
		assertEquals("FP/\\4C/\\M/\\r/K\\k", TTestApp.query(TTestApp.LICENSED, "SELECT Format FROM NumDok WHERE TypNumeru=?",
				TTypNumeru.FakturaDlaKlienta.getValue()));
	}
}
