/*
 * Contract for list-view modules over one entity type. A module holds a primary JPQL filter and a
 * data container, runs in an operation mode and answers selection queries. It notifies listeners
 * of item clicks and selection changes. ResultMode and the lookup handler carry the outcome,
 * accept or cancel, when the module is used as a lookup.
 */
package eu.galnolix.ui;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.model.TEntity;

import java.util.Collection;
import java.util.List;

public interface IViewModule extends IModule {

	/**
	 * Single or multi selection view, a view without selection, and single or multi lookup.
	 */
	public enum OperationMode {
		VIEW_SINGLE, VIEW_MULTI, VIEW_NO_SELECTION, LOOKUP_SINGLE, LOOKUP_MULTI
	};

	public enum ResultMode {
	
		CANCEL, ACCEPT
	};
	
	
	/**
	 * Adds matching and non-matching colours to IViewFilter; Java allows it to be declared before
	 * its parent interface.
	 */
	public static interface IColorViewFilter extends IViewFilter {

		public String getMatchingColor();	
		
		public String getNotMatchingColor();	
	}
	
	public static interface IViewFilter {

		String getComposedFilterDescription();

		IJPQLFilter getComposedFilter();
		
		List<TFilteredProperty> getFilteredPropertyList();
	}
	
	static interface IViewModuleItemClickListener {
		
		void itemClick(IViewModule module, Object itemId);
	}
	
	static interface IViewModuleSelectionChangeListener {

		void selectionChange(IViewModule module);
	}

	void setPrimaryFilter(IJPQLFilter filter);			

	void addPrimaryFilter(IJPQLFilter filter);

	IJPQLFilter getPrimaryFilter();		
	
	void clearPrimaryFilter();
	
	IDataContainer getDataContainer();
	
	void setDataContainer(IDataContainer container);

	void setOperationMode(OperationMode operationMode);

	OperationMode getOperationMode();
	
	ResultMode getResultMode();
	
	void setResultMode(ResultMode resultMode);

	Collection<TJPAItem> getSelectedItems();

	Collection<?> getSelectedIds();
	
	Object getSelectedId();
	
	Collection<?> getAllIds();

	void selectAllVisibleItems();
	
	void selectAllItems();

	Collection<?> getSelectedOrAllIds();

	/***
	 * Zwraca zaznaczone lub widoczne ID 
	 */
	Collection<?> getSelectedOrVisibleIds();

	void deselectAll();
	
	void setIconProvider(IEntityIconProvider iconProvider);

	Class<? extends TEntity> getEntityType();
	
	void setLookupHandler(IViewLookupResultHandler lookupHandler);
	
	void addItemClickListener(IViewModuleItemClickListener l);
	
	void addSelectionChangeListener(IViewModuleSelectionChangeListener l);
}
