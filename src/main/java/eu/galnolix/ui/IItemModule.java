/*
 * Contract for a navigator module that edits one JPA item. Per-field hooks, each keyed by property
 * id, item and item id, supply the caption, width, listener, validators, converter, required flag
 * and date resolution. The item is chosen by id and saved with or without validation.
 */
package eu.galnolix.ui;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.data.util.converter.Converter;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.Field;

import eu.galnolix.jpadb.TJPAItem;

import java.util.Collection;

public interface IItemModule extends INavigatorModule {
	
	/**
	 * Zwraca nazwę wyświetlaną fieldu
	 */
	String getFieldDisplayName(String propertyId, Item item, Object itemId);
	
	String getFieldWidth(String propertyId, Item item, Object itemId);
	
	Property.ValueChangeListener getFieldValueChangeListener(String propertyId, Item item, Object itemId);
	
	Collection<Validator> getFieldValidators(String propertyId, Item item, Object itemId);
	
	Converter<String, ?> getFieldValueConverter(String propertyId, Item item, Object itemId);
	
	boolean isFieldRequired(String propertyId, Item item, Object itemId);

	Resolution getDateTimeResolution(String propertyId, Item item, Object itemId);

	/**
	 * Takes an item id, while getEntityItem returns the loaded TJPAItem.
	 */
	void setEntityItem(Object itemId);
	
	TJPAItem getEntityItem();
	
	boolean isNewItem();
	
	void setIsNewItem(boolean isNewItem);
	
	Field<?> getField(String propertyId, String fieldDisplayName);

	boolean saveItem(boolean validateItem);
	
	boolean saveItem();
}
