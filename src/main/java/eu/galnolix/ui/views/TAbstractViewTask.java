/*
 * Lists TTask entities in a multi-selection table and offers one toolbar action that cancels the
 * selected tasks. The constructor sets the row icon provider, a primary filter supplied by the
 * subclass, TItemTask as the item editor and the operation mode. Row icons come from the status of
 * each task's ostatniLog property, and formatCellString blanks or rewrites some trigger columns by
 * trigger kind. Cancelling runs from getOwnToolbarActionDescr to doRunToolbarAction to
 * processCancelAction, then a confirmation dialog, a native status update in a transaction,
 * scheduler interrupts and finally a UI refresh.
 */
package eu.galnolix.ui.views;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.jobscheduler.JobScheduler;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.IEntityIconProvider;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractModule;
import eu.galnolix.ui.TAbstractViewModule;
import eu.galnolix.ui.items.TItemTask;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * Tabela przechowująca wykonane zadania. W widoku oraz edytorze wykorzystać
 * można {@link eu.galnolix.ui.items.TItemTask}.
 */
public abstract class TAbstractViewTask extends TAbstractViewModule {

    private static final long serialVersionUID = -7011828884173414737L;

    private Resource iconOk = new ThemeResource("img/task16_ok.png");

    private Resource iconRun = new ThemeResource("img/task16_run.png");

    private Resource iconErr = new ThemeResource("img/task16_err.png");

    private Resource iconCanceling = new ThemeResource("img/delete.png");

    private static final String P_PRZERWIJ = "Przerwij zadania";

    private static final String CANCEL_CONFIRM_SINGLE = "Czy napewno chcesz przerwać wskazane zadanie?";

    private static final String CANCEL_CONFIRM_MULTI = "Czy napewno chcesz przerwać wskazane zadania?";

    private static final String CANCEL_STATUS = "5";

    /**
     * Akcja uruchamiana po kliknięciu w przycisk "Przerwij zadania"
     */
    private static final byte CANCEL_ACTION = 1;

    /**
     * Wylistowanie zadań.
     *
     */
    public TAbstractViewTask() {
        super(TTask.class);
        basicInit();

        newModulesAsEmbedded = true;
        loadAppropriateColumnSettings();
        // getFilterForTask is called from this constructor, before the subclass's own fields are
        // initialised, so an implementation must not rely on its instance fields.
        setPrimaryFilter(getFilterForTask());
        setItemModuleClazz(TItemTask.class);
        setToolbarVisible(true);
        // Replaces the VIEW_NO_SELECTION mode set in basicInit; multi-selection is what lets
        // processCancelAction act on several tasks at once.
        setOperationMode(IViewModule.OperationMode.VIEW_MULTI);
    }

    /**
     * Supplies the primary filter that limits which tasks this view lists; it is read once, in the
     * constructor.
     */
    public abstract IJPQLFilter getFilterForTask();

    /**
     * Inicjalizacja.
     */
    private void basicInit() {
        setOperationMode(IViewModule.OperationMode.VIEW_NO_SELECTION);
        setDefaultIconAktywny(new ThemeResource("img/task16.png"));

        // Picks each row's icon from the status of its ostatniLog property: a missing log gives
        // the default active icon, and so does any status without its own case.
        setIconProvider(new IEntityIconProvider() {
            private static final long serialVersionUID = 3172534255083393861L;

            @Override
            public Resource getEntityIcon(Object entityId) {
                Item item = getDataContainer().getItem(entityId);
                TTaskLog log = (TTaskLog) item.getItemProperty("ostatniLog").getValue();
                if (log == null) {
                    return getDefaultIconAktywny();
                }
                switch (log.getStatusAsEnum()) {
                    case FAILURE:
                        return iconErr;
                    case RUNNING:
                        return iconRun;
                    case SUCCESS:
                        return iconOk;
                    case CANCELING:
                        return iconCanceling;

                }
                return getDefaultIconAktywny();
            }

            // The provider keeps no per-row state, so there is nothing to refresh.
            @Override
            public void refresh() {

            }

        });

        setToolbarVisible(true);
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String formatCellString(Object itemId, Object colId, Property<?> property) {
        // The row's entity supplies the trigger kind that decides how the ilosc, interwalAsEnum
        // and wyzwalanieAsEnum cells are shown; every other column goes straight to the parent
        // formatter.
        TJPAItem item = (TJPAItem) getDataContainer().getItem(itemId);
        TTask.TWyzwalanie w = ((TTask) item.getEntity()).getWyzwalanieAsEnum();

        switch (colId.toString()) {
            case "ilosc":
            case "interwalAsEnum":
                // For these trigger kinds the count and interval cells are shown empty; any other
                // kind keeps the parent's text.
                switch (w) {
                    case JEDNOKROTNIE:
                    case JEDNOKROTNIE_DATA:
                    case START_APP:
                    case WYLACZONY:
                    case ZDEFINIOWANE_ZEW:
                    case CRON:
                        return "";
                    default:
                        return super.formatCellString(itemId, colId, property);
                }

            case "wyzwalanieAsEnum":
                switch (w) {
                    // A CRON trigger shows its parameters instead of the enum text, e.g.
                    // parameters 0 0 * * * give the cell text cron: 0 0 * * *.
                    case CRON:
                        return "cron: " + ((TTask) item.getEntity()).getParametry();
                    default:
                        return super.formatCellString(itemId, colId, property);

                }

            default:
                return super.formatCellString(itemId, colId, property);
        }
    }

    /**
     * Przerwij zadania
     *
     * @return Przycisk
     */
    @Override
    public List<IModule.IActionDescriptor> getOwnToolbarActionDescr() {
        // Adds a single toolbar action identified by CANCEL_ACTION; that id comes back through
        // doRunToolbarAction.
        return Arrays.asList(new IModule.IActionDescriptor[]{
            new TAbstractModule.TActionDescriptor(CANCEL_ACTION, P_PRZERWIJ, P_PRZERWIJ, "img/delete.png")
        });
    }

    /**
     * {@inheritDoc}
     *
     * @param a
     */
    @Override
    protected void doRunToolbarAction(IModule.IActionDescriptor a) {
        // The id is unboxed as Byte to match the byte CANCEL_ACTION given in
        // getOwnToolbarActionDescr; ids without a case are ignored.
        switch ((Byte) a.getActionId()) {
            case CANCEL_ACTION:
                processCancelAction();
                break;
        }
    }

    /**
     * Okno potwierdzenia przy próbie przerwania zadania/zadań
     */
    private void processCancelAction() {
        final Collection<Object> selectedIds = getSelectedIds();
        // With nothing selected no dialog is shown.
        if (TObjectUtil.nullOrEmpty(selectedIds)) {
            return;
        }

        // The selection is captured in a final local, so the listener works on the ids chosen when
        // the dialog opened; TObjectUtil.oneElement chooses between the singular and plural
        // question.
        getApp().showConfirmationDialog(TObjectUtil.oneElement(selectedIds) ? CANCEL_CONFIRM_SINGLE : CANCEL_CONFIRM_MULTI, new MessageBoxListener() {
            /**
             * {@inheritDoc}
             */
            @Override
            public void buttonClicked(ButtonId buttonId) {
                // Any button other than YES leaves the tasks untouched.
                if (ButtonId.YES == buttonId) {
                    // The updates run through runInTransaction, and the returned info decides
                    // between showing its message and interrupting the jobs.
                    TJPASession.TTransactionInfo info = getDb().runInTransaction(new TJPASession.ITransactionCode() {

                        @Override
                        public void runCode(TJPASession se) throws Exception {
                            // Only logs whose status is 3 are moved to CANCEL_STATUS; each selected
                            // id is bound separately.
                            for (Object id : selectedIds) {
                                se.executeNativeQuery("Update TaskLog set status = ?1 WHERE status = 3 AND  taskId IN (?2) ", CANCEL_STATUS, id);
                            }
                        }
                    }, "");
                    // Scheduler jobs are interrupted only after the status update succeeded; on
                    // failure the message is shown and the view is not refreshed.
                    if (!info.isSuccess()) {
                        getApp().showError(info.getMessage());
                    } else {
                        JobScheduler sch = TServletGlobals.getScheduler();
                        // przerywamy zadania w harmonogramie
                        for (Object id : selectedIds) {
                            // Each task is loaded by id so the scheduler receives the entity
                            // together with the connection name of this view's database.
                            TTask task = (TTask) getDb().getEntity(TTask.class, id);
                            sch.interruptSystemJob(task, getDb().getConnectionName());
                        }
                        // Refreshing redraws the rows so the icon provider can show the new log
                        // status.
                        refreshUI();
                    }
                }
            }

        });
    }

    @Override
    public String getWindowCaption() {
        return "Zadania";
    }

    /**
     * {@inheritDoc}
     *
     * @return
     */
    @Override
    public int getViewId() {
        // Fixed id 2000, shared by every subclass of this view.
        return 2000;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void doCreateUI() {
        super.doCreateUI();
        // refreshUI runs only after the parent has built the UI, so it works on the components
        // just created.
        refreshUI();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void loadDefaultColumnSettings() {
        // The description column is sorted, shown as item description and rendered as a link; the
        // trigger, interval, count, start and last-log status columns only get fixed widths.
        TAbstractViewModule.TColumnParams p = setColumnParams("opis");
        p.setSorted(true);
        p.setItemDescription(true);
        p.setLink(true);

        p = setColumnParams("wyzwalanieAsEnum");
        p.setWidth(200);

        p = setColumnParams("interwalAsEnum");
        p.setWidth(100);

        p = setColumnParams("ilosc");
        p.setWidth(50);

        p = setColumnParams("uruchomiono");
        p.setWidth(150);

        // A nested property path reads the status of the task's last log.
        p = setColumnParams("ostatniLog.statusAsEnum");
        p.setWidth(150);
    }

}
