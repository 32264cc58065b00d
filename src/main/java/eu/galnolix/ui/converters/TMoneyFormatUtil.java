/*
 * Formats money amounts as text, with a space between each group of three integer digits and the
 * currency's text appended. format turns the BigDecimal into a two-decimal string through
 * TPropertyFormater, and formatNumber then inserts the group spaces and adds the currency.
 */
package eu.galnolix.ui.converters;

import eu.galnolix.pcutils.TStringBuilder;

import java.math.BigDecimal;

public class TMoneyFormatUtil {


    public static String format(BigDecimal money) {

        return format(Currency.NO_CURRENCY, money);
    }

    public static String format(Currency currency, BigDecimal money) {

        // A null amount yields an empty string, with no currency appended.
        if (money == null) {
            return "";
        }

        String ret = TPropertyFormater.formatBigDecimal(money, "0.00");
        return formatNumber(ret, currency);
    }

    public static String formatNumber(String number, Currency currency) {

        String beforeComa;
        String[] splittedNumber = number.split("\\.");

        beforeComa = splittedNumber[0];
        int breakPoint;
        // Integer parts of three digits or fewer pass through unchanged.
        if (beforeComa.length() > 3) {
            // no separator in front of the first digit (after an optional minus sign)
            int firstDigit = beforeComa.startsWith("-") ? 1 : 0;
            breakPoint = beforeComa.length() - 3;
            // Spaces are inserted from the right, so the text to the left of breakPoint keeps its
            // indices. For 1234567.89, breakPoint goes 4 then 1, giving 1 234 567.89. For -123456,
            // the loop stops at the minus sign, giving -123 456.
            while (breakPoint > firstDigit) {
                beforeComa = beforeComa.substring(0, breakPoint) + " " + beforeComa.substring(breakPoint, beforeComa.length());
                breakPoint -= 3;
            }
            number = splittedNumber.length > 1 ? new TStringBuilder(beforeComa, ".", splittedNumber[1]).toString() : beforeComa;
        }
        return number + " " + currency.toString();
    }

    public static void main(String... args) {

        System.out.println(format(Currency.NO_CURRENCY, BigDecimal.valueOf(4311231235678D)));
    }

    public enum Currency {

        PLN("PLN"),
        EURO(""),
        GBP(""),
        USD("$"),
        NO_CURRENCY("");

        private Currency(String p) {

            stringValue = p;
        }

        private String stringValue;

        @Override
        public String toString() {

            return stringValue;
        }

    }
}
