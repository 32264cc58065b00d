/*
 * Lists TTaskLogDetail entries without selection, opening TItemTaskLogDetail for an entry. Each
 * row shows a stop icon when its task log status is FAILURE and an accept icon otherwise. When
 * built with a parent item module, it records the parent, derives the primary filter from it and
 * hides the toolbar. Only a TItemTask parent narrows the rows, to details whose
 * taskLog.task.taskId equals that task's id.
 */
package eu.galnolix.ui.views;

import com.vaadin.data.Item;
import com.vaadin.server.Resource;
import com.vaadin.server.ThemeResource;

import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.pcmdb.model.TTaskLogDetail;
import eu.galnolix.ui.IEntityIconProvider;
import eu.galnolix.ui.IItemModule;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractViewModule;
import eu.galnolix.ui.items.TItemTask;
import eu.galnolix.ui.items.TItemTaskLogDetail;

import java.util.ArrayList;
import java.util.List;

public class TViewTaskLogDetail extends TAbstractViewModule {
    private static final long serialVersionUID = 6492892945664611456L;

    public TViewTaskLogDetail() {
        super(TTaskLogDetail.class);
        basicInit();
    }

    /**
     * Repeats the steps of the plain constructor instead of chaining to it, then wires the parent.
     * The order matters because refreshPrimaryFilterFromParent reads the parent set just before
     * it.
     */
    public TViewTaskLogDetail(IItemModule parent) {
        super(TTaskLogDetail.class);
        basicInit();

        this.setParentModule(parent);
        refreshPrimaryFilterFromParent();
        setToolbarVisible(false);
    }

    protected void basicInit() {
        this.setOperationMode(IViewModule.OperationMode.VIEW_NO_SELECTION);
        loadAppropriateColumnSettings();

        setDefaultIconAktywny(new ThemeResource("img/accept.png"));
        setDefaultIconNieaktywny(new ThemeResource("img/stop.png"));

        setItemModuleClazz(TItemTaskLogDetail.class);

        setIconProvider(new IEntityIconProvider() {
            private static final long serialVersionUID = -1774713424824798898L;

            @Override
            public void refresh() {
            }

            // Reads the row's item from the data container and compares its nested
            // taskLog.statusAsEnum value with FAILURE; any other status gets the active icon.
            @Override
            public Resource getEntityIcon(Object entityId) {
                Item item = getDataContainer().getItem(entityId);
                if (item.getItemProperty("taskLog.statusAsEnum").getValue().equals(TTaskLog.LogStatus.FAILURE)) {
                    return getDefaultIconNieaktywny();
                } else {
                    return getDefaultIconAktywny();
                }
            }
        });
    }

    public void refreshPrimaryFilterFromParent() {
        if (this.getParentModule() == null) {
            return;
        }

        // Parents of any other type leave the primary filter as it was.
        if (this.getParentModule() instanceof TItemTask) {
            TTask task = (TTask) ((TItemTask) this.getParentModule()).getEntityItem().getEntity();
            // A TItemTask parent with no entity gets an is-null filter on the task id path instead
            // of an equality test.
            if (task == null) {
                setPrimaryFilter(TJPQLFilterFactory.isNull(TTaskLogDetail.class, "taskLog.task.taskId"));
            } else {
                setPrimaryFilter(TJPQLFilterFactory.equal(TTaskLogDetail.class, "taskLog.task.taskId", task.getTaskId()));
            }
        }
    }

    @Override
    public List<IModule.IActionDescriptor> getEmbeddableToolbarActionDescr() {
        return new ArrayList<>();
    }

    @Override
    public String getWindowCaption() {
        return "Log zadania";
    }

    @Override
    public int getViewId() {
        return 2002;
    }

    @Override
    protected void doCreateUI() {
        super.doCreateUI();
        refreshUI();
    }

    @Override
    public void loadDefaultColumnSettings() {
        TColumnParams p = this.setColumnParams("icon");
        p.setIconOnly(true);
        p.setWidth(16);
        p.setHeader("");

        // Rows are sorted by data in descending order.
        p = this.setColumnParams("data");
        p.setSorted(true);
        p.setSortedAscending(false);

        this.setColumnParams("opis");
    }
}
