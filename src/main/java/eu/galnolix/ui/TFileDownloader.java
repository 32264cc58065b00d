package eu.galnolix.ui;

import com.vaadin.server.FileDownloader;
import com.vaadin.server.StreamResource;

/**
 * Starts the download of a generated resource when the extended component is clicked.
 */
public class TFileDownloader extends FileDownloader {
	private static final long serialVersionUID = 1L;

	/**
	 * The resource is handed unchanged to FileDownloader.
	 */
	public TFileDownloader(StreamResource resource) {
		super(resource);
	}
}
