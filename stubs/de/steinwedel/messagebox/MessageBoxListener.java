/*
 * Stand-in written for this project for the MessageBox Vaadin add-on (de.steinwedel.messagebox),
 * server side only.
 */
package de.steinwedel.messagebox;

import java.io.Serializable;

/**
 * Told which button closed a {@link MessageBox}.
 */
public interface MessageBoxListener extends Serializable {

	void buttonClicked(ButtonId buttonId);
}
