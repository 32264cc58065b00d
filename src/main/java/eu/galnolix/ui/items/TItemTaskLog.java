/*
 * Shows one task log run as a form of name, status, start and stop, with its detail entries listed
 * in a second tab. The entity is loaded by id, or a new one is created by the no-argument
 * constructor. The header shows the log's name, the only toolbar action is back, and every field
 * on the general tab is 400 pixels wide.
 */
package eu.galnolix.ui.items;

import com.vaadin.data.Item;

import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.TAbstractItemModule;
import eu.galnolix.ui.TAbstractModule;
import eu.galnolix.ui.views.TViewTaskLogDetail;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TItemTaskLog extends TAbstractItemModule {

    private static final long serialVersionUID = -7676529570143922997L;

    protected static final int NA_LOG = 11;
    protected static final String TAB_LOGI = "Log szczegółowy";

    /**
     * Detail list built in createModules with this module as its owner, then placed in the
     * TAB_LOGI tab.
     */
    private TViewTaskLogDetail logi = null;

    public TItemTaskLog(Object entityId) {
        super(TTaskLog.class,
              entityId);
        navActionDescr = createNavigatorActionDescr();
    }

    public TItemTaskLog() {
        super(TTaskLog.class);
        navActionDescr = createNavigatorActionDescr();
    }

    public TTaskLog getTaskLog() {
        return (TTaskLog) item.getEntity();
    }

    @Override
    public void updateHeaderFrame() {
        // The name is concatenated into the HTML as it is.
        String html = "Nazwa: <b>" + getTaskLog().getNazwa()  + "</b>";
        headerContent.showHtml(html);
    }

    @Override
    protected void createForms() {
        addFieldGroupToTab("Dane ogólne", item, Arrays.asList("nazwa", "statusAsEnum", "start", "stop"), "", true);
    }

    @Override
    public String getWindowCaption() {
        return "Log";
    }

    @Override
    public List<IModule.IActionDescriptor> getOwnToolbarActionDescr() {
        ArrayList<IModule.IActionDescriptor> items = new ArrayList<IModule.IActionDescriptor>();

        items.add(new TAbstractModule.TActionDescriptor(1, "Powrót", "Powrót do poprzedniego modułu",
                "img/cancel.png"));
        return items;
    }

    @Override
    protected void createModules() {
        logi = new TViewTaskLogDetail(this);
        logi.createUI();
        setContentOfTab(TAB_LOGI, logi);
    }

    @Override
    public String getFieldWidth(String tabCaption, Item item, Object propId) {
        // Every field on this tab gets the same width. Other tabs fall back to the base class.
        if (tabCaption.equals("Dane ogólne"))
            return "400px";
        return super.getFieldWidth(tabCaption, item, propId);
    }

}
