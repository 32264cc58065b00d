/*
 * Lists the application's saved database connections in a table and lets the user add or delete
 * them, then move on to login or help. Saved entries are read from disk into a settings object.
 * Each one is checked against the global connections manager to fill the Status column and to
 * enable login. Adding runs a two-step wizard: step one opens a JDBC connection with admin
 * credentials, and step two picks a database and reads its serial number. Finishing saves the
 * entry, closes the wizard and its JDBC connection, restarts background upgrades and the job
 * scheduler, and reloads the browser page.
 */
package eu.galnolix.ui;

import com.vaadin.data.Property;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CheckBox;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.NativeButton;
import com.vaadin.ui.Panel;
import com.vaadin.ui.PasswordField;
import com.vaadin.ui.Table;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.authentication.IParametersCheck;
import eu.galnolix.jobscheduler.JobScheduler;
import eu.galnolix.jpadb.JDBCEngine;
import eu.galnolix.jpadb.TDbConnection;
import eu.galnolix.jpadb.TJPAConnectionSettings;
import eu.galnolix.pcmdb.upgrade.IUpgradeService;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.TServletGlobals;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.List;

import org.vaadin.teemu.wizards.Wizard;

/**
 * Base view for managing saved database connections; subclasses supply the job scheduler that is
 * recreated after a new connection is saved.
 */
public abstract class TViewPUConfig extends TAbstractModule {

    protected Table puTable;
    protected Button addPUButton;
    protected Button deletePUButton;
    protected Button editPUButton;
    protected Button loginButton;
    protected Button helpRegularButton;
    private NativeButton helpButton;

    private Label headerLabel;

    private static final long serialVersionUID = 6886462154394716348L;
    private static final String PROP_DB_NAME = "Nazwa bazy";
    private static final String PROP_ADDRESS = "Adres";
    private static final String PROP_USER = "Uzytkownik";
    /**
     * Column id for the status text shown in populateTable.
     */
    private static final Object PROP_STATUS = "Status";
    /**
     * Pre-filled value of the admin login field in the wizard.
     */
    private static final String DEFAULT_LOGIN = "sa";
    private static final String PROP_SERIALNO = "Numer seryjny";
    /**
     * Script run in the browser to reload the whole page after a connection is added.
     */
    private static final String JS_RELOAD_PAGE = "window.location.reload();";
    private static final String PU_CONFIG_HEADER = " - Konfiguracja baz danych";
    private static final String ADDITIONAL_INFO_CAPT = "Informacje dodatkowe:";
    /**
     * HTML text shown in the wizard when the chosen database has no readable serial-number row.
     */
    private static final String WRONG_DATABASE_MSG = "Wybrana baza danych nie jest zserializowana.<br/>Proszę wybrać inną bazę danych.";

    /**
     * Replaced with a fresh instance on every load, so it always reflects what was last read from
     * rootFolder.
     */
    private TJPAConnectionSettings dbConnectionSettings;
    /**
     * Application folder read once in the constructor; every load, append and remove of settings
     * uses it.
     */
    private String rootFolder;
    private boolean showFromHomePage = false;
    /**
     * Passed to each new settings object before it loads from disk.
     */
    private String[] pathsToJarWithEntities;
    /**
     * Shared with the wizard: opened by the first step's onAdvance, queried by the second step and
     * by parametersCheck, and closed by the wizard's cancel handler.
     */
    private Connection jdbcConnection;
    /**
     * Used by the wizard to judge whether a chosen database may be saved and to build extra
     * content for it.
     */
    private IParametersCheck parametersCheck;

    /**
     * Marks the view as embedded in the home page; the flag must be set after the delegating call,
     * because that constructor clears it.
     */
    public TViewPUConfig(IParametersCheck parametersCheck) {
        this(parametersCheck, "");
        showFromHomePage = true;
    }

    /**
     * Reads the application folder at construction time, so getApp() must already return the
     * running application here.
     */
    public TViewPUConfig(IParametersCheck parametersCheck, String... pathToJarWithEntities) {
        this.rootFolder = getApp().getAppFolder();
        this.showFromHomePage = false;
        this.pathsToJarWithEntities = pathToJarWithEntities;
        this.parametersCheck = parametersCheck;
    }

    public void setParametersCheck(IParametersCheck parametersCheck) {
        this.parametersCheck = parametersCheck;
    }

    public boolean isShowFromHomePage() {
        return showFromHomePage;
    }

    public void setShowFromHomePage(boolean showFromHomePage) {
        this.showFromHomePage = showFromHomePage;
    }

    @Override
    protected void doCreateUI() {
        loadConnectionsFromPersistence();
        initComponents();
        initListeners();
        locateComponents();
        populateTable();
    }

    /**
     * Only creates the widgets; click handlers are attached later in initListeners, and placement
     * happens in locateComponents.
     */
    private void initComponents() {
        initTable();
        headerLabel = new Label();
        headerLabel.setValue(getApp().getName() + PU_CONFIG_HEADER);
        headerLabel.setStyleName("pcm-loginform-title");
        headerLabel.setHeight("40px");
        addPUButton = new Button("Dodaj połączenie");
        addPUButton.setIcon(new ThemeResource("img/add.png"));
        deletePUButton = new Button("Usuń połączenie");
        deletePUButton.setIcon(new ThemeResource("img/delete.png"));
        editPUButton = new Button("Edytuj");
        editPUButton.setIcon(new ThemeResource("img/edit.png"));
        loginButton = new Button("Przejdź do logowania");
        loginButton.setIcon(new ThemeResource("img/accept.png"));
        helpButton = new NativeButton();
        helpButton.setIcon(new ThemeResource("img/help_icon.png"));
        helpButton.setDescription("Pomoc dla tej strony");
        helpRegularButton = new Button("Pomoc");
        helpRegularButton.setIcon(new ThemeResource("img/help_icon.png"));
    }

    private void initTable() {
        // Single selection makes getValue return one row id or null, which handleDeletePUAction
        // relies on.
        puTable = new Table();
        puTable.setMultiSelect(false);
        puTable.setSelectable(true);
        puTable.setColumnCollapsingAllowed(true);
        puTable.addContainerProperty(PROP_DB_NAME, String.class, null);
        puTable.addContainerProperty(PROP_ADDRESS, String.class, null);
        puTable.addContainerProperty(PROP_USER, String.class, null);
        puTable.addContainerProperty(PROP_SERIALNO, String.class, null);
        puTable.addContainerProperty(PROP_STATUS, String.class, null);
    }

    /**
     * Rebuilds all rows from disk each time it is called; row ids are the list index boxed as
     * Short, so row 0 has id (short) 0.
     */
    private void populateTable() {
        loadConnectionsFromPersistence();
        List<TDbConnection> connections = dbConnectionSettings.getConnections();
        puTable.removeAllItems();
        // by default login button is disabled
        loginButton.setEnabled(false);
        // For each saved entry, the live entry with the same name is fetched from the connections
        // manager to decide the status text.
        for (int i = 0; i < connections.size(); i++) {
            TDbConnection connection = connections.get(i);
            TDbConnection validatedConnection = TServletGlobals.getConnectionsManager().getConnectionParam(connection.getConnectionName());
            CheckBox schedulerCheckBox = new CheckBox("", connection.getScheduler().equals("true"));
            schedulerCheckBox.setEnabled(false);
            puTable.addItem(new Object[]{
                connection.getConnectionName(),
                !TObjectUtil.nullOrEmpty(connection.getConnectionUrl()) ? connection.getConnectionUrl().replace("jdbc:jtds:sqlserver://", "") : "",
                connection.getUserName(),
                connection.getSerialNo(),
                validatedConnection == null ? "brak obiektu reprezentującego połączenie" : validatedConnection.isValid() ? "ok." : validatedConnection.getStatusDescription()
            }, new Short((short) i));
            // if at least one connection is valid, enable the login button
            if (validatedConnection != null && validatedConnection.isValid()) {
                loginButton.setEnabled(true);
            }
        }
    }

    private void loadConnectionsFromPersistence() {
        dbConnectionSettings = new TJPAConnectionSettings();
        dbConnectionSettings.setPathsToJarWithEntities(pathsToJarWithEntities);
        dbConnectionSettings.loadSettings(rootFolder);
    }

    /**
     * Connects each toolbar button to its handler; the edit button gets no listener here, and both
     * help buttons open the same help dialog.
     */
    private void initListeners() {
        addPUButton.addClickListener(new Button.ClickListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void buttonClick(Button.ClickEvent event) {
                handleAddPUAction();
            }
        });
        deletePUButton.addClickListener(new Button.ClickListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void buttonClick(Button.ClickEvent event) {
                handleDeletePUAction();
            }
        });
        loginButton.addClickListener(new Button.ClickListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void buttonClick(Button.ClickEvent event) {
                handleLoginButtonClick();
            }
        });
        helpButton.addClickListener(new Button.ClickListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void buttonClick(Button.ClickEvent event) {
                handleHelpAction();
            }
        });
        helpRegularButton.addClickListener(new Button.ClickListener() {
            private static final long serialVersionUID = 1L;

            @Override
            public void buttonClick(Button.ClickEvent event) {
                handleHelpAction();
            }
        });

    }

    /**
     * Builds one of two layouts. The standalone layout is a centred column at 60% width with a
     * title and a panel holding the table and the full toolbar. The home-page layout drops the
     * login and text help buttons, puts the icon help button at the right of the toolbar row, and
     * lets the table take all remaining height.
     */
    protected void locateComponents() {
        VerticalLayout vl = new VerticalLayout();
        Panel panel = new Panel();
        VerticalLayout vertLayout = new VerticalLayout();
        HorizontalLayout toolbar = new HorizontalLayout();
        toolbar.addComponents(addPUButton, deletePUButton, loginButton, helpRegularButton);
        puTable.setSizeFull();
        if (!showFromHomePage) {
            this.addComponent(vl);
            panel.setContent(vertLayout);
            vl.setMargin(true);
            vertLayout.addComponents(puTable, this.createToolbarWrapper(toolbar));
            vl.addComponents(headerLabel, panel);
            this.setComponentAlignment(vl, Alignment.MIDDLE_CENTER);
            vl.setWidth("60%");
            this.setMargin(true);
        } else {
            // remove those that are not needed
            toolbar.removeComponent(loginButton);
            toolbar.removeComponent(helpRegularButton);
            // Right margin only, so the toolbar keeps a gap before the help icon that follows it
            // in the row.
            toolbar.setMargin(new MarginInfo(false, true, false, false));

            VerticalLayout vert = new VerticalLayout();
            HorizontalLayout hl = new HorizontalLayout();
            hl.addStyleName("pcm-toolbar");
            hl.addComponents(toolbar, helpButton);
            // The toolbar takes all spare width, which pushes the help icon to the right edge.
            hl.setExpandRatio(toolbar, 1);
            hl.setSizeFull();
            vert.addComponents(hl);
            vert.setWidth(100, Unit.PERCENTAGE);

            vertLayout.addComponents(vert, puTable);
            vertLayout.setExpandRatio(puTable, 1);
            vertLayout.setSizeFull();
            this.addComponent(vertLayout);
        }
        this.setSizeFull();
    }

    /**
     * Wraps the toolbar in a full-width row with the toolbar style, so the style spans the table
     * width while the buttons keep their natural size.
     */
    protected Component createToolbarWrapper(HorizontalLayout lookupToolbar) {
        HorizontalLayout toolbarWrapper = new HorizontalLayout();
        toolbarWrapper.setWidth(100, Unit.PERCENTAGE);
        toolbarWrapper.setStyleName("pcm-toolbar");
        toolbarWrapper.addComponent(lookupToolbar);
        return toolbarWrapper;
    }

    private void handleAddPUAction() {
        // Opens the add-connection wizard in a sub-window; the wizard saves the entry and
        // refreshes this table itself.
        getApp().showInSubWindow(new TPUConfigWizardLookup());
    }

    /**
     * Does nothing without a selected row. On YES, the entry is removed from disk by the name in
     * the row's database-name column, and the table is rebuilt.
     */
    private void handleDeletePUAction() {
        final Object itemId = puTable.getValue();
        if (itemId != null) {
            getApp().showConfirmationDialog("Czy na pewno chcesz usunąć to połączenie??",
                    new MessageBoxListener() {
                @Override
                public void buttonClicked(ButtonId arg0) {
                    if (arg0 == ButtonId.YES) {
                            // The row is looked up when YES is clicked, not when the dialog opens,
                            // using the id captured at that time.
                            dbConnectionSettings.removeSettings(rootFolder,(String)puTable.getItem(itemId).getItemProperty(PROP_DB_NAME).getValue());
                        populateTable();
                    }
                }
            }
            );
        }
    }

    private void handleLoginButtonClick() {
        getApp().showLoginPage();
    }

    protected abstract JobScheduler createJobScheduler();

    /**
     * Runs only when the table has rows. When an upgrade service exists, it starts the upgrades,
     * waits one second, replaces the running scheduler with a new one from createJobScheduler, and
     * reloads the settings. The page reload runs whether or not an upgrade service is present.
     */
    private void handleReloadAction() throws InterruptedException {
        if (puTable.getItemIds() != null && !puTable.getItemIds().isEmpty()) {
            IUpgradeService upgradeService = TServletGlobals.getDbUpgradeService();
            JobScheduler scheduler = TServletGlobals.getScheduler();
            if (upgradeService != null) {
                upgradeService.init(TServletGlobals.getRootFolder());
                upgradeService.startUpgrades();
                // Fixed one-second pause between starting the upgrades and shutting down the old
                // scheduler.
                Thread.sleep(1000);
                scheduler.shutdown();
                scheduler = createJobScheduler();
                // The new scheduler is stored globally before it is started, so other code reading
                // TServletGlobals sees the same instance.
                TServletGlobals.setScheduler(scheduler);
                scheduler.start();
                // reload info about db connections in this class
                loadConnectionsFromPersistence();
            }
            getApp().getUI().getPage().getJavaScript().execute(JS_RELOAD_PAGE);
        }

    }

    private void handleHelpAction() {
        getApp().showHelpDialog(getHelpId());
    }

    /**
     * Wizard window that builds a new connection entry; it runs inside the outer view and writes
     * to the outer view's settings, table and shared JDBC connection.
     */
    private class TPUConfigWizardLookup extends TAbstractModule {

        private static final long serialVersionUID = 1L;
        private TextField sqlServerIpField;
        private TextField sqlServerPortField;
        private TextField sqlServerUserField;
        private TextField sqlSerialNoField;
        private TextField sqlServerLoginField;
        private CheckBox schedulerCheck;
        private ComboBox sqlServerDriverCheck;
        private PasswordField sqlServerPasswordField;
        private Wizard puConfigWizard;
        private ComboBox sqlServerDatabaseCombo;
        private VerticalLayout additionalAppContent;
        /**
         * Caption of the wizard's sub-window, returned by getWindowCaption.
         */
        private String ADDING_NEW_CON_CAPT = "Dodawanie nowego połączenia";

        /**
         * Preferred sub-window size of 630 by 310.
         */
        private TPUConfigWizardLookup() {
            this.setPreferedWindowHeight(310);
            this.setPreferedWindowWidth(630);
        }

        @Override
        public String getWindowCaption() {
            return ADDING_NEW_CON_CAPT;
        }

        @Override
        protected void doCreateUI() {
            initComponents();
            createPUConfigWizard();
            initListeners();
            locateComponents();
        }

        private void initComponents() {
            puConfigWizard = new Wizard();
            sqlServerIpField = new TextField();
            sqlServerIpField.setRequired(true);
            sqlServerPortField = new TextField();
            sqlServerPortField.setRequired(true);
            sqlServerPasswordField = new PasswordField();
            sqlServerPasswordField.setRequired(true);
            sqlServerLoginField = new TextField();
            sqlServerLoginField.setValue(DEFAULT_LOGIN);
            sqlServerLoginField.setRequired(true);
            sqlServerUserField = new TextField();
            sqlServerUserField.setRequired(true);
            // Disabled because its value is filled from the chosen database in handleDbChange; it
            // also becomes the saved connection name.
            sqlServerUserField.setEnabled(false);
            sqlServerUserField.setWidth("150px");
            sqlSerialNoField = new TextField();
            sqlSerialNoField.setRequired(true);
            // Disabled for the same reason; it holds the serial number read from the database's
            // Konfig table.
            sqlSerialNoField.setEnabled(false);
            sqlSerialNoField.setWidth("150px");
            sqlServerDatabaseCombo = new ComboBox();
            sqlServerDatabaseCombo.setNullSelectionAllowed(false);
            additionalAppContent = new VerticalLayout();
            // Starts checked, so new connections are marked for background jobs unless the user
            // clears it.
            schedulerCheck = new CheckBox("", true);
            sqlServerDriverCheck = new ComboBox();
            sqlServerDriverCheck.setRequired(true);
            sqlServerDriverCheck.setNullSelectionAllowed(false);
            sqlServerDriverCheck.setWidth("150px");
            setCaptionsForComponents();
        }

        /**
         * Also called from each step's getContent, so captions are set again each time a step is
         * built; the two engine names added here are compared by exact text throughout the wizard.
         */
        private void setCaptionsForComponents() {
            sqlServerIpField.setCaption("IP serwera bazy danych:");
            sqlServerPortField.setCaption("Port serwera bazy danych:");
            sqlServerPasswordField.setCaption("Hasło administratora serwera bazy danych:");
            sqlServerUserField.setCaption("Użytkownik(login do bazy SQL):");
            sqlSerialNoField.setCaption("Numer seryjny:");
            sqlServerDatabaseCombo.setCaption("Baza danych:");
            sqlServerLoginField.setCaption("Login adminstratora:");
            sqlServerDriverCheck.setCaption("Silnik bazy danych:");
            sqlServerDriverCheck.addItem("Microsoft SQL Server");
            sqlServerDriverCheck.addItem("MySQL (MariaDB)");
            additionalAppContent.setCaption(ADDITIONAL_INFO_CAPT);
            schedulerCheck.setCaption("Połączenie dla procesów działających w tle:");
        }

        /**
         * Finish only proceeds when both filled fields are non-empty and parametersCheck accepts
         * the database over the still-open JDBC connection.
         */
        private void initListeners() {
            puConfigWizard.getFinishButton().addClickListener(new Button.ClickListener() {
                private static final long serialVersionUID = 1L;

                @Override
                public void buttonClick(Button.ClickEvent event) {
                    if (!TObjectUtil.nullOrEmpty(sqlSerialNoField.getValue()) && !TObjectUtil.nullOrEmpty(sqlServerUserField.getValue())
                            && parametersCheck.correctParameters(sqlServerDatabaseCombo.getValue() + "", jdbcConnection, sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)"))) {
                            // Saving comes first so the table has at least one row, which
                            // handleReloadAction requires; the cancel handler then closes the
                            // window and the JDBC connection, after the check above has used it.
                            handleAcceptAction();
                            handleCancelAction();
                        try {
                            handleReloadAction();
                        } catch (InterruptedException e) {
                                // Shown only if the one-second wait inside handleReloadAction is
                                // interrupted.
                                TApplication.getApp().showError("Wystąpił błąd");
                            e.printStackTrace();
                        }
                    }
                }
            });
            puConfigWizard.getCancelButton().addClickListener(new Button.ClickListener() {
                private static final long serialVersionUID = 1L;

                @Override
                public void buttonClick(Button.ClickEvent event) {
                    handleCancelAction();
                }
            });
            // Each new database choice refills the user, serial-number and extra-content fields.
            sqlServerDatabaseCombo.addValueChangeListener(new Property.ValueChangeListener() {
                private static final long serialVersionUID = 1L;

                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    handleDbChange();
                }
            });
        }

        /**
         * Both the connection name and the user name come from the user field, which holds the
         * chosen database name. The driver class and URL prefix follow the engine choice, and the
         * scheduler flag is stored as the string "true" or "false", which populateTable compares
         * against.
         */
        private void handleAcceptAction() {
            TDbConnection newConnection = new TDbConnection();
            newConnection.setConnectionName((String) sqlServerUserField.getValue());
            String urlConnection = (!sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)") ? "jdbc:jtds:sqlserver://" : "jdbc:mariadb://") + (String) sqlServerIpField.getValue() + ":" + (String) sqlServerPortField.getValue();
            // MariaDB URLs carry the database name
            if(!urlConnection.contains((String) sqlServerPortField.getValue() + "/") && sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)")){
                urlConnection += "/" + ((String) sqlServerUserField.getValue());
            }
            newConnection.setConnectionUrl(urlConnection);
            newConnection.setSerialNo((String) sqlSerialNoField.getValue());
            newConnection.setUserName((String) sqlServerUserField.getValue());
            newConnection.setScheduler(((Boolean) schedulerCheck.getValue()) ? "true" : "false");
            newConnection.setDriverName(!sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)") ? 
                    "net.sourceforge.jtds.jdbc.Driver" : "org.mariadb.jdbc.Driver");
            dbConnectionSettings.appendSettings(rootFolder, newConnection);
            // reload db connection parameters
            TServletGlobals.getConnectionsManager().updateDbConnectionList();
            populateTable();
        }

        /**
         * Closes the wizard window first, then the JDBC connection opened in step one; a failure
         * while closing is only logged.
         */
        private void handleCancelAction() {
            getApp().removeWindow(this.getWindow());

            try {
                if (jdbcConnection != null) {
                    jdbcConnection.close();
                }
            } catch (Exception e) {
                //cannot do anything here
                TApplication.putOnLogIfLoggingMode(e);
            }
        }

        /**
         * Reads the serial number from the selected database's Konfig table. On any failure, it
         * clears the user and serial fields and shows a warning, and the empty fields then block
         * Finish.
         */
        private void handleDbChange() {
            try {
                if (additionalAppContent.getComponentCount() > 0) {
                    additionalAppContent.removeAllComponents();
                }
                // The table is qualified with the database name: for database FIRMA the query
                // reads from FIRMA.Konfig on MariaDB and from FIRMA.dbo.Konfig on SQL Server.
                ResultSet rs = jdbcConnection.createStatement().executeQuery(sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)") ? 
                        ("SELECT ParWartosc FROM Konfig WHERE ParGrupa='_Serial' AND ParNazwa='SerialNo'").replace("Konfig", sqlServerDatabaseCombo.getValue() + ".Konfig") :
                        ("SELECT ParWartosc FROM Konfig WHERE ParGrupa='_Serial' AND ParNazwa='SerialNo'").replace("Konfig", sqlServerDatabaseCombo.getValue() + ".dbo.Konfig"));
                String serialNo = "";
                // If several rows match, the last one read wins; with no rows the serial stays
                // empty, which blocks Finish.
                while (rs.next()) {
                    serialNo = rs.getString("ParWartosc");
                }
                sqlServerUserField.setValue((sqlServerDatabaseCombo.getValue() + ""));
                sqlSerialNoField.setValue(serialNo);
                // Extra per-application content for the chosen database, built over the same JDBC
                // connection.
                Component additionalContent = parametersCheck.getAdditionalContent((sqlServerDatabaseCombo.getValue() + ""), jdbcConnection, sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)"));
                additionalAppContent.addComponent(additionalContent);
            } catch (Exception e) {
                sqlServerUserField.setValue("");
                sqlSerialNoField.setValue("");
                additionalAppContent.addComponent(new Label(WRONG_DATABASE_MSG, ContentMode.HTML));
                TApplication.putOnLogIfLoggingMode(e);
            }
        }

        private void locateComponents() {
            this.addComponent(puConfigWizard);
            this.setExpandRatio(puConfigWizard, 1);
            this.setSizeFull();
        }

        /**
         * Builds a two-step wizard. Step one connects to the server, and step two picks the
         * database; the second step can only be left through Finish or Back.
         */
        private void createPUConfigWizard() {
            initWizardButtons();
            puConfigWizard.addStep(new WizardStepAdapter() {
                @Override
                public String getCaption() {
                    return "Parametry serwera bazy danych";
                }

                @Override
                public Component getContent() {
                    VerticalLayout verticalLayout = new VerticalLayout();
                    setCaptionsForComponents();
                    TSimpleUtil.addFormattedComponents(verticalLayout, 20, sqlServerIpField, sqlServerPortField, sqlServerLoginField, sqlServerPasswordField, sqlServerDriverCheck);
                    return verticalLayout;
                }

                @Override
                public boolean onAdvance() {
                    if (sqlServerDriverCheck.getValue() == null) {
                        getApp().showError("Proszę wybrać silnik bazy danych.");
                        return false;
                    }
                    JDBCEngine.TTryToConnectInfo connectInfo = JDBCEngine.tryToConnect((String) sqlServerLoginField.getValue(), (String) sqlServerPasswordField.getValue(),
                            (!sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)") ? "jdbc:jtds:sqlserver://" : "jdbc:mariadb://") + (String) sqlServerIpField.getValue() + ":" + (String) sqlServerPortField.getValue(),
                            !sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)") ? 
                                    "net.sourceforge.jtds.jdbc.Driver" : "org.mariadb.jdbc.Driver");
                    // Stored even when the attempt fails, so the shared connection always comes
                    // from the latest attempt.
                    jdbcConnection = connectInfo.getConnection();
                    if (!connectInfo.isSuccess()) {
                        getApp().showError(connectInfo.getExceptionMessage());
                    }
                    return connectInfo.isSuccess();
                }

                @Override
                public boolean onBack() {
                    return false;
                }
            });
            puConfigWizard.addStep(new WizardStepAdapter() {
                @Override
                public String getCaption() {
                    return "Wybór bazy danych";
                }

                @Override
                public Component getContent() {
                    VerticalLayout verticalLayout = new VerticalLayout();
                    initDatabaseCombo();
                    setCaptionsForComponents();
                    TSimpleUtil.addFormattedComponents(verticalLayout, 20, sqlServerDatabaseCombo, sqlServerUserField, sqlSerialNoField, additionalAppContent);
                    return verticalLayout;
                }

                @Override
                public boolean onAdvance() {
                    return false;
                }

                @Override
                public boolean onBack() {
                    return true;
                }

                // Lists every schema on MariaDB; on SQL Server it leaves out the system databases
                // and any name starting with reportserver. Each name is its own caption, and the
                // first entry is then selected. Query errors are only logged, which leaves the
                // combo as it was.
                private void initDatabaseCombo() {
                    try {
                        ResultSet rs = jdbcConnection.createStatement().executeQuery(sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)") ? "SELECT SCHEMA_NAME FROM information_schema.SCHEMATA" : (
                                        "SELECT name FROM sys.databases WHERE name NOT IN('master','model','msdb','tempdb') AND  name not like 'reportserver%'"));
                        while (rs.next()) {
                            String databaseName = sqlServerDriverCheck.getValue().equals("MySQL (MariaDB)") ? rs.getString("SCHEMA_NAME") : rs.getString("name");
                            sqlServerDatabaseCombo.addItem(databaseName);
                            sqlServerDatabaseCombo.setItemCaption(databaseName, databaseName);
                        }
                        TSimpleUtil.selectFirstItem(sqlServerDatabaseCombo);
                    } catch (Exception e) {
                        TApplication.putOnLogIfLoggingMode(e);
                    }
                }
            });
        }

        /**
         * Gives the four wizard buttons local captions and theme icons.
         */
        private void initWizardButtons() {
            initButton(puConfigWizard.getCancelButton(), "Anuluj", "img/delete.png");
            initButton(puConfigWizard.getBackButton(), "Wstecz", "img/cancel.png");
            initButton(puConfigWizard.getNextButton(), "Dalej", "img/next.png");
            initButton(puConfigWizard.getFinishButton(), "Zakończ", "img/accept.png");
        }

        private void initButton(Button button, String caption, String iconUrl) {
            button.setCaption(caption);
            button.setIcon(new ThemeResource(iconUrl));
        }

    }
}
