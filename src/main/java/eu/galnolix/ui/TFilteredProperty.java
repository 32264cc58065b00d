/*
 * Holds a filter operator, a Vaadin property and that property's id together as a plain value. The
 * operator and property setters return this so calls can be chained, while setPropertyId returns
 * nothing. The no-argument constructor leaves all three fields null.
 */
package eu.galnolix.ui;

import com.vaadin.data.Property;

import eu.galnolix.jpadb.IJPQLFilter;

public class TFilteredProperty {
	private IJPQLFilter.TJPQLFilterOperator operator;
	private Property<?> property;
	private Object propertyId;

	public TFilteredProperty(IJPQLFilter.TJPQLFilterOperator operator, Property<?> property, Object propertyId) {
		this.operator = operator;
		this.property = property;
		this.propertyId = propertyId;
	}

	public TFilteredProperty() {

	}

	public IJPQLFilter.TJPQLFilterOperator getOperator() {
		return this.operator;
	}

	public TFilteredProperty setOperator(IJPQLFilter.TJPQLFilterOperator operator) {
		this.operator = operator;

		return this;
	}

	public Property<?> getProperty() {
		return this.property;
	}

	public TFilteredProperty setProperty(Property<?> property) {
		this.property = property;

		return this;
	}

	public Object getPropertyId() {
		return this.propertyId;
	}

	public void setPropertyId(Object pid) {
		propertyId = pid;
	}
}
