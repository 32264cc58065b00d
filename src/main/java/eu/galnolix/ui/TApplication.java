/*
 * Acts as the abstract Vaadin UI for a database-backed web application. At startup it either
 * resumes a login stored in the session or takes a URL token, and otherwise shows a connection
 * setup form or the login form; each page then replaces the whole UI content. Both login paths
 * connect to the named database and check demo expiry, authenticate, set the no-privileges flag,
 * store the connection name and user info in the session, and build the main page. State is kept
 * in instance fields and in session attributes under the SESSION_VAR keys, so a later UI in the
 * same session can skip login.
 */
package eu.galnolix.ui;

import com.vaadin.annotations.Theme;
import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.server.Page;
import com.vaadin.server.Sizeable;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinService;
import com.vaadin.server.VaadinSession;
import com.vaadin.server.WebBrowser;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.JavaScript;
import com.vaadin.ui.Notification;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.Icon;
import de.steinwedel.messagebox.MessageBox;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.authentication.IParametersCheck;
import eu.galnolix.authentication.TAppVersionEnum;
import eu.galnolix.authentication.TAuthenticationService;
import eu.galnolix.authentication.TUserInfo;
import eu.galnolix.jobscheduler.TAbstractTimerTask;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAConnectionSettings;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPADbException;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TKonfig;
import eu.galnolix.pcmdb.model.TUprawnienie;
import eu.galnolix.pcmdb.model.TUzytkownik;
import eu.galnolix.pcmdb.model.TZasob;
import eu.galnolix.pcmwin.TPCMKonfigParam;
import eu.galnolix.pcutils.DateUtil;
import eu.galnolix.servlet.TServletGlobals;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.utilities.datetime.IDateTime;
import pl.com.galnolix.utilities.datetime.TDateTimeFactory;

/**
 * Subclasses supply the main page, the connection setup form, entity modules, the required
 * privileges and the per-user privilege check. The annotation makes pcm the default theme, and
 * isValo and getSmallButtonStyle compare the theme against THEME_PCM_VALO at run time.
 */
@Theme("pcm")
public abstract class TApplication extends UI {

    private static final long serialVersionUID = -1420985303670115318L;

    /**
     * getTheme() is compared with THEME_PCM_VALO to choose Valo-specific styles, such as the tiny
     * button style.
     */
    public static final String THEME_PCM = "pcm";
    public static final String THEME_PCM_VALO = "pcmvalo";

    /**
     * Relative image paths shared by the modules. Some keys point to the same file: IMG_LOOKUP and
     * IMG_SEARCH_EQUAL share one, and so do IMG_ACCEPT and IMG_TASKLOGDETAIL_OK.
     */
    public static final String IMG_BRAK16 = "img/Brak16.png";
    public static final String IMG_CHECKBOX_NO = "img/checkbox_no.png";
    public static final String IMG_CHECKBOX_NO_BLUE = "img/checkbox_no_blue.png";
    public static final String IMG_CHECKBOX_YES = "img/checkbox_yes.png";
    public static final String IMG_CHECKBOX_YES_BLUE = "img/checkbox_yes_blue.png";
    public static final String IMG_CHECKBOX_GRAY = "img/checkbox_gray.png";
    public static final String IMG_GALNOLIX_LOGO = "img/logo_small.png";
    public static final String IMG_SEARCH_EQUAL = "img/search.png";
    public static final String IMG_SEARCH_GREATER = "img/search-greater.png";
    public static final String IMG_SEARCH_LESS = "img/search-less.png";
    public static final String IMG_SEARCH_CLEAR = "img/search-clear.png";
    public static final String IMG_ACCEPT = "img/accept.png";
    public static final String IMG_REFRESH = "img/refresh.png";
    public static final String IMG_DELETE = "img/delete.png";
    public static final String IMG_RECYCLEBIN = "img/recyclebin.png";
    public static final String IMG_NEW = "img/add.png";
    public static final String IMG_UPDATE = "img/update.png";
    public static final String IMG_NEXT = "img/next.png";
    public static final String IMG_EDIT = "img/edit.png";
    public static final String IMG_EXIT = "img/cancel.png";
    public static final String IMG_SAVE = "img/save.png";
    public static final String IMG_SAVE_AND_CLOSE = "img/save-and-close.png";
    public static final String IMG_LOOKUP = "img/search.png";
    public static final String IMG_HELP = "img/help_icon.png";
    public static final String IMG_LIST_MARK_CIRCLE = "img/list_mark_black_circle.png";
    public static final String IMG_CALCULATE = "img/calculate.png";
    public static final String IMG_TASK16 = "img/task16.png";
    public static final String IMG_TASK16_OK = "img/task16_ok.png";
    public static final String IMG_TASK16_ERR = "img/task16_err.png";
    public static final String IMG_TASK16_RUN = "img/task16_run.png";
    public static final String IMG_TASK16_SCHED = "img/task16_sched.png";
    public static final String IMG_TASKLOG16 = "img/tasklog16.png";
    public static final String IMG_TASKLOGDETAIL16 = "img/tasklogdetail16.png";
    public static final String IMG_TASKLOGDETAIL_OK = "img/accept.png";
    public static final String IMG_TASKLOGDETAIL_ERR = "img/stop.png";
    public static final String IMG_SELECT = "img/select.png";
    public static final String IMG_DESELECT = "img/deselect.png";
    public static final String IMG_SETTINGS = "img/settings.png";
    public static final String IMG_EXTECUTE = "img/execute.png";
    public static final String IMG_GRAPH = "img/graph.png";
    public static final String IMG_PRINT = "img/print.png";
    public static final String IMG_DOWNLOAD = "img/download.png";
    public static final String IMG_MS_EXCEL = "img/microsoft_excel.png";
    public static final String IMG_HELP_ABOUT = "img/help_about.png";
    public static final String IMG_HELP_MANUAL = "img/help_manual.png";

    public static final String IMG_USER16 = "img/user16.png";
    public static final String IMG_ACCESS16 = "img/access16.png";

    public static final String IMG_TOWAR16 = "img/Towar16.png";
    public static final String IMG_TOWAR16_DEL = "img/Towar16Del.png";
    public static final String IMG_TOWAR16_DEL1 = "img/Towar16Del1.png";
    public static final String IMG_TOWAR16_DEL2 = "img/Towar16Del2.png";
    public static final String IMG_TOWAR32 = "img/Towar32.png";
    public static final String IMG_TOWAR16_EDIT = "img/Towar16_edit.png";
    public static final String IMG_TOWAR_NIEZGODNOSC = "img/Towar16_rozb.png";
    public static final String IMG_ASORT16_GREEN = "img/AsNew16.png";
    public static final String IMG_ASORT16_EDIT = "img/AsNew16_edit.png";
    public static final String IMG_ASORT16_GREEN_DEL = "img/AsNew16Del.png";
    public static final String IMG_ASORT16_GREEN_DEL2 = "img/AsNew16Del2.png";
    public static final String IMG_ASORT16_RED = "img/AsNew16Red.png";
    public static final String IMG_ASORT16_RED_DEL2 = "img/AsNew16RedDel2.png";
    public static final String IMG_ASORT16_GREEN_RED = "img/AsNew16GreenRed.png";
    public static final String IMG_ASORT16_GREY = "img/AsNew16Grey.png";
    public static final String IMG_ASORT16_GREEN_GREY = "img/AsNew16GreenGrey.png";
    public static final String IMG_KONTR16 = "img/kontr16.png";
    public static final String IMG_KONTR16_DEL = "img/kontr16del.png";
    public static final String IMG_KAT16 = "img/Kat16.png";
    public static final String IMG_SKLEP16 = "img/sklep16.png";
    public static final String IMG_SKLEP16_GREY = "img/sklep16_grey.png";
    public static final String IMG_SKLEP16_EDIT = "img/sklep16_edit.png";
    public static final String IMG_SKLEP16_DEL = "img/sklep16Del.png";
    public static final String IMG_SKLEP16_DEL2 = "img/sklep16Del2.png";
    public static final String IMG_SKLEP16_RED = "img/sklep16Red.png";
    public static final String IMG_SKLEP32 = "img/sklep32.png";
    public static final String IMG_SKLEP_NIEZGODNOSC = "img/sklep16_rozb.png";
    public static final String IMG_WALUTA16 = "img/waluta16.png";

    public static final String IMG_CLOSE_WINDOW = "img/kpireport_close.png";

    public static final String P_PAR_NAZWA_USUWANIE = "UsuwanieTowaruZCKUZeStanemWSklepach";
    public static final String P_PAR_GRUPA_CENTRALA = "Centrala";

    /**
     * Style name constants shared across modules, so changing a value here changes every component
     * that uses the constant.
     */
    public static final String CSS_VIEW_FILTER = "pcm-view-filter";
    public static final String CSS_VIEW_FILTER_STATUSBAR = "pcm-view-filter-statusbar";
    public static final String CSS_VIEW_FILTER_SELECTION_BAR = "pcm-view-filter-selectionbar";
    public static final String CSS_VIEW_ABCFILTER = "pcm-view-abcfilter";
    public static final String CSS_VIEW_ABCFILTER_BUTTON = "pcm-view-abcfilter-button";
    public static final String CSS_TOOLBAR = "pcm-toolbar";
    public static final String CSS_NAVIGATOR = "pcm-navigator";
    public static final String CSS_LOOKUP_FIELD_LINK = "pcm-lookup-field-link";
    public static final String CSS_FILTER_PANEL = "pcm-filter-panel";
    public static final String CSS_LOGINFORM_TITLE = "pcm-loginform-title";
    public static final String CSS_ITEM_HEADER = "pcm-item-header";
    public static final String CSS_FORM_READONLY = "pcm-form-readonly";
    public static final String CSS_PROGRESS_BOX = "pcm-progress-box";
    public static final String CSS_PROGRESS_BOX_MSSG = "pcm-progress-box-mssg";
    public static final String CSS_PROGRESS_BOX_IND = "pcm-progress-box-indicator";
    public static final String CSS_VIEW_TABLE = "pcm-view-table";
    public static final String CSS_VIEW_TABLE_HEADER_CAPTION = "pcm-view-table-header-caption";
    public static final String CSS_VIEW_TABLE_HEADER_CAPTION_ASC = "pcm-view-table-header-caption-asc";
    public static final String CSS_VIEW_TABLE_HEADER_CAPTION_DESC = "pcm-view-table-header-caption-desc";
    public static final String CSS_VIEW_TABLE_HEADER_CAPTION_FILTR = "pcm-view-table-header-caption-filtered";
    public static final String CSS_VIEW_TABLE_EXPOSED_COLUMN = "pcm-view-table-exposed-column";
    public static final String CSS_VIEW_TABLE_ROW_EDITABLE = "pcm-editable";
    public static final String CSS_VIEW_TABLE_ROW_EDITABLE_ODD = "pcm-editable-odd";
    public static final String CSS_VIEW_TABLE_ROW_LOCKED = "pcm-locked";
    public static final String CSS_VIEW_TABLE_ROW_LOCKED_ODD = "pcm-locked-odd";
    public static final String CSS_BANNER = "pcm-banner";
    public static final String CSS_BANNER_USR_INFO = "pcm-banner-usr-info";
    public static final String CSS_BANNER_APP_NAME = "pcm-banner-app-name";
    public static final String CSS_GRUPA_SKLEP_FILTER = "pcm-grupa-sklep-filter";
    public static final String CSS_LABEL_WITH_BORDER_BOLD = "pcm-label-with-border-bold";
    public static final String CSS_LABEL_WITH_BORDER = "pcm-label-with-border";
    public static final String CSS_POPUP_BUTTON_LINK = "popup-button-link";
    public static final String CSS_SELECTION_COLUMN_DESC_ICON = "pcm-selection-column-desc-icon";
    public static final String CSS_CHECKBOX_NULL = "pcm-checkbox-null";
    public static final String CSS_CALENDAR_EVENT_0_COLOR = "weight-0";
    public static final String CSS_CALENDAR_EVENT_1_COLOR = "weight-1";
    public static final String CSS_CALENDAR_EVENT_MORE_COLOR = "weight-more";
    public static final String CSS_MENU_BAR = "pcm-menu-bar";
    public static final String CSS_LOGIN_INFO = "pcm-login-info";
    public static final String CSS_FORM_LAYOUT_LEFT_ALIGN = "pcm-formlayout-left-align";
    public static final String CSS_SMALL_MARGIN = "pcm-small-margin";
    public static final String CSS_REALLY_LIGHT_PANEL = "really-light";
    public static final String CSS_TEXT_CUT = "pcm-text-cut";

    /**
     * Format string for showDemoWarning. %s receives getName(), and showDemoWarning finishes the
     * sentence with either the one-day wording or a day count. The bold tag renders because
     * showInfo uses MessageBox.showHTML.
     */
    private static final String DEMO_MSG = "<b>Uwaga</b> pracujesz na wersji demo aplikacji %s . Data ważności upływa ";

    /**
     * Session keys: SESSION_VAR_DB holds the connection name string, SESSION_VAR_AUTH_USER holds
     * the TUserInfo, and SESSION_VAR_VIEW_SETTINGS holds the TModuleCache. init reads the first
     * two to resume a login, and clearLoginInfoFromSession clears the last two.
     */
    public static final String SESSION_VAR_DB = "dbCon";
    public static final String SESSION_VAR_AUTH_USER = "authUserInfo";
    public static final String SESSION_VAR_VIEW_SETTINGS = "viewSettings";
    public static final String UPLOAD_FOLDER = "WEB-INF/uploads/";

    public static final String CSS_TOP_LAYOUT = "pcm-top-layout";

    /**
     * True only when the current theme equals the Valo variant. Because equals is called on the
     * constant, a null theme gives false.
     */
    public boolean isValo() {
        return THEME_PCM_VALO.equals(getTheme());
    }

    /**
     * Must run before registerTask has any effect. Calling it again keeps the existing list and
     * its tasks.
     */
    protected void createTasksList() {
        if (timerTasks == null)
            timerTasks = new ArrayList<>();
    }

    /**
     * Tasks registered before createTasksList are dropped without notice, because the list is
     * still null.
     */
    protected void registerTask(TAbstractTimerTask tt) {
        if (timerTasks != null) {
            timerTasks.add(tt);
        }
    }

    /**
     * Expects createTasksList to have run. The list object is kept, so later registrations still
     * work.
     */
    protected void clearAllTasks() {
        timerTasks.clear();
    }

    /**
     * Uses JavaScript.getCurrent(), so it must be called on a thread where a current UI is set,
     * such as during request handling.
     */
    public static void openNewBrowserTab(String url) {
        // escape the URL so it cannot break out of the JavaScript string literal
        String safeUrl = url == null ? null : url.replace("\\", "\\\\").replace("'", "\\'");
        JavaScript.getCurrent().execute("window.open('" + safeUrl + "','_blank');window.focus();");
    }

    /**
     * Both overloads delegate to servlet-wide logging, so whether anything is written depends on
     * that global logging mode, not on this UI.
     */
    public static void putOnLogIfLoggingMode(String text) {
        TServletGlobals.putOnLogIfLoggingMode(text);
    }

    public static void putOnLogIfLoggingMode(Throwable t) {
        TServletGlobals.putOnLogIfLoggingMode(t);
    }

    public String getBaseURL() {
        String servletContextPath = TServletGlobals.getServletContext().getContextPath();
        String host = Page.getCurrent().getLocation().getHost();
        int port = Page.getCurrent().getLocation().getPort();
        return "http://" + host + (port == -1 ? "" : ":" + String.valueOf(port)) + servletContextPath;
    }

    /**
     * Reads the flag that initNoPrivileges sets at login, so it is meaningful only after a login
     * has completed.
     */
    public boolean hasNoPrivileges() {
        return getUserInfo().isNoPrivileges();
    }

    /**
     * Returns the full URL of the current page, or null if the location cannot be turned into a
     * URL.
     */
    public String getURL() {
        try {
            return Page.getCurrent().getLocation().toURL().toString();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Queries the logged-in user's privilege rows on every call. It returns true as soon as one
     * matches the pcmuprOperacjeSerwisowe kind; a user with no rows gets false.
     */
    public boolean isAdmin() {
        List<Short> userPrivileges = readPrivileges(getUserInfo().getUserId());
        for (Short i : userPrivileges) {
            if (i.shortValue() == TUprawnienie.TRodzajUprawnienia.pcmuprOperacjeSerwisowe.getValue().shortValue()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Loads every TUprawnienie row whose uzId equals userId and keeps only its kind value.
     * Duplicates are kept, and an unknown user gives an empty list.
     */
    protected List<Short> readPrivileges(Long userId) {
        IJPQLFilter filter = TJPQLFilterFactory.equal(TUprawnienie.class, "uzId", userId);
        List<TUprawnienie> uprawnienia = db.getEntityList(TUprawnienie.class, filter, null);
        List<Short> userPrivileges = new ArrayList<>();
        for (TUprawnienie u : uprawnienia) {
            userPrivileges.add(u.getRodzaj());
        }
        return userPrivileges;
    }

    /**
     * Returns true only when every privilege from getPrivileges appears in userPrivileges,
     * compared as long values. For example, required [1, 5] against user [5, 1, 9] passes, but
     * against [1] it fails on 5. An empty required list always passes.
     */
    public boolean IsUserAuthorized(List<Short> userPrivileges) {
        List<Short> appPrivileges = getPrivileges();
        for (Short i : appPrivileges) {
            boolean found = false;
            for (Short j : userPrivileges) {
                if (i.longValue() == j.longValue()) {
                    found = true;
                }
            }
            if (found == false) {
                return false;
            }
        }
        return true;
    }

    /**
     * This and isMariaDB answer from the current connection, so connectToDb or setDb must have run
     * first.
     */
    public boolean isCentrala() {
        return db.isCentrala();
    }

    public boolean isMariaDB() {
        return db.isMariaDB();
    }

    public String getLoggedInDateTime() {
        return loggedInDateTime;
    }

    /**
     * Runs the query once per UI and caches the answer in existsTowaryCentralne, where null means
     * not yet asked. The answer is true when some Towar row has a non-empty cku and no centrTowId.
     * Data changes made afterwards are not seen by this UI.
     */
    public boolean isExistsTowaryCentralne() {
        if (existsTowaryCentralne == null) {
            existsTowaryCentralne = (int) getDb().getNativeQuerySingleResult(
                    "SELECT CASE WHEN EXISTS(SELECT 1 FROM Towar t WHERE t.cku <> '' AND t.centrTowId IS NULL) THEN 1 ELSE 0 END") == 1;
        }
        return existsTowaryCentralne;
    }

    public void setLoggedInDateTime(String loggedInDateTime) {
        this.loggedInDateTime = loggedInDateTime;
    }

    /**
     * Vaadin calls this for each new UI. If the session already holds a user from an earlier
     * login, that user and the stored connection name are reused and the main page is shown
     * without asking for credentials. Otherwise the URL and the connection state choose the first
     * page. Any failure is shown in an error box and logged.
     */
    @Override
    protected void init(VaadinRequest request) {
        try {
            VaadinSession vaadinSession = UI.getCurrent().getSession();

            TUserInfo authUserInfo = (TUserInfo) vaadinSession.getAttribute(SESSION_VAR_AUTH_USER);
            if (authUserInfo != null) {
                setUserInfo(authUserInfo);

                String cn = (String) vaadinSession.getAttribute(SESSION_VAR_DB);
                setDb(TServletGlobals.getConnectionsManager().getDatabase(cn));
                processShowLastVisibleModule(authUserInfo, vaadinSession, request);
            } else {
                tokenOrFormInit(request);
            }
        } catch (Exception e) {
            showError(e.getMessage());
            putOnLogIfLoggingMode(e);
        }
    }

    /**
     * Runs each registered task synchronously, in registration order, on the calling thread.
     * Expects createTasksList to have run.
     */
    public void runScheduledTask() {
        for (TAbstractTimerTask tt : timerTasks) {
            tt.run();
        }
    }

    /**
     * The parameters are not used here. The default builds a fresh main page and keeps it in
     * homePage; subclasses can override this to show something else.
     */
    protected void processShowLastVisibleModule(TUserInfo authUserInfo,
            VaadinSession vaadinSession, VaadinRequest request) throws Exception {
        homePage = createMainPage();
        showPage(homePage);
    }

    /**
     * Components are removed before the content is cleared. The login keys are cleared only after
     * the cache is written, and the page reload then starts a new UI whose init finds no user and
     * takes the token or login path.
     */
    public void logout() {
        Component component = getContent();
        if (component instanceof ComponentContainer) {
            ((ComponentContainer) component).removeAllComponents();
        }
        setContent(null);
        // the view settings of this session are saved before the session forgets them
        TModuleCache c = getViewCache();
        if (getDb() != null && c != null) {
            TModuleCache.saveToDatabaseFromCache(getDb(), c.getDatabaseCache());
        }
        clearLoginInfoFromSession();
        Page.getCurrent().reload();
    }

    /**
     * The attributes are written under the session lock. unlock sits in finally, so a failing
     * setAttribute still releases the lock.
     */
    public void clearLoginInfoFromSession() {
        try {
            getSession().lock();
            getSession().setAttribute(SESSION_VAR_AUTH_USER, null);
            getSession().setAttribute(SESSION_VAR_VIEW_SETTINGS, null);
        } finally {
            getSession().unlock();
        }
    }

    /**
     * Hook for subclasses. Returning true means they have handled login themselves, so
     * tokenOrFormInit does not show the login form.
     */
    protected boolean testPassThroughLogin() {
        return false;
    }

    protected abstract TViewPUConfig createPUConfigForm();

    /**
     * A token login needs all three parameters (connection, user and now), and only the first
     * value of each is used. Without them, a missing or invalid connection list leads to the
     * connection setup form, marked as not opened from the home page. Otherwise the login form
     * appears, unless testPassThroughLogin takes over.
     */
    protected void tokenOrFormInit(VaadinRequest request) throws Exception {
        Map<String, String[]> urlParams = request.getParameterMap();
        if (urlParams.containsKey("user") && urlParams.containsKey("now") && urlParams.containsKey("connection")) {
            String[] params1 = urlParams.get("connection");
            String[] params2 = urlParams.get("user");
            String[] params3 = urlParams.get("now");
            loginWithToken(params1[0], params2[0], params3[0]);
        } else if (!checkConnections()) {
            TViewPUConfig viewPUConfig = createPUConfigForm();
            viewPUConfig.setHelpId(getPUHelpId());
            viewPUConfig.setShowFromHomePage(false);
            showPage(viewPUConfig);
        } else if (!testPassThroughLogin()) {
            showLoginPage();
        }
    }

    /**
     * False when no connection is configured or when any configured connection is invalid.
     */
    public boolean checkConnections() {
        return !TServletGlobals.getConnectionsManager().isConnectionListEmpty()
                && TServletGlobals.getConnectionsManager().isAllConnectionValid();
    }

    /**
     * Builds new settings and loads them from the application folder on each call; nothing is
     * cached.
     */
    public TJPAConnectionSettings getLoadedConnectionSettings() {
        TJPAConnectionSettings connectionSettings = new TJPAConnectionSettings();
        connectionSettings.loadSettings(getAppFolder());
        return connectionSettings;
    }

    public abstract List<Short> getPrivileges();

    /**
     * Formats the current database's demo expiry date for display on the purchase page.
     */
    public void showBuyFullVersionPage() {
        showPage(new TViewBuyFullVersion(DateUtil.dateInDefaultFormat(db.getDemoExpirationDate())));
    }

    /**
     * Counts days from server time to expiry. Exactly 1 selects the one-day wording; any other
     * value, including 0, is shown as a count, so 5 gives the five-day wording.
     */
    public void showDemoWarning() {
        int daysToExpiryDate = DateUtil.daysDifference(db.getServerTime(), db.getDemoExpirationDate());
        showInfo(String.format(DEMO_MSG, getName())
                + (daysToExpiryDate == 1 ? " jutro. " : " za " + daysToExpiryDate + " dni. "));
    }

    public TAppVersionEnum getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(TAppVersionEnum appVersion) {
        this.appVersion = appVersion;
    }

    /**
     * Ensures a trailing slash so callers can append file names directly; for example, /srv/app
     * becomes /srv/app/.
     */
    public String getAppFolder() {
        String appFolder = getSession().getService().getBaseDirectory().getPath();
        if (!appFolder.endsWith("/")) {
            appFolder += "/";
        }
        return appFolder;
    }

    /**
     * For a demo database, a negative day count from server time to the expiry date means the demo
     * has expired: the purchase page is shown and login stops. A count of zero or more only shows
     * a warning. Every exception, including that one, is rethrown as TJPADbException carrying only
     * the message. The db field is already replaced even when this method throws.
     */
    public void connectToDb(String connectionName) throws TJPADbException {
        try {
            db = TServletGlobals.getConnectionsManager().getDatabase(connectionName);
            if (db.getAppVersion().equals(TAppVersionEnum.DEMO_VERSION)) {
                if (DateUtil.daysDifference(db.getServerTime(), db.getDemoExpirationDate()) < 0) {
                    showBuyFullVersionPage();
                    throw new Exception("Ważność wersji demo aplikacji " + getName() + " minęła "
                            + DateUtil.dateInDefaultFormat(db.getDemoExpirationDate()));
                } else {
                    showDemoWarning();
                }
            }
        } catch (Exception e) {
            throw new TJPADbException(e.getMessage());
        }
    }

    /**
     * Casts the UI bound to the current thread, so it works only inside a request of a UI that
     * extends this class.
     */
    public static TApplication getApp() {
        return (TApplication) UI.getCurrent();
    }

    public TJPADatabase getDb() {
        return db;
    }

    public abstract String getName();

    /**
     * True for Android, iOS or any touch device, as reported by the browser details.
     */
    public boolean isMobileDevice() {
        WebBrowser webBrowser = UI.getCurrent().getPage().getWebBrowser();
        return webBrowser.isAndroid() || webBrowser.isIOS() || webBrowser.isTouchDevice();
    }

    /**
     * Sends the browser to the configured mobile address and then closes this UI so the session
     * can discard it.
     */
    public void navigateToMobileURL() {
        getPage().setLocation(TServletGlobals.getMobileUrl());
        close();
    }

    public void navigateToFullAppURL() {
        getPage().setLocation(TServletGlobals.getBaseURL());
        close();
    }

    /**
     * createUI builds the module's components before the module becomes the whole UI content,
     * replacing the previous page.
     */
    protected void showPage(IModule m) {
        m.createUI();
        setContent(m);
    }

    /**
     * Clears the user first so nothing from an earlier login stays attached while the form is
     * shown.
     */
    public void showLoginPage() {
        setUserInfo(null);
        showPage(createLoginPage());
    }

    public TUserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(TUserInfo v) {
        userInfo = v;
    }

    /**
     * Order matters. connectToDb sets the db that authenticate queries, authenticate stores the
     * user info that initNoPrivileges reads, and the connection name goes to the session so a
     * later init can resume. If any step throws, the remaining steps are skipped and the caller
     * gets the exception.
     */
    public void login(String userName, String password, String connectionName) throws Exception {
        connectToDb(connectionName);
        setUserInfo(authenticate(userName, password));
        TServletGlobals.putOnIp2Database(getClientIP(), connectionName);
        initNoPrivileges();
        addConnectionNameToSession();
        homePage = createMainPage();
        showPage(homePage);
    }

    /**
     * Address of the request's direct peer, which login records against the connection name.
     */
    public static String getClientIP() {
        return VaadinService.getCurrentRequest().getRemoteAddr();
    }

    /**
     * Follows the same sequence as login, with the credentials replaced by the URL user id and
     * timestamp that authenticateWithToken checks.
     */
    public void loginWithToken(String connectionName, String urlUserId, String urlDate) throws Exception {
        connectToDb(connectionName);
        setUserInfo(authenticateWithToken(urlUserId, urlDate));
        TServletGlobals.putOnIp2Database(getClientIP(), connectionName);
        initNoPrivileges();
        addConnectionNameToSession();
        homePage = createMainPage();
        showPage(homePage);
    }

    /**
     * Stores the connection's name, not the database object; init resolves the name again through
     * the connections manager.
     */
    private void addConnectionNameToSession() {
        VaadinSession vaadinSession = UI.getCurrent().getSession();
        vaadinSession.setAttribute(SESSION_VAR_DB, db.getConnectionName());
    }

    /**
     * The query yields 1, setting the flag, when the user has no row with a nonzero Typ in
     * CennikUprAsort, or none in CennikUprSklep. A user with such rows in both tables gets 0. Both
     * ?1 markers take the same user id.
     */
    private void initNoPrivileges() {
        userInfo.setNoPrivileges(((int) getDb().getNativeQuerySingleResult(
                "select case when not exists (select 1 from CennikUprAsort upr WHERE upr.Typ <> 0 and upr.UzId =?1)\r\n"
                + "or not exists (select 1 from CennikUprSklep upr where upr.typ<> 0 and upr.uzId =?1) then 1 else 0 end",
                Long.valueOf(getUserInfo().getUserId())) == 1));
    }

    public void setDb(TJPADatabase db) {
        this.db = db;
    }

    /**
     * showInMainPage embeds into this page, so it must be set before that method is called.
     */
    public void setHomePage(INavigatorModule homePage) {
        this.homePage = homePage;
    }

    public void showInSubWindow(IModule m) {
        showInSubWindow(m, true, true);
    }

    /**
     * The window is modal and sized to its content, unless the module reports a preferred width or
     * height above zero, which is then applied in pixels. For example, width 600 with height 0
     * fixes only the width. The window is handed to the module before createUI, so it is already
     * set while the UI is built.
     */
    public void showInSubWindow(IModule m, boolean sizeable, boolean closeable) {
        Window w = new Window();
        w.setCaption(m.getWindowCaption());
        w.setSizeUndefined();
        w.setClosable(closeable);
        w.setResizable(sizeable);
        w.setModal(true);
        m.setWindow(w);
        m.createUI();
        w.setContent(m);

        int wWidth = m.getPreferedWindowWidth();
        if (wWidth > 0) {
            w.setWidth(wWidth, Sizeable.Unit.PIXELS);
        }
        int wHeight = m.getPreferedWindowHeight();
        if (wHeight > 0) {
            w.setHeight(wHeight, Sizeable.Unit.PIXELS);
        }

        addWindow(w);
    }

    /**
     * Uses the same sizing as showInSubWindow, but the window is always closable, never resizable,
     * and styled with the light style name.
     */
    public void showInLightSubWindow(IModule m) {
        Window w = new Window();
        w.setCaption(m.getWindowCaption());
        w.setSizeUndefined();
        w.setClosable(true);
        w.setResizable(false);
        w.setModal(true);
        w.setStyleName("light");
        m.setWindow(w);
        m.createUI();
        w.setContent(m);

        int wWidth = m.getPreferedWindowWidth();
        if (wWidth > 0) {
            w.setWidth(wWidth, Sizeable.Unit.PIXELS);
        }
        int wHeight = m.getPreferedWindowHeight();
        if (wHeight > 0) {
            w.setHeight(wHeight, Sizeable.Unit.PIXELS);
        }

        addWindow(w);
    }

    /**
     * Embeds into the current home page, so it needs a completed login or a prior setHomePage
     * call. The null argument is passed through unchanged.
     */
    public void showInMainPage(IModule m, String caption) {
        homePage.embedModule(m, null, caption);
    }

    protected IModule createLoginPage() {
        return new TLoginForm();
    }

    /**
     * The message is rendered as HTML, so text that must appear literally has to be escaped by the
     * caller.
     */
    public void showInfo(String message) {
        showInfo(message, null);
    }

    public void showInfo(String message, MessageBoxListener listener) {
        MessageBox mb = MessageBox.showHTML(Icon.INFO, "Info", message, listener,
                ButtonId.OK);
        setOkButtonProperties(mb);
    }

    /**
     * The library's SAVE, IGNORE and CANCEL buttons are relabelled, so the listener must compare
     * against those ids, not against YES or NO.
     */
    public void showSaveOrNoDialog(String message, MessageBoxListener listener) {
        MessageBox mb = MessageBox.showHTML(Icon.QUESTION, "Decyzja", message, listener,
                ButtonId.SAVE, ButtonId.IGNORE, ButtonId.CANCEL);
        mb.getButton(ButtonId.SAVE).setCaption("Tak");
        mb.getButton(ButtonId.IGNORE).setCaption("Nie");
        mb.getButton(ButtonId.CANCEL).setCaption("Przerwij");
    }

    /**
     * Enter triggers the YES button, which also receives focus, and Escape triggers NO.
     */
    public void showConfirmationDialog(String message, MessageBoxListener listener) {
        MessageBox mb = MessageBox.showHTML(Icon.QUESTION, "Decyzja", message, listener,
                ButtonId.YES, ButtonId.NO);
        mb.getButton(ButtonId.YES).setCaption("Tak");
        mb.getButton(ButtonId.YES).setClickShortcut(KeyCode.ENTER);
        mb.getButton(ButtonId.YES).focus();
        mb.getButton(ButtonId.NO).setCaption("Nie");
        mb.getButton(ButtonId.NO).setClickShortcut(KeyCode.ESCAPE);
    }

    public void showError(String message) {
        showError(message, null);
    }

    /**
     * With no listener, the overload without one is used. Either way, the single OK button gets
     * the shared caption, Enter shortcut and focus.
     */
    public void showError(String message, MessageBoxListener listener) {
        MessageBox mb = null;
        if (listener == null) {
            mb = MessageBox.showHTML(Icon.ERROR, "Wystąpił błąd", message, ButtonId.OK);
        } else {
            mb = MessageBox.showHTML(Icon.ERROR, "Wystąpił błąd", message, listener, ButtonId.OK);
        }
        setOkButtonProperties(mb);
    }

    private void setOkButtonProperties(MessageBox mb) {
        Button okButton = mb.getButton(ButtonId.OK);
        okButton.setCaption("OK");
        okButton.setClickShortcut(KeyCode.ENTER);
        okButton.focus();
    }

    /**
     * Both notification methods allow HTML in the message through the last constructor argument.
     */
    public void showErrorNotification(String message) {
        new Notification("Błąd", message, Notification.Type.ERROR_MESSAGE, true)
                .show(Page.getCurrent());
    }

    public void showInfoNotification(String message) {
        new Notification("", message, Notification.Type.HUMANIZED_MESSAGE, true)
                .show(Page.getCurrent());
    }

    /**
     * Both authentication paths call this after the credentials pass and before user info is
     * built. Throwing here aborts the login with the thrown message.
     */
    protected abstract void checkPrivileges(TUzytkownik user) throws Exception;

    /**
     * A missing or empty name or password gets the same message as a wrong one. The login is
     * upper-cased for the lookup with status 1, while the entered name, the stored password value
     * and the case-sensitivity setting go to ValidateUser.
     */
    protected TUserInfo authenticate(String userName, String password) throws Exception {
        if (userName == null || userName.isEmpty()) {
            throw new Exception("Nazwa użytkownika lub hasło nie są poprawne!");
        }
        if (password == null || password.isEmpty()) {
            throw new Exception("Nazwa użytkownika lub hasło nie są poprawne!");
        }

        TPCMKonfigParam pcmParams = new TPCMKonfigParam(getDb());
        boolean cs = pcmParams.getParamAsBoolean(TPCMKonfigParam.TPCMParam.pcmparCaseSnsitive);
        TUzytkownik user = (TUzytkownik) getDb().getNamedQuerySingleResult(
                "TUzytkownik.ByLoginAndStatus", userName.toUpperCase(),
                (short) 1);
        if (user == null || !TAuthenticationService.ValidateUser(userName, password, user.getHaslo(), cs)) {
            throw new Exception("Nazwa użytkownika lub hasło nie są poprawne!");
        }
        checkPrivileges(user);

        return loadUserInfo(user);
    }

    /**
     * Looks up a TZasob through the ByTabelaIdTyp query with 2001, the URL id, and "A" followed by
     * the timestamp. The row's id is then used as the user id, and its getSciezka value as the
     * token.
     */
    protected TUserInfo authenticateWithToken(String urlUserId, String urlDate) throws Exception {
        long id = Long.parseLong(urlUserId);

        TZasob zasob
                = (TZasob) getDb().getNamedQuerySingleResult("TZasob.ByTabelaIdTyp", 2001L, id, "A" + urlDate);
        if (zasob == null) {
            throw new Exception("Token nie został znaleziony");
        }
        long userId = zasob.getId();
        String token = zasob.getSciezka();

        TUzytkownik user = (TUzytkownik) getDb().getNamedQuerySingleResult(
                "TUzytkownik.ByIdAndStatus", userId, 1);
        if (user == null) {
            throw new Exception("Nie znaleziono użytkownika o podanym identyfikatorze");
        }

        Date now = getDb().getServerTime();
        IDateTime tokenDate = TDateTimeFactory.createDateTime("yyyyMMddHHmmss", urlDate);
        Date d = tokenDate.getTime();
        long diff = now.getTime() - d.getTime();
        // Integer division truncates toward zero, so a difference between -59,999 ms and 119,999
        // ms counts as 0 or 1 minute and passes. 120,000 ms gives 2 and is rejected.
        long diffMinutes = diff / (60 * 1000);
        // the token is accepted only within one minute after its timestamp
        if (diffMinutes < 0 || diffMinutes > 1) {
            throw new Exception("Data zapisana w tokenie nie jest prawidłowa");
        }

        // The token check combines the user's login, the stored token, the raw URL timestamp and
        // the configured serial number.
        TKonfig serial = (TKonfig) getDb().getNamedQuerySingleResult(
                "TKonfig.ByGroupAndName", "_Serial", "SerialNo");
        if (!TAuthenticationService.ValidateToken(user.getIdentyfikator(), token, urlDate, serial.getParWartosc())) {
            throw new Exception("Nazwa użytkownika lub hasło nie są poprawne!");
        }
        checkPrivileges(user);

        return loadUserInfo(user);
    }

    /**
     * The company name is Nazwa1 alone, or Nazwa1, a space and Nazwa2. If Nazwa1 is missing, the
     * name stays empty even when Nazwa2 exists. A new TModuleCache for the user and the user info
     * are stored in the session under its lock. Any failure is logged and null is returned.
     */
    private TUserInfo loadUserInfo(TUzytkownik user) {
        try {
            TUserInfo userInfo = new TUserInfo();
            userInfo.setUserId(user.getUzId());
            userInfo.setName(user.getNazwisko());
            userInfo.setUserName(user.getIdentyfikator());
            setUserInfo(userInfo);

            TKonfig k1 = (TKonfig) getDb().getNamedQuerySingleResult(
                    "TKonfig.ByGroupAndName", "Firma", "Nazwa1");
            TKonfig k2 = (TKonfig) getDb().getNamedQuerySingleResult(
                    "TKonfig.ByGroupAndName", "Firma", "Nazwa2");
            String companyName = "";
            if (k1 != null) {
                companyName = k1.getParWartosc();
                if (k2 != null) {
                    companyName += " " + k2.getParWartosc();
                }
            }
            userInfo.setCompanyName(companyName);

            try {
                getSession().lock();
                getSession().setAttribute(SESSION_VAR_VIEW_SETTINGS,
                        new TModuleCache(getDb(), userInfo.getUserId()));
                getSession().setAttribute(SESSION_VAR_AUTH_USER, userInfo);
            } finally {
                getSession().unlock();
            }

            return userInfo;
        } catch (Exception e) {
            putOnLogIfLoggingMode(e);
        }
        return null;
    }

    public abstract INavigatorModule createMainPage();

    public abstract IItemModule createItemForEntity(Class<? extends TEntity> entityClass, Object entityId);

    public abstract IViewModule createViewForEntity(Class<? extends TEntity> entityClass);

    /**
     * Returns an empty string when no help address is configured. Otherwise it ensures a slash and
     * appends Tematy/ and the help id, so a base ending in help gives help/Tematy/X. A null or
     * empty id returns the base unchanged.
     */
    public String getHelpUrl(String helpId) {
        String url = TServletGlobals.getHelpUrl();
        if (url == null) {
            return "";
        }
        if (helpId != null && !helpId.isEmpty()) {
            if (!url.endsWith("/")) {
                url += "/";
            }
            url += "Tematy/" + helpId;
        }
        return url;
    }

    /**
     * Builds the same address as getHelpUrl, but reports a missing base in an error notification
     * instead of returning empty, then opens the address in a new tab.
     */
    public void showHelpDialog(String helpId) {
        String url = TServletGlobals.getHelpUrl();
        if (url == null) {
            showErrorNotification("Nie zdefiniowano adresu URL strony pomocy dla programu " + getName());
            return;
        }
        if (helpId != null && !helpId.isEmpty()) {
            if (!url.endsWith("/")) {
                url += "/";
            }
            url += "Tematy/" + helpId;
        }
        getPage().open(url, "_blank");
    }

    public abstract IParametersCheck createParamCheck();

    public abstract String[] getJarsWithEntitiesPath();

    public abstract String getPUHelpId();

    /**
     * Writes the view cache to the database when this UI detaches, as logout does, so settings are
     * kept even without a logout. It writes only when a database is set and the session still
     * holds a cache.
     */
    @Override
    public void detach() {
        super.detach();
        if (getDb() != null) {
            TModuleCache c = getViewCache();
            if (c != null) {
                TModuleCache.saveToDatabaseFromCache(getDb(), c.getDatabaseCache());
            }
        }
        System.gc();
    }

    /**
     * Returns the style name for small buttons: tiny under Valo and small otherwise.
     */
    public String getSmallButtonStyle() {
        if (getTheme().equals(THEME_PCM_VALO)) {
            return "tiny";
        } else {
            return "small";
        }
    }

    /**
     * Reads from the current UI's session, so it returns null before login and after
     * clearLoginInfoFromSession.
     */
    public static TModuleCache getViewCache() {
        return (TModuleCache) getCurrent().getSession().getAttribute(SESSION_VAR_VIEW_SETTINGS);
    }

    /**
     * Main page built by login, loginWithToken or processShowLastVisibleModule; showInMainPage
     * embeds into it.
     */
    protected INavigatorModule homePage = null;
    /**
     * Null before login and after showLoginPage; loadUserInfo also puts it in the session under
     * SESSION_VAR_AUTH_USER.
     */
    private TUserInfo userInfo;
    /**
     * Current connection, set by connectToDb or setDb; most data methods here read it.
     */
    protected TJPADatabase db = null;
    protected TAppVersionEnum appVersion;
    protected String loggedInDateTime;
    protected Boolean existsTowaryCentralne;
    /**
     * Null until createTasksList runs; registerTask ignores tasks while it is null.
     */
    protected List<TAbstractTimerTask> timerTasks;

}
