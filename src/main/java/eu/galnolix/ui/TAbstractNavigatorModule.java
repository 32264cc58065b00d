/*
 * Hosts one embedded business module at a time and keeps a tree navigator of action descriptors in
 * step with it. A left click in the tree reaches runNavigatorAction, which asks the current module
 * whether it may close, may show a save, ignore or cancel dialog, and then hands the action to the
 * subclass's doRunNavigatorAction. When a module is embedded, embedModule prunes or extends the
 * tree depending on which module owns the triggering action, stores the module, rebuilds the
 * toolbar and calls the module's createUI. refreshUI and refreshToolbar cascade from this
 * container to the embedded module, and the navigator is built from navActionDescr by
 * createNavigator.
 */
package eu.galnolix.ui;

import com.vaadin.data.Property;
import com.vaadin.event.ItemClickEvent;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.MouseEventDetails;
import com.vaadin.ui.AbstractSelect;
import com.vaadin.ui.Component;
import com.vaadin.ui.Tree;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.MessageBoxListener;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Abstrakcyjna implementacja modułów biznesowych z paskiem nawigacji modułów.
 * Główny moduł biznesowych (menu) musi dziedziczyć po tej klasie - jest wtedy
 * pełną kontenerem aplikacji.
 * 
 * @see INavigatorModule
 * @see TAbstractModule
 * 
 */
public abstract class TAbstractNavigatorModule 
	extends TAbstractModule implements INavigatorModule {

	private static final long serialVersionUID = -4035243222932327417L;

	/**
	 * When false, embedModule leaves the tree untouched.
	 */
	protected boolean navigatorVisible = true;

	/**
	 * Pasek nawigacji modułów.
	 */
	protected TNavigator navigator = null;

	/**
	 * Opis operacji nawigatora modułów. Typ: pusta + operacje głównego modułu.
	 */
	protected IActionDescriptor[][] navActionDescr = (IActionDescriptor[][]) null;

	/**
	 * Aktualny moduł biznesowy.
	 */
	protected IModule currentEmbeddedModule = null;

	/**
	 * Tworzy opis operacji nawigatora modułów. Wynikiem metody jest tablica
	 * tablic typu <code>IActionDescriptor</code>. Pierwszy wymiar (wiersze)
	 * skojarzony jest z grupami operacji, a drugi wymiar (kolumny) ze składnymi
	 * poszczególnych grup.
	 * 
	 * @return tworzony opis operacji.
	 */
	protected abstract IActionDescriptor[][] createNavigatorActionDescr();

	@Override
	public void refreshToolbar() {
		// When the embedded module hides its own toolbar, its buttons are appended to this
		// container's toolbar.
		super.refreshToolbar();
		if (this.getToolbarVisible()) {
			if (currentEmbeddedModule != null && !currentEmbeddedModule.getToolbarVisible()) {
				toolbar.addButtons(currentEmbeddedModule.getEmbeddableToolbarActionDescr());
			}
		}
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		if (currentEmbeddedModule != null) {
			currentEmbeddedModule.refreshUI();
		}
	}

	@Override
	public boolean embedModule(IModule m, IActionDescriptor triggerNavAction, String caption) {		
		// Pruning cases: a trigger owned by this container clears every foreign item; a trigger
		// owned by the new module, when that module differs from the current one, clears the
		// descendants at the trigger's level.
		if (currentEmbeddedModule != null) {
			if (triggerNavAction.getOwnerModule().equals(this)) {
				if (navigatorVisible) {
					// bieżący moduł jest głównym
					navigator.removeAllEmbeddedItems();
					navigator.selectItem(triggerNavAction);
				}
			} else if (!triggerNavAction.getOwnerModule().equals(
						currentEmbeddedModule)) {
				if (triggerNavAction.getOwnerModule().equals(m)) {
					// operacja w bieżącym module nawigacji
					if (navigatorVisible) {
						navigator.removeAllDescendantsFromLevel(triggerNavAction);
						navigator.selectItem(triggerNavAction);
					}
				}
			}
		}

		// The new module learns its container only when the trigger belongs to another module.
		if (!triggerNavAction.getOwnerModule().equals(m)) {
			// wywołanie z  innego niż widoczny modułu
			m.registerNavContainerModule(this, triggerNavAction);
		}

		if (navigatorVisible) {
			// For a navigator module, its own trigger is just selected; otherwise its selectable
			// actions are grafted under the selected item and its start action is selected.
			if (m instanceof INavigatorModule) {
				if (triggerNavAction.getOwnerModule().equals(m)) {
					// wywołanie main-app odwołał się do swojej pozycji
					navigator.selectItem(triggerNavAction);
				} else {
					List<IActionDescriptor> moduleActions = ((INavigatorModule) m).getEmbeddableNavigatorActionDescr();
					if (moduleActions != null) {
						navigator.emmbedItems(navigator.getSelectedItem(), moduleActions);
						navigator.selectItem(((INavigatorModule) m).getNavigatorStartActionDescr());
					}
				}
			}
		}

		// Must be assigned before the toolbar rebuild and createUI below, which use the new
		// module.
		this.currentEmbeddedModule = m;

		if (this.getToolbarVisible()) {
			// Own buttons replace the old set first, so buttons of the previous module are dropped
			// before the new module's are added.
			toolbar.replaceButtons(getOwnToolbarActionDescr());
			if (!currentEmbeddedModule.getToolbarVisible()) {
				toolbar.addButtons(currentEmbeddedModule
						.getEmbeddableToolbarActionDescr());
			}
		}

		currentEmbeddedModule.createUI();

		return true;
	}

	@Override
	public void setNavigatorVisible(boolean v) {
		navigatorVisible = v;
	}

	protected abstract void doRunNavigatorAction(IActionDescriptor action);

	/**
	 * Answers the close question: SAVE runs the module's yes action and IGNORE its no action, each
	 * followed by the navigator action; any other button reverts the tree selection.
	 */
	protected class TConditionalNavigatorActionRunner implements MessageBoxListener {

		private IActionDescriptor action;

		public TConditionalNavigatorActionRunner(IActionDescriptor action) {
			this.action = action;
		}

		@Override
		public void buttonClicked(ButtonId buttonType) {
			switch (buttonType) {
				case SAVE:
					currentEmbeddedModule.runConditionalClosingYesAction();
					doRunNavigatorAction(action);
					break;
				case IGNORE:
					currentEmbeddedModule.runConditionalClosingNoAction();
					doRunNavigatorAction(action);
					break;
				case CANCEL:
					navigator.cancelAction();
					break;
				default:
					navigator.cancelAction();
					break;
			}
		}
	}

	@Override
	public void runNavigatorAction(IActionDescriptor action) {
		if (currentEmbeddedModule != null) {
			// A false answer means the module has unsaved state, so the user is asked before
			// navigating.
			if (!currentEmbeddedModule.queryCloseByNavigatorAction(action)) {
				getApp().showSaveOrNoDialog(
				currentEmbeddedModule.getConditionalClosingQuestion(),
					new TConditionalNavigatorActionRunner(action));
			} else {
				doRunNavigatorAction(action);
			}
		} else {
			doRunNavigatorAction(action);
		}
	}

	@Override
	public boolean isCurrentModuleFromAction(IActionDescriptor action) {
		if (currentEmbeddedModule == null) {
			return false;
		} else {
			return true;
		}
	}

	@Override
	public List<IActionDescriptor> getEmbeddableNavigatorActionDescr() {
		// Flattens the groups row by row, keeping only selectable descriptors; null rows are
		// skipped. Example: rows [[A not selectable, B], [C]] give [B, C].
		List<IActionDescriptor> actions = new ArrayList<IActionDescriptor>(); 

		if (navActionDescr != null) {
			for (int i = 0; i < navActionDescr.length; i++) {
				if (navActionDescr[i] != null) {
					for (int j = 0; j < navActionDescr[i].length; j++) {
						if (navActionDescr[i][j].isSelectable()) {
							actions.add(navActionDescr[i][j]);
						}
					}
				}
			}
		}
		return actions;
	}

	@Override
	public IActionDescriptor getNavigatorStartActionDescr() {
		List<IActionDescriptor> actionDescr = getEmbeddableNavigatorActionDescr();
		// With the list [B, C] from the example above the start action is B; with no selectable
		// descriptor it is null.
		if (actionDescr.size() > 0) {
			return actionDescr.get(0);
		} else {
			return null;
		}
	}

	@Override
	public IActionDescriptor getNavigatorActionDescr(Object aId) {
		List<IActionDescriptor> actions = getEmbeddableNavigatorActionDescr();
		for (IModule.IActionDescriptor action : actions) {
			// Linear search comparing ids with equals; the first match wins and a missing id gives
			// null.
			if (action.getActionId().equals(aId)) {
				return action;
			}
		}
		return null;
	}

	@Override
	public void refreshEmbeddedModuleNavActions(INavigatorModule embeddedModule) {
		// Replaces everything below the module's return action with its current actions.
		navigator.removeAllDescendantsFromLevel(embeddedModule.getNavReturnAction());
		List<IActionDescriptor> moduleActions = embeddedModule.getEmbeddableNavigatorActionDescr();
		if (moduleActions != null) {
			navigator.emmbedItems(embeddedModule.getNavReturnAction(), moduleActions);
			navigator.selectItem(embeddedModule.getNavigatorStartActionDescr());
		}
	}

	protected void createNavigator() {
		// Without descriptors the navigator stays null; goBackAction checks for that.
		if (navActionDescr == null) {
			return;
		}
		navigator = new TNavigator();
		navigator.addItems(navActionDescr);
		navigator.select(this.getNavigatorStartActionDescr());
	}

	public void goBackAction() {
		if (navigator != null) {
			navigator.cancelAction();
		}
	}

	/**
	 * Pasek nawigacji zbudowany z elementów drzewa, która to kształtuje swoje
	 * elementy z uwzględnieniem opisu <code>IActionDescriptor</code> operacji
	 * (oraz swoich elementów pochodnych).
	 */
	public class TNavigator extends Tree {

		private static final long serialVersionUID = -8925619182317952270L;

		/**
		 * Selection saved just before a selectable item is clicked; cancelAction returns to it.
		 */
		protected IActionDescriptor backItem = null;

		public TNavigator() {
			super();
			init();
		}

		public void cancelAction() {
			setValue(backItem);
		}

		public void init() {
			// Captions come from the item ids themselves, which are the descriptors.
			setItemCaptionMode(AbstractSelect.ItemCaptionMode.ID);
			setImmediate(true);
			addStyleName("pcm-navigator");
			addItemClickListener(new ItemClickEvent.ItemClickListener() {
				private static final long serialVersionUID = 1L;

				public void itemClick(ItemClickEvent event) {
					// Right and middle clicks are ignored.
					if (event.getButton() != MouseEventDetails.MouseButton.LEFT) {
						return;
					}
					// Item ids are cast to TActionDescriptor, so every item added must be of that
					// class.
					handleItemClick((TActionDescriptor) event.getItemId());
				}
			});
			addValueChangeListener(new Property.ValueChangeListener() {
				private static final long serialVersionUID = 1L;

				// Last accepted selection; null or non-selectable values are reset to it, so a
				// group header never stays selected.
				TActionDescriptor previous = null;

				@Override
				public void valueChange(Property.ValueChangeEvent event) {
					TActionDescriptor current = (TActionDescriptor) getValue();
					if (current == null) {
						setValue(previous);
					} else {
						if (current.isSelectable()) {
							previous = current;
						} else {
							setValue(previous);
						}
					}					
 				}
			});
		}

		/**
		 * Obsługa operacji rozwijania i zwijania części nawigacyjnej gałęzi
		 * modułów.
		 * 
		 * @param <code>itemId</code> Identyfikator elementu drzewa.
		 */
		public void handleItemClick(IActionDescriptor itemId) {
			IActionDescriptor id = itemId;
			// Selectable items remember the previous selection and run if they are actions;
			// non-selectable items with children toggle expansion, and non-selectable leaves run
			// if they are actions.
			if (id.isSelectable()) {
				backItem = (IActionDescriptor) getValue();
				if (id.isAction()) {
					runNavigatorAction(id);
				}
			} else {
				if (hasChildren(id)) {
					if (isExpanded(id)) {
						collapseItemsRecursively(id);
					} else {
						expandItemsRecursively(id);
					}
				} else {
					if (id.isAction()) {
						runNavigatorAction(id);
					}
				}
			}
		}

		/**
		 * Dodaje operacje istniejących modułów do nawigatora.
		 * 
		 * @param <code>itemDescr</code> Cechy operacji określające indywidualny
		 *        wygląd.
		 */
		public void addItems(IActionDescriptor[][] itemDescr) {
			// Tooltips show each descriptor's description.
			this.setItemDescriptionGenerator(new ItemDescriptionGenerator() {
				private static final long serialVersionUID = 1L;
				@Override
				public String generateDescription(Component source,
						Object itemId, Object propertyId) {
					IActionDescriptor item = (IActionDescriptor) itemId;
					return item.getDescription();
				}
			});

			for (int i = 0; i < itemDescr.length; i++) {
				if (itemDescr[i] != null) {
					// Single-element rows become leaves; longer rows get one level of children,
					// and each group is expanded.
					IActionDescriptor parent = itemDescr[i][0];
					addItem(parent);
					if (parent.hasIcon()) {
						setItemIcon(parent,
								new ThemeResource(parent.getIconUrl()));
					}
					if (itemDescr[i].length == 1) {
						setChildrenAllowed(parent, false);
					} else {
						for (int j = 1; j < itemDescr[i].length; j++) {
							IActionDescriptor child = itemDescr[i][j];
							addItem(child);
							setParent(child, parent);
							setChildrenAllowed(child, false);
							if (child.hasIcon()) {
								setItemIcon(child,
										new ThemeResource(child.getIconUrl()));
							}
						}
					}
					expandItemsRecursively(parent);
				}
			}
		}

		/**
		 * Usuwa operacje zewnętrznego moduł z nawigatora.
		 * 
		 * @param <code>owner</code> identyfikator modułu.
		 */
		public void removeEmbeddedItems(IModule owner) {
			Collection<Object> ids = new ArrayList<Object>();
			// Ids are copied first because items are removed while iterating.
			ids.addAll(getItemIds());
			for (Object id : ids) {
				IActionDescriptor item = (IActionDescriptor) id;
				if (item.getOwnerModule().equals(owner)) {
					removeItem(id);
				}
			}
			// Items left without children are marked as leaves so they show no expand arrow.
			for (Object id : getItemIds()) {
				if (!hasChildren(id)) {
					setChildrenAllowed(id, false);
				}
			}
		}

		protected void removeItemWithChildren(Object id) {
			if (hasChildren(id)) {
				Collection<Object> children = new ArrayList<Object>();
				children.addAll(getChildren(id));
				for (Object child : children) {
					removeItemWithChildren(child);
				}
			}
			removeItem(id);
		}

		/**
		 * Usuwa pochodnych potomków operacji, nie usuwając jej samej.
		 * 
		 * @param <code>id</code> identyfikator operacji.
		 */
		public void removeAllDescendantsFromLevel(Object id) {
			Collection<Object> ids = new ArrayList<Object>();
			// Acts on id and all its siblings (all roots when id is a root): their descendants are
			// removed recursively and they become leaves, but they stay in the tree.
			if (isRoot(id)) {
				ids.addAll(rootItemIds());
			} else {
				ids.addAll(getChildren(getParent(id)));
			}
			for (Object i : ids) {
				if (hasChildren(i)) {
					Collection<Object> children = new ArrayList<Object>();
					children.addAll(getChildren(i));
					for (Object child : children) {
						removeItemWithChildren(child);
					}
				}
				setChildrenAllowed(i, false);
			}
		}

		/**
		 * Usuwa operacje zewnętrznych modułów z nawigatora.
		 */
		public void removeAllEmbeddedItems() {
			Collection<Object> ids = new ArrayList<Object>();
			ids.addAll(getItemIds());
			for (Object id : ids) {
				IActionDescriptor item = (IActionDescriptor) id;
				// Keeps only items owned by this container.
				if (!item.getOwnerModule().equals(TAbstractNavigatorModule.this)) {
					removeItem(id);
				}
			}
			for (Object id : getItemIds()) {
				if (!hasChildren(id)) {
					setChildrenAllowed(id, false);
				}
			}
		}

		/**
		 * Dodaje operacje głównego modułu biznesowego do operacji
		 * przechowywanych w nawigatorze.
		 * 
		 * @param <code>root</code> identyfikator modułu.
		 * @param <code>actionDescr</code> tablica identyfikatorów deskryptorów
		 *        operacji.
		 */
		public void emmbedItems(IActionDescriptor root,
				List<IActionDescriptor> actionDescr) {
			// The root accepts children only when the list is non-empty; added items are leaves
			// and the root is expanded to show them.
			setChildrenAllowed(root, actionDescr.size() > 0);
			for (IActionDescriptor item : actionDescr) {
				addItem(item);
				setParent(item, root);
				if (item.hasIcon()) {
					setItemIcon(item, new ThemeResource(item.getIconUrl()));
				}
				setChildrenAllowed(item, false);
			}
			expandItem(root);
		}

		/**
		 * Zwraca wartość identyfikatora elementu aktywnego.
		 * 
		 * @return zwraca identyfikator elementu nawigatora.
		 */
		public IActionDescriptor getSelectedItem() {
			return (IActionDescriptor) getValue();
		}

		/**
		 * Wybiera jeden z elementów nawigatora.
		 * 
		 * @param <code>id</code> identyfikator deskryptora operacji do
		 *        aktywacji w nawigatorze.
		 */
		public void selectItem(IActionDescriptor id) {
			setValue(id);
		}
	}

	/**
	 * Zwraca wartość właściwości nawigator.
	 * 
	 * @see navigator
	 */
	public TNavigator getNavigator() {
		return navigator;
	}

	/**
	 * Ustawia wartość właściwości nawigator.
	 * 
	 * @param navigator
	 *            wartość właściwości nawigator.
	 * @see navigator
	 */
	public void setNavigator(TNavigator navigator) {
		this.navigator = navigator;
	}
}
