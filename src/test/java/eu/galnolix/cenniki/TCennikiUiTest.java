/*
 * Drives the application's Vaadin UI in-process under JUnit. A one-time setup seeds two users into
 * both test databases and starts a VaadinServlet on dynamic-proxy servlet objects, keeping its
 * service. Each test calls open to build a fresh locked session and an application instance from
 * request parameters. It then finds components by type and caption, clicks them, and reads error
 * texts and opened URLs from the painted page. close runs after every test and at the start of
 * every open, so a session's lock is released before the next one is built; the seeded database
 * rows stay for all tests.
 */
package eu.galnolix.cenniki;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vaadin.server.ExternalResource;
import com.vaadin.server.PaintTarget;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinService;
import com.vaadin.server.VaadinServlet;
import com.vaadin.server.VaadinSession;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;
import com.vaadin.util.CurrentInstance;

import eu.galnolix.TTestApp;
import eu.galnolix.ui.TTestUi;
import eu.galnolix.pcmdb.model.TUprawnienie;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.TAboutModule;
import eu.galnolix.ui.TApplication;
import eu.galnolix.ui.TLoginForm;
import eu.galnolix.ui.TAbstractNavigatorModule.TNavigator;
import eu.galnolix.ui.items.TItemTask;
import eu.galnolix.ui.items.TItemUprawnienia;
import eu.galnolix.ui.views.TViewCentralaUprGrupaSklepow;
import eu.galnolix.ui.views.TViewTaskLog;
import eu.galnolix.ui.views.TViewUzytkownicy;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

import javax.servlet.ServletConfig;
import javax.servlet.ServletContext;
import javax.servlet.ServletException;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;

import pl.com.galnolix.encfile.TEncFileFactory;

/**
 * The application's UI built server side, without a browser, as the Vaadin servlet builds it for
 * a request: a session of a VaadinServlet on the started program's folder and a
 * TCennikiApplication initialised with the request's parameters.
 */
public class TCennikiUiTest {

	/**
	 * USER gets the application privilege in start; USER_NO_PRIV gets the same password but no
	 * privilege row.
	 */
	private static final long USER = 9001;
	private static final long USER_NO_PRIV = 9002;
	private static final String LOGIN = "UITEST";
	private static final String PASSWORD = "TAJNE9";
	private static final String BAD_LOGIN = "Nazwa użytkownika lub hasło nie są poprawne!";

	/**
	 * Set once by the anonymous servlet's servletInitialized during start and shared by every
	 * test, hence static.
	 */
	private static VaadinService service;
	/**
	 * Both are replaced by each open; the session stays locked until close.
	 */
	private VaadinSession session;
	private TCennikiApplication app;

	@BeforeClass
	public static void start() throws Exception {
		TTestApp.db();
		// the same users in the unlicensed database, so that only the licence can refuse them there
		for (String database : new String[] { TTestApp.LICENSED, TTestApp.UNLICENSED }) {
			for (long id : new long[] { USER, USER_NO_PRIV }) {
				// id - USER is 0 or 1, so the logins are UITEST0 for 9001 and UITEST1 for 9002.
				String login = LOGIN + (id - USER);
				// The stored password is PASSWORD's bytes run through TEncFileFactory with the
				// login among the arguments; trim drops surrounding whitespace from the resulting
				// string.
				TTestApp.exec(database, "INSERT INTO Uzytkownik (UzId, Identyfikator, Nazwisko, Haslo, Aktywny) VALUES (?, ?, ?, ?, 1)", id, login,
						"Test " + login, TEncFileFactory.encToolsBinaryEncryptToStr(true, "ENC_KEY_PLACEHOLDER", login, PASSWORD.getBytes(), true).trim());
			}
			// Only USER gets the privilege, in both databases; formLogin relies on USER_NO_PRIV
			// lacking it.
			TTestApp.exec(database, "INSERT INTO Uprawnienie (UzId, Rodzaj) VALUES (?, ?)", USER,
					TUprawnienie.TRodzajUprawnienia.pcmuprZmianaCenSprzedazy.getValue());
		}

		// Init parameters read through the config proxy below: UI names the application class the
		// servlet builds.
		Map<String, String> params = new HashMap<>();
		params.put("UI", TCennikiApplication.class.getName());
		params.put("productionMode", "true");
		// getRealPath resolves paths under TTestApp.ROOT; every other method answers null, or the
		// primitive default supplied by proxy.
		ServletContext context = proxy(ServletContext.class, (name, args) -> "getRealPath".equals(name) ? new File(TTestApp.ROOT, (String) args[0]).getPath()
				: "getInitParameterNames".equals(name) ? Collections.emptyEnumeration() : null);
		// getInitParameterNames and getInitParameter both read params, so the servlet sees exactly
		// the two entries above.
		ServletConfig config = proxy(ServletConfig.class, (name, args) -> "getServletContext".equals(name) ? context
				: "getServletName".equals(name) ? "app"
				: "getInitParameterNames".equals(name) ? Collections.enumeration(params.keySet())
				: "getInitParameter".equals(name) ? params.get(args[0]) : null);
		// servletInitialized runs inside init once the service exists, which is where the test
		// captures it without handling any HTTP request.
		new VaadinServlet() {
			private static final long serialVersionUID = 1L;

			@Override
			protected void servletInitialized() throws ServletException {
				super.servletInitialized();
				service = getService();
			}
		}.init(config);
	}

	@After
	public void close() {
		// The null check covers the first open of a test and tests that never opened a session,
		// when there is no lock to release.
		if (session != null) {
			session.unlock();
			session = null;
		}
		// Clears the thread-local current UI, session and request, so the next test starts without
		// them.
		CurrentInstance.clearAll();
	}

	/** The program's first page for a request with these URL parameters, as the servlet builds it. */
	private void open(String... params) throws Exception {
		// Releases any session from an earlier open in the same test, as the token test opens
		// twice.
		close();
		Map<String, String[]> map = new HashMap<>();
		// Arguments are name, value pairs; an odd count throws at params[i + 1]. open("user",
		// "9001") gives {user: ["9001"]}.
		for (int i = 0; i < params.length; i += 2) {
			map.put(params[i], new String[] { params[i + 1] });
		}
		// getParameter answers the first value of a name, or null when it is absent.
		VaadinRequest request = proxy(VaadinRequest.class, (name, args) -> "getParameterMap".equals(name) ? map
				: "getParameter".equals(name) ? (map.containsKey(args[0]) ? map.get(args[0])[0] : null)
				: "getRemoteAddr".equals(name) ? "127.0.0.1"
				: "getService".equals(name) ? service : null);
		// No wrapped HTTP session is attached, so the session gets a lock of its own, used by
		// lock() here and unlock() in close.
		session = new VaadinSession(service) {
			private static final long serialVersionUID = 1L;
			private final Lock lock = new ReentrantLock();

			@Override
			public Lock getLockInstance() {
				return lock;
			}
		};
		// Current session and request are set before init, so static lookups made during init find
		// them.
		VaadinSession.setCurrent(session);
		CurrentInstance.set(VaadinRequest.class, request);
		// The lock is held for the rest of the test, so the test changes components the way a
		// request thread holding the session would.
		session.lock();
		session.setConfiguration(service.getDeploymentConfiguration());
		app = new TCennikiApplication();
		// UI.setCurrent comes before doInit, so UI.getCurrent during the application's init
		// returns this instance.
		UI.setCurrent(app);
		app.setSession(session);
		// Runs the application's init with the request and the session's next free UI id; addUI
		// then registers the finished UI.
		app.doInit(request, session.getNextUIid(), null);
		session.addUI(app);
	}

	@SuppressWarnings("unchecked")
	private static <T> T proxy(Class<T> type, Answer answer) {
		// Each call on the proxy reaches answer with only the method name and arguments.
		return (T) Proxy.newProxyInstance(TCennikiUiTest.class.getClassLoader(), new Class<?>[] { type }, (p, m, a) -> {
			Object v = answer.get(m.getName(), a);
			// Null cannot be returned where the return type is primitive, so false is answered for
			// boolean methods and 0 for others, e.g. isSecure on the request answers false.
			return v != null || !m.getReturnType().isPrimitive() ? v : m.getReturnType() == boolean.class ? false : 0;
		});
	}

	/**
	 * Keyed by method name only, so overloads of one name share one answer.
	 */
	private interface Answer {
		Object get(String method, Object[] args);
	}

	/**
	 * Returns the first component, in TTestUi.find's order, whose caption equals the given text
	 * exactly; otherwise fails the test, naming type and caption.
	 */
	private <T extends Component> T find(Class<T> type, String caption) {
		for (T c : TTestUi.find(app, type)) {
			if (caption.equals(c.getCaption())) {
				return c;
			}
		}
		throw new AssertionError(type.getSimpleName() + " " + caption + " not found");
	}

	/** The messages of the error boxes and error notifications shown, the opened URLs. */
	private List<String> shown(String kind) throws Exception {
		List<String> texts = new ArrayList<>();
		// For "error", every Label value inside windows with the error-box caption is collected
		// first.
		if ("error".equals(kind)) {
			for (Window w : app.getWindows()) {
				if ("Wystąpił błąd".equals(w.getCaption())) {
					for (Label l : TTestUi.find(w, Label.class)) {
						texts.add(l.getValue());
					}
				}
			}
		}
		// Painting the page into a recording target stores each addAttribute call as a name, value
		// pair; ExternalResource values are reduced to their URL.
		List<Object> painted = new ArrayList<>();
		app.getPage().paintContent(proxy(PaintTarget.class, (name, args) -> {
			if ("addAttribute".equals(name)) {
				painted.add(args[0]);
				painted.add(args[1] instanceof ExternalResource ? ((ExternalResource) args[1]).getURL() : args[1]);
			}
			return null;
		}));
		for (int i = 0; i < painted.size(); i += 2) {
			// For an error notification, the message is the value of the attribute right after the
			// caption: in [caption, Błąd, name, text], i + 3 reaches text.
			if ("error".equals(kind) && "caption".equals(painted.get(i)) && "Błąd".equals(painted.get(i + 1))) {
				texts.add((String) painted.get(i + 3));
			} else if ("open".equals(kind) && "src".equals(painted.get(i))) {
				texts.add((String) painted.get(i + 1));
			}
		}
		return texts;
	}

	/**
	 * The login form must be showing, or find fails on the missing field.
	 */
	private void loginByForm(String login, String password) {
		find(TextField.class, "Nazwa użytkownika").setValue(login);
		find(PasswordField.class, "Hasło").setValue(password);
		find(Button.class, "Zaloguj").click();
	}

	@Test
	public void initShowsTheConnectionWizardWhileAConnectionIsUnlicensed() throws Exception {
		open();
		// A connection that is not licensed keeps the application on the connection wizard instead
		// of the login page.
		assertTrue(app.getContent() instanceof TCennikiViewPUConfig);
		Table connections = TTestUi.find(app, Table.class).get(0);
		Map<Object, Object> status = new HashMap<>();
		for (Object id : connections.getItemIds()) {
			status.put(connections.getContainerProperty(id, "Nazwa bazy").getValue(), connections.getContainerProperty(id, "Status").getValue());
		}
		assertEquals("ok.", status.get(TTestApp.LICENSED));
		assertEquals("Moduł PCCenniki nie jest obsługiwany we wskazanej bazie danych", status.get(TTestApp.UNLICENSED));

		// the login page offers the licensed connection only, and the unlicensed one is refused
		find(Button.class, "Przejdź do logowania").click();
		assertTrue(app.getContent() instanceof TLoginForm);
		// The database choice lists the licensed connection and nothing else.
		assertEquals(Collections.singletonList(TTestApp.LICENSED), new ArrayList<>(find(ComboBox.class, "Baza danych").getItemIds()));
		// A direct login to the unlicensed database must throw and leave the login form in place.
		try {
			app.login(LOGIN + 0, PASSWORD, TTestApp.UNLICENSED);
			fail();
		} catch (Exception e) {
			assertTrue(app.getContent() instanceof TLoginForm);
		}
		// A refused login stores no authenticated user in the session.
		assertNull(session.getAttribute(TApplication.SESSION_VAR_AUTH_USER));
	}

	@Test
	public void formLoginOpensTheMainPageForAPrivilegedUserWithTheRightPassword() throws Exception {
		open();
		app.showLoginPage();
		// UITEST0 with a wrong password gives the bad-login error.
		loginByForm(LOGIN + 0, "ZLE");
		assertTrue(shown("error").contains(BAD_LOGIN));
		assertTrue(app.getContent() instanceof TLoginForm);
		// the right password of a user without the application's privilege
		loginByForm(LOGIN + 1, PASSWORD);
		assertTrue(shown("error").contains("Użytkownik nie ma uprawnień do pracy z aplikacją PCCenniki"));
		assertTrue(app.getContent() instanceof TLoginForm);
		// the login is looked up upper-cased
		loginByForm(LOGIN.toLowerCase() + 0, PASSWORD);
		// A lower-cased login still matches UITEST0 and reaches the main page.
		assertTrue(app.getContent() instanceof TCennikiNavigatorModule);
		assertEquals(Long.valueOf(USER), app.getUserInfo().getUserId());
		assertEquals(TTestApp.LICENSED, session.getAttribute(TApplication.SESSION_VAR_DB));
	}

	@Test
	public void tokenLoginOpensTheMainPageOnlyWithinAMinuteOfTheToken() throws Exception {
		// A token whose time is three minutes before the database's now is refused with an error,
		// and the main page is not shown.
		open("connection", TTestApp.LICENSED, "user", String.valueOf(USER), "now", token("DATE_SUB(NOW(), INTERVAL 3 MINUTE)"));
		assertTrue(shown("error").contains("Data zapisana w tokenie nie jest prawidłowa"));
		assertFalse(app.getContent() instanceof TCennikiNavigatorModule);

		// The second token inserts another row for USER, with a different Typ, dated at the
		// database's now, which is accepted.
		open("connection", TTestApp.LICENSED, "user", String.valueOf(USER), "now", token("NOW()"));
		assertTrue(app.getContent() instanceof TCennikiNavigatorModule);
		assertEquals(Long.valueOf(USER), app.getUserInfo().getUserId());
	}

	/** The token row the retail system writes for the user at the database time given. */
	private static String token(String time) throws Exception {
		// The database formats the time as digits yyyyMMddHHmmss, so the token and the
		// application's check use the database clock rather than the JVM's.
		String now = (String) TTestApp.query(TTestApp.LICENSED, "SELECT DATE_FORMAT(" + time + ", '%Y%m%d%H%i%s')");
		// The formatted time is encrypted with UITEST0 and TTestApp.SERIAL as arguments.
		String token = TEncFileFactory.encToolsBinaryEncryptToStr(true, LOGIN + 0, TTestApp.SERIAL, now.getBytes(), false);
		// The row goes into Zasob with Id USER, Tabela 2001 and Typ "A" plus the time; the
		// returned time is passed as the "now" parameter.
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO Zasob (Id, Tabela, Typ, Sciezka) VALUES (?, 2001, ?, ?)", USER, "A" + now, token);
		return now;
	}

	@Test
	public void everyMenuEntryOpensItsScreen() throws Exception {
		open();
		app.login(LOGIN + 0, PASSWORD, TTestApp.LICENSED);
		TCennikiNavigatorModule main = (TCennikiNavigatorModule) app.getContent();
		TNavigator navigator = main.getNavigator();
		// Entries are keyed by caption; a caption missing from the menu would pass null to
		// handleItemClick.
		Map<String, IModule.IActionDescriptor> entries = new HashMap<>();
		for (Object id : navigator.getItemIds()) {
			entries.put(((IModule.IActionDescriptor) id).getCaption(), (IModule.IActionDescriptor) id);
		}
		// LinkedHashMap keeps the order in which the screens are visited.
		Map<String, Class<?>> screens = new LinkedHashMap<>();
		screens.put("Uprawnienia", TItemUprawnienia.class);
		screens.put("Parametry", TCennikiViewParams.class);
		screens.put("Zadania", TCennikiViewTask.class);
		screens.put("Logi zadań", TViewTaskLog.class);
		screens.put("Połączenia", TCennikiViewPUConfig.class);
		for (Map.Entry<String, Class<?>> s : screens.entrySet()) {
			navigator.handleItemClick(entries.get(s.getKey()));
			// The entry's caption is the assertion message, identifying which entry failed.
			assertTrue(s.getKey(), s.getValue().isInstance(embedded(main)));
			assertEquals(s.getKey(), Collections.emptyList(), shown("error"));
		}

		// a task opened from the tasks screen, and back
		navigator.handleItemClick(entries.get("Zadania"));
		TCennikiViewTask tasks = (TCennikiViewTask) embedded(main);
		// Needs at least one task in the list, or next() throws.
		Object taskId = tasks.getDataContainer().getItemIds().iterator().next();
		tasks.editItem(taskId);
		assertTrue(embedded(main) instanceof TItemTask);
		assertEquals(taskId, ((TItemTask) embedded(main)).getTask().getTaskId());
		find(Button.class, "Powrót").click();
		assertTrue(embedded(main) instanceof TCennikiViewTask);
		assertEquals(Collections.emptyList(), shown("error"));

		navigator.handleItemClick(entries.get("O programie"));
		// About opens as a single TAboutModule, and its close button removes it.
		assertEquals(1, TTestUi.find(app, TAboutModule.class).size());
		find(Button.class, "Zamknij").click();
		assertEquals(0, TTestUi.find(app, TAboutModule.class).size());

		navigator.handleItemClick(entries.get("Pomoc"));
		// Help paints exactly one src attribute, the help URL.
		assertEquals(Arrays.asList(TServletGlobals.getHelpUrl()), shown("open"));

		navigator.handleItemClick(entries.get("Wyloguj"));
		// Logging out empties the UI content and removes the authenticated user from the session.
		assertNull(app.getContent());
		assertNull(session.getAttribute(TApplication.SESSION_VAR_AUTH_USER));
	}

	@Test
	public void shopGroupPermissionsOfTheSetClassificationAreShownForAUserAddedWhileTheScreenIsOpen() throws Exception {
		// shop permissions kept per group of classification 9100
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO KthParam (KthParId, Nazwa) VALUES (9100, 'Region')");
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO KthParWartosc (KPWId, KthParId, Tekst) VALUES (9101, 9100, 'Północ')");
		// and a group of a classification used before
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO KthParam (KthParId, Nazwa) VALUES (9200, 'Format')");
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO KthParWartosc (KPWId, KthParId, Tekst) VALUES (9201, 9200, 'Mały')");
		// The old value is kept so the finally block can restore it, because database rows persist
		// into later tests.
		Object perShop = TTestApp.query(TTestApp.LICENSED, "SELECT Wartosc FROM RapParam WHERE Skrot = '_sklepyKlas'");
		TTestApp.exec(TTestApp.LICENSED, "UPDATE RapParam SET Wartosc = '9100' WHERE Skrot = '_sklepyKlas'");
		try {
			open();
			app.login(LOGIN + 0, PASSWORD, TTestApp.LICENSED);
			TCennikiNavigatorModule main = (TCennikiNavigatorModule) app.getContent();
			for (Object id : main.getNavigator().getItemIds()) {
				if ("Uprawnienia".equals(((IModule.IActionDescriptor) id).getCaption())) {
					main.getNavigator().handleItemClick((IModule.IActionDescriptor) id);
				}
			}
			TItemUprawnienia screen = (TItemUprawnienia) embedded(main);
			// User 9003 is inserted after the permissions screen is already open.
			TTestApp.exec(TTestApp.LICENSED, "INSERT INTO Uzytkownik (UzId, Identyfikator, Nazwisko, Aktywny) VALUES (9003, 'NOWY', 'Nowy', 1)");
			TTestApp.exec(TTestApp.LICENSED, "INSERT INTO Uprawnienie (UzId, Rodzaj) VALUES (9003, ?)", TUprawnienie.TRodzajUprawnienia.pcmuprZmianaCenSprzedazy.getValue());
			// Group 9201 belongs to classification 9200, not to the set 9100.
			TTestApp.exec(TTestApp.LICENSED, "INSERT INTO CentralaUprGrupaSklepow (UzId, GrupaId, Typ) VALUES (9003, 9201, 2)");
			TViewUzytkownicy users = TTestUi.find(screen, TViewUzytkownicy.class).get(0);
			// The users view is refreshed so that it lists 9003, which is then selected.
			users.refreshUI();
			users.selectItem(9003L);
			TViewCentralaUprGrupaSklepow groups = TTestUi.find(screen, TViewCentralaUprGrupaSklepow.class).get(0);
			// Exactly one row is expected: the 9201 group granted above, even though it belongs to
			// classification 9200 rather than the set 9100.
			assertEquals(1, groups.getDataContainer().size());
		} finally {
			TTestApp.exec(TTestApp.LICENSED, "UPDATE RapParam SET Wartosc = ? WHERE Skrot = '_sklepyKlas'", perShop);
		}
	}

	/**
	 * Returns the content of the first Panel holding an IModule, or null, so the instance checks
	 * fail instead of throwing.
	 */
	private static Object embedded(TCennikiNavigatorModule main) {
		for (Panel p : TTestUi.find(main, Panel.class)) {
			if (p.getContent() instanceof IModule) {
				return p.getContent();
			}
		}
		return null;
	}
}
