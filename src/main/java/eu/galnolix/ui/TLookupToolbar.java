/*
 * Horizontal bar with accept and cancel buttons, bound to the Enter and Escape shortcuts, that
 * notifies a list of lookup result handlers and passes each one the parent module. The constructor
 * creates the buttons and then calls the overridable initListeners and addButtons, which are the
 * hooks subclasses replace. Handlers given to the second constructor are added after that.
 * addLookupResultHandler, deleteLookupResultHandler and clearResultHandlers change the list
 * afterwards, and the listeners read it on every click.
 */
package eu.galnolix.ui;

import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;

import eu.galnolix.pcutils.TObjectUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Toolbar ze wzorcem lukupa
 * 
 */
public class TLookupToolbar extends HorizontalLayout {

	private static final long serialVersionUID = 1L;

	protected Button acceptButton;
	protected Button cancelButton;

	/**
	 * Initialised at declaration, so the list exists before the constructor runs the listener
	 * hooks. The click listeners skip null entries.
	 */
	protected List<IViewLookupResultHandler> resultHandlers = new ArrayList<IViewLookupResultHandler>();

	protected IViewModule parentModule;

	public TLookupToolbar(IViewModule parent) {
		super();

		parentModule = parent;

		// Inicjowanie przyciskow, umieszczanie odpowiednich ikon i ustawianie
		// skrotow klawiszowych
		acceptButton = new Button("Zatwierdź");
		acceptButton.setIcon(new ThemeResource("img/accept.png"));
		acceptButton.setClickShortcut(KeyCode.ENTER);
		acceptButton.focus();

		cancelButton = new Button("Anuluj");
		cancelButton.setIcon(new ThemeResource("img/delete.png"));
		cancelButton.setClickShortcut(KeyCode.ESCAPE);

		// Both hooks are overridable and run inside the constructor, so a subclass override runs
		// before that subclass's own field initialisers.
		initListeners();

		// Dodawanie przyciskow
		addButtons();
	}

	/**
	 * The handlers from the resultHandlers argument are added to this toolbar's handlers.
	 */
	public TLookupToolbar(IViewModule parent,
			List<IViewLookupResultHandler> resultHandlers) {
		// The given handlers are copied into this toolbar's list, so later changes to the caller's
		// list do not reach it. A null argument adds nothing.
		this(parent);
		if (resultHandlers != null) {
			this.resultHandlers.addAll(resultHandlers);
		}
	}

	public void addButtons() {
		addComponents(new Component[]{TSimpleUtil.createComponentsBar(acceptButton,
				cancelButton)});
	}

	public void addLookupResultHandler(IViewLookupResultHandler resultHandler) {
		resultHandlers.add(resultHandler);
	}

	public void deleteLookupResultHandler(IViewLookupResultHandler resultHandler) {
		resultHandlers.remove(resultHandler);
	}

	protected void initListeners() {
		acceptButton.addClickListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(Button.ClickEvent event) {
				// Handlers are called in list order, and each receives the parent module.
				for (IViewLookupResultHandler resultHandler : resultHandlers) {
					try {
						if (resultHandler != null) {
							resultHandler.handleViewLookupAccept(parentModule);
						}
					} catch (Exception e) {
						// a failing handler is reported and stops the remaining ones
						TApplication.getApp().showErrorNotification(e.getMessage());
						break;
					}
				}
			}
		});
		cancelButton.addClickListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(Button.ClickEvent event) {
				// These calls have no try block, so an exception from a cancel handler leaves the
				// click listener.
				for (IViewLookupResultHandler resultHandler : resultHandlers) {
					if (resultHandler != null) {
						resultHandler.handleViewLookupCancel(parentModule);
					}
				}
			}
		});
	}

	public void clearResultHandlers(){
		// Empties the list the listeners read, so later clicks notify no one until handlers are
		// added again.
		if(!TObjectUtil.nullOrEmpty(resultHandlers)){
			resultHandlers.clear();
		}
	}
}
