/*
 * Module that shows an HTML string as a Label and replaces whatever it displayed before.
 * doCreateUI shows the html field set by the constructor. showHtmlAndPopup also adds a popup view
 * after the label when one is given.
 */
package eu.galnolix.ui;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;
import com.vaadin.ui.PopupView;

public class THtmlInfo extends TAbstractModule {
	private static final long serialVersionUID = 6361126376877446601L;

	protected String html = "";
	protected PopupView popupView = new PopupView("", new Label());

	public THtmlInfo() {
	}

	public THtmlInfo(String html, PopupView pv) {
		this.html = html;
		this.popupView = pv;

	}

	public void showHtml(String html) {

		this.removeAllComponents();
		Label l = new Label(html, ContentMode.HTML);
		this.addComponent(l);
	}

	public void showHtmlAndPopup(String html, PopupView pv) {

		this.removeAllComponents();
		Label l = new Label(html, ContentMode.HTML);
		this.addComponent(l);
		// When pv is null, only the label is shown.
		if (pv != null)
			this.addComponent(pv);

	}

	@Override
	protected void doCreateUI() {

		showHtml(html);

	}
}
