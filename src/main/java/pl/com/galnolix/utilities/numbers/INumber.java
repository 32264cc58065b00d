package pl.com.galnolix.utilities.numbers;

import java.io.Serializable;
import java.math.BigDecimal;

/**
 * Immutable decimal value. Every arithmetic operation returns a new INumber and leaves the
 * receiver unchanged. Rounding is HALF_UP throughout.
 */
public interface INumber extends Serializable, Comparable<INumber> {

	/**
	 * The value as held, scale included: 2.50 stays 2.50.
	 */
	BigDecimal asBigDecimal();

	/**
	 * The fraction is truncated: 2.99 gives 2, -2.99 gives -2.
	 */
	int asInt();

	INumber add(INumber v);

	INumber subtract(INumber v);

	INumber multiply(INumber v);

	/**
	 * Division with the result held to scale decimals (HALF_UP). A zero divisor throws
	 * ArithmeticException.
	 */
	INumber divideStd(INumber divisor, int scale);

	/**
	 * Sets exactly decimals places with HALF_UP, so 2.345 to 2 gives 2.35. A negative count rounds
	 * to tens and above: 1250 to -2 gives 1.3E+3.
	 */
	INumber round(int decimals);

	/**
	 * Returns exactly -1, 0 or 1. The scale is ignored, so 2.50 equals 2.5.
	 */
	@Override
	int compareTo(INumber v);

	/**
	 * True for zero at any scale, 0.00 included.
	 */
	boolean isZero();

	boolean isNegative();

	/**
	 * Multiplies by 10^n; a negative n divides, so 2300 moved by -2 gives 23.00.
	 */
	INumber moveDecimalPoint(int n);

	/**
	 * Formats with a DecimalFormat pattern. The decimal separator is always '.' and the grouping
	 * separator a space, whatever the default locale: "#,##0.00" gives "1 234.50".
	 */
	String toStringFormatted(String pattern);

	/**
	 * Rounds to at most maxDecimals and drops trailing zeros: 23.00 gives "23", 2.50 gives "2.5".
	 */
	String toStringFormattedNoTrailingZeros(int maxDecimals);
}
