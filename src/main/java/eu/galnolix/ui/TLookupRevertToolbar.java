/*
 * Lookup toolbar that places cancel before accept in a bar without margins and closes the parent
 * module's window after either button is clicked, in addition to the handler calls the base class
 * wires up.
 */
package eu.galnolix.ui;

import com.vaadin.shared.ui.MarginInfo;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;

import java.util.List;

public class TLookupRevertToolbar extends TLookupToolbar {
	
	private static final long serialVersionUID = 1L;

	public TLookupRevertToolbar(IViewModule parent, List<IViewLookupResultHandler> resultHandlers) {
	  super(parent, resultHandlers);
	}

	@Override
	public void addButtons() {
		//Dodatkowo dorzucenie przycisku anuluj.
		addComponent(TSimpleUtil.createComponentsBar(new MarginInfo(false), new Component[]{cancelButton, acceptButton}));
	}

	@Override
	protected void initListeners() {
		// The base listeners that notify the result handlers are registered first, then the
		// window-closing listener goes on both buttons.
		super.initListeners();
		Button.ClickListener closeWindowListener = new Button.ClickListener() {
			
			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(Button.ClickEvent event) {
				closeWindow();
			}
		};
		acceptButton.addClickListener(closeWindowListener);  
		  
		cancelButton.addClickListener(closeWindowListener);
	}

	/**
	 * Does nothing when the parent module has no window.
	 */
	private void closeWindow() {
		if(parentModule.getWindow()!=null){
			TApplication.getApp().removeWindow(parentModule.getWindow());
		}
	}
}
