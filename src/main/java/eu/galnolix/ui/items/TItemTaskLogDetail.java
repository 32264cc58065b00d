/*
 * Shows a single task log detail entry: its name, description and date in a form, and the name and
 * date again in the header. The entity is loaded by id, or a new one is created by the no-argument
 * constructor. The only toolbar action is back, with id 1, and every field on the general tab is
 * 400 pixels wide.
 */
package eu.galnolix.ui.items;

import com.vaadin.data.Item;

import eu.galnolix.pcmdb.model.TTaskLogDetail;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.TAbstractItemModule;
import eu.galnolix.ui.TAbstractModule;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import pl.com.galnolix.utilities.datetime.TDateTimeFactory;

public class TItemTaskLogDetail extends TAbstractItemModule {

    private static final long serialVersionUID = -7676529570143922997L;

    protected static final int NA_LOG = 11;

    public TItemTaskLogDetail(Object entityId) {
        super(TTaskLogDetail.class,
              entityId);
        navActionDescr = createNavigatorActionDescr();
    }

    public TItemTaskLogDetail() {
        super(TTaskLogDetail.class);
        navActionDescr = createNavigatorActionDescr();
    }

    public TTaskLogDetail getTaskLogDetail() {
        return (TTaskLogDetail) item.getEntity();
    }

    @Override
    public void updateHeaderFrame() {
        // The raw date from getData is wrapped by TDateTimeFactory and shown through its toString
        // form.
        String html = "Nazwa: <b>" + getTaskLogDetail().getNazwa()  + "</b><br />Data: <b>" + TDateTimeFactory.createDateTime(getTaskLogDetail().getData()).toString() + "</b>";
        headerContent.showHtml(html);
    }

    @Override
    protected void createForms() {
        // Fields come in the listed order: name, description, then date.
        addFieldGroupToTab("Dane ogólne", item, Arrays.asList("nazwa", "opis", "data"), "", true);
    }

    @Override
    public String getWindowCaption() {
        return "Log szczegółowy";
    }

    @Override
    public List<IModule.IActionDescriptor> getOwnToolbarActionDescr() {
        ArrayList<IModule.IActionDescriptor> items = new ArrayList<IModule.IActionDescriptor>();

        items.add(new TAbstractModule.TActionDescriptor(1, "Powrót", "Powrót do poprzedniego modułu",
                "img/cancel.png"));
        return items;
    }

    @Override
    public String getFieldWidth(String tabCaption, Item item, Object propId) {
        // All three fields share one width. Any other tab uses the base class width.
        if (tabCaption.equals("Dane ogólne"))
            return "400px";
        return super.getFieldWidth(tabCaption, item, propId);
    }

}
