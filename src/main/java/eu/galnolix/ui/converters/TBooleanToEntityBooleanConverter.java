/*
 * Maps a Boolean field value to the entity's TBoolean enum and back, with true stored as TAK and
 * false as NIE.
 */
package eu.galnolix.ui.converters;

import com.vaadin.data.util.converter.Converter;

import eu.galnolix.jpadb.model.TEntity.TBoolean;

import java.util.Locale;

/**
 * Konwerter z Boolean <--> TEntity.TBoolean
 *
 */
public class TBooleanToEntityBooleanConverter implements Converter<Boolean, TBoolean> {

    private static final long serialVersionUID = -6369950045772203553L;


    @Override
    public Class<TBoolean> getModelType() {

        return TBoolean.class;
    }

    @Override
    public Class<Boolean> getPresentationType() {

        return Boolean.class;
    }

    @Override
    public TBoolean convertToModel(Boolean value, Class<? extends TBoolean> targetType, Locale locale) throws com.vaadin.data.util.converter.Converter.ConversionException {

        // A null presentation value stays null in the model instead of becoming NIE.
        if (value == null) {
            return null;
        }

        return value ? TBoolean.TAK : TBoolean.NIE;
    }

    @Override
    public Boolean convertToPresentation(TBoolean value, Class<? extends Boolean> targetType, Locale locale) throws com.vaadin.data.util.converter.Converter.ConversionException {

        // A null model value is shown as false, so converting that false back stores NIE rather
        // than null.
        if (value == null) {
            return false;
        }
        if (value.equals(TBoolean.TAK)) {
            return true;
        }
        else {
            return false;
        }
    }

}
