/*
 * Base for a Vaadin screen that edits one JPA entity: it loads or instantiates the entity into a
 * TJPAItem, lays out buffered FieldGroup forms on captioned tabs, and stores the entity through a
 * JPA session. Tabs are registered by caption in the tabs map while createForms and createModules
 * run, and doCreateUI turns that map into a TabSheet in insertion order, so tabs must exist before
 * the UI is created. Every FieldGroup is recorded with its tab caption, and groups listed in
 * readOnlyFieldGroups are skipped by isModified, commit and discard. Saving first commits every
 * editable group into the item, then inserts or updates in one transaction with hook methods
 * around it. Tab components that implement IModule get their UI created on first selection and
 * refreshed on demand.
 */
package eu.galnolix.ui;

import com.vaadin.data.Item;
import com.vaadin.data.Property;
import com.vaadin.data.Validator;
import com.vaadin.data.fieldgroup.FieldGroup;
import com.vaadin.data.util.converter.Converter;
import com.vaadin.server.Sizeable;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.datefield.Resolution;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.ComponentContainer;
import com.vaadin.ui.Field;
import com.vaadin.ui.FormLayout;
import com.vaadin.ui.GridLayout;
import com.vaadin.ui.HorizontalSplitPanel;
import com.vaadin.ui.NativeButton;
import com.vaadin.ui.Panel;
import com.vaadin.ui.TabSheet;
import com.vaadin.ui.TextField;
import com.vaadin.ui.VerticalLayout;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.jpadb.TJPAItem;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmwin.TVatRate;
import eu.galnolix.ui.converters.TBigDecimalConverter;
import eu.galnolix.ui.converters.TNumberConverter;
import eu.galnolix.ui.converters.TShortConverter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import pl.com.galnolix.utilities.numbers.INumber;

public abstract class TAbstractItemModule extends
		TAbstractNavigatorModule implements IItemModule {

	protected static final long serialVersionUID = -9186928233815049757L;

	/**
	 * Id of the single navigator action this class creates; NA_ITEM (0) stays at or below
	 * NA_ABSTRACTITEM_MAX_ID.
	 */
	protected static final int NA_ITEM = 0;
	protected static final int NA_ABSTRACTITEM_MAX_ID = 10;

	/**
	 * Toolbar action ids handled in doRunToolbarAction: TA_BACK is 1 and TA_SAVE 2, both at or
	 * below TA_ABSTRACTITEM_MAX_ID.
	 */
	protected static final int TA_BACK = 1;
	protected static final int TA_SAVE = TA_BACK + 1;
	protected static final int TA_ABSTRACTITEM_MAX_ID = 10;

	/**
	 * Caption of the tab that the default createForms fills; getTab and getField look tabs up by
	 * this exact string.
	 */
	public static final String TAB_OGOLNE = "Dane ogólne";

	protected HorizontalSplitPanel mainFrameset = null;
	protected THtmlInfo headerContent = null;
	protected String popupContent = "";
	protected String popupLabelText = "";
	/**
	 * Holds the optional header above the tab sheet; it becomes the right pane of the split panel
	 * when the navigator is shown, otherwise it is added directly to this layout.
	 */
	protected VerticalLayout contentFrame = null;
	/**
	 * Wraps the edited entity; set by setEntityItem and used by the default forms, by saving and
	 * for the window caption.
	 */
	protected TJPAItem item = null;
	protected Class<? extends TEntity> entityType = null;
	/**
	 * True while the entity has not been stored yet; it decides between insert and update in
	 * saveItem and is cleared after the first successful save.
	 */
	protected boolean newItem = true;
	protected TabSheet tabSheet = null;

	/**
	 * Maps each tab caption to its content in insertion order, which becomes the tab order in
	 * doCreateUI. Values are either a Panel wrapping a VerticalLayout created by getTab, or a
	 * component put by setContentOfTab.
	 */
	protected Map<String, Component> tabs = new LinkedHashMap<String, Component>();
	/**
	 * Containers that received forms; deleteForms empties exactly these, so components added only
	 * through addComponentToTab to other tabs survive a rebuild.
	 */
	protected List<ComponentContainer> formTabs = new ArrayList<ComponentContainer>();
	/**
	 * Tab selected before the current change; handleTabChange uses it to detect leaving a form tab
	 * and to restore the selection on cancel.
	 */
	protected Component lastTab = null;

	/**
	 * Embedded modules whose refresh waits until their tab is shown; no module appears twice.
	 */
	protected List<IModule> modulesToRefresh = new ArrayList<IModule>();
	/**
	 * Every form binder mapped to the caption of the tab it sits on, in creation order, which is
	 * also the order in which commit runs.
	 */
	protected Map<FieldGroup, String> fieldGroups = new LinkedHashMap<FieldGroup, String>();
	/**
	 * Binders excluded from isModified, commit and discard.
	 */
	protected List<FieldGroup> readOnlyFieldGroups = new ArrayList<FieldGroup>();
	protected boolean headerVisible = true;
	protected boolean popupVisible = true;

	//ustawienia widoku formularzy
	enum FieldCaptionAlign {
		LEFT, RIGHT
	}
	
	/**
	 * RIGHT by default; LEFT adds the pcm-formlayout-left-align style to each FormLayout built
	 * afterwards.
	 */
	protected FieldCaptionAlign fieldCaptionAlign = FieldCaptionAlign.RIGHT;

	/**
	 * Creates a module for a new, unsaved entity of the given type, with the navigator hidden.
	 */
	public TAbstractItemModule(Class<? extends TEntity> type) {
		super();
		navigatorVisible = false;
		entityType = type;
		setEntityItem(null);
	}

	/**
	 * Loads the entity with the given id and keeps the inherited navigator visibility; a null id
	 * behaves as a new entity, as setEntityItem shows.
	 */
	public TAbstractItemModule(Class<? extends TEntity> type, Object entityId) {
		super();
		entityType = type;
		setEntityItem(entityId);
	}

	public boolean isNewItem() {
		return newItem;
	}

	public void setIsNewItem(boolean v) {
		newItem = v;
	}

	/**
	 * Shows the window caption in bold; does nothing when the header was never created because
	 * headerVisible was false.
	 */
	public void updateHeaderFrame() {
		if (headerContent != null)
			headerContent.showHtml("<b>" + getWindowCaption() + "</b>");
	}

	/**
	 * Empty here; it is called after saving, on every tab change and during UI creation, so
	 * overriders rebuild popup content at those points.
	 */
	public void createPopup() {
	}

	public String getPopupContent() {
		return popupContent;
	}

	public void setPopupContent(String popupContent) {
		this.popupContent = popupContent;
	}

	public String getPopupLabelTextt() {
		return popupLabelText;
	}

	public void setPopupLabelText(String popupLabelText) {
		this.popupLabelText = popupLabelText;
	}

	/**
	 * Returns the selected tab only when it is an embedded IModule; form tabs, and any call before
	 * doCreateUI, yield null.
	 */
	protected IModule getCurrentModule() {
		if (tabSheet == null)
			return null;
		Component c = tabSheet.getSelectedTab();
		if (c instanceof IModule)
			return (IModule) c;
		return null;
	}

	// w pochodnych modułach do implementacji akcji sprzed zapisu danych w
	// bazie danych
	protected void triggerBeforeItemSaveDbAction(TJPASession se) {
	}

	// w pochodnych modułach do implementacji akcji po zapisu danych w bazie
	// danych
	protected void triggerPostItemSaveDbAction(TJPASession se) {
	}

	// w pochodnych modułach do wykonania czynności przed zatwierdzeniem zmian
	// we wszystkich formularzach modułu
	protected void triggerBeforeCommit() {
	}

	/**
	 * Saves and shows the confirmation notification.
	 */
	public boolean saveItem() {
		return saveItem(true);
	}

	/**
	 * Order matters: triggerBeforeCommit runs first, then commit writes the buffered field values
	 * into item, so the entity sent to the database already holds the edits; if any editable form
	 * fails, nothing reaches the session. The insert or update and both database hooks share one
	 * transaction, and on any exception it is rolled back and false is returned.
	 */
	public boolean saveItem(boolean showConfirmMssg) {
		triggerBeforeCommit();
		if (!commit()) // najpierw zatwierdz zawartość wszystkich formularzy
			return false;
		TJPASession se = getDb().createJPASession();
		se.startTransaction();

		try {
			triggerBeforeItemSaveDbAction(se);
			// The flag, not the entity, picks the operation; it stays true until this transaction
			// commits, so a failed first save is tried again as an insert.
			if (isNewItem())
				se.insertEntity(item.getEntity());
			else
				se.updateEntity(item.getEntity());

			triggerPostItemSaveDbAction(se);

			se.commit();
			se.close();

			// Once stored, the item switches to update mode and the toolbar is rebuilt for the new
			// state.
			if (isNewItem()) {
				setIsNewItem(false);
				refreshToolbar();
			}

			updateHeaderFrame(); // odswież tytuł
			createPopup(); // odśwież popup
			IModule m = getParentModule();
			if (m != null)
				m.refreshUI(); // powiadom rodzica o zmianach
			if (showConfirmMssg)
				getApp().showInfoNotification("Dane zostały zapisane.");
			return true;

		} catch (Exception e) {
			TApplication.putOnLogIfLoggingMode(e);
			getApp().showErrorNotification("Błąd zapisu danych. " + e.getMessage());
			se.rollback();
			se.close();
		}

		return false;
	}

	/**
	 * Empties the containers but keeps their entries in tabs, so createForms can refill the same
	 * tab pages through getTab.
	 */
	protected void deleteForms() {
		for (ComponentContainer c : formTabs)
			c.removeAllComponents();
		fieldGroups.clear();
		readOnlyFieldGroups.clear();
		formTabs.clear();
	}

	/**
	 * Default form: one read-only group on the general tab showing every property of item, since
	 * null property ids mean all of them.
	 */
	protected void createForms() {
		this.addFieldGroupToTab(TAB_OGOLNE, item, null, "", true);
	}

	protected void createModules() {
	}

	@Override
	public boolean isCurrentModuleFromAction(IModule.IActionDescriptor action) {
		// Actions without an owner never belong to this module.
		if (action.getOwnerModule() == null)
			return false;
		return action.getOwnerModule().equals(this);
	}

	@Override
	protected void doRunNavigatorAction(IModule.IActionDescriptor action) {
		// Action ids are expected to be Integers; the only id here, NA_ITEM, triggers nothing.
		switch ((Integer) action.getActionId()) {
		case NA_ITEM:
			break;
		default:
			break;
		}
	}

	@Override
	protected IModule.IActionDescriptor[][] createNavigatorActionDescr() {
		// One group with one action labelled with the current window caption; setEntityItem
		// rebuilds this after the item changes so the label follows it.
		return new TActionDescriptor[][] {
				{ new TActionDescriptor(NA_ITEM, getWindowCaption(), "", "img/list_mark_black_circle.png") }, };
	}

	/**
	 * Marks a module so that showModuleInTab refreshes it the next time its tab is selected;
	 * repeated calls keep a single entry.
	 */
	public void scheduleForRefresh(IModule m) {
		if (!modulesToRefresh.contains(m))
			modulesToRefresh.add(m);
	}

	/**
	 * Refreshes at once and drops any pending refresh mark; null is ignored.
	 */
	public void refreshModule(IModule m) {
		if (m == null)
			return;
		m.refreshUI();
		if (modulesToRefresh.contains(m))
			modulesToRefresh.remove(m);
	}

	@Override
	public void refreshUI() {
		IModule m = getCurrentModule();
		if (m != null) {
			refreshModule(m);
		} else {
			deleteForms(); // usuń wypełnione już formularze
			createForms(); // utwórz formularze od nowa
		}
	}

	@Override
	public List<IModule.IActionDescriptor> getOwnToolbarActionDescr() {
		// Back and save always come first, followed by the embeddable actions of the selected
		// module, if any.
		List<IModule.IActionDescriptor> itemA = new ArrayList<IModule.IActionDescriptor>();
		itemA.add(new TActionDescriptor(TA_BACK, "Powrót", "Powrót do poprzedniego modułu", "img/cancel.png"));
		itemA.add(new TActionDescriptor(TA_SAVE, "Zapisz", "Zapisz zmiany", "img/save.png"));
		if (getCurrentModule() != null)
			itemA.addAll(getCurrentModule().getEmbeddableToolbarActionDescr());
		return itemA;
	}

	@Override
	public void doRunToolbarAction(IModule.IActionDescriptor action) {
		// Back leaves through goBack without saving; save shows the confirmation notification.
		switch ((Integer) action.getActionId()) {
		case TA_BACK:
			goBack();
			break;
		case TA_SAVE:
			saveItem();
			break;
		default:
			break;
		}
	}

	protected boolean isModule(Component c) {
		return c instanceof IModule;
	}

	/**
	 * Creates the module's UI on first display; later it refreshes only when scheduled through
	 * scheduleForRefresh.
	 */
	protected void showModuleInTab(IModule m) {
		if (!m.isUICreated())
			m.createUI();
		else if (modulesToRefresh.contains(m))
			refreshModule(m);
	}

	/**
	 * Header, popup and toolbar depend on the selected tab, so they are rebuilt before lastTab
	 * moves to the new tab.
	 */
	protected void runAfterTabChangeAction(Component newTab) {
		updateHeaderFrame(); // odswież tytuł
		createPopup(); // odśwież popup
		refreshToolbar();
		lastTab = newTab;
	}

	/**
	 * The save prompt appears only when moving from a form tab to a module tab while an editable
	 * form has changes. The dialog answers asynchronously, so the module is shown inside the
	 * listener, after saving or discarding; cancel reselects lastTab. Moving between modules, or
	 * to a form tab, switches at once.
	 */
	protected void handleTabChange() {
		final Component newTab = tabSheet.getSelectedTab();
		if (isModule(newTab)) {
			final IModule m = (IModule) newTab;
			if (!isModule(this.lastTab) && isModified()) {
				// zanim przejdziesz do wybranego modułu to zaproponuj zapis bieżących dannych
				getApp().showSaveOrNoDialog(getConditionalClosingQuestion(), new MessageBoxListener() {
					@Override
					public void buttonClicked(ButtonId buttonType) {
						switch (buttonType) {
						case SAVE:
							runConditionalClosingYesAction();
							showModuleInTab(m);
							runAfterTabChangeAction(m);
							break;
						case IGNORE:
							runConditionalClosingNoAction();
							showModuleInTab(m);
							runAfterTabChangeAction(m);
							break;
						case CANCEL:
							tabSheet.setSelectedTab(lastTab);							
							break;
						default:
							break;
						}
					}
				});
			} else {
				showModuleInTab(m);
				runAfterTabChangeAction(m);
			}
		} else
			runAfterTabChangeAction(newTab);
	}

	@Override
	public void refreshToolbar() {
		toolbar.replaceButtons(getOwnToolbarActionDescr());
		if (getCurrentModule() != null)
			toolbar.addButtons(getCurrentModule().getEmbeddableToolbarActionDescr());
	}

	@Override
	protected void doCreateUI() {
		this.setSizeFull();
		if (headerVisible) {
			headerContent = new THtmlInfo();
			headerContent.addStyleName("pcm-item-header");
			updateHeaderFrame();
			this.createPopup();
		}
		createForms();
		createModules();

		// zakładki sekcji
		tabSheet = new TabSheet();
		for (String s : tabs.keySet()) {
			// Each tab component is sized to fill the sheet.
			tabSheet.addTab(tabs.get(s), s);
			tabs.get(s).setSizeFull();
		}
		lastTab = tabSheet.getSelectedTab();
		tabSheet.addSelectedTabChangeListener(new TabSheet.SelectedTabChangeListener() {
			private static final long serialVersionUID = 3386625971884934241L;

			public void selectedTabChange(TabSheet.SelectedTabChangeEvent event) {
				handleTabChange();
			}
		});
		tabSheet.setSizeFull();
		if (toolbarVisible) {
			createToolbar();
			this.addComponent(toolbar);
		}

		contentFrame = new VerticalLayout();
		if (this.headerVisible)
			contentFrame.addComponent(headerContent);
		contentFrame.addComponent(tabSheet);
		// The tab sheet takes all the height left after the header.
		contentFrame.setExpandRatio(tabSheet, 1.0f);
		contentFrame.setSizeFull();

		if (navigatorVisible) {
			createNavigator();
			mainFrameset = new HorizontalSplitPanel();
			mainFrameset.setSplitPosition(160f, Sizeable.Unit.PIXELS);
			mainFrameset.setFirstComponent(navigator);
			mainFrameset.setSecondComponent(contentFrame);
			this.addComponent(mainFrameset);
			this.setExpandRatio(mainFrameset, 1.0f);
		} else {
			this.addComponent(contentFrame);
			this.setExpandRatio(contentFrame, 1.0f);
		}
		this.setSizeFull();
	}

	@Override
	public void setEntityItem(Object id) {
		TEntity entity = null;

		if (entityType == null) {
			item = null;
			return;
		}

		if (id == null) {
			try {
				entity = entityType.newInstance();
			} catch (InstantiationException e) {
				TApplication.putOnLogIfLoggingMode(e);
			} catch (IllegalAccessException e) {
				TApplication.putOnLogIfLoggingMode(e);
			}
			setIsNewItem(true);
		} else {
			entity = getDb().getEntity(entityType, id);
			setIsNewItem(false);
		}

		this.item = new TJPAItem(entity);
		// Rebuilt because the navigator action label is the window caption, which comes from the
		// new item.
		navActionDescr = this.createNavigatorActionDescr();
	}

	@Override
	public TJPAItem getEntityItem() {
		return item;
	}

	@Override
	public String getWindowCaption() {
		// Empty caption when no entity type was given.
		return item == null ? "" : item.getEntityDescription();
	}

	@Override
	public boolean queryCloseByNavigatorAction(IModule.IActionDescriptor action) {
		// The navigator may close the module only when no editable form holds unsaved changes.
		return !isModified();
	}

	@Override
	public String getConditionalClosingQuestion() {
		return "Wprowadzone dane mogą zostać utracone. Czy zapisać zmiany?";
	}

	@Override
	public void runConditionalClosingYesAction() {
		// Answer yes to the closing question: save with confirmation.
		saveItem();
	}

	@Override
	public void runConditionalClosingNoAction() {
		// Answer no: drop the buffered edits of all editable forms.
		discard();
	}

	@Override
	public String getFieldDisplayName(String tabCation, Item item, Object propId) {
		// For a dotted path such as customer.name the entity is first asked for the display name
		// of the whole path. If that answer ends with the path itself, the part before the last
		// dot (customer) is read as a sub-entity and asked for the display name of the last part
		// (name). Ids without a dot go straight to the entity.
		int lastTermInx = propId.toString().lastIndexOf(".");
		TJPAItem jpaItem = (TJPAItem) item;
		if (lastTermInx > -1) {
			String aux = jpaItem.getEntity().getPropertyDisplayName(propId.toString());
			if (aux.endsWith(propId.toString())) {
				// zawołaj display name dla subencji na podstawie display name
				// sub-property
				String eName = propId.toString().substring(0, lastTermInx);
				String pName = propId.toString().substring(lastTermInx + 1);
				TEntity e = (TEntity) jpaItem.getEntity().getPropertyValue(eName);
				return e.getPropertyDisplayName(pName);
			} else
				return aux;
		} else
			return jpaItem.getEntity().getPropertyDisplayName(propId.toString());
	}

	@Override
	public String getFieldWidth(String tabCation, Item item, Object propId) {
		// Every field spans the full width by default; createField treats an empty string as
		// undefined size.
		return "100%";
	}

	@Override
	public Property.ValueChangeListener getFieldValueChangeListener(String tabCation, Item item, Object propId) {
		// No listener by default; createField attaches only a non-null one.
		return null;
	}

	@Override
	public Collection<Validator> getFieldValidators(String tabCation, Item item, Object propId) {
		// A fresh empty list; overriders return validators per property, which both createField
		// and setFieldRequired(true) attach.
		return new ArrayList<Validator>();
	}

	@Override
	public Converter<String, ?> getFieldValueConverter(String tabCation, Item item, Object propId) {
		// Picks the converter by the exact property type; any other type gets null, after which
		// createField's text field shows null as an empty string.
		Class<?> propType = item.getItemProperty(propId).getType();
		if (propType.equals(BigDecimal.class))
			return new TBigDecimalConverter();
		else
		if (propType.equals(INumber.class))
			return new TNumberConverter();
		else
		if (propType.equals(Short.class))
			return new TShortConverter();

		return null;
	}

	@Override
	public boolean isFieldRequired(String tabCation, Item item, Object propId) {
		// No field is required by default; when this returns true, createField sets the required
		// flag and an error message naming the field.
		return false;
	}

	@Override
	public Resolution getDateTimeResolution(String tabCation, Item item, Object propId) {
		// Date fields built by createField show day precision.
		return Resolution.DAY;
	}

	protected ComponentContainer getTab(String caption) {
		// Lazily registers a Panel styled light with a margined VerticalLayout under the caption
		// and returns the layout inside it, so forms go into the panel's content. A component put
		// by setContentOfTab is returned itself and must be a ComponentContainer.
		if (!tabs.containsKey(caption)) {
			Panel p = new Panel(new VerticalLayout());
			p.setStyleName("light");
			((VerticalLayout) p.getContent()).setMargin(true);
			tabs.put(caption, p);
		}
		Component c = tabs.get(caption);
		if (c instanceof Panel)
			return (ComponentContainer) ((Panel) c).getContent();
		return (ComponentContainer) tabs.get(caption);
	}

	@Override
	public Field<?> getField(String tabCaption, String propId) {
		// Searches only binders registered for that tab, in creation order, and returns the first
		// bound field with the id; an unknown tab or property gives null.
		if (!tabs.containsKey(tabCaption))
			return null;
		for (FieldGroup f : fieldGroups.keySet())
			if (fieldGroups.get(f).equals(tabCaption)) {
				Field<?> fld = f.getField(propId);
				if (fld != null)
					return fld;
			}
		return null;
	}

	public boolean isModified() {
		// Read-only binders are skipped, so a tab made read-only never counts as modified.
		for (FieldGroup f : fieldGroups.keySet())
			if (!readOnlyFieldGroups.contains(f) && f.isModified())
				return true;
		return false;
	}

	public boolean commit() {
		// Commits editable binders in creation order; when one throws, the earlier ones have
		// already written their values into item. For a validation failure the messages of all
		// nested causes are joined with <br/> into one error; a failure without a cause shows its
		// own message.
		try {
			for (FieldGroup f : fieldGroups.keySet())
				if (!readOnlyFieldGroups.contains(f))
					f.commit();
			return true;
		} catch (Exception e) {
			// pokaż błąd zatwierdzania formularza
			Throwable c = e.getCause();
			if (c != null) {
				if (c instanceof Validator.InvalidValueException) {
					Validator.InvalidValueException[] causes = ((Validator.InvalidValueException) c).getCauses();
					if (causes.length == 0)
						getApp().showError(c.getMessage());
					else {
						String m = "";
						for (Throwable cc : causes) {
							if (!m.isEmpty())
								m = m.concat("<br/>");
							m = m.concat(cc.getMessage());
						}
						getApp().showError(m);
					}
				}
			} else
				getApp().showError(e.getMessage());
		}
		return false;
	}

	public void discard() {
		// Reverts the buffered edits of editable binders to the item's values.
		for (FieldGroup f : fieldGroups.keySet())
			if (!readOnlyFieldGroups.contains(f))
				f.discard();
	}

	public void setFieldVisible(String tabCaption, String propId, boolean v) {
		// This setter and the two after it do nothing when getField finds no field.
		Field<?> f = getField(tabCaption, propId);
		if (f == null)
			return;
		f.setVisible(v);
	}

	public void setFieldReadOnly(String tabCaption, String propId, boolean v) {
		Field<?> f = getField(tabCaption, propId);
		if (f == null)
			return;
		f.setReadOnly(v);
	}

	public void setFieldRequired(String tabCaption, String propId, boolean v) {
		Field<?> f = getField(tabCaption, propId);
		if (f == null)
			return;
		f.setRequired(v);
		// Each call with true adds the validators from getFieldValidators again; false removes
		// every validator on the field, including those added by createField.
		if (v) {
			Collection<Validator> vL = getFieldValidators(tabCaption, item, propId);
			for (Validator validator : vL) {
				f.addValidator(validator);
			}
		} else {
			// The loop runs over a copy of the field's own validator collection while validators
			// are being removed from the field.
			Collection<Validator> vL = f.getValidators();
			if (vL != null) {
				for (Validator validator : new ArrayList<Validator>(vL)) {
					f.removeValidator(validator);
				}
			}
		}
	}

	public void setTabReadOnly(String tabCaption, boolean v) {
		// Toggles every binder of the tab and keeps readOnlyFieldGroups in step, so read-only tabs
		// drop out of commit, discard and the modification check.
		if (!tabs.containsKey(tabCaption))
			return;
		for (FieldGroup f : fieldGroups.keySet())
			if (fieldGroups.get(f).equals(tabCaption)) {
				if (v) {
					f.setReadOnly(true);
					if (!readOnlyFieldGroups.contains(f))
						readOnlyFieldGroups.add(f);
				} else {
					f.setReadOnly(false);
					readOnlyFieldGroups.remove(f);
				}
			}
	}

	/**
	 * Opens the help dialog for the id given at construction.
	 */
	protected class HelpClick implements Button.ClickListener {
		private static final long serialVersionUID = -1979706118324970747L;

		private String helpId;

		public HelpClick(String helpId) {
			this.helpId = helpId;
		}

		@Override
		public void buttonClick(Button.ClickEvent event) {
			getApp().showHelpDialog(helpId);
		}

	}

	;

	/**
	 * Holds the button from the most recent createHelpControl call.
	 */
	NativeButton helpBtn = null;

	protected Component createHelpControl(String helpId) {
		// Each call builds a new button with the help icon; the caller places it.
		helpBtn = new NativeButton();
		helpBtn.setIcon(new ThemeResource("img/help_icon.png"));
		helpBtn.setDescription("Pomoc dla tej strony");
		helpBtn.addClickListener(new HelpClick(helpId));
		return helpBtn;
	}

	public void addFieldGroupToTab(String tabCaption, Item item, Collection<?> propIds, String formCaption,
			boolean readOnly) {
		// Adds a Panel holding one FormLayout to the tab, with a buffered FieldGroup over the
		// given item, so edits stay in the fields until commit. Null or empty propIds bind every
		// property of the item in the item's order. A read-only group is also listed in
		// readOnlyFieldGroups.
		ComponentContainer vL = getTab(tabCaption);
		if (!formTabs.contains(vL))
			formTabs.add(vL); // zapamiętaj zakładkę
		FormLayout f = new FormLayout();
		f.setImmediate(true);
		if( fieldCaptionAlign.equals(FieldCaptionAlign.LEFT))
			f.addStyleName("pcm-formlayout-left-align");
		Panel p = new Panel();
		p.setContent(f);
		f.setMargin(true);

		if (!formCaption.isEmpty())
			p.setCaption(formCaption);

		vL.addComponent(p);

		FieldGroup binder = new FieldGroup(item);
		fieldGroups.put(binder, tabCaption);
		binder.setBuffered(true);

		Collection<?> ids = null;
		if ((propIds == null) || (propIds.size() == 0))
			ids = item.getItemPropertyIds();
		else
			ids = propIds;

		for (Object id : ids) {
			Field<?> fld = createField(tabCaption, item, id);
			binder.bind(fld, id);
			f.addComponent(fld);
		}

		if (readOnly) {
			f.addStyleName("pcm-form-readonly");
			binder.setReadOnly(readOnly);
			readOnlyFieldGroups.add(binder);
		}
	}
	
	public void addFieldGroupToTabTwoColumns(String tabCaption, Item item, Collection<?> propIds,
			String firstColumnCaption, String secondColumnCaption, boolean readOnly) {
		// Splits the properties between two buffered binders by position: even indices go left,
		// odd ones right. A null id binds nothing and puts a read-only blank into the right column
		// while still using up its index. Example with ids a, b, c: left gets a and c, right gets
		// b, and because the count is odd a blank is added on the right.
		ComponentContainer vL = getTab(tabCaption);
		if (!formTabs.contains(vL))
			formTabs.add(vL); // zapamiętaj zakładkę

		FormLayout formLeft = new FormLayout();
		formLeft.setImmediate(true);
		if( fieldCaptionAlign.equals(FieldCaptionAlign.LEFT))
			formLeft.addStyleName("pcm-formlayout-left-align");

		FieldGroup binderLeft = new FieldGroup(item);
		binderLeft.setBuffered(true);
		fieldGroups.put(binderLeft, tabCaption);

		Panel panelLeft = new Panel();
		panelLeft.setContent(formLeft);
		formLeft.setMargin(true);
		if (!firstColumnCaption.isEmpty())
			panelLeft.setCaption(firstColumnCaption);

		FormLayout formRight = new FormLayout();
		formRight.setImmediate(true);
		if( fieldCaptionAlign.equals(FieldCaptionAlign.LEFT))
			formRight.addStyleName("pcm-formlayout-left-align");

		FieldGroup binderRight = new FieldGroup(item);
		binderRight.setBuffered(true);
		fieldGroups.put(binderRight, tabCaption);

		Panel panelRight = new Panel();
		panelRight.setContent(formRight);
		formRight.setMargin(true);
		if (!secondColumnCaption.isEmpty())
			panelRight.setCaption(secondColumnCaption);

		panelLeft.setSizeFull();
		panelRight.setSizeFull();

		GridLayout grid = new GridLayout(2, 1, panelLeft, panelRight);
		grid.setWidth("100%");
		vL.addComponent(grid);

		Collection<?> ids = null;
		if ((propIds == null) || (propIds.size() == 0))
			ids = item.getItemPropertyIds();
		else
			ids = propIds;

		// ids.toArray() is taken anew for each access, so the collection's iteration order must
		// stay the same throughout the loop.
		for (int i = 0; i < ids.size(); i++) {
			if (ids.toArray()[i] == null) {
				Field fdummy = new TextField();
				fdummy.setReadOnly(true);
				formRight.addComponent(fdummy);
			} else {
				Field<?> fld = createField(tabCaption, item, ids.toArray()[i]);
				if (i % 2 == 0) {
					binderLeft.bind(fld, ids.toArray()[i]);
					formLeft.addComponent(fld);
				} else {
					binderRight.bind(fld, ids.toArray()[i]);
					formRight.addComponent(fld);
				}
			}
		}

		if (ids.size() % 2 != 0) {
			Field fdummy = new TextField();
			fdummy.setReadOnly(true);
			formRight.addComponent(fdummy);
		}
		if (readOnly) {
			formLeft.addStyleName("pcm-form-readonly");
			binderLeft.setReadOnly(readOnly);
			readOnlyFieldGroups.add(binderLeft);
			formRight.addStyleName("pcm-form-readonly");
			binderRight.setReadOnly(readOnly);
			readOnlyFieldGroups.add(binderRight);
		}
	}

	private Panel createPanelAndFieldGroup(String tabCaption, String panelCaption, boolean readOnly) {
		
		// Builds one column: a full-size Panel whose content is a FormLayout and whose data is a
		// buffered FieldGroup over the module's item, registered for the tab and, when readOnly,
		// listed as read-only. The three-column method reads the form and the binder back from the
		// panel.
		FormLayout form = new FormLayout();
		form.setImmediate(true);
		if( fieldCaptionAlign.equals(FieldCaptionAlign.LEFT))
			form.addStyleName("pcm-formlayout-left-align");
		form.setMargin(true);
		FieldGroup binder = new FieldGroup(item);
		binder.setBuffered(true);
		fieldGroups.put(binder, tabCaption);
		Panel panel = new Panel();
		panel.setSizeFull();
		panel.setContent(form);
		panel.setData(binder);
		if (!panelCaption.isEmpty())
			panel.setCaption(panelCaption);
		
		if (readOnly) {
			form.addStyleName("pcm-form-readonly");
			binder.setReadOnly(readOnly);
			readOnlyFieldGroups.add(binder);
		}
		return panel;
	}

	public void addFieldGroupToTabTreeColumns(String tabCaption, Item item, Collection<?> propIds, String columnCaption1,
			String columnCaption2, String columnCaption3, boolean readOnly) {
		
		// Deals properties round-robin over three panels: index modulo 3 picks panel 1, 2 or 3. A
		// null id puts a read-only blank into panel 1. When the count is not a multiple of three
		// one blank is appended to panel 3; with ids a, b, c, d the panels get a and d, b, and c
		// plus a blank.
		ComponentContainer vL = getTab(tabCaption);
		if (!formTabs.contains(vL))
			formTabs.add(vL); // zapamiętaj zakładkę

		Panel panel1 = createPanelAndFieldGroup(tabCaption,columnCaption1,readOnly);		
		Panel panel2 = createPanelAndFieldGroup(tabCaption,columnCaption2,readOnly);			
		Panel panel3 = createPanelAndFieldGroup(tabCaption,columnCaption3,readOnly);			
	
		GridLayout grid = new GridLayout(3, 1, panel1, panel2, panel3);
		grid.setWidth("100%");
		vL.addComponent(grid);

		Collection<?> ids = null;
		if ((propIds == null) || (propIds.size() == 0))
			ids = item.getItemPropertyIds();
		else
			ids = propIds;

		for (int i = 0; i < ids.size(); i++) {
			if (ids.toArray()[i] == null) {
				Field fdummy = new TextField();
				fdummy.setReadOnly(true);
				((FormLayout) panel1.getContent()).addComponent(fdummy);
			} else {
				Field<?> fld = createField(tabCaption, item, ids.toArray()[i]);
				if (i % 3 == 0) {
					((FieldGroup) panel1.getData()).bind(fld, ids.toArray()[i]);
					((FormLayout) panel1.getContent()).addComponent(fld);
				} else if (i % 3 == 1) {
					((FieldGroup) panel2.getData()).bind(fld, ids.toArray()[i]);
					((FormLayout) panel2.getContent()).addComponent(fld);
				} else {
					((FieldGroup) panel3.getData()).bind(fld, ids.toArray()[i]);
					((FormLayout) panel3.getContent()).addComponent(fld);
				}
			}
		}

		if (ids.size() % 3 != 0) {
			Field fdummy = new TextField();
			fdummy.setReadOnly(true);
			((FormLayout) panel3.getContent()).addComponent(fdummy);
		}

	}

	public void addComponentToTab(String tabCaption, Component c) {
		// Creates the tab on demand like the form methods, but does not record it in formTabs.
		ComponentContainer vL = getTab(tabCaption);
		vL.addComponent(c);
	}

	public void setContentOfTab(String tabCaption, VerticalLayout c) {
		// Registers or replaces the tab content directly; only tabs present when doCreateUI runs
		// reach the TabSheet.
		tabs.put(tabCaption, c);
	}

	public boolean isHeaderVisible() {
		return headerVisible;
	}

	public void setHeaderVisible(boolean headerVisible) {
		// Read in doCreateUI, so it must be set before the UI is created.
		this.headerVisible = headerVisible;
	}

	public boolean isPopupVisible() {
		return popupVisible;
	}

	public void setPopupVisible(boolean popupVisible) {
		this.popupVisible = popupVisible;
	}

	protected Field<?> createField(String tabCaption, Item item, Object propertyId) {
		// Picks the field kind from the property type: entity and enum types get combo boxes, Date
		// a date field at getDateTimeResolution, Boolean a check box, TVatRate its own field,
		// BigDecimal, INumber and Short a numeric field with the matching converter, anything else
		// a text field. Labels get a trailing colon except on check boxes, which use the plain
		// display name. Width, listener, required flag and validators come from the overridable
		// get methods.
		Object o = null;
		Class<?> propType = item.getItemProperty(propertyId).getType();
		String fldDisplayName = getFieldDisplayName(tabCaption, item, propertyId);
		String fldWidth = getFieldWidth(tabCaption, item, propertyId);
		Property.ValueChangeListener fldListener = getFieldValueChangeListener(tabCaption, item, propertyId);
		String cbLabel = fldDisplayName;
		String fldLabel = fldDisplayName.concat(":");

		if (TEntity.isEntity(propType)) {
			o = TFieldFactory.createComboBoxField(fldLabel,
					(TEntity) item.getItemProperty(propertyId).getValue(), propType, getDb());
		} else if (TEntity.isEnumType(propType)) {
			o = TFieldFactory.createComboBoxField(fldLabel,
					(TEntity.IEnumType[]) ((TEntity.IEnumType[]) propType.getEnumConstants()));
		} else if (propType.equals(Date.class)) {
			o = TFieldFactory.createDateField(fldLabel, getDateTimeResolution(tabCaption, item, propertyId));
		} else if (propType.equals(java.lang.Boolean.class)) {
			o = TFieldFactory.createCheckBoxField(cbLabel);
		} else if (propType.equals(TVatRate.class)) {
			o = TFieldFactory.createVatRateField(fldLabel,
					(TVatRate) item.getItemProperty(propertyId).getValue(), getDb());
		} else if (propType.equals(BigDecimal.class) || propType.equals(INumber.class) || propType.equals(Short.class)) {
			o = TFieldFactory.createNumericField(fldLabel, getFieldValueConverter(tabCaption, item, propertyId));
		} else {
			o = new TextField(fldLabel);
			Converter<String, ?> converter = getFieldValueConverter(tabCaption, item, propertyId);
			if (converter == null)
				((TextField) o).setNullRepresentation("");
			else
				((TextField) o).setConverter(converter);
		}

		// An empty width means sized to content rather than a fixed width.
		if (fldWidth.isEmpty()) {
			((Field<?>) o).setSizeUndefined();
		} else {
			((Field<?>) o).setWidth(fldWidth);
		}

		if (fldListener != null) {
			((Field<?>) o).addValueChangeListener(fldListener);
		}

		if (isFieldRequired(tabCaption, item, propertyId)) {
			((Field<?>) o).setRequired(true);
			((Field<?>) o).setRequiredError(String.format("Pole '%s' nie może być puste", fldDisplayName));
		}

		Collection<Validator> vL = getFieldValidators(tabCaption, item, propertyId);
		for (Validator v : vL)
			((Field<?>) o).addValidator(v);

		return (Field<?>) o;
	}

}
