/*
 * Text column filter for the Sww field that differs from its parent only by preselecting option 2
 * of choice once the main content has been built; the option list stays as the parent creates it.
 */
package eu.galnolix.ui.views;

import com.vaadin.ui.AbstractOrderedLayout;

import eu.galnolix.ui.IFilterableTableModule;
import eu.galnolix.ui.TAbstractViewModule;

/**
 * Filtr pola Sww.
 */
public class TSwwColumnFilter extends TAbstractViewModule.TTextColumnFilter {

    private static final long serialVersionUID = 1L;

    /**
     * @param propId
     * @param filterableTableModule
     */
    public TSwwColumnFilter(Object propId,
      IFilterableTableModule filterableTableModule) {
        super(propId, filterableTableModule);
    }

    @Override
    public AbstractOrderedLayout createMainContent() {
        AbstractOrderedLayout vL = super.createMainContent();
        choice.select(2);
        return vL;
    }
}
