/*
 * Once the servlet is initialised, registers a provider that builds fresh system messages for each
 * request.
 */
package eu.galnolix.cenniki;

import com.vaadin.server.SystemMessages;
import com.vaadin.server.SystemMessagesInfo;
import com.vaadin.server.SystemMessagesProvider;
import com.vaadin.server.VaadinServlet;
import com.vaadin.server.WrappedSession;

import eu.galnolix.ui.modules.TSystemMessages;

import javax.servlet.ServletException;

/**
 * The application's servlet: Vaadin's servlet with the application's system messages, the session
 * expiry message telling the session's timeout.
 */
public class TCennikiServlet extends VaadinServlet {

	private static final long serialVersionUID = 1L;

	@Override
	protected void servletInitialized() throws ServletException {
		super.servletInitialized();
		getService().setSystemMessagesProvider(new SystemMessagesProvider() {

			private static final long serialVersionUID = 1L;

			@Override
			public SystemMessages getSystemMessages(SystemMessagesInfo info) {
				TSystemMessages messages = new TSystemMessages();
				// getWrappedSession(false) reads an existing session without creating one. With no
				// request or no session, TSystemMessages keeps its default timeout.
				WrappedSession session = info.getRequest() == null ? null : info.getRequest().getWrappedSession(false);
				if (session != null) {
					// The servlet API gives this interval in seconds.
					messages.setSessionTimeout(session.getMaxInactiveInterval());
				}
				return messages;
			}
		});
	}
}
