/*
 * Contract for a module built on a Vaadin table whose columns, keyed by property id, can carry
 * filters. Restrictive filters are set with filter and removed per column or all at once.
 * Non-restrictive colour filters are kept separately and reported through
 * getNonRestrictiveFilters. Label, header and config queries describe each column for the filter
 * UI.
 */
package eu.galnolix.ui;

import com.vaadin.ui.Table;

import eu.galnolix.jpadb.IContainer;
import eu.galnolix.jpadb.model.TEntity;

import java.util.Collection;
import java.util.Map;

public interface IFilterableTableModule {
	
	void clearColumnFilter(Object propertyId);
	
	void clearAllColumnFilters();
	
	void filter(Object propertyId, IViewModule.IViewFilter filter);
	
	/**
	 * Takes a colour filter, which adds matching and non-matching colours to a view filter; these
	 * are refreshed separately through refreshNonRestrictiveFilters.
	 */
	void filterNonRestrictive(Object propertyId, IViewModule.IColorViewFilter filter);
	
	void refreshUI();
	
	Table getTable();
	
	String getFilterLabel(Object propertyId);

	String getComposedDescription(String filterLabel, Object propertyId);
	
	String getHeaderFor(Object propertyId);
	
	String getFormFieldLabel(Object propertyId);
	
	boolean existsInConfig(Object propertyId);
	
	boolean alreadyHasFilter(Object propertyId);
	
	boolean isFilterable(Object propertyId);
	
	Class<? extends TEntity> getEntityType();
	
	IViewModule.IViewFilter getFilter(Object propertyId);
	
	Collection<?> getFilteredProperties();
	
	Map<Object, IViewModule.IColorViewFilter> getNonRestrictiveFilters();

	/** 
	 * @returns the entity container returned by the getDataContainer method in a IViewModule
	 *  interface.
	 */
	IContainer getDataContainer();
	
	TAbstractViewModule.TColumnFilter createColumnFilter(Object propertyId);

	void handleSortChange(Object propertyId, boolean clearOtherColumnSorts);
	
	void refreshNonRestrictiveFilters();
}
