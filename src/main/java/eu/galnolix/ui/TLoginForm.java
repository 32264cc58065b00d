/*
 * Builds the login screen: a title label over a panel holding a database chooser, user name and
 * password fields and a login button, centred in the module. The database list is filled with the
 * names of valid connections from the connection manager. The first one is preselected, and the
 * database mapped to the client's remote address replaces it when such a mapping exists. Enter, F2
 * and a click all reach handleLogin. handleLogin checks that the three values are non-null, then
 * asks the upgrade service about the chosen database before calling the application's login. Any
 * exception on that path is shown as an error and printed.
 */
package eu.galnolix.ui;

import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.event.ShortcutListener;
import com.vaadin.server.VaadinRequest;
import com.vaadin.server.VaadinService;
import com.vaadin.shared.ui.combobox.FilteringMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.jpadb.TDbConnection;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.pcmdb.model.TTaskLogDetail;
import eu.galnolix.pcmdb.upgrade.IUpgradeService;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.TServletGlobals;

import java.util.Collection;
import java.util.List;

public class TLoginForm extends TAbstractModule {
    
	private static final long serialVersionUID = 299773098257665649L;
	
	/**
	 * Pixel width the constructor applies to the database, login and password fields.
	 */
	private static final short WIDTH = 180;
	
	protected Button btnLogin = new Button("Zaloguj");
	protected TextField login = new TextField("Nazwa użytkownika");
	protected PasswordField password = new PasswordField("Hasło");
	protected ComboBox database = new ComboBox("Baza danych");
	
	private static final String UPGRADE_IN_PROGRESS_MESSAGE = "Nie można się zalogować ponieważ trwa upgrade!!!<br/> Spróbuj za kilka minut ";
	private static final String LAST_UPGRADE_FAILTURE_MESSAGE = "Ostatni upgrade bazy danych zakończony niepowodzeniem!!!<br/> Logi z upgradu: ";
	private static final String DB_NOT_INITIALIZED_MESSAGE = "Baza danych nie została zainicjalizowana!!!<br/> Skontaktuj się za administratorem ";
	
	/**
	 * Field initialisers have already created the components here, so their width can be set
	 * before doCreateUI builds the layout.
	 */
	public TLoginForm() {	
		TSimpleUtil.setWidthForComponents(WIDTH, login, password, database);
	}
	
    @Override
    protected void doCreateUI() {    	
    	login.setRequired(true);
    	password.setRequired(true);

		VerticalLayout vl = new VerticalLayout();
		Label l = new Label(getApp().getName() + " - Logowanie");
		l.setStyleName("pcm-loginform-title");
		l.setHeight("40px");
		vl.addComponent(l);
		
		database.setRequired(true);
		database.setNullSelectionAllowed(false);
		database.setFilteringMode(FilteringMode.OFF);
		database.setTextInputAllowed(false);
		
		// Connections whose isValid is false are left out. Item ids are connection names, and
		// processUpgradeCheckAndLogin later passes the selected name to getDatabase.
		Collection<TDbConnection> connections = TServletGlobals.getConnectionsManager().getConnectionParamList();
		for(TDbConnection connection : connections){
			if(connection.isValid()){
				database.addItem(connection.getConnectionName());				
			}
		}
		// Preselecting gives the combo a value even when no address mapping applies below.
		TSimpleUtil.selectFirstItem(database);
		
		// getCurrentRequest is null outside a request, so the address lookup is skipped then. A
		// non-empty mapped name overrides the first item chosen above.
		VaadinRequest request = VaadinService.getCurrentRequest();
		if(request != null ){
			// This local variable hides the combo field, which is why the next line reaches the
			// combo through this.database.
			String database = TServletGlobals.getDatabaseNameByIp(request.getRemoteAddr());
			if(!TObjectUtil.nullOrEmpty(database)){
				this.database.setValue(database);				
			}
		}
		
		Panel loginPanel = new Panel();
		vl.addComponent(loginPanel);
		vl.setWidth("400px");

		FormLayout loginForm = new FormLayout();
		loginForm.setMargin(true);
		loginForm.addComponents(new Component[]{database, login, password, btnLogin});

		loginPanel.setContent(loginForm);
		
		addComponent(vl);
		setComponentAlignment(vl, Alignment.MIDDLE_CENTER);
		setSizeFull();
		setMargin(true);
		
		// Listeners are attached last, once the fields are placed in the form.
		initListeners();
    }
    
    protected void initListeners() {
        // Enter acts as a click and so goes through the click listener below, while F2 calls
        // handleLogin directly; both end in the same method.
        btnLogin.setClickShortcut(KeyCode.ENTER);
        btnLogin.addShortcutListener(new ShortcutListener("", null, KeyCode.F2) {

			private static final long serialVersionUID = 1L;

			@Override
			public void handleAction(Object sender, Object target) {
				handleLogin();
			}
		});

        login.focus();

        /* login button */
        btnLogin.addClickListener(new Button.ClickListener() {		
				
			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(Button.ClickEvent event) {
				handleLogin();		
			}
		});
    }


    private void handleLogin() {
		try {
			// Only null counts as missing here; the required flags set in doCreateUI only mark the
			// fields, and this check is what decides whether processing continues.
			if (login.getValue() != null && password.getValue() != null && database.getValue() != null) {
				processUpgradeCheckAndLogin();
			} else {
				getApp().showInfo("Uzupełnij wymagane pola!");
			}
		} catch (Exception e) {
			getApp().showError(e.getMessage());
			e.printStackTrace();
		}
	}


	/**
	 * Checks run in a fixed order: a cleared database, then an upgrade in progress, then a failed
	 * last upgrade. The first true check shows its message and stops. Login runs only when all
	 * three are false.
	 */
	protected void processUpgradeCheckAndLogin() throws Exception {
		IUpgradeService upgradeService = TServletGlobals.getDbUpgradeService();
		IDbConnectionsManager dbm = TServletGlobals.getConnectionsManager();
		TJPADatabase db = dbm.getDatabase((String)database.getValue());
		if(upgradeService.isClearDatabase(db)){
			getApp().showError(DB_NOT_INITIALIZED_MESSAGE);
		}else if(upgradeService.isUpgradeInProgress(db)){
			getApp().showError(UPGRADE_IN_PROGRESS_MESSAGE);
		}else if (upgradeService.isLastUpgradeFailture(db)) {
			getApp().showError(createUpgradeFailtureMessage(upgradeService.readLastLogDetails(db)));
		} else {
			getApp().login((String) login.getValue(),
					(String) password.getValue(), (String)database.getValue());
		}
	}

	/**
	 * Produces the failure prefix followed by one list item per detail, formatted as data, " - ",
	 * nazwa, ":", opis. For two details that gives a ul with two li entries. A null or empty list
	 * gives the prefix plus " Brak" instead.
	 */
	private String createUpgradeFailtureMessage(List<TTaskLogDetail> details) {
		StringBuilder errorMessage = new StringBuilder();
		errorMessage.append(LAST_UPGRADE_FAILTURE_MESSAGE);
		if(!TObjectUtil.nullOrEmpty(details)){
			errorMessage.append("<ul>");
			for(TTaskLogDetail detail:details){
				errorMessage.append("<li>").append(detail.getData()).append(" - ")
				.append(detail.getNazwa()).append(":").append(detail.getOpis()).append("</li>");
			}
			errorMessage.append("</ul>");
		}else{
			errorMessage.append(" Brak");
		}
		return errorMessage.toString();
	}

}
