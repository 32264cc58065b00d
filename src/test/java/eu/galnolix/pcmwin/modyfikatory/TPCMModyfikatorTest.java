package eu.galnolix.pcmwin.modyfikatory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import eu.galnolix.pcmdb.model.TTowar;

import java.math.BigDecimal;

import org.junit.Test;

import pl.com.galnolix.utilities.numbers.INumber;

/**
 * The product's margin, discount and surcharge as the product form and views read them.
 */
public class TPCMModyfikatorTest {

	/**
	 * The two ways of reckoning a rate: W100 against the larger price, OD100 against the smaller.
	 */
	private static final Short W100 = TPCMModyfikator.TPCMRachunek.rachW100.getValue();
	private static final Short OD100 = TPCMModyfikator.TPCMRachunek.rachOd100.getValue();

	private static void assertNum(String expected, Object actual) {
		BigDecimal v = actual instanceof INumber ? ((INumber) actual).asBigDecimal() : (BigDecimal) actual;
		assertEquals(expected + " <> " + v, 0, new BigDecimal(expected).compareTo(v));
	}

	@Test
	public void effectiveRatesFromPrices() {
		TTowar t = new TTowar();
		t.setCenaEw(new BigDecimal("3"));
		t.setCenaDet(new BigDecimal("7"));
		t.setRachMarzy(W100);
		// 1 - 3/7, the quotient held to 4 places HALF_UP (0.4286)
		assertNum("57.14", t.getMarzaEfektAsPercent());
		t.setRachMarzy(OD100);
		// OD100: 7/3 - 1 = 1.3333, which is 133.33%.
		assertNum("133.33", t.getMarzaEfektAsPercent());
		// an exact half: 1/32 = 0.03125 gives 0.0313
		t.setCenaEw(new BigDecimal("1"));
		t.setCenaDet(new BigDecimal("32"));
		t.setRachMarzy(W100);
		assertNum("96.87", t.getMarzaEfektAsPercent());
		// a purchase price below 0.01 counts as 0.01
		t.setCenaEw(BigDecimal.ZERO);
		t.setCenaDet(new BigDecimal("100"));
		// 1 - 0.01/100 = 0.9999, which is 99.99%.
		assertNum("99.99", t.getMarzaEfektAsPercent());

		// discount: the wholesale price is the smaller one
		t.setCenaHurt(new BigDecimal("80"));
		t.setRachRabatu(W100);
		// W100: 1 - 80/100 = 0.2. OD100 below: 100/80 - 1 = 0.25.
		assertNum("20", t.getHurtRabatEfektAsPercent());
		t.setRachRabatu(OD100);
		assertNum("25", t.getHurtRabatEfektAsPercent());
		// surcharge: the night price is the larger one
		t.setCenaDet(new BigDecimal("80"));
		t.setCenaNoc(new BigDecimal("100"));
		t.setRachNarzutu(OD100);
		// 100/80 - 1 = 0.25.
		assertNum("25", t.getNocNarzutEfektAsPercent());
		// With no prices set there is no rate, and the result is null rather than zero.
		assertNull(new TTowar().getHurtRabatEfektAsPercent());
	}

	@Test
	public void storedRateIsShownInTheProductsMode() {
		TTowar t = new TTowar();
		t.setOpcjaMarzy(OD100);
		t.setRachMarzy(W100);
		t.setMarza(new BigDecimal("0.25"));
		// 0.25 set in one form reads as 1 - 1/1.25 = 0.2 in the other.
		assertNum("0.2", t.getMarza());
		// 1 - 1/1.5 with the quotient held to 4 places
		t.setMarza(new BigDecimal("0.5"));
		assertNum("0.3333", t.getMarza());
		t.setOpcjaMarzy(W100);
		t.setRachMarzy(OD100);
		t.setMarza(new BigDecimal("0.2"));
		// 0.2 read the other way: 1/(1 - 0.2) - 1 = 0.25.
		assertNum("0.25", t.getMarza());
		// 100% "w stu" is out of range and held at 99.99%, whose "od stu" form is 9999
		t.setMarza(BigDecimal.ONE);
		// 1/(1 - 0.9999) - 1 = 9999.
		assertNum("9999", t.getMarza());
	}
}
