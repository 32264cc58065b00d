/*
 * Edits a scheduled task's settings and shows its log in a second tab. The trigger value drives
 * the form: the combo box offers only transitions allowed from the current trigger, the listener
 * shows or hides interval, count, start and cron fields to match, and START_APP tasks get a
 * read-only trigger and no save or clear-log actions. Before saving, commit checks the cron text
 * with Quartz or fills in a default. saveItem then reschedules the task in the scheduler and
 * navigates back. Clearing the log asks for confirmation, then rewrites the log rows in one
 * transaction and refreshes the log view.
 */
package eu.galnolix.ui.items;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.ComboBox;
import com.vaadin.ui.Field;
import com.vaadin.ui.TextField;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.jobscheduler.JobScheduler;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.model.TTask.TWyzwalanie;
import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.pcmdb.model.TTaskLogDetail;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.ApplicationId;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.TAbstractItemModule;
import eu.galnolix.ui.TAbstractModule;
import eu.galnolix.ui.TFieldFactory;
import eu.galnolix.ui.views.TViewTaskLogDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import org.quartz.CronExpression;

public class TItemTask extends TAbstractItemModule {

    private static final long serialVersionUID = 3468187049725277805L;

    protected static final int NA_LOG = 11;
    protected static final String TAB_LOGI = "Log";
    protected static final String TAB_ZLECENIA = "Zlecenia";
    /**
     * Toolbar action id for clearing the log, matched in doRunToolbarAction; ids 1 and 2 in
     * getOwnToolbarActionDescr go to the base class.
     */
    private static final int TA_CLEAR_LOG = 11;

    protected static final String SQL_DELETE_LOG_DETAILS = null;
    protected static final String SQL_INSERT_CLEAR_LOG_DETAILS = null;

    /**
     * Log view placed in the TAB_LOGI tab by createModules and refreshed after doClearLog.
     */
    protected TViewTaskLogDetail logi = null;

    public TItemTask(Object entityId) {
        super(TTask.class, entityId);
        navActionDescr = createNavigatorActionDescr();
        // Both constructors hide the header, so updateHeaderFrame builds no HTML unless
        // headerVisible is later set to true.
        setHeaderVisible(false);
    }

    public TItemTask() {
        super(TTask.class);
        navActionDescr = createNavigatorActionDescr();
        setHeaderVisible(false);
    }

    public TTask getTask() {
        return (TTask) item.getEntity();
    }

    @Override
    public void updateHeaderFrame() {
        if (headerVisible) {
            String html = "Zadanie: ";
            // A new item shows "Nowe". An existing one shows its opis in bold.
            html += (isNewItem() ? "<br/><b>Nowe</b>" :
                         " <b>" + getTask().getOpis() + "</b><br/>");
            headerContent.showHtml(html);
        }
    }

    @Override
    public boolean isCurrentModuleFromAction(IModule.IActionDescriptor action) {
        if (!super.isCurrentModuleFromAction(action))
            return false;
        return true;
    }

    @Override
    protected void doRunNavigatorAction(IModule.IActionDescriptor action) {
        // No navigator action is handled here; each id goes to the base class.
        switch ((Integer) action.getActionId()) {
            default:
                super.doRunNavigatorAction(action);
                break;
        }
    }

    @Override
    protected void createForms() {
        addFieldGroupToTab("Dane ogólne", item,
                           Arrays.asList("opis", "wyzwalanieAsEnum", "interwalAsEnum", "ilosc",
                                        "start", "parametry", "typAplikacji"),
                           "", false);
        setFieldReadOnly("Dane ogólne", "opis", true);
        // The visibility of the dependent fields is set once from the stored trigger. After that
        // the listener from getFieldValueChangeListener keeps it in sync.
        setFieldsVisibilty(getTask().getWyzwalanieAsEnum());
        if (getTask().getWyzwalanieAsEnum().equals(TWyzwalanie.START_APP))
            setFieldReadOnly("Dane ogólne", "wyzwalanieAsEnum", true);
        // Application type applies only to tasks whose typ is 10 or 24.
        getField("Dane ogólne", "typAplikacji").setVisible(getTask().getTyp() == 10 || getTask().getTyp() == 24);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    @Override
    protected Field<?> createField(String tabCaption, Item item, Object propertyId) {
        // For a START_APP task this branch is skipped, and the base class builds the field, which
        // createForms then makes read-only.
        if (propertyId.equals("wyzwalanieAsEnum") &&
            !item.getItemProperty(propertyId).getValue().equals(TWyzwalanie.START_APP)) {

            Class<TEntity.IEnumType> propType = (Class<TEntity.IEnumType>) item.getItemProperty(propertyId).getType();
            String fldDisplayName = getFieldDisplayName(tabCaption, item, propertyId);
            String fldWidth = getFieldWidth(tabCaption, item, propertyId);
            Property.ValueChangeListener fldListener = getFieldValueChangeListener(tabCaption, item, propertyId);

            String fldLabel = fldDisplayName.concat(":");
            Field<?> f = null;
            // an externally triggered task may only be switched off; other tasks cannot choose the
            // start-of-application or external triggers
            List<TEntity.IEnumType> vl = new ArrayList<TEntity.IEnumType>();
            // Options are filtered from the enum's constants. A task on ZDEFINIOWANE_ZEW may keep
            // it or switch to WYLACZONY. Any other task sees every constant except START_APP and
            // ZDEFINIOWANE_ZEW, so for a task on OKRESOWO neither of those two appears.
            TEntity.IEnumType[] vt = (TEntity.IEnumType[]) propType.getEnumConstants();
            for (TEntity.IEnumType v : vt) {
                if (item.getItemProperty(propertyId).getValue().equals(TWyzwalanie.ZDEFINIOWANE_ZEW)) {
                    if (v.equals(TWyzwalanie.ZDEFINIOWANE_ZEW) ||
                        v.equals(TWyzwalanie.WYLACZONY))
                        vl.add(v);
                } else {
                    if (!v.equals(TWyzwalanie.START_APP) &&
                        !v.equals(TWyzwalanie.ZDEFINIOWANE_ZEW))
                        vl.add(v);
                }
            }
            f = TFieldFactory.createComboBoxField(fldLabel, vl.toArray(new TWyzwalanie[0]));

            if (fldWidth.isEmpty())
                f.setSizeUndefined();
            else
                f.setWidth(fldWidth);

            if (fldListener != null)
                f.addValueChangeListener(fldListener);

            // isFieldRequired returns false for the trigger, so this block only runs if that
            // override changes.
            if (isFieldRequired(tabCaption, item, propertyId)) {
                f.setRequired(true);
                f.setRequiredError(String.format("Pole '%s' nie może być puste",
                                                 fldDisplayName));
            }
            Collection<Validator> vL = getFieldValidators(tabCaption, item, propertyId);
            for (Validator v : vL)
                f.addValidator(v);
            return f;
        }
        if (propertyId.equals("typAplikacji")) {
            // Each ApplicationId is added with getValue() as the item id stored in the property
            // and toString() as the caption shown.
            ComboBox cb = new ComboBox(getFieldDisplayName(tabCaption, item, propertyId));
            for (ApplicationId id : ApplicationId.values()) {
                cb.addItem(id.getValue());
                cb.setItemCaption(id.getValue(), id.toString());
            }
            cb.setWidth(getFieldWidth(tabCaption, item, propertyId));
            return (Field) cb;
        }

        return super.createField(tabCaption, item, propertyId);
    }

    @Override
    public String getFieldWidth(String tabCaption, Item item, Object propId) {
        // Properties not listed here, and every other tab, get an empty string, which createField
        // treats as an undefined size.
        if (tabCaption.equals("Dane ogólne")) {
            if (propId.toString().equals("opis"))
                return "500px";

            if (propId.toString().equals("parametry"))
                return "500px";

            if (propId.toString().equals("ilosc"))
                return "100px";

            if (propId.toString().equals("wyzwalanieAsEnum"))
                return "200px";

            if (propId.toString().equals("typAplikacji"))
                return "200px";
        }
        return "";
    }

    /**
     * Interval and count show for both periodic triggers, start shows for the two date-based
     * triggers, and parametry (the cron text) shows only for CRON. For example, OKRESOWO_DATA
     * shows interval, count and start, and hides parametry.
     */
    private void setFieldsVisibilty(TWyzwalanie v) {
        setFieldVisible("Dane ogólne", "interwalAsEnum", v.equals(TWyzwalanie.OKRESOWO) || v.equals(TWyzwalanie.OKRESOWO_DATA));
        setFieldVisible("Dane ogólne", "ilosc", v.equals(TWyzwalanie.OKRESOWO) || v.equals(TWyzwalanie.OKRESOWO_DATA));
        setFieldVisible("Dane ogólne", "start", v.equals(TWyzwalanie.JEDNOKROTNIE_DATA) || v.equals(TWyzwalanie.OKRESOWO_DATA));
        setFieldVisible("Dane ogólne", "parametry", v.equals(TWyzwalanie.CRON));
    }

    @Override
    public Property.ValueChangeListener getFieldValueChangeListener(String tabCaption, Item item, final Object propId) {
        // Only the trigger field on the general tab gets a listener. The null returned otherwise
        // is skipped by createField.
        if (tabCaption.equals("Dane ogólne") && propId.toString().equals("wyzwalanieAsEnum")) {
            return new Property.ValueChangeListener() {

                private static final long serialVersionUID = 7106586863377801264L;

                @Override
                public void valueChange(Property.ValueChangeEvent event) {
                    TWyzwalanie v = (TWyzwalanie) event.getProperty().getValue();
                    // Visibility is changed only once the tab sheet exists, since setFieldVisible
                    // works on fields already placed in tabs.
                    if (tabSheet != null)
                        setFieldsVisibilty(v);
                }
            };
        }
        return null;
    }

    @Override
    public boolean isFieldRequired(String tabCaption, Item item, Object propId) {
        // parametry is required even for non-cron tasks, which is why commit fills in a default
        // expression for them.
        if (tabCaption.equals("Dane ogólne")) {
            if (propId.equals("opis"))
                return true;
            if (propId.equals("ilosc"))
                return true;
            if (propId.equals("parametry"))
                return true;
        }
        return false;
    }

    @Override
    public Resolution getDateTimeResolution(String tabCation, Item item, Object propId) {
        // Every date field in this form is edited to the minute.
        return Resolution.MINUTE;
    }

    @Override
    public String getWindowCaption() {
        return (isNewItem() ? "Nowe zadanie" :
            super.getWindowCaption());
    }

    @Override
    public List<IModule.IActionDescriptor> getOwnToolbarActionDescr() {
        ArrayList<IModule.IActionDescriptor> items = new ArrayList<IModule.IActionDescriptor>();

        items.add(new TAbstractModule.TActionDescriptor(1, "Powrót",
                                        "Powrót do poprzedniego modułu",
                                        "img/cancel.png"));

        // Save and clear-log are offered only for tasks whose trigger is not START_APP. Such tasks
        // get only the back action.
        TTask e = (TTask) getEntityItem().getEntity();

        if (!e.getWyzwalanieAsEnum().equals(TWyzwalanie.START_APP)) {
            items.add(new TAbstractModule.TActionDescriptor(2,
                                            "Zapisz",
                                            "Zapisz zmiany ustawień",
                                            "img/save.png"));
        }

        if (!e.getWyzwalanieAsEnum().equals(TWyzwalanie.START_APP))
            items.add(new TAbstractModule.TActionDescriptor(TA_CLEAR_LOG, "Wyczyść log",
                                            "Usuwa wszystkie dotychczasowe zapisy w logu",
                                            "img/recyclebin.png"));
        return items;
    }

    @Override
    protected void createModules() {
        // The log view receives this module as its owner and is built before it is placed in the
        // tab.
        logi = new TViewTaskLogDetail(this);
        logi.createUI();
        setContentOfTab(TAB_LOGI, logi);
    }


    /**
     * Runs only after the user confirms in clearLog. All statements run in one transaction through
     * runInTransaction.
     */
    protected void doClearLog() {
        getDb().runInTransaction(new TJPASession.ITransactionCode() {
            @Override
            public void runCode(TJPASession session) throws Exception {
                // removes all log entries of the task except the most recent one
                session.executeNativeQuery("delete from TaskLogDetail where TaskLogId in (select tl.taskLogId from TaskLog tl join Task t on (tl.TaskId = t.TaskId and tl.TaskId = ?1))",
                                           getTask().getTaskId());
                session.executeNativeQuery("delete from TaskLog where taskId = ?1 and taskLogId <> ?2",
                                           getTask().getTaskId(),
                                           (getTask().getOstatniLog() == null ? -1L : getTask().getOstatniLog().getTaskLogId()));
                // The kept log is marked SUCCESS and gets one new detail recording the clear,
                // stamped with the database server time.
                if (getTask().getOstatniLog() != null) {
                    TTaskLog tl = getTask().getOstatniLog();
                    tl.setStatusAsEnum(TTaskLog.LogStatus.SUCCESS);
                    session.updateEntity(tl);

                    TTaskLogDetail log = new TTaskLogDetail();
                    log.setTaskLog(tl);
                    log.setNazwa(getTask().getOpis());
                    log.setOpis("Log został wyczyszczony");
                    log.setData(session.getServerTime());
                    session.insertEntity(log);
                }
            }
        });
        // Runs after the transaction call returns, so the view reloads the rewritten rows.
        logi.refreshUI();
    }

    @Override
    public void doRunToolbarAction(IModule.IActionDescriptor action) {
        switch ((Integer) action.getActionId()) {
            case TA_CLEAR_LOG:
                clearLog();
                break;
            default:
                super.doRunToolbarAction(action);
                break;
        }
    }

    @Override
    public boolean commit() {
        // Both casts assume these properties were built as a TextField and a ComboBox.
        TextField cron = (TextField) getField("Dane ogólne", "parametry");
        ComboBox wyzw = (ComboBox) getField("Dane ogólne", "wyzwalanieAsEnum");
        // A CRON trigger is rejected with an error when Quartz cannot parse the text, and nothing
        // is committed.
        if (wyzw.getValue().equals(TWyzwalanie.CRON)) {
            if (!CronExpression.isValidExpression((String) cron.getValue())) {
                getApp().showError("Błędnie wyrażenie cron");
                return false;
            }
        } else {
            // the field is required, so non-cron tasks get a default expression
            if (TObjectUtil.nullOrEmpty(cron.getValue()))
                cron.setValue("* * 1 * * * *");
        }

        return super.commit();
    }

    @Override
    public boolean saveItem() {
        // saveItem(false) comes from the base class. Only on success is the scheduler told to
        // reschedule this task on the current database connection and the module closed with
        // goBack.
        if (saveItem(false)) {
            JobScheduler js = TServletGlobals.getScheduler();
            js.rescheduleSystemJob((TTask) getEntityItem().getEntity(),
                                   getApp().getDb().getConnectionName());
            goBack();
            return true;
        }
        // On failure the module stays open and nothing is rescheduled.
        return false;
    }

    protected void clearLog() {
        // The dialog only asks for confirmation. The deletion happens in doClearLog, and only the
        // YES button runs it; any other button does nothing.
        getApp().showConfirmationDialog("Wszystkie zapisy w logu zadania zostaną usunięte. Kontynuować",
                                        new MessageBoxListener() {
                                            @Override
                                            public void buttonClicked(ButtonId buttonType) {
                                                switch (buttonType) {
                                                    case YES:
                                                        doClearLog();
                                                        break;
                                                }
                                            }
                                        });

    }

}
