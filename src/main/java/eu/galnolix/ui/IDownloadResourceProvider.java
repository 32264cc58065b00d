/*
 * Supplies a download file name, a Vaadin stream resource and an emptiness check.
 */
package eu.galnolix.ui;

import com.vaadin.server.StreamResource;

public interface IDownloadResourceProvider {

	String getDownloadFileName();
	
	StreamResource createDownloadResource();
	
	boolean isDownloadResourceEmpty();
}
