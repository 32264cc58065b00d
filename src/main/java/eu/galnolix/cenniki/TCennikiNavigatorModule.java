/*
 * Builds the main page and routes menu clicks to screens. doCreateUI puts the banner and navigator
 * on the left and a toolbar over one content panel on the right. doRunNavigatorAction maps each
 * menu id to a module, and embedModule places that module in the panel, sets its caption and
 * refreshes it. The About, Help and Logout entries open nothing in the panel.
 */
package eu.galnolix.cenniki;

import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.servlet.TManifestInfo;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.TAboutModule;
import eu.galnolix.ui.TAbstractNavigatorModule;
import eu.galnolix.ui.TBanner;
import eu.galnolix.ui.items.TItemUprawnienia;
import eu.galnolix.ui.views.TViewTaskLog;

/**
 * The main page: the banner and the menu on the left, the chosen screen on the right.
 */
public class TCennikiNavigatorModule extends TAbstractNavigatorModule {

	private static final long serialVersionUID = 1L;

	/**
	 * View ids handed to the permissions screen for its users view and its shop, assortment and
	 * shop-group permission views. They stay distinct from 2014 and 2015, which the shop and
	 * parameter views use.
	 */
	public static final int VIEW_UZYTKOWNICY = 2010;
	public static final int VIEW_UPR_SKLEP = 2011;
	public static final int VIEW_UPR_ASORT = 2012;
	public static final int VIEW_UPR_GRUPA_SKLEPOW = 2013;

	/**
	 * Menu action ids, matched by the switch in doRunNavigatorAction, so each must be unique
	 * across both groups.
	 */
	private static final int NAV_UPRAWNIENIA = 1;
	private static final int NAV_PARAMETRY = 2;
	private static final int NAV_ZADANIA = 3;
	private static final int NAV_LOGI_ZADAN = 4;
	private static final int NAV_POLACZENIA = 5;
	private static final int NAV_O_PROGRAMIE = 6;
	private static final int NAV_POMOC = 7;
	private static final int NAV_WYLOGUJ = 8;

	/**
	 * Shows one module at a time; embedModule replaces its content on every call.
	 */
	private final Panel content = new Panel();

	@Override
	protected IActionDescriptor[][] createNavigatorActionDescr() {
		// Two groups, each opening with a descriptor that has only a caption, with no id or icon.
		return new IActionDescriptor[][] {
				{ new TActionDescriptor("Administracja", "", ""),
						new TActionDescriptor(NAV_UPRAWNIENIA, "Uprawnienia", "Uprawnienia użytkowników", "img/user16.png"),
						new TActionDescriptor(NAV_PARAMETRY, "Parametry", "Parametry aplikacji", "img/settings.png"),
						new TActionDescriptor(NAV_ZADANIA, "Zadania", "Zadania zaplanowane", "img/task16.png"),
						new TActionDescriptor(NAV_LOGI_ZADAN, "Logi zadań", "Przebiegi zadań", "img/tasklog16.png"),
						new TActionDescriptor(NAV_POLACZENIA, "Połączenia", "Połączenia z bazami danych", "img/access16.png") },
				{ new TActionDescriptor("Program", "", ""),
						new TActionDescriptor(NAV_O_PROGRAMIE, "O programie", "Informacje o programie", "img/help_about.png"),
						new TActionDescriptor(NAV_POMOC, "Pomoc", "Podręcznik użytkownika", "img/help_manual.png"),
						new TActionDescriptor(NAV_WYLOGUJ, "Wyloguj", "Zakończ pracę", "img/cancel.png") } };
	}

	@Override
	protected void doCreateUI() {
		// navActionDescr is filled first, before createNavigator and createToolbar run.
		navActionDescr = createNavigatorActionDescr();
		createNavigator();
		createToolbar();

		VerticalLayout menu = new VerticalLayout(new TBanner(), navigator);
		VerticalLayout screen = new VerticalLayout(toolbar, content);
		screen.setSizeFull();
		// An expand ratio of 1 gives the panel all the height the toolbar leaves.
		screen.setExpandRatio(content, 1);
		content.setSizeFull();
		HorizontalSplitPanel split = new HorizontalSplitPanel(menu, screen);
		// The menu column is fixed at 250 pixels, and the screen takes the rest of the width.
		split.setSplitPosition(250, Unit.PIXELS);
		addComponent(split);
		setSizeFull();
	}

	/**
	 * A module opened by a screen of the main page (no menu entry of its own) comes back to the
	 * entry that is selected. The screen shows its rows at once, as after a refresh.
	 */
	@Override
	public boolean embedModule(IModule m, IActionDescriptor triggerNavAction, String caption) {
		// When the caller passes no action, the menu entry currently selected is used as the
		// trigger.
		boolean embedded = super.embedModule(m, triggerNavAction != null ? triggerNavAction : navigator.getSelectedItem(), caption);
		content.setCaption(caption);
		content.setContent((Component) m);
		m.refreshUI();
		return embedded;
	}

	@Override
	protected void doRunNavigatorAction(IActionDescriptor action) {
		// Action ids are Integers here. An id that matches no case falls to default and does
		// nothing.
		switch ((Integer) action.getActionId()) {
			case NAV_UPRAWNIENIA:
				embedModule(new TItemUprawnienia(new TItemUprawnienia.TItemUprawnieniaParams()
						.setUzytkownicyViewId(VIEW_UZYTKOWNICY).setCentralaUprSklepViewId(VIEW_UPR_SKLEP)
						.setCentralaUprAsortViewId(VIEW_UPR_ASORT).setCentralaUprGrupaSklepowViewId(VIEW_UPR_GRUPA_SKLEPOW)
						.setSklepyPreviewType(TCennikiViewSklepy.class)), action, action.getCaption());
				break;
			case NAV_PARAMETRY:
				embedModule(new TCennikiViewParams(), action, action.getCaption());
				break;
			case NAV_ZADANIA:
				embedModule(new TCennikiViewTask(), action, action.getCaption());
				break;
			case NAV_LOGI_ZADAN:
				embedModule(new TViewTaskLog(), action, action.getCaption());
				break;
			case NAV_POLACZENIA:
				// Unlike the connection form the application builds, this one gets no jar paths.
				embedModule(new TCennikiViewPUConfig(getApp().createParamCheck()), action, action.getCaption());
				break;
			case NAV_O_PROGRAMIE:
				// These entries open a window instead of a screen, so the menu action is cancelled
				// and the panel keeps its current module.
				navigator.cancelAction();
				getApp().showInSubWindow(new TAboutModule("<b>" + getApp().getName() + "</b><br/>Wersja: "
						+ TManifestInfo.getVersion() + "<br/>" + TManifestInfo.getAppVendor()));
				break;
			case NAV_POMOC:
				navigator.cancelAction();
				getApp().showHelpDialog(getHelpId());
				break;
			case NAV_WYLOGUJ:
				getApp().logout();
				break;
			default:
				break;
		}
	}
}
