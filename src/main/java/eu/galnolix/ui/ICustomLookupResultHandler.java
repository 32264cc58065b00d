/*
 * Callback told whether the user accepted or cancelled a custom lookup.
 */
package eu.galnolix.ui;

public interface ICustomLookupResultHandler {
	
	void handleCustomLookupAccept(TAbstractLookup lookup);
	
	void handleCustomLookupCancel(TAbstractLookup lookup);
}
