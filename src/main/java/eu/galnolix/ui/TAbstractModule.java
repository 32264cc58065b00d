/*
 * Base for UI modules shown as vertical layouts. createUI builds the UI once through doCreateUI,
 * and later calls become refreshUI, which notifies the registered refresh listeners. Toolbars are
 * assembled from IActionDescriptor lists, and TToolbar maps each created button to its descriptor.
 * A click routes through runToolbarAction to doRunToolbarAction of the module that owns the
 * descriptor. Preferred window sizes are derived from the browser screen, and goBack returns
 * either through a navigator container or by closing the module's own window.
 */
package eu.galnolix.ui;

import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.AbstractComponent;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickEvent;
import com.vaadin.ui.Button.ClickListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.NativeButton;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import eu.galnolix.export.IExportableView;
import eu.galnolix.jpadb.TJPADatabase;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.vaadin.hene.popupbutton.PopupButton;

public abstract class TAbstractModule extends VerticalLayout implements IModule {

	private static final long serialVersionUID = 9151946213670354798L;
	
	protected INavigatorModule navContainer = null;
	protected IActionDescriptor navReturnAction = null;
	protected boolean toolbarVisible = true;
	protected boolean withRefresh = true;
	protected boolean newModulesAsEmbedded = false;
	/**
	 * Set by createUI and recreateUI after doCreateUI returns; createUI uses it to choose between
	 * building and refreshing.
	 */
	protected boolean uiCreated = false;
	protected TToolbar toolbar = null;
	protected IModule parentModule = null;
	protected String helpId = null;
	
	protected List<IModuleRefreshListener> refreshListeners = new ArrayList<IModuleRefreshListener>();
	protected Window window = null;

	/**
	 * Stays -1 when the percentage setters find no current application from which to read the
	 * screen size.
	 */
	private int preferedWindowWidth = -1;
	private int preferedWindowHeight = -1; 

	/**
	 * Read by getChildModuleObject, which looks instances up here but does not add the ones it
	 * creates.
	 */
	private Map<Class<? extends IModule>, IModule> childModulePool = new HashMap<Class<? extends IModule>, IModule>();
	
	/*
	 * Obiekty potrzebne do zwolnienia
	 */
	protected Map<Date, IModule> resourcesToReleased = new HashMap<Date, IModule>();
			
	public TAbstractModule() {
		// Percentages become pixels at construction time: a screen width of 1920 and 80 give 80 *
		// 1920 / 100 = 1536. Any Throwable raised here is swallowed, leaving the sizes at -1.
		try {
			setPreferedWindowWidthAsPercent(80);
			setPreferedWindowHeightAsPercent(80);
		}catch(Throwable e) {
			
		}
    }

	public String getHelpId() {
		return helpId;
	}

	public void setHelpId(String helpId) {
		this.helpId = helpId;
	}

	public TApplication getApp() {
		return (TApplication) TApplication.getCurrent();
	}

	public TJPADatabase getDb() {
		if(getApp() != null) {
			return getApp().getDb();
		} else {
			return null;
		}
	}

	@Override
	public Window getWindow() {
		return window;
	}

	@Override
	public void setWindow(Window w) {
		window = w;
	}
	@Override
	public synchronized void refreshUI() {
		// Listeners run in the order they were added; the list does not deduplicate, so a listener
		// registered twice is called twice.
		for(IModuleRefreshListener listener: refreshListeners) {
			listener.moduleRefresh(this);
		}
	}

	public String getWindowCaption() {
		return "";
	}

	public boolean isUICreated() {
		return uiCreated;
	}

	public void createUI() {
		
		// The first call builds the UI and every later call only refreshes, so doCreateUI runs
		// once unless recreateUI is used.
		if(uiCreated) {
			refreshUI();
		} else {
			doCreateUI();
			uiCreated = true;
		}
		
	}
	
	protected abstract void doCreateUI();
	
	protected void doRunToolbarAction(IActionDescriptor a) {
		
	}
	
	@Override
	public void runToolbarAction(IActionDescriptor a) {
		// A descriptor may belong to another module, for example an embedded one whose actions
		// appear in this toolbar. Its owner must be non-null and a TAbstractModule for the
		// dispatch and cast to work.
		if(a.getOwnerModule().equals(this)) {
			doRunToolbarAction(a);
		}else {
			((TAbstractModule)a.getOwnerModule()).doRunToolbarAction(a);;
		}
	}
	
	protected List<IActionDescriptor> getOwnToolbarActionDescr() {
		return new ArrayList<IModule.IActionDescriptor>();
	}

	@Override
	public void refreshToolbar() {
		// Depends on createToolbar having run, since toolbar stays null until then; all buttons
		// are rebuilt from the current action list.
		if(getToolbarVisible()) toolbar.replaceButtons(getOwnToolbarActionDescr());
	}

	protected void createToolbar() {

		// The TViewToolbar constructor reads the export interface, the refresh flag and helpId, so
		// these must be set before this call.
		toolbar = new TViewToolbar();
		toolbar.addButtons(getOwnToolbarActionDescr());

	}

	public void recreateUI() {
	
		// Unlike createUI, this always discards the existing components and rebuilds, even when
		// the UI already exists.
		removeAllComponents();
		doCreateUI();
		uiCreated = true;
		
	}
	
	@Override
	public List<IActionDescriptor> getEmbeddableToolbarActionDescr() {
		return getOwnToolbarActionDescr();
	}
	
	@Override
	public boolean queryCloseByNavigatorAction(IActionDescriptor returnNavAction) {
		return true;
	}
	
	@Override
	public String getConditionalClosingQuestion() {
		return "";
	}

	@Override
	public void runConditionalClosingYesAction() {

	}

	@Override
	public void runConditionalClosingNoAction() {

	}
	
	@Override
	public void setParentModule(IModule parent) {
		parentModule = parent;
	}
	
	@Override
	public IModule getParentModule() {
		return parentModule;
	}
	
	@Override
	public void registerNavContainerModule(INavigatorModule navConatiner, IActionDescriptor navReturnAction) {
		this.navContainer = navConatiner;
		this.navReturnAction = navReturnAction;
	}

	@Override
	public INavigatorModule getNavContainerModule() {
		return navContainer;
	}

	@Override
	public IModule.IActionDescriptor getNavReturnAction() {
		return navReturnAction;
	}

	@Override
	public void setToolbarVisible(boolean v) {
		this.toolbarVisible = v;
	}

	@Override
	public boolean getToolbarVisible() {
		return toolbarVisible;
	}

	@Override
	public void setNewModulesAsEmbedded(boolean newModulesAsEmbedded) {
		this.newModulesAsEmbedded = newModulesAsEmbedded;
	}

	/**
	 * @return the toolbar
	 */
	public TToolbar getToolbar() {
		return toolbar;
	}

	@Override
	public int getPreferedWindowWidth() {
		return preferedWindowWidth;
	}

	@Override
	public int getPreferedWindowHeight() {
		return preferedWindowHeight;
	}

	@Override
	public void addModuleRefreshListener(IModuleRefreshListener l) {
		refreshListeners.add(l);
	}

	@Override
	public void setPreferedWindowWidth(int v) {
		preferedWindowWidth = v;
	}

	@Override
	public void setPreferedWindowWidthAsPercent(int v) {
		
		if(getApp() == null) //bez bieżącej aplikacji nie da się odczytać rozmiaru ekranu
			return;
		
		int browserWidth = getApp().getPage().getWebBrowser().getScreenWidth();
		// Multiplying before dividing keeps integer precision: 80 * 1366 / 100 = 1092, with the
		// fraction truncated.
		preferedWindowWidth = v * browserWidth / 100;
		
	}

	@Override
	public void setPreferedWindowHeight(int v) {
		preferedWindowHeight = v;
	}

	@Override
	public void setPreferedWindowHeightAsPercent(int v) {
		
		if(getApp() == null) //bez bieżącej aplikacji nie da się odczytać rozmiaru ekranu
			return;

		int browserHeight = getApp().getPage().getWebBrowser().getScreenHeight();
		preferedWindowHeight = v * browserHeight / 100;
		
	}
	
	/**
	 * Gives a neutral answer for every IActionDescriptor method, so subclasses override only what
	 * they need. Because getOwnerModule returns null here, a subclass passed to runToolbarAction
	 * must override it.
	 */
	public static class TActionDescriptorAdaptor  implements IActionDescriptor {

		private static final long serialVersionUID = 1L;

		@Override
		public boolean hasIcon() {
			return false;
		}

		@Override
		public boolean isSelectable() {
			return false;
		}

		@Override
		public boolean isSeparator() {
			return false;
		}

		@Override
		public boolean isAction() {
			return false;
		}

		@Override
		public String getCaption() {
			return null;
		}

		@Override
		public String getDescription() {
			return null;
		}

		@Override
		public String getIconUrl() {
			return null;
		}

		@Override
		public int getKeyCode() {
			return 0;
		}

		@Override
		public int[] getModifiers() {
			return null;
		}

		@Override
		public Object getActionId() {
			return null;
		}

		@Override
		public IModule getOwnerModule() {
			return null;
		}

		@Override
		public void setOwnerModule(IModule m) {
		}

		@Override
		public boolean isGroupParent() {
			return false;
		}

		@Override
		public boolean isGroupChild() {
			return false;
		}

		@Override
		public Object getParentActionId() {
			return null;
		}

		@Override
		public IDownloadResourceProvider getDownloadResourceProvider() {
			return null;
		}
		
	}
	
	/**
	 * Inner, non-static class, so each new descriptor is owned by the enclosing module unless
	 * setOwnerModule changes that.
	 */
	public class TActionDescriptor implements IActionDescriptor, Cloneable {

		private static final long serialVersionUID = -4200981512291110555L;
		
		private String caption = "", description = "";
		private boolean separator = false;
		private String iconUrl = "";
		/**
		 * -1 means no shortcut: createButton sets a shortcut only when the code is positive.
		 */
		private int keyCode = -1;
		private int[] modifiers = null;
		private Object actionId = null;
		private IModule module = TAbstractModule.this;
		private boolean isAction = true;
		private long privilegeId = -1;
		private boolean groupParent = false;
		private Object parentActionId = null;

		IDownloadResourceProvider downloadResource;
		
		@Override
		public IDownloadResourceProvider getDownloadResourceProvider() {
			return downloadResource;
		}
		public void setDownloadResourceProvider(IDownloadResourceProvider downloadResource) {
			this.downloadResource = downloadResource;
		}
		
		/**
		 * Action with a keyboard shortcut; md may be null for a shortcut without modifiers.
		 */
		public TActionDescriptor(Object id, String c, String d, String u, int k, int[] md) {
			actionId = id;
			caption = c;
			description = d;
			iconUrl = u;
			keyCode = k;
			modifiers = md;
		}

		public TActionDescriptor(Object id, String c, String d, String u) {
			actionId = id;
			caption = c;
			description = d;
			iconUrl = u;
		}

		public TActionDescriptor(Object id, String c, String d, String u, boolean s) {
			actionId = id;
			caption = c;
			description = d;
			iconUrl = u;
			separator = s;
		}

		/**
		 * Separator that carries a caption and is not an action; isSelectable returns false for
		 * it.
		 */
		public TActionDescriptor(String c, String d, String u) {
			caption = c;
			description = d;
			iconUrl = u;

			separator = true;
			isAction = false;
			
		}

		/**
		 * Separator with an empty caption, description and icon URL; clone also returns one when
		 * copying fails.
		 */
		public TActionDescriptor() {
			separator = true;
		}
		public TActionDescriptor setIconUrl(String iconUrl) {
			this.iconUrl = iconUrl;
			return this;
		}
		public TActionDescriptor setActionId(Object actionId) {
			this.actionId = actionId;
			return this;
		}
		@Override
		public boolean hasIcon() {
			// An empty URL means no icon, so iconUrl must not be null when it is passed in through
			// a constructor or setIconUrl.
			return !iconUrl.isEmpty();
		}

		@Override
		public boolean isSelectable() {
			return !separator;
		}
		@Override
		public boolean isAction() {
			return isAction;
		}
		@Override
		public boolean isSeparator() {
			return separator;
		}

		@Override
		public String toString() {
			return caption;
		}
		@Override
		public String getCaption() {
			return caption;
		}
		@Override
		public String getDescription() {
			return description;
		}
		@Override
		public String getIconUrl() {
			return iconUrl;
		}
		@Override
		public int getKeyCode() {
			return keyCode;
		}
		@Override
		public int[] getModifiers() {
			return modifiers;
		}

		@Override
		public Object getActionId() {
			return actionId;
		}

		@Override
		public IModule getOwnerModule() {
			return module;
		}
		
		public long getPrivilegeId() {
			return privilegeId;
		}
		
		public void setPrivilegeId(long privilegeId) {
			this.privilegeId = privilegeId;
		}
		@Override
		public void setOwnerModule(IModule m) {
			module = m;
		}

		public void setDescription(String description) {
			this.description = description;
		}
		@Override
		public boolean isGroupParent() {
			return groupParent;
		}
		public void setGroupParent(boolean groupParent) {
			this.groupParent = groupParent;
		}
		@Override
		public boolean isGroupChild() {
			// Group membership comes only from the parent id, so setting one turns the descriptor
			// into a child that addButtons will not place at top level.
			return parentActionId != null;
		}
		@Override
		public Object getParentActionId() {
			return parentActionId;
		}
		public TActionDescriptor setParentActionId(Object parentActionId) {
			this.parentActionId = parentActionId;
			return this;
		}
		
		@Override
		public TActionDescriptor clone() {
			try {
				// Object.clone copies fields shallowly, so the modifiers array and the owner
				// module are shared with the original.
				return (TActionDescriptor)super.clone();
			}catch (Exception e) {
				return new TActionDescriptor();
			}
		}
		
	}

	protected class TViewToolbar extends TToolbar {
		
	    private static final long serialVersionUID = -5510776872291526136L;
		
		private NativeButton refreshBtn = null, helpBtn = null;
	
		public TViewToolbar() {
	
			super();
			
			HorizontalLayout hL = new HorizontalLayout();
			
			// Here toolbar is TToolbar's inherited button row, not the module's field. With expand
			// ratio 1 inside a full-size row, it pushes the export, refresh and help controls to
			// the end.
			hL.addComponent(toolbar);
			if(TAbstractModule.this instanceof IExportableView) hL.addComponent(TSimpleUtil.createExportPopupButton("Eksport", (IExportableView) TAbstractModule.this));
			if(TAbstractModule.this.isWithRefreshButton()) hL.addComponent(createRefreshControl());
			if(TAbstractModule.this.helpId != null ) hL.addComponent(createHelpControl());
			
			hL.setExpandRatio(toolbar,1.0f);
			hL.setSizeFull();
			this.addComponent(hL);
			
		}
		
		protected class HelpClick implements ClickListener {
			private static final long serialVersionUID = -1979706118324970747L;
			private String helpId;
			
			/**
			 * The help id is captured at creation, so a later setHelpId does not change an
			 * existing help button.
			 */
			public HelpClick(String helpId) {
				this.helpId = helpId;
			}

			@Override
			public void buttonClick(ClickEvent event) {
				TAbstractModule.this.getApp().showHelpDialog(helpId);
			}
		}
		protected Component createHelpControl() {
			helpBtn = new NativeButton();
			helpBtn.setIcon(new ThemeResource("img/help_icon.png"));
			helpBtn.setDescription("Pomoc dla tej strony");
			helpBtn.addClickListener(new HelpClick(TAbstractModule.this.helpId));
			return helpBtn;
		}
		protected Component createRefreshControl() {
	
			refreshBtn = new NativeButton();
			refreshBtn.setIcon(new ThemeResource("img/refresh.png"));
			refreshBtn.setDescription("Odśwież");
			refreshBtn.addClickListener(new ClickListener() {
	
				private static final long serialVersionUID = -4337880310744365856L;

				@Override
				public void buttonClick(ClickEvent event) {
					refreshUI();
				}
			});
			return refreshBtn;
			
		}
		
	}
	
	public boolean isWithRefreshButton() {
		return withRefresh;
	}

	public void setWithRefreshButton(boolean withRefresh) {
		this.withRefresh = withRefresh;
	}

	@Override
	public void backgroundProcessCallback(BackgroundProcessData d){}

	public class TToolbar extends VerticalLayout {
		
		private static final long serialVersionUID = -6994548904518027621L;
	
		/**
		 * Insertion-ordered map from each created button or popup button to its descriptor, used
		 * for click dispatch, enable/disable and lookups by action id. Download buttons are not
		 * recorded here.
		 */
		protected Map<AbstractComponent,IActionDescriptor> button2Action = new LinkedHashMap<AbstractComponent, IActionDescriptor>();
		
		protected HorizontalLayout toolbar = new HorizontalLayout();

		@SuppressWarnings("unused")
		public HorizontalLayout getToolbar() {
			return toolbar;
		}

		@SuppressWarnings("unused")
		public void setToolbar(HorizontalLayout toolbar) {
			this.toolbar = toolbar;
		}

		public TToolbar() {
			this.addStyleName("pcm-toolbar");
			this.setMargin(new MarginInfo(true, true, true, true));
			this.addComponent(toolbar);
		}
		
		public Button createDownloadButton(IActionDescriptor a) {
			
			Button b = TSimpleUtil.createDownloadButton(a.getDescription(), a.getIconUrl(), a.getDownloadResourceProvider());
			return b;
			
		}
		/**
		 * Reaches only components recorded in button2Action, which includes popup parents and
		 * their child buttons but not download buttons.
		 */
		public void disableAllButtons() {
			for (AbstractComponent abstractComponent : button2Action.keySet()) {
				abstractComponent.setEnabled(false);
			}
		}
		public void activateAllButtons() {
			for (AbstractComponent abstractComponent : button2Action.keySet()) {
				abstractComponent.setEnabled(true);
			}
		}
		protected Button createButton(IActionDescriptor a) {

			Button btn = new Button(a.getCaption());
			
			if(a.hasIcon()) btn.setIcon(new ThemeResource(a.getIconUrl()));
			btn.setDescription(a.getDescription());
			button2Action.put(btn,a);
			
			if(a.isGroupChild())
				TSimpleUtil.stylePopupChilds(btn);
				
			btn.addClickListener(new Button.ClickListener() {
				
				private static final long serialVersionUID = 583148148413010541L;

				@Override
				public void buttonClick(ClickEvent event) {

					// The descriptor is read from the map by the clicked button, so the click uses
					// whatever the map holds at that moment.
					IActionDescriptor a = button2Action.get(event.getButton());
					
					if(a.isGroupChild()) {
						// The popup that holds this child is found by the child's parent id and
						// hidden before the action runs.
						PopupButton b = getGroupParentByActionId(a.getParentActionId());
						b.setPopupVisible(false);
					}
					
					runToolbarAction(a);
				}

			});

			// Codes of 0 or below, including the default -1, leave the button without a shortcut.
			if(a.getKeyCode() > 0) {
				if(a.getModifiers() == null)
					btn.setClickShortcut(a.getKeyCode());
				else
					btn.setClickShortcut(a.getKeyCode(),a.getModifiers());
					
			}
			return btn;
		}

		protected AbstractComponent createGroupButton(List<IActionDescriptor> aDescr,IActionDescriptor a) {
			PopupButton btn = new PopupButton(a.getCaption());
			VerticalLayout l = new VerticalLayout();
			
			btn.setContent(l);
			if(a.hasIcon()) btn.setIcon(new ThemeResource(a.getIconUrl()));
			btn.setDescription(a.getDescription());
			btn.setImmediate(true);
			
			button2Action.put(btn,a);
			
			// Scans the whole list, so children may appear before or after their parent; each
			// matching child also gets its own map entry through createButton.
			for (IActionDescriptor a1 : aDescr) {
				if(a1.isGroupChild() && a1.getParentActionId().equals(a.getActionId())) {
					Button b = createButton(a1); 
					l.addComponent(b);
					l.setComponentAlignment(b, Alignment.MIDDLE_LEFT);
				}
			}
			return  btn;
		}
		
		public void addButtons(List<IActionDescriptor> aDescr) {
			// A download provider takes precedence over the group flags. Group children are
			// skipped because createGroupButton adds them, so a child whose parent is absent from
			// the list is not shown.
			for(int i = 0; i < aDescr.size(); i++) {
				
				if(aDescr.get(i).getDownloadResourceProvider() != null) {
					toolbar.addComponent(createDownloadButton(aDescr.get(i)));
				}else if(aDescr.get(i).isGroupParent()){
					toolbar.addComponent(createGroupButton(aDescr,aDescr.get(i)));
				}else if(!aDescr.get(i).isGroupChild()){
					toolbar.addComponent(createButton(aDescr.get(i)));
				}
			}

		}
		
		public PopupButton getGroupParentByActionId(Object actionId) {
			
			for (Object key : button2Action.keySet()) {
				// Descriptors without an action id never match. The cast
				// fails if the id belongs to a plain button.
				if(actionId != null && actionId.equals(button2Action.get(key).getActionId())) return (PopupButton)key;
			}
			
			return null;
		}	
		
		public void replaceButtons(List<IActionDescriptor> aDescr) {
	
			// Clearing the map as well keeps lookups and enable/disable from reaching removed
			// buttons.
			toolbar.removeAllComponents();
			button2Action.clear();
			
			addButtons(aDescr);
			
		}
		public Button getButtonByActionId(Object actionId) {
			for (Object key : button2Action.keySet()) {
				// Returns the first match in creation order, or null for a null or unknown id.
				if(actionId != null && actionId.equals(button2Action.get(key).getActionId())) return (Button)key;
			}
			return null;
		}

	}

	protected void goBack() {
		// With a navigator container, the return action registered alongside it is run. Otherwise
		// the module's own window is closed and forgotten, so getWindow returns null afterwards.
		if(getNavContainerModule() != null) {
			getNavContainerModule().runNavigatorAction(getNavReturnAction());
		} else {
			if(window != null) {
				window.close();
				window = null;
			}
		}
	}
	

	public IModule getChildModuleObject(Class<? extends IModule> c) {

		// A pooled instance is returned as is; otherwise each call makes a new instance through
		// the class's no-argument constructor. A creation failure is printed, shown as an error
		// notification and returned as null.
		if(childModulePool.containsKey(c)) {
			return childModulePool.get(c);
		}else {

			IModule m;
			
			try {
				m = c.newInstance();
				return m;
			}catch(Exception e) {
				e.printStackTrace();
				getApp().showErrorNotification(e.getMessage());
				return null;
			}
		}
	}
	
}
