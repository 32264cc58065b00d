/*
 * Stand-in written for this project for the PopupButton Vaadin add-on (org.vaadin.hene.popupbutton),
 * server side only.
 */
package org.vaadin.hene.popupbutton;

import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.UI;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.lang.reflect.Method;

/**
 * Button whose click opens or closes a small window holding its content, placed below the button.
 * Opening and closing are announced to the popup visibility listeners.
 */
public class PopupButton extends Button {

	private static final long serialVersionUID = 1L;

	private static final Method POPUP_VISIBILITY_METHOD;

	static {
		try {
			POPUP_VISIBILITY_METHOD = PopupVisibilityListener.class.getDeclaredMethod("popupVisibilityChange", PopupVisibilityEvent.class);
		} catch (NoSuchMethodException e) {
			throw new ExceptionInInitializerError(e);
		}
	}

	/** Approximate height of a button, for placing the popup below it. */
	private static final int BUTTON_HEIGHT = 32;

	private Component content;
	private Window popup;
	private boolean popupVisible = false;
	private int popupX = -1;
	private int popupY = -1;

	public PopupButton() {
		this(null);
	}

	public PopupButton(String caption) {
		super(caption);
		addClickListener(new ClickListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(ClickEvent event) {
				popupX = event.getClientX() - event.getRelativeX();
				// In this stub the popup is a separate Window opened at a fixed guess of 32 pixels
				// below the clicked button, while the add-on shows its popup as an overlay that
				// its client side places against the button.
				popupY = event.getClientY() - event.getRelativeY() + BUTTON_HEIGHT;
				setPopupVisible(!popupVisible);
			}
		});
	}

	public void setContent(Component content) {
		this.content = content;
		if (popup != null) {
			popup.setContent(content);
		}
	}

	public Component getContent() {
		return content;
	}

	public boolean isPopupVisible() {
		return popupVisible;
	}

	public void setPopupVisible(boolean visible) {
		if (visible == popupVisible) {
			return;
		}
		if (visible) {
			UI ui = getUI() != null ? getUI() : UI.getCurrent();
			if (ui == null) {
				return;
			}
			popup = createPopup();
			popupVisible = true;
			ui.addWindow(popup);
		} else {
			popupVisible = false;
			Window w = popup;
			popup = null;
			if (w != null) {
				w.setContent(null);
				w.close();
			}
		}
		fireEvent(new PopupVisibilityEvent(this));
	}

	private Window createPopup() {
		final Window w = new Window();
		w.setModal(false);
		w.setResizable(false);
		w.setDraggable(false);
		w.addStyleName("popupbutton-popup");
		if (content != null) {
			w.setContent(content);
		}
		if (popupX >= 0 && popupY >= 0) {
			w.setPosition(popupX, popupY);
		} else {
			w.center();
		}
		w.addCloseListener(new Window.CloseListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void windowClose(Window.CloseEvent e) {
				// Closed by its close box or Escape rather than by setPopupVisible(false).
				if (popup == w) {
					popup = null;
					popupVisible = false;
					w.setContent(null);
					fireEvent(new PopupVisibilityEvent(PopupButton.this));
				}
			}
		});
		return w;
	}

	@Override
	public void detach() {
		setPopupVisible(false);
		super.detach();
	}

	public void addPopupVisibilityListener(PopupVisibilityListener listener) {
		addListener(PopupVisibilityEvent.class, listener, POPUP_VISIBILITY_METHOD);
	}

	public void removePopupVisibilityListener(PopupVisibilityListener listener) {
		removeListener(PopupVisibilityEvent.class, listener, POPUP_VISIBILITY_METHOD);
	}

	public interface PopupVisibilityListener extends Serializable {

		void popupVisibilityChange(PopupVisibilityEvent event);
	}

	public static class PopupVisibilityEvent extends Component.Event {

		private static final long serialVersionUID = 1L;

		public PopupVisibilityEvent(PopupButton source) {
			super(source);
		}

		public PopupButton getPopupButton() {
			return (PopupButton) getSource();
		}
	}
}
