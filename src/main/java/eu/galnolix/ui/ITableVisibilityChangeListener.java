/*
 * Callback told when a table is shown or hidden.
 */
package eu.galnolix.ui;

public interface ITableVisibilityChangeListener {

	void showTable();
	
	void hideTable();
}
