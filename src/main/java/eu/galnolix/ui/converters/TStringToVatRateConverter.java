/*
 * Converts between text and TVatRate, building a new rate from the text on the way in and using
 * the rate's toString on the way out.
 */
package eu.galnolix.ui.converters;

import com.vaadin.data.util.converter.Converter;

import eu.galnolix.pcmwin.TVatRate;

import java.util.Locale;

/**
 * Konwerter String --> TVatRate
 *
 */
public class TStringToVatRateConverter implements Converter<String, TVatRate> {

    private static final long serialVersionUID = 1147996921052457042L;

    @Override
    public Class<TVatRate> getModelType() {

        return TVatRate.class;
    }

    @Override
    public Class<String> getPresentationType() {

        return String.class;
    }

    @Override
    public TVatRate convertToModel(String value, Class<? extends TVatRate> targetType, Locale locale) throws Converter.ConversionException {

        // A fresh TVatRate is created on each call and filled by fromString. The text reaches
        // fromString unchanged, including empty text.
        TVatRate vr = new TVatRate();
        vr.fromString(value);
        return vr;
    }

    @Override
    public String convertToPresentation(TVatRate value, Class<? extends String> targetType, Locale locale) throws Converter.ConversionException {

        // A null value is shown as an empty text.
        if (value == null) {
            return "";
        }
        return value.toString();
    }

}
