/*
 * Builds a styled panel that shows the application name above the installation's company name and
 * the logged-in user's name. All of these are read from the current TApplication when the banner
 * is constructed.
 */
package eu.galnolix.ui;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

/**
 * Pasek informacyjny aplikacji.
 */
public class TBanner extends Panel {
    private static final long serialVersionUID = 1L;

    protected Label usrInfo = new Label();
    protected Label appName = new Label();

    public TBanner() {
        init();
    }

    /**
     * Runs from the constructor and reads the current application through getApp, so an active
     * TApplication must exist at that point.
     */
    public void init() {
        usrInfo.setWidth("99%");
        usrInfo.addStyleName("pcm-banner-usr-info");

        // The company and user names are placed inside HTML content, so they are escaped
        // before being inserted.
        String v = "Instalacja:<br/><b>"
                + TSimpleUtil.escapeHtml(getApp().getUserInfo().getCompanyName())
                + "</b><br/><br/>Użytkownik: <br/><b>"
                + TSimpleUtil.escapeHtml(getApp().getUserInfo().getName()) + "</b>";

        usrInfo.setContentMode(ContentMode.HTML);
        usrInfo.setValue(v);

        appName.addStyleName("pcm-banner-app-name");
        appName.setContentMode(ContentMode.HTML);
        appName.setValue(getApp().getName());

        VerticalLayout layout = new VerticalLayout();
        layout.addComponent(appName);
        layout.addComponent(usrInfo);

        this.addStyleName("pcm-banner");
        this.addStyleName("light");
        this.setContent(layout);
    }

    /**
     * Casts whatever application is current to TApplication, so any other application type fails
     * with a ClassCastException.
     */
    private static TApplication getApp() {
        return (TApplication) TApplication.getCurrent();
    }
}
