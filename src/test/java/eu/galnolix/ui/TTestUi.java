package eu.galnolix.ui;

import com.vaadin.server.DefaultDeploymentConfiguration;
import com.vaadin.server.VaadinServletService;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Component;
import com.vaadin.ui.HasComponents;
import com.vaadin.ui.UI;
import com.vaadin.util.CurrentInstance;

import eu.galnolix.TTestApp;
import eu.galnolix.authentication.TUserInfo;
import eu.galnolix.cenniki.TCennikiApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

/**
 * The application's UI after a login, on the started program's database and folder: the user and
 * the user's view settings in a session that the test thread holds locked, as a request does.
 * Vaadin holds the current UI weakly: a test keeps the returned UI while it works with it.
 */
public class TTestUi {

	public static TCennikiApplication login(long userId) throws Exception {
		// There is no servlet; production mode is set, and the base directory is the started
		// program's folder.
		VaadinServletService service = new VaadinServletService(null, new DefaultDeploymentConfiguration(TTestUi.class, production())) {
			private static final long serialVersionUID = 1L;

			@Override
			public File getBaseDirectory() {
				return new File(TTestApp.ROOT);
			}
		};
		VaadinSession session = new VaadinSession(service) {
			private static final long serialVersionUID = 1L;
			// No HTTP session is wrapped here, so the session supplies its own lock for lock() and
			// hasLock().
			private final Lock lock = new ReentrantLock();

			@Override
			public Lock getLockInstance() {
				return lock;
			}
		};
		// Locked before anything touches the session, as a request thread would hold it.
		session.lock();
		VaadinSession.setCurrent(session);
		TCennikiApplication app = new TCennikiApplication();
		app.setSession(session);
		// Code that asks for UI.getCurrent() finds this application.
		UI.setCurrent(app);
		app.setDb(TTestApp.db());
		TUserInfo user = new TUserInfo();
		user.setUserId(userId);
		app.setUserInfo(user);
		// as TApplication.loadUserInfo: the user's settings read before the session holds them
		session.setAttribute(TApplication.SESSION_VAR_VIEW_SETTINGS, new TModuleCache(app.getDb(), userId));
		return app;
	}

	private static Properties production() {
		Properties p = new Properties();
		p.setProperty("productionMode", "true");
		return p;
	}

	public static void logout() {
		VaadinSession session = VaadinSession.getCurrent();
		// ReentrantLock.unlock throws if this thread does not hold the lock; a second logout finds
		// no current session.
		if (session != null && session.hasLock()) {
			session.unlock();
		}
		// Clears the thread's current session and UI, so the next login starts clean.
		CurrentInstance.clearAll();
	}

	/** The components of a type in the tree under root. */
	public static <T extends Component> List<T> find(Component root, Class<T> type) {
		List<T> found = new ArrayList<>();
		if (type.isInstance(root)) {
			found.add(type.cast(root));
		}
		if (root instanceof HasComponents) {
			for (Component c : (HasComponents) root) {
				found.addAll(find(c, type));
			}
		}
		return found;
	}
}
