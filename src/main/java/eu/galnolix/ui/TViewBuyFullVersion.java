/*
 * Shows a notice that the demo version has expired. The notice holds a header built from the
 * application name, a message line and a link that opens buyLink. The components are created and
 * added when the base module calls doCreateUI.
 */
package eu.galnolix.ui;

import com.vaadin.server.ExternalResource;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Link;

public class TViewBuyFullVersion extends TAbstractModule {

	private static final long serialVersionUID = 1L;
	
	private Label headerLabel;

	private static final String DATE_EXPIRY = " Koniec ważności wersji DEMO.";
	private static final String GALNOLIX_URL = "http://www.vendor.example";
	private static final String ORDER_FULL_VERSION_MSG = " W celu zakupu wersji produkcyjnej prosimy o kontakt ";
	private static final String ORDER_NOW_CAPT = "Kliknij aby zamówić";
	/**
	 * Keeps the default address unless the two-argument constructor replaces it.
	 */
	private String buyLink = GALNOLIX_URL;

	/**
	 * if you use this constructor buy link is set to the default vendor address
	 * @param expiryDate
	 */
	public TViewBuyFullVersion(String expiryDate) {
	    super();
	}

	/**
	 * 
	 * @param expiryDate
	 * @param buyLink adress where will refer order button
	 */
	public TViewBuyFullVersion(String expiryDate, String buyLink) {
		this(expiryDate);
		this.buyLink = buyLink;
	}

	@Override
	protected void doCreateUI() {
		initComponents();
		locateComponents();
	}

	private void initComponents() {
		headerLabel = new Label();
		// Reads the application name when the UI is built.
		headerLabel.setValue(getApp().getName() + DATE_EXPIRY);
		headerLabel.setStyleName("pcm-loginform-title");
		headerLabel.setHeight("40px");
	}

	private void locateComponents() {
		// Array order sets display order: header, message, then the link.
		addComponents(new Component[] { headerLabel, new Label(ORDER_FULL_VERSION_MSG), new Link(
				ORDER_NOW_CAPT, new ExternalResource(buyLink)) });

	}
}
