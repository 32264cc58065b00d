/*
 * Describes a form field by its display name, width and value-change listener.
 */
package eu.galnolix.ui;

import com.vaadin.data.Property;

public interface IFormFieldDescriptor {

	String getFieldDisplayName();
	
	int getFieldWidth();
	
	Property.ValueChangeListener getVvalueChangeListener();
}
