/*
 * Base for modal lookup dialogs. doCreateUI builds an Accept/Cancel pair and wraps the pair in a
 * toolbar. It places a subclass-supplied main content above that toolbar and locks the hosting
 * window against resizing and closing. Accept clicks go to an optional ICustomLookupResultHandler,
 * while Cancel first closes the window and then notifies the same handler. The accept-focus flag
 * and a replacement toolbar must be set before createUI runs, because doCreateUI reads them only
 * then.
 */
package eu.galnolix.ui;

import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.server.ThemeResource;
import com.vaadin.ui.AbstractOrderedLayout;
import com.vaadin.ui.Button;
import com.vaadin.ui.Button.ClickEvent;
import com.vaadin.ui.Button.ClickListener;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Window;

public abstract class TAbstractLookup extends TAbstractModule {
	
	
	private static final long serialVersionUID = 1L;

	public static final int STANDARD_DISTANCE = 40;
	
	protected AbstractOrderedLayout mainContent = null;
	protected Button acceptButton, cancelButton;
	protected HorizontalLayout lookupToolbar;
	private boolean acceptButtonFocus = true;
	
	private ICustomLookupResultHandler resultHandler;
	
	public TAbstractLookup() {
		super();
	
		// Replaces the 80% screen sizes computed by the superclass constructor, leaving both
		// preferred dimensions at -1.
		setPreferedWindowHeight(-1);
		setPreferedWindowWidth(-1);
		
		setToolbarVisible(true);
				
	}
	
	/**
	 * Ustawia, czy przycisk zatwierdzenia ma otrzymać domyślny focus.
	 */
	public TAbstractLookup setAcceptButtonFocus(boolean v) {
		// Read only in setAcceptButtonParams, so a change made after createUI has built the
		// buttons does not affect the existing accept button.
		acceptButtonFocus = v;
		return this;
	}

	@Override
	protected void doCreateUI() {
		
		// Order matters: the toolbar is built from the buttons that initComponents creates, the
		// listeners need those buttons, and locateComponents places the finished toolbar.
		initComponents();
		initListeners();
		locateComponents();
		
		Window w = getWindow();
		
		if(w != null) {
			// The window has no close control, so the Cancel button or its Escape shortcut is the
			// route that removes it through closeWindow.
			w.setResizable(false);
			w.setClosable(false);
		}
		
	}
	
	protected void createButtons() {
		
		acceptButton = new Button("Zatwierdź");
		setAcceptButtonParams();
		
		cancelButton = new Button("Anuluj");
		cancelButton.setIcon(new ThemeResource("img/delete.png"));
		cancelButton.setClickShortcut(KeyCode.ESCAPE);
	}

	protected void setAcceptButtonParams() {
		acceptButton.setIcon(new ThemeResource("img/accept.png"));
		acceptButton.setClickShortcut(KeyCode.ENTER);
		if(acceptButtonFocus)
			acceptButton.focus();
	}
	
	protected void initComponents() {
		
		createButtons();
		createLookupToolbar();
		
	}
	
	protected void createLookupToolbar() {
		
		// The bar is built only when none was supplied through setToolbar, which lets a subclass
		// or caller replace the Accept/Cancel bar before createUI.
		if(lookupToolbar == null)
			lookupToolbar = TSimpleUtil.createComponentsBar(acceptButton,cancelButton);
		
	}

	protected void initListeners() {
		
		acceptButton.addClickListener(new ClickListener() {
		
			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(ClickEvent event) {
			
				handleAccept(event);
				
			}
		});
		
		cancelButton.addClickListener(new ClickListener() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(ClickEvent event) {
			
				handleCancel(event);
				
			}
		});

	}

	@Override
	public String getWindowCaption() {

		return getCaption();
		
	}
	
	protected void locateComponents() {

		setImmediate(false);
		setSizeUndefined();
		setWidth("100%");
		
		mainContent = createMainContent();
		mainContent.setMargin(true);
		mainContent.setStyleName("pcm-small-margin");
		
		addComponent(mainContent);
		
		// Gives the main content the spare space the layout distributes, while the toolbar wrapper
		// added after it keeps its own size.
		setExpandRatio(mainContent, 1.0f);
		
		if(getToolbarVisible()) {
			addComponent(createToolbarWrapper());
		}
		
	}
	
	protected Component createToolbarWrapper() {
		HorizontalLayout toolbarWrapper = new HorizontalLayout();
		toolbarWrapper.setWidth(100.0f, Unit.PERCENTAGE);
		toolbarWrapper.setStyleName("pcm-toolbar");
		toolbarWrapper.addComponent(lookupToolbar);
		return toolbarWrapper;
	}

	public abstract AbstractOrderedLayout createMainContent();

	@Override
	public abstract String getCaption();
	
	/**
	 * Does not close the window; the result handler decides what follows acceptance, and with no
	 * handler the click has no effect.
	 */
	public void handleAccept(ClickEvent event) {
		
		if(resultHandler != null) {
			resultHandler.handleCustomLookupAccept(this);
		}
		
	}
	
	public void closeWindow() {
		if(getWindow() != null) {
			getApp().removeWindow(getWindow());
		}
	}
	
	public void handleCancel(ClickEvent event) {
		
		// The window is removed before the handler runs, so the handler sees the lookup already
		// closed.
		closeWindow();
		if(resultHandler != null) {
			resultHandler.handleCustomLookupCancel(this);
		}
		
	}
	
	public AbstractOrderedLayout getMainContent() {
		return mainContent;
	}
	
	public void setMainContent(AbstractOrderedLayout mc) {
		
		// A null argument leaves the current layout untouched. Otherwise the whole module is
		// rebuilt around the new content, plus a fresh wrapper around the existing lookupToolbar
		// if the toolbar is visible. Unlike locateComponents, this path does not apply the
		// small-margin style.
		if(mc == null)
			return;
		
		removeAllComponents();
		
		setImmediate(false);
		setSizeUndefined();
		setWidth("100%");
		
		mainContent = mc;
		mainContent.setMargin(true);
		
		addComponent(mainContent);
		
		setExpandRatio(mainContent, 1.0f);
		
		if(getToolbarVisible()) {
			addComponent(createToolbarWrapper());
		}
		
	}
	
	public HorizontalLayout getLookupToolbar() {
		return lookupToolbar;
	}
	
	public void setToolbar(HorizontalLayout toolbar) {
		lookupToolbar = toolbar;
	}
	
	public void setResultHandler(ICustomLookupResultHandler resultHandler) {
		this.resultHandler = resultHandler;
	}
	
}
