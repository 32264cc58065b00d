/*
 * Number converter that rejects negative input. It keeps the parent's handling of empty text,
 * commas and formatting, but replaces the parent's numeric check with the overridable
 * throwIfNotValid hook.
 */
package eu.galnolix.ui.converters;

import com.vaadin.data.util.converter.Converter;

import java.util.Locale;

import pl.com.galnolix.utilities.numbers.INumber;
import pl.com.galnolix.utilities.numbers.TNumbersFactory;

/**
 * Konwerter dla wartości numerycznych nie pozwalajacy na wpisanie liczb ujemnych
 *
 */
public class TNumberNotAllowingNegativeConverter extends TNumberConverter {

    private static final long serialVersionUID = 1L;

    public TNumberNotAllowingNegativeConverter() {
        super();
    }

    public TNumberNotAllowingNegativeConverter(String format) {
        super(format);
    }


    @Override
    public INumber convertToModel(String value, Class<? extends INumber> targetType, Locale locale) throws com.vaadin.data.util.converter.Converter.ConversionException {
        try {
            if (value.isEmpty()) {
                return null;
            }
            value = value.replace(",", ".");
            throwIfNotValid(value);
            return TNumbersFactory.createNumber(value);
        } catch (NumberFormatException e) {
            throw new Converter.ConversionException(e.getMessage());
        }
    }

    /**
     * Double.parseDouble also throws NumberFormatException for non-numeric text, so this doubles
     * as the format check. -0,5 arrives as -0.5 and is rejected, while -0 parses to -0.0, which is
     * not below 0.0 and passes.
     */
    protected void throwIfNotValid(String value) {
        if (Double.parseDouble(value) < 0.0) {
            throw new NumberFormatException("Wprowadzono wartość ujemną");
        }
    }

}
