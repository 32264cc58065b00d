/*
 * Shows an about screen: the theme logo, the info text passed to the constructor rendered as HTML,
 * and a close button, all centred with a margin. The window caption is fixed, and both preferred
 * sizes return -1.
 */
package eu.galnolix.ui;

import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Embedded;
import com.vaadin.ui.Label;

/**
 * Moduł Vaadin, wyświetlający informacje o programie 
 *
 */
public class TAboutModule extends TAbstractModule 
{
	private static final long serialVersionUID = -6504777791535123016L;
	private String aboutInfo = "";
	
	/***
	 * Konstruktor klasy
	 * @param aboutInfo informacje o aplikacji	
	 * 
	 */
	public TAboutModule(String aboutInfo) {

		// Only stores the text; the widgets are built later in doCreateUI.
		this.aboutInfo = aboutInfo;
	}

	
	/**
	 * Inicjalizacja modułu
	 */
	@Override
	protected void doCreateUI() {
				
		final Embedded logo = new Embedded("", new ThemeResource("img/logo_small.png"));
		// ContentMode.HTML renders aboutInfo as markup, so the text passed to the constructor must
		// be HTML.
		final Label l = new Label(aboutInfo, ContentMode.HTML);
		
		Button ok = new Button("Zamknij");
		ok.addClickListener(new Button.ClickListener() {

			private static final long serialVersionUID = -4272589928607294755L;

			@Override
			public void buttonClick(Button.ClickEvent event)
			{
				// Closing delegates to goBack, inherited from TAbstractModule.
				goBack();
			}
		});
		
		setMargin(true);
		addComponent(logo);
		setComponentAlignment(logo, Alignment.MIDDLE_CENTER);
		
		addComponent(l);
		setComponentAlignment(l, Alignment.MIDDLE_CENTER);
		
		addComponent(ok);
		setComponentAlignment(ok, Alignment.MIDDLE_CENTER);
	}

	@Override
	public String getWindowCaption() {
		return "O programie"; 
	}

	@Override
	public int getPreferedWindowWidth() {
		
		//pełen ekran
		return -1;
	}

	@Override
	public int getPreferedWindowHeight() {
		
		//pełen ekran
		return -1;
	}
}
