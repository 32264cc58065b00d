/*
 * Colours table cells per column according to whether each cell's value satisfies that column's
 * colour filter. apply injects one CSS rule per configured colour and installs a cell style
 * generator that names a match or no-match style for filtered columns. When there are no filters,
 * it removes the generator. One shared instance is exposed through getInstance.
 */
package eu.galnolix.ui;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.ui.Table;

import eu.galnolix.jpadb.IFilterableProperty;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.pcutils.TStringBuilder;

import java.util.Map;
import java.util.Set;

public class TNonRestrictiveFilterApplier {

	/**
	 * These combine with "-" and the property id into style names, for example
	 * "field-matches-price". Vaadin adds the v-table-cell-content- prefix to a cell style name,
	 * which makes it match the selector built in generateCSS.
	 */
	protected static final String FIELD_MATCHES = "field-matches";
	protected static final String FIELD_NOT_MATCHES = "field-not-matches";
	
	private static final TNonRestrictiveFilterApplier INSTANCE = new TNonRestrictiveFilterApplier();
	
	public static TNonRestrictiveFilterApplier getInstance(){
		return INSTANCE;
	}
	
	public void apply(IFilterableTableModule tableModule) {
		Map<Object,IViewModule.IColorViewFilter> nonRestrictiveFilters = tableModule.getNonRestrictiveFilters();
		
		if(TObjectUtil.nullOrEmpty(nonRestrictiveFilters)){
			tableModule.getTable().setCellStyleGenerator(null);
			return;
		}
		
		Map<Object,IViewModule.IColorViewFilter> colorFilters = nonRestrictiveFilters; 
		
		/**Semantyka kolorowania na podstawie wartosci kolumny nie licze wierszy*/
		if(!TObjectUtil.nullOrEmpty(colorFilters)){
			injectAppriopriateStyles(colorFilters);
			tableModule.getTable().setCellStyleGenerator(createCellStyleGenerator(colorFilters));
		}
	}

	protected void injectAppriopriateStyles(
			Map<Object, IViewModule.IColorViewFilter> colorFilters) {
		for(Object filteredProperty : colorFilters.keySet()){
			IViewModule.IColorViewFilter filter = colorFilters.get(filteredProperty);
			// A rule is injected only for each colour that is set, so a filter may colour matches,
			// non-matches, both or neither.
			if(filter.getMatchingColor()!=null){
				TStyleInjector.inject(generateCSS(filteredProperty, filter, true));
			}
			if(filter.getNotMatchingColor()!=null){
			TStyleInjector.inject(generateCSS(filteredProperty, filter, false));
			}
		}
	}

	public String generateCSS(Object filteredProperty,
			IViewModule.IColorViewFilter filter, boolean matching) {
		// For property price, matching, with colour red, this yields
		// ".v-table-cell-content-field-matches-price{background:red;}".
		return new TStringBuilder(".v-table-cell-content-",matching?FIELD_MATCHES:FIELD_NOT_MATCHES,"-",filteredProperty,"{background:",
				matching?filter.getMatchingColor():filter.getNotMatchingColor(),";",
						"}")
		.toString();
	}

	protected Table.CellStyleGenerator createCellStyleGenerator(final Map<Object, IViewModule.IColorViewFilter> filters) {
		// keySet is a view of the map, so the generator sees the map's current keys.
		final Set<Object> filteredProperties = filters.keySet();
		return new Table.CellStyleGenerator() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public String getStyle(Table source, Object itemId, Object propertyId) {
				// Unfiltered columns get no style. For filtered ones, the cell property must be an
				// IFilterableProperty and the stored filter an IViewFilter, because both casts
				// rely on it.
				if(filteredProperties.contains( propertyId ) && propertyId != null) {
					Item item = source.getItem(itemId);
					Property<?> property = item.getItemProperty(propertyId);
					return (((IFilterableProperty)property).matches((IViewModule.IViewFilter) filters.get(propertyId))?FIELD_MATCHES:FIELD_NOT_MATCHES)+"-"+propertyId;
				} else {
					return null;
				}
			}
		};
	}
	
	
}
