/*
 * Swaps in a narrower choice of trigger for task forms: the "wyzwalanieAsEnum" combo box offers
 * only WYLACZONY and ZDEFINIOWANE_ZEW. Every other field, and the width, listener, required flag
 * and validators of this combo box, come from the TItemTask overrides. With no constructor
 * declared, only the implicit no-argument one exists, and it runs TItemTask's no-argument
 * constructor.
 */
package eu.galnolix.ui.items;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.ui.Field;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TTask.TWyzwalanie;
import eu.galnolix.ui.TFieldFactory;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TItemExternalScheduledTask extends TItemTask {

    private static final long serialVersionUID = 1L;

    @SuppressWarnings("unchecked")
    @Override
    protected Field<?> createField(String tabCaption, Item item, Object propertyId) {
        // This branch runs whatever the current trigger value is, START_APP included, so it is
        // matched before TItemTask's own trigger handling can run.
        if (propertyId.equals("wyzwalanieAsEnum")) {
            String fldDisplayName = getFieldDisplayName(tabCaption, item, propertyId);
            String fldWidth = getFieldWidth(tabCaption, item, propertyId);
            Property.ValueChangeListener fldListener = getFieldValueChangeListener(tabCaption, item, propertyId);

            String fldLabel = fldDisplayName.concat(":");
            Field<?> f = null;
            // externally scheduled tasks can only be switched off or triggered externally
            List<TEntity.IEnumType> vl = new ArrayList<TEntity.IEnumType>();
            // The options are fixed rather than taken from the enum, so any trigger the entity
            // already holds outside these two does not appear as an option.
            vl.add(TWyzwalanie.WYLACZONY);
            vl.add(TWyzwalanie.ZDEFINIOWANE_ZEW);
            f = TFieldFactory.createComboBoxField(fldLabel, vl.toArray(new TWyzwalanie[0]));

            // An empty width from getFieldWidth means no explicit size; for this property
            // TItemTask returns "200px".
            if (fldWidth.isEmpty())
                f.setSizeUndefined();
            else
                f.setWidth(fldWidth);

            if (fldListener != null)
                f.addValueChangeListener(fldListener);

            if (isFieldRequired(tabCaption, item, propertyId)) {
                f.setRequired(true);
                f.setRequiredError(String.format("Pole '%s' nie może być puste",
                                                 fldDisplayName));
            }
            Collection<Validator> vL = getFieldValidators(tabCaption, item, propertyId);
            for (Validator v : vL)
                f.addValidator(v);
            return f;
        }
        // Every property other than the trigger gets TItemTask's field, including its
        // "typAplikacji" combo box.
        return super.createField(tabCaption, item, propertyId);
    }

}
