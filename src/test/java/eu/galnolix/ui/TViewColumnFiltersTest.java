/*
 * Drives the column filters of the task view and the users view as the UI does: header clicks go
 * to the table's header-click listeners, menu commands are run directly, filter-line links are
 * applied as JavaScript callback RPCs, and filter windows are found in the UI's component tree.
 * Each test inserts its own rows with ids 8301-8303 and compares the ids left in the view's table,
 * sorted, with the expected ones. After each test the session is unlocked and ids 8300-8399 are
 * deleted from Task, Uprawnienie and Uzytkownik.
 */
package eu.galnolix.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.vaadin.server.ServerRpcManager;
import com.vaadin.server.ServerRpcMethodInvocation;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.Button;
import com.vaadin.ui.DateField;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.MenuBar;
import com.vaadin.ui.OptionGroup;
import com.vaadin.ui.Table;

import elemental.json.Json;
import elemental.json.JsonArray;

import eu.galnolix.TTestApp;
import eu.galnolix.cenniki.TCennikiApplication;
import eu.galnolix.cenniki.TCennikiNavigatorModule;
import eu.galnolix.cenniki.TCennikiTaskType;
import eu.galnolix.cenniki.TCennikiViewTask;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.TJPQLSorter;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.model.TUprawnienie;
import eu.galnolix.pcmdb.model.TUzytkownik;
import eu.galnolix.ui.TAbstractViewModule.TBooleanColumnFilter;
import eu.galnolix.ui.TAbstractViewModule.TColumnFilter;
import eu.galnolix.ui.TAbstractViewModule.TGeneralColumnFilterEditor;
import eu.galnolix.ui.TAbstractViewModule.TNumberColumnFilter;
import eu.galnolix.ui.TAbstractViewModule.TTextColumnFilter;
import eu.galnolix.ui.views.TViewUzytkownicy;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Column filters of the views, set as the user does: from the menu of a column header and from
 * the links of the filter line. Tasks 8301-8303 and users 8301-8303 named "Kolfiltr".
 */
public class TViewColumnFiltersTest {

	/**
	 * Searched by menu and filterWindow for windows and menus, and held so the current UI, which
	 * Vaadin keeps weakly, stays alive.
	 */
	private TCennikiApplication app;

	@Before
	public void login() throws Exception {
		app = TTestUi.login(8300);
	}

	@After
	public void logout() throws Exception {
		TTestUi.logout();
		// Runs after a failed test too, so the next run's INSERTs with the same ids do not collide
		// with leftovers.
		TTestApp.exec(TTestApp.LICENSED, "DELETE FROM Task WHERE TaskId BETWEEN 8300 AND 8399");
		TTestApp.exec(TTestApp.LICENSED, "DELETE FROM Uprawnienie WHERE UzId BETWEEN 8300 AND 8399");
		TTestApp.exec(TTestApp.LICENSED, "DELETE FROM Uzytkownik WHERE UzId BETWEEN 8300 AND 8399");
	}

	@Test
	public void headerFiltersOfTheTaskViewLeaveTheirRows() throws Exception {
		// Three tasks of one type: Wyzwalanie 1, 3 and 0, Ilosc 1, 5 and 10, and runs on three
		// days, the second at 23:30 and the third at midnight; the three placeholders all take
		// type().
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO Task (TaskId, Typ, Opis, Wyzwalanie, Interwal, Ilosc, Uruchomiono) VALUES "
				+ "(8301, ?, 'Kolfiltr alfa', 1, 3, 1, '2021-03-01 10:00:00'), (8302, ?, 'Kolfiltr beta', 3, 3, 5, '2021-03-02 23:30:00'), "
				+ "(8303, ?, 'Kolfiltr gamma', 0, 3, 10, '2021-03-03 00:00:00')", type(), type(), type());
		TCennikiViewTask view = new TCennikiViewTask();
		view.createUI();

		TTextColumnFilter text = (TTextColumnFilter) filterWindow(view, "opis");
		text.setFilter(TTextColumnFilter.ALL_WORDS, "Kolfiltr");
		text.acceptButton.click();
		assertEquals(ids(8301, 8302, 8303), rows(view));

		// from 5 to 9, both ends included
		TNumberColumnFilter number = (TNumberColumnFilter) filterWindow(view, "ilosc");
		// Of the counts 1, 5 and 10 only task 8302's 5 lies in the range.
		number.setFilterValues(TNumberColumnFilter.OP_GREATER_THEN, "5");
		number.fieldDo.setValue("9");
		number.acceptButton.click();
		assertEquals(ids(8302), rows(view));
		// the filter window opened again, with "Wyczyść filtr" ticked
		TColumnFilter again = filterWindow(view, "ilosc");
		again.getCbClearFilter().setValue(true);
		again.acceptButton.click();
		assertEquals(ids(8301, 8302, 8303), rows(view));

		TColumnFilter wyzwalanie = filterWindow(view, "wyzwalanieAsEnum");
		// Ticking the two options keeps tasks 8301 and 8303 and leaves out 8302, the one with
		// Wyzwalanie 3.
		OptionGroup options = TTestUi.find(wyzwalanie, OptionGroup.class).get(0);
		options.select(TTask.TWyzwalanie.JEDNOKROTNIE.getValue());
		options.select(TTask.TWyzwalanie.WYLACZONY.getValue());
		wyzwalanie.acceptButton.click();
		assertEquals(ids(8301, 8303), rows(view));
		// Clears through the header menu's item rather than through the window's clear box.
		menu(view, "wyzwalanieAsEnum", "Wyczysc filtr");
		assertEquals(ids(8301, 8302, 8303), rows(view));

		// equal to a day: any time of that day
		TColumnFilter uruchomiono = filterWindow(view, "uruchomiono");
		// 8 o'clock on 2 March still matches task 8302 run at 23:30 that day, while 8303, run at
		// midnight of 3 March, stays out.
		TTestUi.find(uruchomiono, DateField.class).get(0).setValue(new SimpleDateFormat("yyyy-MM-dd HH:mm").parse("2021-03-02 08:00"));
		uruchomiono.acceptButton.click();
		assertEquals(ids(8302), rows(view));
		menu(view, "uruchomiono", "Wyczysc filtr");
		assertEquals(ids(8301, 8302, 8303), rows(view));
	}

	@Test
	public void filterLineLinksFilterTheUsersView() throws Exception {
		Short privilege = TUprawnienie.TRodzajUprawnienia.pcmuprZmianaCenSprzedazy.getValue();
		// Only 8301 and 8303 have a surname starting with "Ł"; 8302's "Ł" comes later in the name,
		// which the first-letter filter below must not match.
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO Uzytkownik (UzId, Identyfikator, Nazwisko, Aktywny) VALUES "
				+ "(8301, 'KF8301', 'Łazarz Kolfiltr', 1), (8302, 'KF8302', 'Nowak Łucja Kolfiltr', 1), (8303, 'KF8303', 'Łata Kolfiltr', 1)");
		TTestApp.exec(TTestApp.LICENSED, "INSERT INTO Uprawnienie (UzId, Rodzaj) VALUES (8301, ?), (8302, ?), (8303, ?)", privilege, privilege, privilege);
		TViewUzytkownicy view = new TViewUzytkownicy("", TCennikiNavigatorModule.VIEW_UZYTKOWNICY);
		view.createUI();
		view.refreshUI();

		// "Dodaj/Zmień": the columns ticked in the general editor, each with its editor
		link(view.jscbEditColumFilterFunctionName, "");
		TGeneralColumnFilterEditor general = TTestUi.find(app, TGeneralColumnFilterEditor.class).get(0);
		general.columnSelection.select("nazwisko");
		general.columnSelection.select("aktywnyAsBoolean");
		((TTextColumnFilter) general.locColumnFilters.get("nazwisko")).setFilter(TTextColumnFilter.ALL_WORDS, "Kolfiltr");
		general.acceptButton.click();
		assertEquals(ids(8301, 8302, 8303), rows(view));

		// the filter's own link opens its window: the view's users are active ones only
		link(view.jscbEditColumFilterFunctionName, "aktywnyAsBoolean");
		TBooleanColumnFilter aktywny = TTestUi.find(app, TBooleanColumnFilter.class).get(0);
		// All three inserted users have Aktywny 1, so asking for inactive ones leaves the table
		// empty.
		TTestUi.find(aktywny, OptionGroup.class).get(0).setValue(TEntity.TBoolean.NIE.getValue());
		aktywny.acceptButton.click();
		assertEquals(ids(), rows(view));

		// "Wyczyść"
		link(view.jscbClearColumFiltersFunctionName);
		// Only containment is checked: with every filter gone the view may also list users that
		// the test did not insert.
		assertTrue(rows(view).containsAll(ids(8301, 8302, 8303)));

		// the first-letter filter: names starting with the letter, "*" for all
		TFirstLetterFilter letters = new TFirstLetterFilter(view, "nazwisko");
		letters.init();
		click(letters, "Ł");
		TJPQLSorter byId = new TJPQLSorter().addPropertySorter(TUzytkownik.class, "uzId", true);
		List<Long> found = new ArrayList<>();
		// The letter filter is combined with a LIKE on "%Kolfiltr" so only the test's users count,
		// sorted by uzId to compare as a list.
		for (TUzytkownik u : TTestApp.db().getEntityList(TUzytkownik.class,
				TJPQLFilterFactory.and(letters.getComposedFilter(), TJPQLFilterFactory.like(TUzytkownik.class, "nazwisko", "%Kolfiltr")), byId)) {
			found.add(u.getUzId());
		}
		assertEquals(ids(8301, 8303), found);
		click(letters, "*");
		// "*" removes the letter condition entirely, leaving no filter rather than one that
		// matches everything.
		assertNull(letters.getComposedFilter());
	}

	private static Short type() {
		return TCennikiTaskType.OBSLUGA_ZMIAN.getValue();
	}

	private static List<Long> ids(long... ids) {
		List<Long> list = new ArrayList<>();
		for (long id : ids) {
			list.add(id);
		}
		return list;
	}

	/**
	 * Item ids are numeric; sorting makes the comparison with ids() independent of the table's row
	 * order.
	 */
	private static List<Long> rows(TAbstractViewModule view) {
		List<Long> rows = new ArrayList<>();
		for (Object id : view.getTable().getItemIds()) {
			rows.add(((Number) id).longValue());
		}
		Collections.sort(rows);
		return rows;
	}

	/** A click on the column's header, then on an item of the menu it opens. */
	private void menu(TAbstractViewModule view, Object column, String caption) {
		Table table = view.getTable();
		// Every header-click listener gets the event, as a real click would reach them all.
		for (Object l : table.getListeners(Table.HeaderClickEvent.class)) {
			((Table.HeaderClickListener) l).headerClick(new Table.HeaderClickEvent(table, column, new MouseEventDetails()));
		}
		MenuBar.MenuItem item = null;
		// Scans the top-level items of every menu bar in the UI; the last item with the caption
		// wins, and if none has it, item stays null and the call below fails the test.
		for (MenuBar bar : TTestUi.find(app, MenuBar.class)) {
			for (MenuBar.MenuItem i : bar.getItems()) {
				if (caption.equals(i.getText())) {
					item = i;
				}
			}
		}
		item.getCommand().menuSelected(item);
	}

	/** The window of "Filtruj..." in the column's header menu. */
	private TColumnFilter filterWindow(TAbstractViewModule view, Object column) {
		menu(view, column, "Filtruj...");
		// Takes the first column filter found under the UI, so the test counts on one filter
		// window being present at a time.
		return TTestUi.find(app, TColumnFilter.class).get(0);
	}

	/** A click on a link of the view's filter line: a call of a function of the page's JavaScript. */
	private static void link(String function, String... args) throws Exception {
		// The strings go into a JSON array, the form in which the page sends a callback's
		// arguments.
		JsonArray arguments = Json.createArray();
		for (int i = 0; i < args.length; i++) {
			arguments.set(i, args[i]);
		}
		// A "call" of JavaScriptCallbackRpc with the function name and its arguments, applied to
		// the current page's JavaScript as if the browser had sent it.
		ServerRpcMethodInvocation call = new ServerRpcMethodInvocation("js", JavaScript.JavaScriptCallbackRpc.class, "call", 2);
		call.setParameters(new Object[] { function, arguments });
		ServerRpcManager.applyInvocation(JavaScript.getCurrent(), call);
	}

	private static void click(TFirstLetterFilter letters, String caption) {
		// Clicks every button with the caption, not only the first.
		for (Button b : TTestUi.find(letters, Button.class)) {
			if (caption.equals(b.getCaption())) {
				b.click();
			}
		}
	}
}
