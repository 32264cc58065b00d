/*
 * Supplies Vaadin system messages in Polish for session expiry, authentication errors,
 * communication errors, internal errors and disabled cookies, each with its notification on and a
 * null URL. The session-expired text holds a {0} placeholder, which getSessionExpiredMessage fills
 * from the timeout given to setSessionTimeout.
 */
package eu.galnolix.ui.modules;

import com.vaadin.server.CustomizedSystemMessages;

public class TSystemMessages extends CustomizedSystemMessages {

	private static final long serialVersionUID = 1L;
	/**
	 * Treated as seconds, since getSessionExpiredMessage divides it by 60; it stays 0 until
	 * setSessionTimeout is called.
	 */
	private int sessionTimeout = 0;

	public TSystemMessages() {
		super();
		setSessionExpiredURL(null);
		setSessionExpiredNotificationEnabled(true);
		setSessionExpiredCaption("Sesja wygasła");
		setSessionExpiredMessage("Byłeś nieaktywny przez ostatnie {0} minut. Niektóre dane mogły zostać niezapisane.<br/>Kliknij <u>tutaj</u> lub nacisnij ESC aby ponownie się zalogować.");

		setAuthenticationErrorURL(null);
		setAuthenticationErrorNotificationEnabled(true);
		setAuthenticationErrorCaption("Sesja wygasła");
		setAuthenticationErrorMessage("Niektóre dane mogły zostać niezapisane. Kliknij <u>tutaj</u> lub nacisnij ESC aby kontynuować.");

		setCommunicationErrorURL(null);
		setCommunicationErrorNotificationEnabled(true);
		setCommunicationErrorCaption("Błąd komunikacji z serwerem");
		setCommunicationErrorMessage("Niektóre dane mogły zostać niezapisane. Kliknij <u>tutaj</u> lub nacisnij ESC aby kontynuować.");

		setInternalErrorURL(null);
		setInternalErrorNotificationEnabled(true);
		setInternalErrorCaption("Wewnętrzny błąd serwera");
		setInternalErrorMessage("Skontaktuj się za adminitratorem");

		setCookiesDisabledURL(null);
		setCookiesDisabledNotificationEnabled(true);
		setCookiesDisabledCaption("Ciasteczka zabroniene w przeglądarce");
		setCookiesDisabledMessage("Ta aplikacja korzysta z ciasteczek.<br/>Proszę zezwolić na używanie ciasteczek w przeglądarce, następnie <u>kliknąć tutaj</u> lub nacisnąć ESC aby ponowić próbę.");
	}

	/**
	 * Integer division truncates, so 1800 gives "30", 90 gives "1" and the default 0 gives "0";
	 * null is returned when the notification is disabled.
	 */
	@Override
	public String getSessionExpiredMessage() {
		return sessionExpiredNotificationEnabled ? sessionExpiredMessage.replace("{0}", sessionTimeout / 60 + "") : null;
	}

	public void setSessionTimeout(int t) {
		sessionTimeout = t;
	}

}
