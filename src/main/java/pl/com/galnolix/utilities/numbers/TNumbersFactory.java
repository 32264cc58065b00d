/*
 * Supplies the one INumber implementation, a private immutable wrapper around a BigDecimal,
 * together with shared constants and factory methods for BigDecimal, INumber, text, double, int
 * and long input. Each operation computes with BigDecimal and wraps the result in a new TNumber,
 * so values can be shared. Equality and hashing ignore the scale, so 2.5 and 2.50 are equal and
 * hash alike.
 */
package pl.com.galnolix.utilities.numbers;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

/**
 * Creates INumber values. A null argument throws NullPointerException.
 */
public class TNumbersFactory {

	public static final INumber ZERO = new TNumber(BigDecimal.ZERO);
	public static final INumber ONE = new TNumber(BigDecimal.ONE);
	public static final INumber HUNDRED = new TNumber(BigDecimal.valueOf(100));

	public static INumber createNumber(BigDecimal v) {
		return new TNumber(v);
	}

	public static INumber createNumber(INumber v) {
		return new TNumber(v.asBigDecimal());
	}

	/**
	 * Parses text with '.' as the decimal point, for example "-12.50". Surrounding blanks are
	 * ignored; anything else that is not a number throws NumberFormatException.
	 */
	public static INumber createNumber(String v) {
		// new BigDecimal keeps the written scale, so "2.50" has scale 2 and prints as 2.50.
		return new TNumber(new BigDecimal(v.trim()));
	}

	/**
	 * Uses the shortest decimal form of the double, so 0.1 gives 0.1 and not
	 * 0.1000000000000000055...
	 */
	public static INumber createNumber(double v) {
		return new TNumber(BigDecimal.valueOf(v));
	}

	public static INumber createNumber(int v) {
		return new TNumber(BigDecimal.valueOf(v));
	}

	public static INumber createNumber(long v) {
		return new TNumber(BigDecimal.valueOf(v));
	}

	private static final class TNumber implements INumber {

		private static final long serialVersionUID = 3270846211596432047L;

		private final BigDecimal value;

		private TNumber(BigDecimal value) {
			if (value == null) {
				throw new NullPointerException("value");
			}
			this.value = value;
		}

		@Override
		public BigDecimal asBigDecimal() {
			return value;
		}

		@Override
		public int asInt() {
			// intValue drops the fraction, and for values outside the int range it keeps only the
			// low 32 bits.
			return value.intValue();
		}

		@Override
		public INumber add(INumber v) {
			return new TNumber(value.add(v.asBigDecimal()));
		}

		@Override
		public INumber subtract(INumber v) {
			return new TNumber(value.subtract(v.asBigDecimal()));
		}

		@Override
		public INumber multiply(INumber v) {
			// The scale of a product is the sum of the scales: 1.5 times 2.25 gives 3.375 with
			// scale 3.
			return new TNumber(value.multiply(v.asBigDecimal()));
		}

		@Override
		public INumber divideStd(INumber divisor, int scale) {
			return new TNumber(value.divide(divisor.asBigDecimal(), scale, RoundingMode.HALF_UP));
		}

		@Override
		public INumber round(int decimals) {
			// A negative count rounds to tens, hundreds and so on: 1250 rounded to -2 gives
			// 1.3E+3, which prints as 1300.
			return new TNumber(value.setScale(decimals, RoundingMode.HALF_UP));
		}

		@Override
		public int compareTo(INumber v) {
			return Integer.signum(value.compareTo(v.asBigDecimal()));
		}

		@Override
		public boolean isZero() {
			return value.signum() == 0;
		}

		@Override
		public boolean isNegative() {
			return value.signum() < 0;
		}

		@Override
		public INumber moveDecimalPoint(int n) {
			// The result's scale is the old scale minus n, never below 0, so 1.5 moved by 2 gives
			// 150.
			return new TNumber(value.movePointRight(n));
		}

		@Override
		public String toStringFormatted(String pattern) {
			DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.ROOT);
			symbols.setDecimalSeparator('.');
			symbols.setGroupingSeparator(' ');
			DecimalFormat df = new DecimalFormat(pattern, symbols);
			// HALF_UP replaces DecimalFormat's default HALF_EVEN: 2.125 with "0.00" gives 2.13.
			df.setRoundingMode(RoundingMode.HALF_UP);
			// a negative value that rounds to zero is shown as "0.00", not "-0.00"
			BigDecimal v = value.setScale(df.getMaximumFractionDigits(), RoundingMode.HALF_UP).signum() == 0 ? value.abs() : value;
			return df.format(v);
		}

		@Override
		public String toStringFormattedNoTrailingZeros(int maxDecimals) {
			// Rounding comes before stripping: 2.999 with 2 decimals rounds to 3.00 and is then
			// stripped to 3.
			BigDecimal v = value.setScale(maxDecimals, RoundingMode.HALF_UP).stripTrailingZeros();
			// Stripping zeros before the decimal point leaves a negative scale, for example 2.3E+3
			// for 2300, and setScale(0) turns that back into 2300 with scale 0.
			if (v.scale() < 0) {
				v = v.setScale(0);
			}
			return v.toPlainString();
		}

		@Override
		public boolean equals(Object obj) {
			// Any INumber is compared by numeric value, not only a TNumber.
			return obj instanceof INumber && value.compareTo(((INumber) obj).asBigDecimal()) == 0;
		}

		@Override
		public int hashCode() {
			// Stripping trailing zeros gives equal values equal hashes, as equals needs: 2.5 and
			// 2.50 both hash as 2.5.
			return value.stripTrailingZeros().hashCode();
		}

		@Override
		public String toString() {
			return value.toPlainString();
		}
	}
}
