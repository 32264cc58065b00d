/*
 * Lists TTaskLog entries in a view without selection, opening TItemTaskLog for an entry and
 * showing new modules embedded. The constructor taking a parent item module runs the plain
 * constructor first, then records the parent, calls refreshPrimaryFilterFromParent and hides the
 * toolbar. That method is empty here, so no primary filter is set from the parent.
 */
package eu.galnolix.ui.views;

import com.vaadin.server.ThemeResource;

import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.ui.IItemModule;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractViewModule;
import eu.galnolix.ui.items.TItemTaskLog;

import java.util.ArrayList;
import java.util.List;

public class TViewTaskLog extends TAbstractViewModule {
    private static final long serialVersionUID = 6492892945664611456L;

    public TViewTaskLog() {
        super(TTaskLog.class);
        basicInit();
        newModulesAsEmbedded = true;
    }

    public TViewTaskLog(IItemModule parent) {
        this();

        this.setParentModule(parent);
        refreshPrimaryFilterFromParent();
        setToolbarVisible(false);
    }

    protected void basicInit() {
        this.setOperationMode(IViewModule.OperationMode.VIEW_NO_SELECTION);
        loadAppropriateColumnSettings();

        setDefaultIconAktywny(new ThemeResource("img/tasklog16.png"));

        setItemModuleClazz(TItemTaskLog.class);
    }

    /**
     * Empty, so the parent constructor leaves the primary filter untouched; a subclass can
     * override it to narrow the log.
     */
    public void refreshPrimaryFilterFromParent() {
    }

    @Override
    public List<IModule.IActionDescriptor> getEmbeddableToolbarActionDescr() {
        return new ArrayList<>();
    }

    @Override
    public String getWindowCaption() {
        return "Log";
    }

    @Override
    public int getViewId() {
        return 0;
    }

    @Override
    protected void doCreateUI() {
        super.doCreateUI();
        // The refresh is requested only after the base class has created the UI.
        refreshUI();
    }

    @Override
    public void loadDefaultColumnSettings() {
        // nazwa is the sorted column and also serves as item description and link.
        TColumnParams p = this.setColumnParams("nazwa");
        p.setSorted(true);
        p.setItemDescription(true);
        p.setLink(true);

        this.setColumnParams("statusAsEnum");
        this.setColumnParams("start");
        this.setColumnParams("stop");
    }
}
