/*
 * Checks the number and date conversions of the UI converters and TPropertyFormater: text with a
 * decimal comma is parsed, numbers are shown with a dot, rounded half up and grouped with spaces,
 * bad text is rejected with the user's message, and date-times are parsed in one strict pattern.
 * The first test sets the default locale to Polish and restores it in a finally block, so other
 * tests keep the original.
 */
package eu.galnolix.ui.converters;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.vaadin.data.util.converter.Converter;

import java.math.BigDecimal;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import org.junit.Test;

import pl.com.galnolix.utilities.datetime.IDateTime;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class TNumberConverterTest {

	@Test
	public void numbersAreRoundedHalfUpAndShownWithADot() {
		Locale def = Locale.getDefault();
		Locale.setDefault(new Locale("pl", "PL"));
		try {
			TNumberConverter c = new TNumberConverter();
			INumber v = c.convertToModel("12,345", INumber.class, null);
			assertEquals(0, new BigDecimal("12.345").compareTo(v.asBigDecimal()));
			// 12.345 held to two places half up gives 12.35; the model value itself keeps all
			// three places.
			assertEquals("12.35", c.convertToPresentation(v, String.class, null));
			assertEquals("1 234 567.50", new TNumberConverter(TPropertyFormater.DEFAULT_MONEY_DISPLAY_FORMAT)
					.convertToPresentation(TNumbersFactory.createNumber("1234567.5"), String.class, null));
			assertNull(c.convertToModel("", INumber.class, null));
			assertEquals("", c.convertToPresentation(null, String.class, null));
			// table cells and exports
			assertEquals("2.01", TPropertyFormater.convertValueToString(new BigDecimal("2.005"), "0.00"));
			assertEquals("0.10", TPropertyFormater.convertValueToString(0.1d, "0.00"));
			assertEquals("1 235", TPropertyFormater.convertValueToString(1235, TPropertyFormater.DEFAULT_INTEGER_DISPLAY_FORMAT));
			// -0.001 rounds to zero and shows without a minus sign.
			assertEquals("0.00", TPropertyFormater.formatBigDecimal(new BigDecimal("-0.001"), "0.00"));
			// Stock quantities keep three places when they have a fraction and show as whole
			// numbers when they have none.
			assertEquals("2.500", TPropertyFormater.formatStanMag(new BigDecimal("2.5")));
			assertEquals("3", TPropertyFormater.formatStanMag(new BigDecimal("3.000")));
		} finally {
			Locale.setDefault(def);
		}
	}

	private static void assertRejected(Converter<String, ?> c, String text, String message) {
		try {
			// No target type or locale is passed; the converters under test must not need them.
			c.convertToModel(text, null, null);
			fail(text);
		} catch (Converter.ConversionException e) {
			if (message != null) {
				assertEquals(text, message, e.getMessage());
			}
		}
	}

	@Test
	public void badNumberTextRaisesConversionException() {
		assertRejected(new TNumberConverter(), "abc", "Wprowadź liczbę");
		// Space-grouped thousands are rejected as input, though grouping appears on output.
		assertRejected(new TNumberConverter(), "1 234", "Wprowadź liczbę");
		// accepted as a double, but it is no decimal
		assertRejected(new TNumberConverter(), "NaN", null);
		assertRejected(new TNumberNotAllowingNegativeConverter(), "-0,5", "Wprowadzono wartość ujemną");
		assertRejected(new TNumberNotAllowingNegativeAndZeroConverter(), "0,000", "Wprowadzono wartość 0");
		assertRejected(new TNumberNotAllowingNegativeAndZeroConverter(), "x", null);
		assertRejected(new TBigDecimalConverter(), "12,5zł", "Wprowadź liczbę");
	}

	@Test
	public void datesAreParsedStrictly() {
		IDateTime d = TPropertyFormater.parseDateTime("2024-03-05 14:30");
		assertEquals("2024-03-05 14:30", TPropertyFormater.formatDateTime(d));
		assertEquals("05.03.2024", TPropertyFormater.convertValueToString(d.getTime(), "dd.MM.yyyy"));
		// The 59 seconds are cut off, not rounded into 14:31; an empty pattern gives the date-time
		// form.
		assertEquals("2024-03-05 14:30", TPropertyFormater.convertValueToString(new GregorianCalendar(2024, Calendar.MARCH, 5, 14, 30, 59).getTime(), ""));
		// a failed parse is logged and gives null
		for (String bad : new String[] { "2024-02-30 10:00", "2024-13-05 10:00", "2024-03-05", "2024-03-05 14:30:00", "05.03.2024 14:30", null }) {
			assertNull(bad, TPropertyFormater.parseDateTime(bad));
		}
	}
}
