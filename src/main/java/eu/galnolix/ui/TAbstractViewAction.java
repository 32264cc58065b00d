/*
 * Runs a batch operation over the rows selected in a view module. execute reads the selection and
 * refuses to continue when it is empty; otherwise it hands over to the inherited execute.
 * runThreadAction passes every selected id to the subclass's processItem inside one JPA session
 * and transaction, updating a determinate progress indicator as it goes. The class also overrides
 * the superclass hooks for the start dialog and the UI refresh. The four message fields hold the
 * texts for each stage and may be reassigned by subclasses.
 */
package eu.galnolix.ui;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.jpadb.TJPASession;

import java.util.Collection;

/**
 * Klasa ogolna dla wszystkich akcji widoku
 *
 */
public abstract class TAbstractViewAction extends TAbstractModuleAction {
    private static final long serialVersionUID = -6958343538926695836L;

    /**
     * Identyfikatory odpowiadajace pozycjom wybranym w module widoku.
     */
    protected Collection<?> itemIds = null;
    /**
     * Licznik pozycji przetworzonych przez akcję.
     */
    protected int processedItemsCount = 0;
    protected String startMssg;
    protected String noItemsMssg;
    protected String progressMssg;
    protected String finalMssg;
    private static final String MSSG_NO_ITEMS = "Akcja nie powiodła się. "
            + "<br/>Proszę wskazać przynajmniej jedną pozycję.";
    private static final String MSSG_PROGRESS = "Praca wre. Proszę czekać...";
    private static final String MSSG_FINAL = "Akcja zakończona pomyślnie.";

    /**
     * Konstruktor.
     *
     * @param module Moduł z którego wywolywana jest akcja.
     * @param caption Nazwa akcji.
     */
    public TAbstractViewAction(IViewModule module, String caption) {
        super(module, caption);

        // Determinate progress is used because runThreadAction reports the fraction of items done.
        setProgressIndeterminate(false);

        startMssg = "";
        noItemsMssg = MSSG_NO_ITEMS;
        progressMssg = MSSG_PROGRESS;
        finalMssg = MSSG_FINAL;
    }

    protected String getStartMssg() {
        return this.startMssg;
    }

    protected String getNoItemsMssg() {
        return this.noItemsMssg;
    }

    protected String getFinalMssg() {
        return this.finalMssg;
    }

    protected String getProgressMssg() {
        return this.progressMssg;
    }

    /**
     * Guards execute: when the selection is empty it shows noItemsMssg and returns false, so no
     * session is opened.
     */
    protected boolean checkBeforExecution() {
        if (itemIds.size() == 0) {
            getApplication().showError(getNoItemsMssg());
            return false;
        }
        return true;
    }

    /**
     * Handles one id within the shared session. Returning true counts the id in
     * processedItemsCount, and false skips the count without stopping the loop. A thrown exception
     * rolls back the whole batch.
     */
    protected abstract boolean processItem(TJPASession session, Object iid) throws TAppException;

    @Override
    protected Component createStartDialogForm() {
        VerticalLayout vL = new VerticalLayout();
        // HTML mode lets the start text carry markup such as the <br/> used in the default
        // messages.
        Label l = new Label(getStartMssg(), ContentMode.HTML);
        vL.addComponent(l);
        return vL;
    }

    @Override
    public void execute() {
        // The selection must be read before the check, because checkBeforExecution works on
        // itemIds.
        itemIds = ((IViewModule) module).getSelectedIds();
        if (checkBeforExecution()) {
            super.execute();
        }
    }

    @Override
    protected String runThreadAction() throws TAppException {
        // Resetting the counter here means a reused action instance counts only the current run.
        processedItemsCount = 0;

        TJPASession se = getApplication().getDb().createJPASession();
        se.startTransaction();

        try {
            // Example with three ids: the second pass sets currentCA to 2, the indicator to 2/3 ≈
            // 0.67 and the text suffix to '2 z 3'.
            Float currentCA = 0f;
            Float totalCA = (float) itemIds.size();
            for (Object id : itemIds) {
                setIndicatorValue((currentCA += 1f) / totalCA);
                setProgressMssg(getProgressMssg() + currentCA.intValue() + " z " + totalCA.intValue());
                if (processItem(se, id)) {
                    processedItemsCount++;
                }
            }
            // Changes are committed only after every item has been processed, so the batch is
            // applied all or nothing.
            setProgressMssg("Zatwierdzanie zmian. Proszę czekać...");
            se.commit();
            se.close();
            return getFinalMssg();
        } catch (Exception e) {
            se.rollback();
            se.close();
            throw new TAppException(e.getMessage());
        }
    }

    @Override
    protected void refreshUI() {
        // The module is reloaded first, then its selection is cleared.
        module.refreshUI();
        ((IViewModule) module).deselectAll();
    }
}
