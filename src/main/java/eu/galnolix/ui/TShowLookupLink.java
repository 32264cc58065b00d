/*
 * Shows a link-styled button that opens a selection window and displays the current selection in
 * its caption. The constructor picks one of three modes: a plain module, a view module whose
 * lookup handler it registers, or a Vaadin select field that it wraps in its own lookup dialog.
 * refresh rebuilds the caption through getCaptionForSelect in select-field mode and
 * getAppriopriateCaption otherwise. Both produce a "prefix: count z total" text or a single item
 * caption. The modified flag is raised whenever a lookup is accepted and is lowered only by the
 * owner through setModified.
 */
package eu.galnolix.ui;

import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Button;
import com.vaadin.ui.VerticalLayout;

import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.pcutils.TStringBuilder;

import java.util.Collection;

public class TShowLookupLink extends Button {
    
    private static final long serialVersionUID = 1L;
    
    /**
     * Set only by the view-module constructor; when non-null it wins over module in
     * handleButtonClick, getAppriopriateCaption and getCaptionForAll.
     */
    protected TAbstractViewModule viewModule;
    
    protected TAbstractModule module;
    
    /**
     * Set only by the select-field constructor; when non-null, refresh uses getCaptionForSelect
     * and recomputes the enabled state here.
     */
    protected AbstractSelect selectField;
    
    /**
     * Caption prefix; when null or empty the CHOOSEN constant is used instead.
     */
    protected String mainCaption;
    
    private static final String CHOOSEN = "Wybrano";
    
    /**
     * When true, an empty selection is shown as its real size in generateCaption instead of the
     * largest visible-id count, and getValues skips the active-only text.
     */
    protected boolean showZeroIfNoSelection;
    
    /**
     * When true, accepting or cancelling the select-field dialog leaves the caption as it was.
     */
    protected boolean ignoreRefresh;
    
    /**
     * Okresla czy przycisk powinien byc wylaczal w momencie, gdy lista wyboru
     * jest pusta albo sj w niej 1 element
     */
    protected boolean disableWhenEmptyOrOneElement = false;
    
    protected boolean modified = false;
    
    /**
     * Invoked from the select-field dialog's accept handler, before the caption is rebuilt and the
     * window closed.
     */
    private Button.ClickListener acceptListener;
    
    /**
     * Largest visible-id count seen so far by generateCaption; it only grows. For example, visible
     * counts of 5 and then 3 leave it at 5, and that number is shown when nothing is selected.
     */
    private int maximumVisibleIdsSize = 0;
    
    public TShowLookupLink() {
        super();
        setStyleName("link");
        // Delegates to handleButtonClick so that subclasses can change what a click opens.
        addClickListener(new Button.ClickListener() {
            
            private static final long serialVersionUID = 1L;
            
            @Override
            public void buttonClick(Button.ClickEvent event) {
                handleButtonClick();
            }
        });
        
    }
    
    /**
     * 
     * @param module
     *            powinien implementowac ISelectableModule
     * @param caption
     */
    public TShowLookupLink(TAbstractModule module, String caption) {
        // A click shows this module in a sub-window; the caption set here stays until refresh is
        // called.
        this();
        this.module = module;
        setCaption(caption);
    }
    
    public TShowLookupLink(TAbstractViewModule viewModule) {
        this();
        this.viewModule = viewModule;
        // Accepting the view lookup rebuilds the caption and marks the link modified; cancelling
        // changes nothing.
        this.viewModule.setLookupHandler(new IViewLookupResultHandler() {
            
            @Override
            public void handleViewLookupCancel(IViewModule viewModule) {
            }
            
            @Override
            public void handleViewLookupAccept(IViewModule viewModule) {
                refresh();
                modified = true;
            }
        });
        // Builds the first caption from the view module's current selection.
        refresh();
    }
    
    public boolean isModified() {
        return modified;
    }
    
    public void setModified(boolean modified) {
        this.modified = modified;
    }
    
    public Button.ClickListener getAcceptListener() {
        return acceptListener;
    }
    
    public void setAcceptListener(ClickListener acceptListener) {
        this.acceptListener = acceptListener;
    }
    
    protected void handleButtonClick() {
        // Reached only through the listener added by the no-argument constructor, so select-field
        // mode never calls it.
        getApp().showInSubWindow(viewModule != null ? viewModule : module);
    }
    
    /**
     * Does not chain to this(), so the default click listener is not added; the listener below
     * opens a dialog that hosts the select field itself.
     */
    public TShowLookupLink(final AbstractSelect selectField, final String windowCaption) {
        this.selectField = selectField;
        setStyleName("link");
        setCaption(getCaptionForSelect());
        // Disabled only when disableWhenEmptyOrOneElement is set and TObjectUtil.oneElement holds
        // for the item ids; the flag is still false here, so the button starts enabled.
        setEnabled(!TObjectUtil.oneElement(selectField.getItemIds()) || !disableWhenEmptyOrOneElement);
        addClickListener(new Button.ClickListener() {
            
            private static final long serialVersionUID = 1L;
            
            @Override
            public void buttonClick(Button.ClickEvent event) {
                // call the abstract lookup tha hosts the field to select
                TAbstractLookup lookup = new TAbstractLookup() {
                    
                    private static final long serialVersionUID = 1L;
                    
                    private Object oldValue;
                    
                    @Override
                    public AbstractOrderedLayout createMainContent() {
                        VerticalLayout vL = new VerticalLayout();
                        vL.addComponent(TShowLookupLink.this.selectField);
                        // Captures the value when the dialog content is built so that cancel can
                        // put it back.
                        oldValue = TShowLookupLink.this.selectField.getValue();
                        return vL;
                    }
                    
                    @Override
                    public void handleAccept(Button.ClickEvent event) {
                        // Marked modified before the accept listener runs, so the listener already
                        // sees the new state.
                        TShowLookupLink.this.modified = true;
                        if (TShowLookupLink.this.acceptListener != null) {
                            TShowLookupLink.this.acceptListener.buttonClick(event);
                        }
                        if (!TShowLookupLink.this.ignoreRefresh) {
                            TShowLookupLink.this.setCaption(TShowLookupLink.this.getCaptionForSelect());
                        }
                        closeWindow();
                    }
                    
                    @Override
                    public String getCaption() {
                        return TShowLookupLink.this.selectField.getCaption();
                    }
                    
                    @Override
                    public void handleCancel(Button.ClickEvent event) {
                        // Restores the value captured in createMainContent, undoing any change
                        // made in the dialog, before the base cancel runs.
                        TShowLookupLink.this.selectField.setValue(oldValue);
                        super.handleCancel(event);
                        if (!TShowLookupLink.this.ignoreRefresh) {
                            // Uses refresh instead of setCaption alone, so the enabled state is
                            // recomputed as well.
                            TShowLookupLink.this.refresh();
                        }
                    }
                };
                getApp().showInSubWindow(lookup);
                // Replaces the window caption after display; the dialog's own getCaption returns
                // the select field's caption.
                lookup.getWindow().setCaption(windowCaption);
            }
        });
        
    }
    
    public String getCaptionForSelect() {
        // Builds "prefix: text" for select-field mode. A null or empty value gives "prefix: 0". A
        // collection with one element gives that item's caption. A larger collection gives e.g.
        // "prefix: 2 z 10" for 2 selected out of 10 items. Any other value is appended as is.
        Collection<?> value = selectField.getValue() instanceof Collection<?> ? (Collection<?>) selectField.getValue()
                : null;
        String captionPart = (!TObjectUtil.nullOrEmpty(mainCaption) ? mainCaption : CHOOSEN) + ": ";
        String newCaption = null;
        if (this.selectField != null && TObjectUtil.nullOrEmpty(selectField.getValue())) {
            newCaption = captionPart + "0";
        } else if (selectField.getValue() instanceof Collection<?>) {
            newCaption =
                    value.size() == 1 ? captionPart + selectField.getItemCaption(value.iterator().next()) : captionPart
                            + value.size() + " z " + selectField.getItemIds().size();
        } else {
            newCaption = captionPart + ": " + selectField.getValue();
        }
        return newCaption;
    }
    
    public boolean isDisableWhenEmptyOrOneElement() {
        return disableWhenEmptyOrOneElement;
    }
    
    public void setDisableWhenEmptyOrOneElement(boolean disableWhenEmptyOrOneElement) {
        this.disableWhenEmptyOrOneElement = disableWhenEmptyOrOneElement;
        // Clearing the flag re-enables the button at once; setting it does not disable anything
        // until refresh or generateCaption runs.
        if (!disableWhenEmptyOrOneElement && !isEnabled()) {
            setEnabled(true);
        }
    }
    
    public boolean isShowZeroIfNoSelection() {
        return showZeroIfNoSelection;
    }
    
    public TShowLookupLink setShowZeroIfNoSelection(boolean showZeroIfNoSelection) {
        this.showZeroIfNoSelection = showZeroIfNoSelection;
        return this;
    }
    
    /**
     * Only select-field mode recomputes the enabled state here; the module modes do it inside
     * generateCaption.
     */
    public void refresh() {
        if (selectField != null) {
            setEnabled(!TObjectUtil.oneElement(selectField.getItemIds()) || !disableWhenEmptyOrOneElement);
        }
        setCaption(selectField != null ? getCaptionForSelect() : getAppriopriateCaption());
    }
    
    public boolean isIgnoreRefresh() {
        return ignoreRefresh;
    }
    
    public void setIgnoreRefresh(boolean ignoreRefresh) {
        this.ignoreRefresh = ignoreRefresh;
    }
    
    public String getMainCaption() {
        return mainCaption;
    }
    
    public void setMainCaption(String mainCaption) {
        this.mainCaption = mainCaption;
    }
    
    protected TApplication getApp() {
        // Casts the current application, so it requires the running application to be a
        // TApplication.
        return (TApplication) TApplication.getCurrent();
    }
    
    /**
     * Returns mainCaption unchanged for a module that is not selectable; with no module it passes
     * viewModule to generateCaption.
     */
    public String getAppriopriateCaption() {
        if (module != null) {
            if (module instanceof ISelectableModule) {
                ISelectableModule selectableModule = (ISelectableModule) module;
                return generateCaption(selectableModule);
            } else {
                return mainCaption;
            }
        } else {
            return generateCaption(viewModule);
        }
    }
    
    protected String generateCaption(ISelectableModule selectableModule) {
        if (selectableModule != null && selectableModule.getAllIds() != null
                && selectableModule.getSelectedIds() != null) {
            if (maximumVisibleIdsSize < selectableModule.getVisibleIds().size()) {
                maximumVisibleIdsSize = selectableModule.getVisibleIds().size();
            }
            Collection<Object> selectedIds = (Collection<Object>) selectableModule.getSelectedIds();
            // Example: with nothing selected and a largest visible count of 7, the count shown is
            // 7; with showZeroIfNoSelection set it is 0.
            int selectedIdsCount =
                    showZeroIfNoSelection ? selectedIds.size() : TObjectUtil.nullOrEmpty(selectedIds) ? maximumVisibleIdsSize
                            : selectedIds.size();
            int allIdsCount = selectableModule.getAllItemSize();
            // Disables only when the flag is set and the total item count is zero.
            setEnabled(allIdsCount != 0 || !disableWhenEmptyOrOneElement);
            return (!TObjectUtil.nullOrEmpty(mainCaption) ? mainCaption : CHOOSEN) + ": " + getValues(selectedIdsCount, allIdsCount);
        } else {
            return mainCaption;
        }
    }
    
    /**
     * Needs a non-null viewModule. In active-only mode it returns the lower-cased alternative
     * names joined by a space. Otherwise it counts the selected ids, or the visible ids when
     * nothing is selected.
     */
    public String getValues() {
        if (viewModule.isOnlyAktywny()) {
            return new TStringBuilder(viewModule.getAllAfectedAltName(), " ", viewModule.getAktywnyAlteredName())
                    .toString().toLowerCase();
        } else {
            Collection<Object> selectedIds = viewModule.getSelectedIds();
            return getValues(!TObjectUtil.nullOrEmpty(selectedIds) ? selectedIds.size() : viewModule.getVisibleIds().size(),
                    viewModule.getAllItemSize());
        }
    }
    
    public String getValues(int selectedIds, int allIds) {
        if (viewModule != null && viewModule.isOnlyAktywny() && !showZeroIfNoSelection) {
            return new TStringBuilder(viewModule.getAllAfectedAltName(), " ", viewModule.getAktywnyAlteredName())
                    .toString();
        } else {
            // Example: 3 of 10 gives "3 z 10". Any non-zero count of at least the total gives the
            // all-caption when one exists, or else the count clamped to the total, such as "10 z
            // 10" for 12 of 10.
            return (isAllChoosen(selectedIds, allIds) && getCaptionForAll() != null
                    ? getCaptionForAll()
                    : (selectedIds <= allIds ? selectedIds : allIds) + " z " + allIds);
        }
    }
    
    /**
     * viewModule is checked first; returns null for a module that is not selectable, which makes
     * getValues fall back to counts.
     */
    public String getCaptionForAll() {
        if (viewModule != null) {
            return viewModule.getAllAfectedName().toLowerCase();
        }
        if (module instanceof ISelectableModule) {
            return ((ISelectableModule) module).getAllAfectedName().toLowerCase();
        }
        return null;
    }
    
    /**
     * returns module on which the actual lookup event is processed
     * 
     * @return
     */
    public TAbstractModule getModule() {
        return module;
    }
    
    /**
     * returns view module on which the actual lookup event is processed
     * 
     * @return
     */
    public TAbstractViewModule getViewModule() {
        return viewModule;
    }
    
    public AbstractSelect getSelectField() {
        return selectField;
    }
    
    /**
     * A selection of zero never counts as all, even when allIds is also 0.
     */
    public boolean isAllChoosen(int selectedIds, int allIds) {
        return selectedIds >= allIds && selectedIds != 0;
    }
    
    /**
     * In view mode it resets filters to the default primary one, re-applies the active filter when
     * an active property exists, refreshes, and then selects the visible ids read after that
     * refresh. A selectable module only has its selection cleared.
     */
    public void clearComponent() {
        if (viewModule != null) {
            clearFiltersAndSetDefaultForPrimary();
            if (viewModule.getAktywnyProperty() != null) {
                viewModule.setAktywnyFilter(viewModule.getAktywnyProperty(), TEntity.TBoolean.TAK);
            }
            viewModule.refreshUI();
            selectVisibleIdsWhenClear();
        }
        if (module != null && module instanceof ISelectableModule) {
            ((ISelectableModule) module).clearSelection();
        }
    }
    
    protected void selectVisibleIdsWhenClear() {
        // select all visible ids in table
        viewModule.getTable().setValue(viewModule.getVisibleIds());
    }
    
    protected void clearFiltersAndSetDefaultForPrimary() {
        // Clears before setting the default primary filter, so that filter is the one left in
        // place.
        viewModule.clearAllFilters();
        viewModule.setPrimaryFilter(viewModule.getDefaultPrimaryFilter());
    }
    
}
