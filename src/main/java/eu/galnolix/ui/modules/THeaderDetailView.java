package eu.galnolix.ui.modules;

import com.vaadin.server.Sizeable;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.VerticalSplitPanel;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractModule;
import eu.galnolix.ui.TAbstractViewModule;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * The THeaderDetailView object is defined by one selector view and can have
 * many detail views, each filtered by the item selected in the selector.
 *
 * Detail views are placed below the selector, in a tabsheet when there is more
 * than one of them.
 *
 */
public class THeaderDetailView extends TAbstractModule {

	private static final long serialVersionUID = -4283690001016886499L;

	private static final String NO_ITEMS_DESCRIPTION = "Aby zobaczyć dane w tabeli zaznacz dokładnie jedną pozycję w górnym selektorze.";

	/**
	 * The selector view. Its selection works as a filter for the detail views.
	 */
	private IViewModule selector = null;
	/**
	 * The detail views are the keys of this map. Each detail view has its own
	 * primary filter and filterPropertyId kept in the value.
	 */
	private Map<IViewModule, TDetailAttributtes> details = new LinkedHashMap<>();
	/**
	 * the selectorItemId object is last selected id from selector table.
	 */
	private Object selectorItemId;
	/**
	 * It's a tabSheet for showing more than one detail view below the selector.
	 */
	private TabSheet tabSheet;

	/**
	 * The TDetailAttributtes holds all necessary variables for detail view.
	 */
	protected class TDetailAttributtes {

		/**
		 * The detail view's own primary filter, taken when the detail is added.
		 */
		private IJPQLFilter primaryFilter;
		/**
		 * The property of the detail entity that is matched against the id
		 * selected in the selector.
		 */
		private Object filterPropertyId;

		/**
		 * The tab caption for view in TabSheet.
		 */
		private String caption;

		public TDetailAttributtes(IJPQLFilter f, Object pId, String c) {
			primaryFilter = f;
			filterPropertyId = pId;
			caption = c;
		}

		public IJPQLFilter getPrimaryFilter() {
			return primaryFilter;
		}

		public Object getFilterPropertyId() {
			return filterPropertyId;
		}

		public String getCaption() {
			return caption;
		}
	}

	/**
	 * param s - selector view, d - detail view, colId - property of the detail
	 * entity filtered by the selected id
	 */
	public THeaderDetailView(IViewModule s, IViewModule d, Object colId) {
		selector = s;
		addDetail(d, colId, "");
	}

	/**
	 * If a details are going to added later, there is way to create selector
	 * first and later we should use addDetail() method.
	 */
	public THeaderDetailView(IViewModule s) {
		selector = s;
	}

	public THeaderDetailView() {
	}

	public IViewModule getSelector() {
		return selector;
	}

	/**
	 * We can replace a current selector view with another as a new selector.
	 *
	 * @param selector - Module to show as a new selector.
	 */
	public void setSelector(IViewModule selector) {
		this.selector = selector;
	}

	public void setDetails(Map<IViewModule, TDetailAttributtes> details) {
		this.details = details;
	}

	/**
	 * The addDetail method give a way to declare detail view.
	 *
	 * @param m - detail view module.
	 * @param propId - the property id of the detail entity.
	 * @param tabCaption - caption for detail tab, may be an empty string.
	 */
	public void addDetail(IViewModule m, Object propId, String tabCaption) {

		// The view's current primary filter is captured now, so it must be set before adding;
		// later changes are not included in the detail filter.
		details.put(m, new TDetailAttributtes(m.getPrimaryFilter(), propId, tabCaption));
	}

	public Set<IViewModule> getDetails() {
		return details.keySet();
	}

	/**
	 * The getActiveDetailModule returns IViewModule of current detail TabSheet.
	 * If a view not have been pasted into TabSheet is a one and only that why
	 * we return this one.
	 */
	public IViewModule getActiveDetailModule() {
		// With a single detail no tab sheet exists, so tabSheet would be null here.
		if (details.size() == 1) {
			return details.keySet().iterator().next();
		}

		// With no details tabSheet is null and this throws NullPointerException.
		return (IViewModule) tabSheet.getSelectedTab();
	}

	/**
	 * Last selected id from selector.
	 */
	public Object getSelectorItemId() {
		return selectorItemId;
	}

	/**
	 * Set last selected id from selector.
	 *
	 * @param selectorItemId - last selected item in selector.
	 */
	public void setSelectorItemId(Object selectorItemId) {
		this.selectorItemId = selectorItemId;
	}

	@Override
	protected void doCreateUI() {
		setSizeFull();

		selector.addSelectionChangeListener(new TSelectionChangeListener());
		selector.addModuleRefreshListener(new TRefreshListener());
		selector.setSizeFull();

		VerticalSplitPanel modulePanel = new VerticalSplitPanel();
		modulePanel.setSizeFull();
		modulePanel.setSplitPosition(50, Sizeable.Unit.PERCENTAGE);
		modulePanel.setFirstComponent(selector);

		// One detail goes straight into the split panel; two or more go into a tab sheet.
		if (details.size() > 0) {
			if (details.size() == 1) {
				IViewModule m = (IViewModule) details.keySet().toArray()[0];
				// The starting filter matches only rows whose filter property is null, so nothing
				// linked to a selector item is shown before a selection is made.
				m.setPrimaryFilter(TJPQLFilterFactory.isNull(m.getEntityType(), details.get(m).getFilterPropertyId()));
				m.setSizeFull();
				modulePanel.setSecondComponent(m);
				m.createUI();
			} else {
				tabSheet = new TabSheet();
				for (IViewModule m : details.keySet()) {
					m.setPrimaryFilter(TJPQLFilterFactory.isNull(m.getEntityType(), details.get(m).getFilterPropertyId()));
					m.setSizeFull();
					tabSheet.addTab(m, details.get(m).getCaption());
				}
				tabSheet.setSizeFull();
				modulePanel.setSecondComponent(tabSheet);

				for (IViewModule m : details.keySet()) {
					m.createUI();
				}
				// Only with a tab sheet; the newly selected tab is refreshed with its current
				// filter.
				refreshDetailOnTabChange();
			}
		}

		// Created after the listeners are attached, so its first refresh already updates the
		// details.
		selector.createUI();

		addComponent(modulePanel);
	}

	/**
	 * Return current detail object.
	 *
	 * @return IViewModule of current detail
	 */
	public IViewModule getCurrentDetail() {
		// Returns null for no details, so getCurrentDetailAttributtes then returns null too.
		if (details == null || details.isEmpty()) {
			return null;
		}

		return details.size() == 1 ? details.keySet().iterator().next() : (IViewModule) tabSheet.getSelectedTab();
	}

	/**
	 * Return objects of current detail attributes.
	 *
	 * @return TDetailAttributtes - object or null if details not exist
	 */
	public TDetailAttributtes getCurrentDetailAttributtes() {
		IViewModule m = getCurrentDetail();
		return details.get(m);
	}

	@Override
	public void refreshUI() {
		selector.refreshUI();
		super.refreshUI();
	}

	/**
	 * Adding listener on changing tab, if user select new tab then will run
	 * method selectedTabChange what mean refreashUI() for current module.
	 */
	private void refreshDetailOnTabChange() {
		tabSheet.addSelectedTabChangeListener(new TabSheet.SelectedTabChangeListener() {
			private static final long serialVersionUID = 1L;

			@Override
			public void selectedTabChange(TabSheet.SelectedTabChangeEvent event) {
				((IViewModule) tabSheet.getSelectedTab()).refreshUI();
			}
		});
	}

	/**
	 * Sets the primary filter of every detail view according to the current
	 * selection in the selector and refreshes it. The detail is filtered by the
	 * selected id only when selectedId is not null and exactly one item is
	 * selected; otherwise it shows no data.
	 *
	 * @param selectedId selected id from selector.
	 */
	protected void refreshDetailsOnCurrentSelection(Object selectedId) {
		for (IViewModule m : details.keySet()) {
			IJPQLFilter f = null;

			// A null id or a multiple selection both fall through to the null filter.
			if (selectedId != null && TObjectUtil.oneElement(selector.getSelectedIds())) {
				// The filter captured in addDetail is combined with equality on the selected id,
				// so the detail keeps its own restriction.
				f = TJPQLFilterFactory.and(
					details.get(m).getPrimaryFilter(),
					TJPQLFilterFactory.equal(m.getEntityType(),
						details.get(m).getFilterPropertyId(),
						selectedId));
				if (m instanceof TAbstractViewModule) {
					((TAbstractViewModule) m).getTable().setDescription(null);
				}
			} else {
				// In other case should show a Table where the equal statment as a condition is empty
				f = TJPQLFilterFactory.isNull(m.getEntityType(), details.get(m).getFilterPropertyId());
				if (m instanceof TAbstractViewModule) {
					((TAbstractViewModule) m).getTable().setDescription(NO_ITEMS_DESCRIPTION);
				}
			}

			m.setPrimaryFilter(f);
			m.refreshUI();

			// Remember last selectorItemId
			selectorItemId = selectedId;

			// The parent module is cast to IHeaderDetailParent; any other non-null parent throws
			// ClassCastException.
			if (getParentModule() != null) {
				((IHeaderDetailParent) getParentModule()).setSelectorItemId(selectorItemId);
			}
		}
	}

	private class TSelectionChangeListener implements IViewModule.IViewModuleSelectionChangeListener {

		@Override
		public void selectionChange(IViewModule m) {
			refreshDetailsOnCurrentSelection(m.getSelectedId());
		}

	}

	private class TRefreshListener implements IModule.IModuleRefreshListener {

		@Override
		public void moduleRefresh(IModule m) {
			// Modules that are not view modules are ignored.
			if (m instanceof IViewModule) {
				refreshDetailsOnCurrentSelection(((IViewModule) m).getSelectedId());
			}
		}

	}
}
