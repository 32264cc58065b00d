/*
 * A row of fields keyed by field id that is also a Vaadin Item, comparable to other records and
 * filterable. The field used for ordering and the sort direction are set through setFieldIdToSort
 * and setSortAsc, and count aggregates the record with a SummaryFunction.
 */
package eu.galnolix.jpadb.model;

import com.vaadin.data.Item;

import eu.galnolix.jpadb.IFilterableItem;
import eu.galnolix.ui.TFilteredProperty;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.List;
import java.util.Map;

public interface IRecord extends Serializable, Item, Comparable<IRecord>, IFilterableItem
{
	Object getId();

	Map<Object, IField> getFields();

	void removeFieldById(Object id);

	void addField(IField field);

	void replaceField(IField field);

	IField getFieldById(Object id);

	void setFieldIdToSort(Object fieldId);

	void setSortAsc(boolean asc);

	BigDecimal count(SummaryFunction summaryFun);
	
	IField getFirstField();
	
	boolean matches(List<TFilteredProperty> filters);

}
