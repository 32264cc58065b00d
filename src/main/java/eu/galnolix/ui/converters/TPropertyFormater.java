package eu.galnolix.ui.converters;

import com.vaadin.data.Property;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.ui.TApplication;

import java.math.BigDecimal;
import java.util.Date;

import pl.com.galnolix.utilities.datetime.EInvalidDateTimeException;
import pl.com.galnolix.utilities.datetime.IDateTime;
import pl.com.galnolix.utilities.datetime.TDateTimeFactory;
import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Przekształcanie danych z Property do String i odwrotnie
 *
 */
public class TPropertyFormater {

    /* Boolean values */
    private static final String BOOLEAN_TAK = "TAK";
    /**
     * False is rendered as an empty string, so the table cell is left blank.
     */
    private static final String BOOLEAN_NIE = "";
    /** Bazowy format dla cen */
    public static final String PRICE_FORMAT = "0.00";
    /** Bazowy format dla ilości */
    public static final String QUANTITY_FORMAT = "0.000";
    /** Default date format */
    public static final String DATETIME_FORMAT = "yyyy-MM-dd HH:mm";

    /**
     * Grouping patterns for display, separate from the plain formats above that are used for
     * input.
     */
    public static final String DEFAULT_MONEY_DISPLAY_FORMAT = "#,##0.00";
    public static final String DEFAULT_QUANTITY_DISPLAY_FORMAT = "#,##0.###";
    public static final String DEFAULT_INTEGER_DISPLAY_FORMAT = "#,##0";
    public static final String DEFAULT_DATE_DISPLAY_FORMAT = "yyyy-MM-dd";

    /**
     * Format wartości logicznej na String.<br>
     * W razie null zwracany jest pusty String.
     * @param v - wartość logiczna
     * @return
     */
    public static String formatBoolean(Boolean v) {

        if (v == null) {
            return "";
        }

        return v ? BOOLEAN_TAK : BOOLEAN_NIE;
    }

    /**
     * przeksztalca String na wartość logiczną
     * @param v - String do przeksztalcenia
     * @return
     */
    public static Boolean parseBoolean(String v) {

        // Case-insensitive: only "tak" in any letter case gives true, and any other text gives
        // false. v must not be null.
        if (v.toUpperCase().equals(BOOLEAN_TAK)) {
            return new Boolean(true);
        }
        else {
            return false;
        }
    }

    /**
     * Format INumber na String.
     * @param v - number
     * @return
     */
    public static String formatNumber(INumber v, String format) {

        if (v == null) {
            return "";
        }
        else {
            return v.toStringFormatted(format);
        }
    }

    /**
     * Formatowanie Stinga na INumber
     * @param v - String
     * @return
     */
    public static INumber parseNumber(String v) {

        return TNumbersFactory.createNumber(v);
    }

    /**
     * Format BigDecimal na String.<br>
     * W razie null zwracany jest pusty String.
     * @param v - BigDecimal
     * @return
     */
    public static String formatBigDecimal(BigDecimal v, String format) {

        // Null gives "". Otherwise the value goes through INumber so that it shares INumber's
        // pattern formatting.
        return v == null ? "" : formatNumber(TNumbersFactory.createNumber(v), format);
    }

    /**
     * Formatowanie Stinga na BigDecimal.<br>
     * @param v - String
     * @return
     */
    public static BigDecimal parseBigDecimal(String v) {

        return parseNumber(v).asBigDecimal();

    }

    /**
     * Zwraca ilość miejsc po przecinku, uprzednio zwracając liczbę w reprezentacji nieznormalizowanej.
     * @param value
     * @return
     */
    public static int digitsStripTrailingZero(BigDecimal value) {

        // Counts decimals after removing trailing zeros. Example: 2.500 gives 1, and 100 gives 0,
        // because stripping can make the scale negative.
        return digits(value.stripTrailingZeros());
    }

    /**
     * Zwraca ilość miejsc po przecinku.
     * @param value
     * @return
     */
    public static int digits(BigDecimal value) {

        // The scale is clamped at 0, so a negative scale such as 1E+2 counts as no decimals.
        return Math.max(0, value.scale());
    }

    /**
     * Formatuje stan magazynowy: trzy miejsca po przecinku dla wartości ułamkowych,
     * bez miejsc po przecinku dla wartości całkowitych.
     * @param v
     * @return
     */
    public static String formatStanMag(BigDecimal v) {

        // Fractional stock is shown with three decimals and whole stock with none. Example: 2.5
        // gives "2.500" and 3.000 gives "3". v must not be null.
        int digits = Math.max(0, v.stripTrailingZeros().scale());
        if (digits > 0) {
            return formatNumber(TNumbersFactory.createNumber(v), "0.000");
        }
        else {
            return formatNumber(TNumbersFactory.createNumber(v), "0");
        }


    }

    /**
     * Format INumber na String.
     * @param v - number
     * @return
     */
    public static String formatQuantity(INumber v) {

        if (v == null) {
            return "";
        }
        else {
            return v.toStringFormatted(QUANTITY_FORMAT);
        }
    }

    /**
     * Format BigDecimal na String.<br>
     * W razie null zwracany jest pusty String.
     * @param v - BigDecimal
     * @return
     */
    public static String formatQuantity(BigDecimal v) {

        if (v == null) {
            return "";
        }
        else {
            return formatBigDecimal(v, QUANTITY_FORMAT);
        }

    }

    /**
     * Format INumber na String.
     * @param v - number
     * @return
     */
    public static String formatPrice(INumber v) {

        if (v == null) {
            return "";
        }
        else {
            return v.toStringFormatted(PRICE_FORMAT);
        }
    }

    /**
     * Format BigDecimal na String.<br>
     * W razie null zwracany jest pusty String.
     * @param v - BigDecimal
     * @return
     */
    public static String formatPrice(BigDecimal v) {

        if (v == null) {
            return "";
        }
        else {
            return TMoneyFormatUtil.format(v);
        }
    }

    /**
     * Format TDateTime na String.<br>
     * W razie null zwracany jest pusty String.<br>
     * @param v - Date
     * @return
     */
    public static String formatDateTime(IDateTime v) {

        if (v == null) {
            return "";
        }
        else {
            return v.toStringFormatted(DATETIME_FORMAT);
        }
    }

    /**
     * Format TDateTime na String.<br>
     * W razie null zwracany jest pusty String.<br>
     * @param v - Date
     * @return
     */
    public static String formatDateTime(IDateTime v, String format) {

        if (v == null) {
            return "";
        }
        else {
            return v.toStringFormatted(format);
        }
    }

    /**
     * Format String na TDateTime.
     * @param v - String
     * @return
     */
    public static IDateTime parseDateTime(String v) {

        // Input must match DATETIME_FORMAT. Text that does not match is logged and gives null
        // instead of throwing.
        try {
            return TDateTimeFactory.createDateTime(DATETIME_FORMAT, v);
        } catch (EInvalidDateTimeException e) {
            TApplication.putOnLogIfLoggingMode(e);
            return null;
        }
    }

    /**
     * Format java Date na String.<br>
     * W razie null zwracany jest pusty String.<br>
     * @param v - Date
     * @return
     */
    public static String formatDateTime(Date v) {

        if (v == null) {
            return "";
        }
        else {

            return formatDateTime(TDateTimeFactory.createDateTime(v));
        }
    }

    /**
     * Format java Date na String.<br>
     * W razie null zwracany jest pusty String.<br>
     * @param v - Date
     * @param format
     * @return
     */
    public static String formatDateTime(Date v, String format) {

        if (v == null) {
            return "";
        }
        else {

            return formatDateTime(TDateTimeFactory.createDateTime(v), format);
        }
    }

    /**
     * Przeksztalcenie wartości property do wyświetlenia
     * @param property - property do którego dozoczytać po get Value.
     * @return
     */
    public static String convertPropertyValueToString(Property<?> property) {

        return convertPropertyValueToString(property, "");
    }

    /**
     * Przeksztalcenie wartości property do wyświetlenia
     * @param property - property do którego dozoczytać po get Value.
     * @return
     */
    public static String convertPropertyValueToString(Property<?> property, String format) {

        // Dispatches on the declared property type, not on the runtime value. An empty format
        // selects each type's default rendering. A type not listed here gives null rather than "".
        if (property.getType().equals(BigDecimal.class)) {
            if (format.isEmpty()) {
                return formatPrice((BigDecimal) property.getValue());
            }
            return formatBigDecimal((BigDecimal) property.getValue(), format);
        }
        else if (Integer.class.equals(property.getType()) || Short.class.equals(property.getType())) {

            if (property.getValue() == null) {
                return "";
            }
            // String.valueOf turns the value into text, which is then passed to the
            // grouping step.
            return TMoneyFormatUtil.formatNumber(String.valueOf(property.getValue()), TMoneyFormatUtil.Currency.NO_CURRENCY);
        }
        else if (property.getType().equals(INumber.class)) {
            if (format.isEmpty()) {
                return formatPrice((INumber) property.getValue());
            }
            return formatNumber((INumber) property.getValue(), format);
        }
        else if (property.getType().equals(Boolean.class)) {

            return formatBoolean((Boolean) property.getValue());
        }
        else if (property.getType().equals(Date.class)) {
            if (format.isEmpty()) {
                return formatDateTime((Date) property.getValue());
            }
            return formatDateTime((Date) property.getValue(), format);

        }
        else if (property.getType().equals(IDateTime.class)) {
            if (format.isEmpty()) {
                return formatDateTime((IDateTime) property.getValue());
            }
            return formatDateTime((IDateTime) property.getValue(), format);

        }
        else if (property.getType().isEnum()) {

            // Enum properties are expected to implement TEntity.IEnumType. Any other enum fails
            // with a ClassCastException.
            TEntity.IEnumType v = (TEntity.IEnumType) property.getValue();
            if (v == null) {
                return "";
            }
            else {
                return v.toString();
            }

        }

        return null;
    }

    /**
     * Przeksztalcenie wartości przekazanej jako object do String dla wyświetlenia
     * @param value - wartosc do wyświetlenia w stringu
     * @param format - format wyświetlania
     * @return
     */
    public static String convertValueToString(Object value, String format) {

        // Dispatches on the exact runtime class, so subclasses fall through to toString.
        if (value == null) {
            return "";
        }

        if (value.getClass().equals(Double.class)) {
            if (format.isEmpty()) {
                // Goes through the Double's decimal text rather than its binary value. Example:
                // 0.1 becomes 0.1, not 0.1000000000000000055….
                BigDecimal v = new BigDecimal(value.toString());
                return formatPrice(v);
            }
            BigDecimal v = new BigDecimal(value.toString());
            return formatBigDecimal(v, format);

        }
        else if (value.getClass().equals(BigDecimal.class)) {
            if (format.isEmpty()) {
                return formatPrice((BigDecimal) value);
            }
            return formatBigDecimal((BigDecimal) value, format);
        }
        else if (Integer.class.equals(value.getClass()) || Short.class.equals(value.getClass()) || Long.class.equals(value.getClass())) {
            if (format.isEmpty()) {
                // Integers without a format are printed without grouping, unlike the property path
                // above.
                return String.valueOf(value);
            }
            return formatNumber(TNumbersFactory.createNumber(value.toString()), format);
        }
        else if (value instanceof INumber) {
            if (format.isEmpty()) {
                return formatPrice((INumber) value);
            }
            return formatNumber((INumber) value, format);
        }
        else if (value.getClass().equals(Boolean.class)) {

            return formatBoolean((Boolean) value);
        }
        else if (value.getClass().equals(Date.class)) {
            if (format.isEmpty()) {
                return formatDateTime((Date) value);
            }
            return formatDateTime((Date) value, format);

        }
        else if (value instanceof IDateTime) {
            if (format.isEmpty()) {
                return formatDateTime((IDateTime) value);
            }
            return formatDateTime((IDateTime) value, format);

        }
        else if (value.getClass().isEnum()) {

            // Enum values must implement TEntity.IEnumType, otherwise the cast fails.
            TEntity.IEnumType v = (TEntity.IEnumType) value;

            return v.toString();
        }
        else {
            return value.toString();
        }
    }

}
