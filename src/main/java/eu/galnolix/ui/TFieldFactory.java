/*
 * Static helpers that build configured Vaadin input fields. They cover combo boxes filled from a
 * database entity list, from enum values or from VAT rates, and date fields whose display format
 * follows their resolution. Check boxes and text fields are wired to converters. Every combo box
 * built here forbids typing and forbids an empty choice.
 */
package eu.galnolix.ui;

import com.vaadin.data.util.converter.Converter;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.DateField;
import com.vaadin.ui.Field;
import com.vaadin.ui.TextField;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TVat;
import eu.galnolix.pcmwin.TVatRate;
import eu.galnolix.ui.converters.TBigDecimalConverter;
import eu.galnolix.ui.converters.TNumberConverter;

import java.util.List;

public class TFieldFactory {

    /**
     * propertyType must be a TEntity subclass, since it is cast unchecked. Entities are loaded
     * sorted ascending by their description property and captioned with getDescription().
     */
    public static ComboBox createComboBoxField(String label, TEntity currentValue, Class<?> propertyType, TJPADatabase db) {
        final Class<? extends TEntity> entityType = (Class<? extends TEntity>) propertyType;
        // Stays null when there is no current value, so no loaded key matches it and every loaded
        // entity is added as loaded.
        Object cvId = null;
        if (currentValue != null) {
            cvId = currentValue.getPK();
        }

        final TJPQLSorter sorter = new TJPQLSorter();
        sorter.addPropertySorter(entityType, TEntity.getEntityDescriptionName(entityType), true);
        final ComboBox cb = new ComboBox(label);

        cb.setTextInputAllowed(false);
        cb.setNullSelectionAllowed(false);

        final List<? extends TEntity> eList = db.getEntityList(entityType, null, sorter);
        for (TEntity e : eList) {
            Object eId = e.getPK();
            // For the entry whose key matches the current value, the caller's own instance is
            // added instead of the loaded one. A field value set to currentValue can then find
            // itself among the items. The box does not select it here.
            if (eId.equals(cvId)) {
                cb.addItem(currentValue);
                cb.setItemCaption(currentValue, currentValue.getDescription());
            } else {
                cb.addItem(e);
                cb.setItemCaption(e, e.getDescription());
            }
        }

        return cb;
    }

    /**
     * Each allowed constant becomes an item captioned by its toString(), and immediate mode sends
     * a selection to the server right away.
     */
    public static ComboBox createComboBoxField(String label, TEntity.IEnumType[] allowedValues) {
        ComboBox cb = new ComboBox(label);

        cb.setTextInputAllowed(false);
        cb.setNullSelectionAllowed(false);

        for (TEntity.IEnumType it : allowedValues) {
            cb.addItem(it);
            cb.setItemCaption(it, it.toString());
        }

        cb.setImmediate(true);

        return cb;
    }

    public static DateField createDateField(String label, Resolution resolution) {
        DateField dt = new DateField(label);
        dt.setResolution(resolution);

        // The date pattern follows the resolution; for example, MINUTE gives 'yyyy-MM-dd HH:mm'.
        // Any resolution not listed falls back to the day format.
        switch (resolution) {
            case DAY:
                dt.setDateFormat("yyyy-MM-dd");
                break;
            case HOUR:
                dt.setDateFormat("yyyy-MM-dd HH");
                break;
            case MINUTE:
                dt.setDateFormat("yyyy-MM-dd HH:mm");
                break;
            case MONTH:
                dt.setDateFormat("yyyy-MM");
                break;
            case SECOND:
                dt.setDateFormat("yyyy-MM-dd HH:mm:ss");
                break;
            case YEAR:
                dt.setDateFormat("yyyy");
                break;
            default:
                dt.setDateFormat("yyyy-MM-dd");
        }

        return dt;
    }

    public static CheckBox createCheckBoxField(String label) {
        return new CheckBox(label);
    }

    public static CheckBox createCheckBoxField(String label, Converter<Boolean, ?> converter) {
        CheckBox f = new CheckBox(label);
        f.setConverter(converter);

        return f;
    }

    /**
     * The text field converts its input with the given converter and shows a Polish message when
     * conversion fails.
     */
    public static TextField createNumericField(String label, Converter<String, ?> converter) {
        TextField f = new TextField(label);

        f.setConverter(converter);
        f.setConversionError("Proszę wprowadzić odpowiednią wartość");
        
        return f;
    }
    
    public static TextField createINumberField(String label) {
        return createNumericField(label, new TNumberConverter());
    }
    
    public static TextField createBigDecimalField(String label) {
        return createNumericField(label, new TBigDecimalConverter());
    }

    /**
     * Offers every TVat rate, sorted ascending by stawka and wrapped as TVatRate items. The item
     * that compares equal to currentValue becomes the selected value.
     */
    public static Field<?> createVatRateField(String label, TVatRate currentValue, TJPADatabase db) {
        final Class<TVat> entityType = TVat.class;

        final TJPQLSorter sorter = new TJPQLSorter();
        sorter.addPropertySorter(entityType, "stawka", true);
        final ComboBox cb = new ComboBox(label);

        cb.setTextInputAllowed(false);
        cb.setNullSelectionAllowed(false);

        final List<TVat> eList = db.getEntityList(entityType, null, sorter);
        for (TVat v : eList) {
            TVatRate vr = new TVatRate(v.getStawka());
            cb.addItem(vr);
            cb.setItemCaption(vr, vr.toString());

            if (vr.compareTo(currentValue) == 0) {
                cb.setValue(vr);
            }
        }

        return cb;
    }
}
