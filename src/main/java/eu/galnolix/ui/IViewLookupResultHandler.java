package eu.galnolix.ui;

/**
 * Interfejs obsługujący zamknięcie okna typu lookup
 *
 */
public interface IViewLookupResultHandler {

	/**
	 * Receives the view module so the handler can read the selected items from it.
	 */
	void handleViewLookupAccept(IViewModule module);

	void handleViewLookupCancel(IViewModule module);
}
