package eu.galnolix.ui;

import java.util.Collection;

/**
 * Selection contract for modules that let the user pick entity ids.
 */
public interface ISelectableModule {

	Collection<?> getSelectedIds();

	Collection<?> getAllIds();

	/**
	 * Returns the selected ids, or all ids when nothing is selected.
	 */
	Collection<?> getSelectedOrAllIds();

	/***
	 * Zwraca zaznaczone lub widoczne ID 
	 */
	Collection<?> getSelectedOrVisibleIds();

	/***
	 * Zwraca wszystkie widoczne ID
	 */
	Collection<?> getVisibleIds();

	boolean isAllChoosen();	

	int getAllItemSize();

	void clearSelection();
	
	void setSelectedIds(Collection<?> selectedRecordIds);

	String getAllAfectedName();
	
	String getAllAfectedAltName();
	
	void showInModalWindow();
	
	String getCurrentSelectionDescription();
	
	TEntityIdsSelectionMode getCurrentSelectionMode();
	
	/**
	 * Ustawia odpowiedni tryb selekcji w tej prezentacji, ewentualnie dokonuje wyboru wierszy
	 * @param selectionMode tryb
	 * @param recordIdsToSelect rekordy do wybrania
	 */
	void setAppriopriateSelection(TEntityIdsSelectionMode selectionMode, Collection<?> recordIdsToSelect);
	
	void resetSelection();

	public interface ISelectionResultHandler {

		void handleSelectionAccept(ISelectableModule selectionModule);

		void handleSelectionCancel(ISelectableModule selectionModule);
	}

	void setSelectionResultHandler(ISelectionResultHandler selectionResultHandler);
}
