/*
 * Placeholder module showing one 'Powrót' toolbar action and a label made of the given message
 * followed by ': Strona w przygotowaniu'. It implements the view and item module interfaces, but
 * apart from the toolbar and UI creation its methods do nothing or return null, false or a fixed
 * value.
 */
package eu.galnolix.ui;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.data.util.converter.Converter;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.Field;
import com.vaadin.ui.Label;

import eu.galnolix.jpadb.IDataContainer;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.model.TEntity;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Strona 'Pusta/W przygotowaniu'. Wyświetla komunikat zakończony frazą:
 * Strona w przygotowaniu.
 *
 */
public class TDummyPage extends TAbstractModule implements IViewModule, IItemModule {
    private static final long serialVersionUID = -4869905629962972091L;

    // === INTERNAL ACTIONS ========================================================================================================
    protected static final int TA_CLOSE = 0;

    /**
     * Text placed before the fixed suffix in the page label; it is set once, in the constructor.
     */
    private String mssg;

    public TDummyPage(String mssg) {

        // Zapisz komunikat
        this.mssg = mssg;
    }

    // --- abstract methods implementation ----------------------------------------------------------------------------------------
    @Override
    public List<IActionDescriptor> getOwnToolbarActionDescr() {
        // This is the only toolbar action, and its id TA_CLOSE is what doRunToolbarAction
        // dispatches on.
        List<IActionDescriptor> itemA = new ArrayList<>();
        itemA.add(new TActionDescriptor(TA_CLOSE, "Powrót", "Powrót do poprzedniego modułu", "img/cancel.png"));

        return itemA;
    }

    @Override
    public void doRunToolbarAction(IModule.IActionDescriptor action) {
        // Action ids are cast to Integer, and any id other than TA_CLOSE is ignored.
        switch ((Integer) action.getActionId()) {
            case TA_CLOSE:
                goBack();
                break;
            default:
                break;
        }
    }

    @Override
    protected void doCreateUI() {
        // The toolbar is created before it is added as the first component.
        createToolbar();
        addComponent(toolbar);

        Label l = new Label();
        // The text goes into the caption of an otherwise empty label, not into its value. For
        // example, mssg 'Raporty' gives 'Raporty: Strona w przygotowaniu'.
        l.setCaption(mssg + ": Strona w przygotowaniu");
        addComponent(l);
    }

    @Override
    public void setEntityItem(Object id) {
    }

    @Override
    public TJPAItem getEntityItem() {
        // No entity is ever held, so callers get null here and from the other item accessors.
        return null;
    }

    @Override
    public void setOperationMode(OperationMode m) {
    }

    @Override
    public OperationMode getOperationMode() {
        return null;
    }

    @Override
    public ResultMode getResultMode() {
        return null;
    }

    @Override
    public void setResultMode(ResultMode m) {
    }

    @Override
    public Collection<?> getSelectedIds() {
        // Returns null rather than an empty collection, as do getSelectedItems, getAllIds and the
        // other id queries.
        return null;
    }

    @Override
    public Collection<TJPAItem> getSelectedItems() {
        return null;
    }

    @Override
    public String getWindowCaption() {
        return null;
    }

    @Override
    public void setPrimaryFilter(IJPQLFilter f) {
    }

    @Override
    public void clearPrimaryFilter() {
    }

    @Override
    public void setToolbarVisible(boolean b) {
    }

    @Override
    public void setIconProvider(IEntityIconProvider ip) {
    }

    @Override
    public boolean embedModule(IModule m, IActionDescriptor returnNavAction, String caption) {
        // Always reports that the module could not be embedded.
        return false;
    }

    @Override
    public void setNavigatorVisible(boolean v) {
    }

    @Override
    public void runNavigatorAction(IActionDescriptor action) {
    }

    @Override
    public List<IActionDescriptor> getEmbeddableNavigatorActionDescr() {
        return null;
    }

    @Override
    public IActionDescriptor getNavigatorStartActionDescr() {
        return null;
    }

    @Override
    public boolean isNewItem() {
        return false;
    }

    @Override
    public void setIsNewItem(boolean v) {
    }

    @Override
    public boolean isCurrentModuleFromAction(IActionDescriptor action) {
        return false;
    }

    @Override
    public Class<? extends TEntity> getEntityType() {
        return null;
    }

    @Override
    public Collection<?> getAllIds() {
        return null;
    }

    @Override
    public void refreshEmbeddedModuleNavActions(INavigatorModule eModule) {
    }

    @Override
    public String getFieldDisplayName(String tabCation, Item item, Object propId) {
        return null;
    }

    @Override
    public String getFieldWidth(String tabCation, Item item, Object propId) {
        return null;
    }

    @Override
    public Property.ValueChangeListener getFieldValueChangeListener(String tabCation, Item item, Object propId) {
        return null;
    }

    @Override
    public boolean isFieldRequired(String tabCation, Item item, Object propId) {
        // One of the few fixed answers: every field counts as required.
        return true;
    }

    @Override
    public Collection<Validator> getFieldValidators(String tabCation, Item item, Object propId) {
        return null;
    }

    @Override
    public Resolution getDateTimeResolution(String tabCation, Item item, Object propId) {
        // Every date field gets day resolution.
        return Resolution.DAY;
    }

    @Override
    public Field<?> getField(String tabCaption, String fieldName) {
        return null;
    }

    @Override
    public boolean saveItem(boolean showConfirmMssg) {
        // Nothing is ever saved, and both overloads report failure.
        return false;
    }

    @Override
    public boolean saveItem() {
        return false;
    }

    @Override
    public void setLookupHandler(IViewLookupResultHandler h) {
    }

    /**
     * The selection methods are no-ops because the page holds no items.
     */
    @Override
    public void deselectAll() {
    }

    @Override
    public IActionDescriptor getNavigatorActionDescr(Object id) {
        return null;
    }

    @Override
    public void addItemClickListener(IViewModuleItemClickListener l) {
    }

    @Override
    public void addSelectionChangeListener(IViewModuleSelectionChangeListener l) {
    }

    @Override
    public IJPQLFilter getPrimaryFilter() {
        return null;
    }

    @Override
    public void addPrimaryFilter(IJPQLFilter f) {
    }

    @Override
    public IDataContainer getDataContainer() {
        return null;
    }

    @Override
    public void setDataContainer(IDataContainer dc) {
    }

    @Override
    public Object getSelectedId() {
        return null;
    }

    @Override
    public Collection<?> getSelectedOrAllIds() {
        return null;
    }

    @Override
    public Converter<String, ?> getFieldValueConverter(String tabCation, Item item, Object propId) {
        return null;
    }

    @Override
    public Collection<?> getSelectedOrVisibleIds() {
        return null;
    }

    @Override
    public void selectAllVisibleItems() {
        
    }

    @Override
    public void selectAllItems() {

    }
}
