package eu.galnolix.ui;

import com.vaadin.server.Resource;

import java.io.Serializable;

/**
 * Interfejs dostarczający po id encji jej reprezentację graficzną  
 *
 */
public interface IEntityIconProvider extends Serializable {

	/***
	 * Zwraca ikonkę, która jest związana z encją albo ustawienie typu
	 */
	Resource getEntityIcon(Object id);
	
	/***
	 * Odświeżenie zawartości 
	 */
	void refresh();
}
