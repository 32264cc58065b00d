/*
 * Converts a field's text to BigDecimal and back: empty text becomes null, a comma is read as the
 * decimal point, and a null value is shown as empty text.
 */
package eu.galnolix.ui.converters;

import com.vaadin.data.util.converter.Converter;

import eu.galnolix.ui.TSimpleUtil;

import java.math.BigDecimal;
import java.util.Locale;

/**
 * Converts between text input and BigDecimal, like TNumberConverter does for INumber.
 */
public class TBigDecimalConverter implements Converter<String, BigDecimal> {

    private static final long serialVersionUID = 1L;

    @Override
    public Class<BigDecimal> getModelType() {
        return BigDecimal.class;
    }

    @Override
    public Class<String> getPresentationType() {
        return String.class;
    }

    @Override
    public BigDecimal convertToModel(String value, Class<? extends BigDecimal> targetType, Locale locale) throws Converter.ConversionException {
        try {
            // Empty input means no value, so the model gets null instead of a conversion error.
            if (value.isEmpty()) {
                return null;
            }
            // The comma separator is accepted too: "12,5" becomes "12.5" before the check and the
            // parse.
            value = value.replace(",", ".");
            if (!TSimpleUtil.isValidNumericValue(value)) {
                throw new NumberFormatException("Wprowadź liczbę");
            }
            return new BigDecimal(value);
        } catch (NumberFormatException e) {
            throw new Converter.ConversionException(e.getMessage());
        }
    }

    @Override
    public String convertToPresentation(BigDecimal value, Class<? extends String> targetType, Locale locale) throws Converter.ConversionException {
        if (value == null) {
            return "";
        }
        // toPlainString avoids exponent notation, so a value such as 1E+3 is shown as 1000.
        return value.toPlainString();
    }
}
