/*
 * Checks TVatRate, which holds a rate in hundredths of a percent (2300 is 23 %, -1 tax free). It
 * covers net and gross prices set through TTowar, VAT amounts, text form, and parsing by the
 * string converter.
 */
package eu.galnolix.pcmwin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import eu.galnolix.pcmdb.model.TTowar;
import eu.galnolix.ui.converters.TStringToVatRateConverter;

import java.math.BigDecimal;

import org.junit.Test;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class TVatRateTest {

	private static INumber n(String v) {
		return TNumbersFactory.createNumber(v);
	}

	/**
	 * compareTo ignores scale, so "100" equals a result carrying ten decimal places.
	 */
	private static void assertNum(String expected, Object actual) {
		BigDecimal v = actual instanceof INumber ? ((INumber) actual).asBigDecimal() : (BigDecimal) actual;
		assertEquals(expected + " <> " + v, 0, new BigDecimal(expected).compareTo(v));
	}

	@Test
	public void grossAndNetPricesThroughTheRate() {
		TTowar t = new TTowar();
		t.setStawka(2300);
		// gross to net is held to 10 places HALF_UP: 2 / 1.23 = 1.62601626016...
		t.setCenaDetBrutto(n("2"));
		// BigDecimal.equals also compares scale, so this pins the ten places.
		assertEquals(new BigDecimal("1.6260162602"), t.getCenaDet());
		t.setCenaDetBrutto(n("123"));
		// 123 / 1.23 is exactly 100.
		assertNum("100", t.getCenaDet());
		assertNum("123", t.getCenaDetBrutto());
		TVatRate vat23 = t.getStawkaVat();
		assertNum("23", vat23.computeVatFromBrutto(n("123")));
		assertNum("23", vat23.computeVatFromNetto(n("100")));
		// 800 means 8 %: 100 * 1.08 = 108.
		assertNum("108", new TVatRate(800).computeBruttoFrom(n("100")));
		// tax free: net equals gross, no VAT
		t.setStawkaVat(new TVatRate(-1));
		t.setCenaDetBrutto(n("123"));
		assertNum("123", t.getCenaDet());
		assertTrue(t.getStawkaVat().computeVatFromNetto(n("100")).isZero());
		assertEquals("zw", t.getStawkaVat().toString());
		assertEquals("23", new TVatRate(2300).toString());
		// 850 prints as "8.5", without a trailing zero.
		assertEquals("8.5", new TVatRate(850).toString());
		// finer than hundredths of a percent is cut off
		assertEquals(2299, new TVatRate(n("22.999"), false).getDbValue());
	}

	@Test
	public void rateFromTextLeavesBadInputEmpty() {
		TStringToVatRateConverter c = new TStringToVatRateConverter();
		// The percent sign and the space are accepted.
		assertEquals(2300, c.convertToModel("23 %", TVatRate.class, null).getDbValue());
		assertEquals(850, c.convertToModel("8.5", TVatRate.class, null).getDbValue());
		// Upper-case "ZW" parses as tax free, though the rate prints as "zw".
		assertTrue(c.convertToModel("ZW", TVatRate.class, null).isTaxFree());
		// Each input the converter refuses comes back as an empty string when shown again.
		for (String bad : new String[] { "abc", "99", "-1", "" }) {
			assertEquals(bad, "", c.convertToPresentation(c.convertToModel(bad, TVatRate.class, null), String.class, null));
		}
	}
}
