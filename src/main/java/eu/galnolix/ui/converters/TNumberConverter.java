/*
 * Converts text typed into a field to an INumber, and formats an INumber back to text with a
 * pattern that is "0.00" unless the constructor is given another one. Parsing accepts a comma as
 * the decimal separator. It reports bad input as a ConversionException that carries the message.
 */
package eu.galnolix.ui.converters;

import com.vaadin.data.util.converter.Converter;

import eu.galnolix.ui.TSimpleUtil;

import java.util.Locale;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

public class TNumberConverter implements Converter<String, INumber> {

    private static final long serialVersionUID = 852547941708101821L;

    public TNumberConverter() {
        format = "0.00";
    }

    public TNumberConverter(String format) {
        this.format = format;
    }

    @Override
    public Class<INumber> getModelType() {

        return INumber.class;
    }

    @Override
    public Class<String> getPresentationType() {

        return String.class;
    }

    @Override
    public INumber convertToModel(String value, Class<? extends INumber> targetType, Locale locale) throws com.vaadin.data.util.converter.Converter.ConversionException {

        try {
            if (value.isEmpty()) {
                return null;
            }
            // Commas become dots before validation, so 3,5 is parsed as 3.5.
            value = value.replace(",", ".");
            if (!TSimpleUtil.isValidNumericValue(value)) {
                throw new NumberFormatException("Wprowadź liczbę");
            }
            return TNumbersFactory.createNumber(value);
        } catch (NumberFormatException e) {
            // Exceptions from the check or from TNumbersFactory are rewrapped, so their message
            // reaches the caller as a conversion error.
            throw new Converter.ConversionException(e.getMessage());
        }
    }

    @Override
    public String convertToPresentation(INumber value, Class<? extends String> targetType, Locale locale) throws com.vaadin.data.util.converter.Converter.ConversionException {

        if (value == null) {
            return "";
        }
        return TPropertyFormater.formatNumber(value, format);
    }

    private String format;
}
