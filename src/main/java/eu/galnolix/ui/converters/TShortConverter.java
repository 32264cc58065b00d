/*
 * Converts field text to a Short and back, turning empty text into null and invalid text into a
 * ConversionException.
 */
package eu.galnolix.ui.converters;

import com.vaadin.data.util.converter.Converter;

import eu.galnolix.ui.TSimpleUtil;

import java.util.Locale;

/**
 * Konwerter dla wartości Short
 *
 */
public class TShortConverter implements Converter<String, Short> {

    private static final long serialVersionUID = -3313098492799498984L;

    @Override
    public Short convertToModel(String value, Class<? extends Short> targetType, Locale locale) throws Converter.ConversionException {
        try {
            if (value.isEmpty()) {
                return null;
            }
            // The integer check comes first. Short.parseShort still rejects values outside -32768
            // to 32767, such as 40000, with a NumberFormatException that the catch below rewraps.
            if (!TSimpleUtil.isValidIntegerValue(value)) {
                throw new NumberFormatException("Wprowadź liczbę");
            }
            return Short.parseShort(value);
        } catch (NumberFormatException e) {
            throw new Converter.ConversionException(e.getMessage());
        }
    }

    @Override
    public String convertToPresentation(Short value, Class<? extends String> targetType, Locale locale) throws Converter.ConversionException {
        // A null model value is shown as empty text, matching the empty text that converts back to
        // null.
        if (value == null) {
            return "";
        }
        return value.toString();
    }

    @Override
    public Class<Short> getModelType() {
        return Short.class;
    }

    @Override
    public Class<String> getPresentationType() {
        return String.class;
    }

}
