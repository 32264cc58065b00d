package eu.galnolix.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import eu.galnolix.cenniki.TCennikiApplication;
import eu.galnolix.cenniki.TCennikiViewTask;

import org.junit.After;
import org.junit.Test;

/**
 * Column settings of a view: kept per user when the user logs out, used by the view at the next
 * login.
 */
public class TModuleCacheTest {

	/**
	 * A second user shows that the settings are kept per user.
	 */
	private static final long USER = 3201;
	private static final long OTHER_USER = 3202;

	@After
	public void logout() {
		TTestUi.logout();
	}

	@Test
	public void columnSettingsSurviveALogout() throws Exception {
		TCennikiApplication app = TTestUi.login(USER);
		TCennikiViewTask view = new TCennikiViewTask();
		view.createUI();
		assertFalse(view.getTable().isColumnCollapsed("ilosc"));
		// the user hides a column, as the table's column menu does
		view.getTable().setColumnCollapsed("ilosc", true);
		// The settings are kept by the application's logout; TTestUi.logout only releases the
		// session.
		app.logout();
		TTestUi.logout();

		// the next login reads the settings from the database
		app = TTestUi.login(USER);
		view = new TCennikiViewTask();
		view.createUI();
		assertTrue(view.getTable().isColumnCollapsed("ilosc"));
		TTestUi.logout();

		app = TTestUi.login(OTHER_USER);
		view = new TCennikiViewTask();
		view.createUI();
		// The other user still gets the default, with the column shown.
		assertFalse(view.getTable().isColumnCollapsed("ilosc"));
	}
}
