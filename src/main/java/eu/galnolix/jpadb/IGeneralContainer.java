package eu.galnolix.jpadb;

import com.vaadin.data.Container;
import com.vaadin.ui.Table;

import eu.galnolix.jpadb.model.SummaryFunction;

/**
 * Najbardziej ogólny interfejs dla kontenera.
 * 
 * 
 */
public interface IGeneralContainer extends Container.Indexed, Container.Sortable, Container.ItemSetChangeNotifier,
		IContainer {

	/**
	 * Header, footer, alignment and the description and summary flags are all looked up per
	 * property id.
	 */
	public String getHeaderForProperty(Object propertyId);

	public String getFooterForProperty(Object propertyId);

	public Table.Align getAlignmentForProperty(Object propertyId);

	public boolean isDescription(Object propertyId);

	public boolean isSummary(Object propertyId);

	/**
	 * Zwraca funkcję podsumowania
	 * 
	 * @return
	 */
	public SummaryFunction getSummaryFunction();

	/**
	 * Zwraca wartosc nazwy wymiaru dla indeksu gdy to multi-kwerenda. W
	 * przeciwnym przypadku zwraca same nulle
	 * 
	 * @param indexOnAxis
	 * @return
	 */
	String getNameByIndex(int indexOnAxis);

	/**
	 * Zwraca ile ma wymiarów w przypadku multi-wymiaru
	 * 
	 * @return
	 */
	byte getNumberOfDimensions();
}
