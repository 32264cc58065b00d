/*
 * Builds a permissions screen with a user list on top and, below it, tabs for shop (or shop-group)
 * permissions and assortment permissions of the selected user. At construction it reads a
 * shop-classification parameter, which chooses shop mode (value 0) or group mode. It then creates
 * the matching views and runs the initializeAll named queries in one transaction. doCreateUI lays
 * out the split panel and creates each view's UI. Selecting a user runs that user's initialization
 * queries and then filters both permission views by the user's id; subclasses can change the
 * views, tabs and extra filtering through the protected factory and hook methods.
 */
package eu.galnolix.ui.items;

import com.vaadin.server.Sizeable;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.VerticalSplitPanel;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPAContainer;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.params.data.TParamUtil;
import eu.galnolix.pcmdb.model.TCentralaUprAsort;
import eu.galnolix.pcmdb.model.TCentralaUprGrupaSklepow;
import eu.galnolix.pcmdb.model.TCentralaUprSklep;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.IModule;
import eu.galnolix.ui.IViewModule;
import eu.galnolix.ui.TAbstractItemModule;
import eu.galnolix.ui.TAbstractViewModule;
import eu.galnolix.ui.views.TViewCentralaUprAsort;
import eu.galnolix.ui.views.TViewCentralaUprGrupaSklepow;
import eu.galnolix.ui.views.TViewCentralaUprSklep;
import eu.galnolix.ui.views.TViewUzytkownicy;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class TItemUprawnienia extends TAbstractItemModule {

	private static final long serialVersionUID = -3880692350494271588L;

	protected static final int TA_ZAPISZ = 11;
	protected static final int TA_POWROT = TA_ZAPISZ;

	protected TAbstractViewModule sklepy;
	protected TAbstractViewModule asorty;

	protected TViewUzytkownicy users;

	private TItemUprawnieniaParams params;

	/**
	 * Shop classification read from the parameter: 0 selects per-shop mode, and any other value
	 * selects group mode and is passed to the group view and the group query.
	 */
	protected Long sklepyKlasValue;

	/**
	 * The steps are ordered because initViews and populateUprawnienia both branch on
	 * isSklepyKlasZero, which unboxes sklepyKlasValue, so initializeAdditionalProperties must set
	 * it first.
	 */
	public TItemUprawnienia(TItemUprawnieniaParams params) {
		super(null, null);

		initializeAdditionalProperties();

		// With the toolbar hidden, doCreateUI neither creates nor adds it.
		setToolbarVisible(false);

		navActionDescr = null;
		this.params = params;

		users = new TViewUzytkownicy(params.getHelpTopic(), params.getUzytkownicyViewId());
		initViews(params);

		populateUprawnienia();
	}

	protected void initializeAdditionalProperties() {
		String paramValue = TParamUtil.readValue(getDb(), TParamUtil.TParamEnum.klasyfikacjaSklepow);
		// A missing or non-numeric value falls back to 0 (shop mode); for example "5" gives 5L and
		// group mode, while "abc" gives 0L.
		sklepyKlasValue = paramValue != null && TObjectUtil.validLong(paramValue) ? Long.parseLong(paramValue) : 0L;
	}

	/**
	 * Runs the shop query with no arguments in shop mode, or the group query with the
	 * classification value in group mode, then the assortment query, all in one transaction; any
	 * Throwable rolls back and is rethrown, and the session is closed in every case.
	 */
	protected void populateUprawnienia() {
		TJPASession se = getDb().createJPASession();
		try {
			se.startTransaction();
			try {

				if (isSklepyKlasZero()) {
					se.executeNamedQuery("TCentralaUprSklep.initializeAll");
				} else {
					se.executeNamedQuery("TCentralaUprGrupaSklepow.initializeAll", sklepyKlasValue);
				}

				se.executeNamedQuery("TCentralaUprAsort.initializeAll");
				se.commit();
			} catch (Throwable t) {
				se.rollback();
				throw t;
			}
		} finally {
			se.close();
		}
	}

	protected boolean isSklepyKlasZero() {
		return 0L == sklepyKlasValue;
	}

	/**
	 * The assortment view is built the same way in both modes; the shop view is either per shop or
	 * per group, and the group variant also gets the classification value and the preview type
	 * from params.
	 */
	protected void initViews(TItemUprawnieniaParams params) {
		asorty = createUprAsortModule(params.getCentralaUprAsortViewId());
		sklepy = isSklepyKlasZero()
			? createUprSklepModule(params.getCentralaUprSklepViewId())
			: createUprGrupaSklepowModule(params.getCentralaUprGrupaSklepowViewId(), params.getSklepyPreviewType());
	}

	protected TAbstractViewModule createUprSklepModule(int viewId) {
		return new TViewCentralaUprSklep(viewId);
	}

	/**
	 * Reads sklepyKlasValue from the field instead of a parameter, so it gives a meaningful view
	 * only after initializeAdditionalProperties has run.
	 */
	protected TAbstractViewModule createUprGrupaSklepowModule(int viewId, Class<? extends TAbstractViewModule> sklepyPreviewType) {
		return new TViewCentralaUprGrupaSklepow(viewId, sklepyKlasValue, sklepyPreviewType);
	}

	protected TAbstractViewModule createUprAsortModule(int viewId) {
		return new TViewCentralaUprAsort(viewId);
	}

	@Override
	protected void doCreateUI() {
		setSizeFull();
		//General
		if (toolbarVisible) {
			createToolbar();
			addComponent(toolbar);
		}

		//Uprawnienia tabsheet
		sklepy.setSizeFull();
		asorty.setSizeFull();

		// Uzytkownicy caly
		users = new TViewUzytkownicy(params.getHelpTopic(), params.getUzytkownicyViewId());
		// users now refers to a new instance built here instead of the one from the constructor,
		// and single selection and the selection listener are attached to this instance.
		users.setSizeFull();
		users.setOperationMode(IViewModule.OperationMode.VIEW_SINGLE);
		users.addSelectionChangeListener(new TUzytkownikSelectionChangeListener());

		VerticalSplitPanel modulePanel = new VerticalSplitPanel();
		modulePanel.setSizeFull();
		// The user list takes the top half and the permission tabs take the bottom half.
		modulePanel.setSplitPosition(50, Sizeable.Unit.PERCENTAGE);
		modulePanel.setFirstComponent(users);

		TabSheet tabsheet = createTabSheet();

		modulePanel.setSecondComponent(tabsheet);

		addComponent(modulePanel);
		// Expand ratio 1 lets the split panel fill the space left after any toolbar.
		setExpandRatio(modulePanel, 1.0f);

		// Child UIs are created only after the layout already holds every view.
		createAllViews();
	}

	protected TabSheet createTabSheet() {
		TabSheet tabsheet = new TabSheet();
		addSklepyTab(tabsheet);
		tabsheet.addTab(asorty, "Uprawnienia do asortymentów");
		tabsheet.setSizeFull();
		return tabsheet;
	}

	protected void addSklepyTab(TabSheet tabSheet) {
		// The tab caption follows the same mode test that chose the shop view in initViews.
		tabSheet.addTab(sklepy, isSklepyKlasZero() ? "Uprawnienia do sklepów" : "Uprawnienia do grup sklepów");
	}

	protected void createAllViews() {
		createSklepyView();
		asorty.createUI();
		users.createUI();
	}

	protected void createSklepyView() {
		sklepy.createUI();
	}

	/**
	 * Always false, so this screen never reports unsaved changes.
	 */
	@Override
	public boolean isModified() {
		return false;
	}

	@Override
	public String getWindowCaption() {
		return "Uprawnienia";
	}

	/**
	 * Returns a new empty list on each call, so the screen contributes no toolbar actions.
	 */
	@Override
	public List<IModule.IActionDescriptor> getOwnToolbarActionDescr() {
		return new ArrayList<>();
	}

	protected void refreshViews() {
		asorty.refreshUI();
		refreshSklepyView();
		users.refreshUI();
	}

	protected void refreshSklepyView() {
		sklepy.refreshUI();
	}

	/**
	 * Both data containers must be TJPAContainer instances or the casts throw ClassCastException;
	 * committing the session and clearing the caches are left to the caller.
	 */
	protected void saveDataFromContainerForViews(TJPASession se) {

		saveDataFromContainer(se, (TJPAContainer) sklepy.getDataContainer());
		saveDataFromContainer(se, (TJPAContainer) asorty.getDataContainer());
	}

	/**
	 * Each entity in the container's modified cache gets updateEntity in the given session, and an
	 * empty cache writes nothing.
	 */
	protected void saveDataFromContainer(TJPASession se, TJPAContainer container) {
		Collection<TEntity> entities = container.getCachedModifiedEntities();
		for (TEntity e : entities) {
			se.updateEntity(e);
		}
	}

	/**
	 * Empties both modified-entity caches so that a later saveDataFromContainer does not write the
	 * same entities again.
	 */
	protected void clearEntityCache() {
		sklepy.getDataContainer().getModifiedEntitiesCache().clear();
		asorty.getDataContainer().getModifiedEntitiesCache().clear();
	}

	@Override
	public void refreshUI() {
		refreshViews();
	}

	/**
	 * Rebuilds the filters of both permission views whenever the selection in the user list
	 * changes.
	 */
	private class TUzytkownikSelectionChangeListener implements IViewModule.IViewModuleSelectionChangeListener {

		@Override
		public void selectionChange(IViewModule m) {

			IJPQLFilter filterSklep = null;
			IJPQLFilter filterAsort = null;

			final Object id = m.getSelectedId();

			// The shop view's entity follows the mode chosen in initViews.
			Class<? extends TEntity> sklepType = isSklepyKlasZero() ? TCentralaUprSklep.class : TCentralaUprGrupaSklepow.class;
			// With no user selected, both views filter on user id -1 and no initialization query
			// runs.
			if (id == null) {
				filterSklep = TJPQLFilterFactory.equal(sklepType, "uzytkownik.uzId", -1);
				filterAsort = TJPQLFilterFactory.equal(TCentralaUprAsort.class, "uzytkownik.uzId", -1);
			} else {
				// For example, user 42 in group mode with classification 5 gets the shop filter
				// uzId = 42 AND group id = 5, and the queries run as shop(42, 42), group(5) and
				// assortment(42, 42).
				filterSklep = TJPQLFilterFactory.equal(sklepType, "uzytkownik.uzId", id);
				filterAsort = TJPQLFilterFactory.equal(TCentralaUprAsort.class, "uzytkownik.uzId", id);
				// Groups of the set classification only, as in the view's own filter.
				if (!isSklepyKlasZero())
					filterSklep = TJPQLFilterFactory.and(filterSklep, TJPQLFilterFactory.equal(sklepType, TCentralaUprGrupaSklepow.P_GRUPA_ID, sklepyKlasValue));

				// Runs before the refresh below so rows created by the queries are already in the
				// database when the views reload. The per-shop rows are made in both modes, as a
				// group's permission is written to them.
				getDb().runInTransaction(new TJPASession.ITransactionCode() {
					@Override
					public void runCode(TJPASession session) throws Exception {
						session.executeNamedQuery("TCentralaUprSklep.initializeAll", id, id);
						if (!isSklepyKlasZero())
							session.executeNamedQuery("TCentralaUprGrupaSklepow.initializeAll", sklepyKlasValue);
						session.executeNamedQuery("TCentralaUprAsort.initializeAll", id, id);
					}
				});
			}

			// Each filter is set before its refresh so the reload uses the new user, and both
			// refreshes follow the finished transaction.
			sklepy.setPrimaryFilter(filterSklep);
			sklepy.refreshUI();

			asorty.setPrimaryFilter(filterAsort);
			asorty.refreshUI();

			// Hook for subclasses, called last with the selected id, which may be null.
			setPrimaryFilterAndRefreshForOther(id);
		}
	}

	/**
	 * Does nothing here; a subclass can override it to filter and refresh further views for the
	 * selected user.
	 */
	protected void setPrimaryFilterAndRefreshForOther(Object userId) {
		//for descendants of TItemUprawnienia
	}

	/**
	 * Settings for the screen: view ids, help topic and the preview type for the group view. Each
	 * setter returns this so that calls can be chained, and unset ids stay 0 while unset objects
	 * stay null.
	 */
	public static class TItemUprawnieniaParams {

		private int centralaUprSklepViewId;
		private int centralaUprAsortViewId;
		private int centralaUprGrupaSklepowViewId;
		private int uzytkownicyViewId;
		private String helpTopic;
		private Class<? extends TAbstractViewModule> sklepyPreviewType;

		public int getCentralaUprSklepViewId() {
			return centralaUprSklepViewId;
		}

		public TItemUprawnieniaParams setCentralaUprSklepViewId(int centralaUprSklepViewId) {
			this.centralaUprSklepViewId = centralaUprSklepViewId;
			return this;
		}

		public int getCentralaUprAsortViewId() {
			return centralaUprAsortViewId;
		}

		public TItemUprawnieniaParams setCentralaUprAsortViewId(int centralaUprAsortViewId) {
			this.centralaUprAsortViewId = centralaUprAsortViewId;
			return this;
		}

		public int getUzytkownicyViewId() {
			return uzytkownicyViewId;
		}

		public TItemUprawnieniaParams setUzytkownicyViewId(int uzytkownicyViewId) {
			this.uzytkownicyViewId = uzytkownicyViewId;
			return this;
		}

		public String getHelpTopic() {
			return helpTopic;
		}

		public TItemUprawnieniaParams setHelpTopic(String helpTopic) {
			this.helpTopic = helpTopic;
			return this;
		}

		public int getCentralaUprGrupaSklepowViewId() {
			return centralaUprGrupaSklepowViewId;
		}

		public TItemUprawnieniaParams setCentralaUprGrupaSklepowViewId(int centralaUprGrupaSklepowViewId) {
			this.centralaUprGrupaSklepowViewId = centralaUprGrupaSklepowViewId;
			return this;
		}

		public Class<? extends TAbstractViewModule> getSklepyPreviewType() {
			return sklepyPreviewType;
		}

		public TItemUprawnieniaParams setSklepyPreviewType(Class<? extends TAbstractViewModule> sklepyPreviewType) {
			this.sklepyPreviewType = sklepyPreviewType;
			return this;
		}
	}
}
