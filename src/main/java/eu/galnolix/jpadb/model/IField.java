/*
 * Named, labelled field value that is also a Vaadin Property and filterable. setDescription
 * returns the field so calls can chain, and matches tests the field against a filtered property.
 */
package eu.galnolix.jpadb.model;

import com.vaadin.data.Property;

import eu.galnolix.jpadb.IFilterableProperty;
import eu.galnolix.ui.TFilteredProperty;

import java.io.Serializable;

public interface IField extends Serializable, Property, IFilterableProperty
{
	Object getId();

	String getName();
	
	String getLabel();

	Object getValue();
	
	boolean isDescription();
	
	IField setDescription(boolean description);
	
	boolean matches(TFilteredProperty filteredProperty);
}
