/*
 * Stand-in written for this project for the MessageBox Vaadin add-on (de.steinwedel.messagebox),
 * server side only.
 */
package de.steinwedel.messagebox;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import java.io.Serializable;
import java.util.EnumMap;
import java.util.Map;

/**
 * Modal window with an icon, a message (HTML or any component) and a row of buttons. A click on
 * a button closes the window and then tells the listener which button it was. Closing the window
 * by its close box tells the listener nothing.
 */
public class MessageBox implements Serializable {

	private static final long serialVersionUID = 1L;

	private static final String DEFAULT_WIDTH = "450px";

	private final Window window = new Window();
	private final Map<ButtonId, Button> buttons = new EnumMap<ButtonId, Button>(ButtonId.class);

	protected MessageBox(Icon icon, String caption, Component content, final MessageBoxListener listener, ButtonId... buttonIds) {
		window.setCaption(caption);
		window.setModal(true);
		window.setResizable(false);
		window.setWidth(DEFAULT_WIDTH);

		HorizontalLayout body = new HorizontalLayout();
		body.setWidth("100%");
		body.setSpacing(true);
		String iconHtml = icon != null ? icon.getHtml() : null;
		if (iconHtml != null) {
			Label iconLabel = new Label(iconHtml, ContentMode.HTML);
			iconLabel.setSizeUndefined();
			body.addComponent(iconLabel);
			body.setComponentAlignment(iconLabel, Alignment.TOP_LEFT);
		}
		body.addComponent(content);
		body.setExpandRatio(content, 1);

		HorizontalLayout buttonBar = new HorizontalLayout();
		buttonBar.setSpacing(true);
		if (buttonIds != null) {
			for (final ButtonId buttonId : buttonIds) {
				Button button = new Button(buttonId.getCaption(), new Button.ClickListener() {

					private static final long serialVersionUID = 1L;

					@Override
					public void buttonClick(Button.ClickEvent event) {
						window.close();
						if (listener != null) {
							listener.buttonClicked(buttonId);
						}
					}
				});
				buttons.put(buttonId, button);
				buttonBar.addComponent(button);
			}
		}

		VerticalLayout layout = new VerticalLayout(body, buttonBar);
		layout.setMargin(true);
		layout.setSpacing(true);
		layout.setComponentAlignment(buttonBar, Alignment.MIDDLE_CENTER);
		window.setContent(layout);
	}

	public static MessageBox showHTML(Icon icon, String caption, String html, ButtonId... buttonIds) {
		return showHTML(icon, caption, html, null, buttonIds);
	}

	public static MessageBox showHTML(Icon icon, String caption, String html, MessageBoxListener listener, ButtonId... buttonIds) {
		Label label = new Label(html, ContentMode.HTML);
		label.setWidth("100%");
		return showCustomized(icon, caption, label, listener, buttonIds);
	}

	public static MessageBox showCustomized(Icon icon, String caption, Component content, MessageBoxListener listener, ButtonId... buttonIds) {
		MessageBox messageBox = new MessageBox(icon, caption, content, listener, buttonIds);
		messageBox.show();
		return messageBox;
	}

	protected void show() {
		UI.getCurrent().addWindow(window);
	}

	/**
	 * @return the button shown for the id, or null when the box has no such button.
	 */
	public Button getButton(ButtonId buttonId) {
		return buttons.get(buttonId);
	}

	public MessageBox setWidth(String width) {
		window.setWidth(width);
		return this;
	}
}
