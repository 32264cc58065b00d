/*
 * Stand-in written for this project for the MessageBox Vaadin add-on (de.steinwedel.messagebox),
 * server side only.
 */
package de.steinwedel.messagebox;

/**
 * Identifies a button of a {@link MessageBox}; the caption is the default one, callers may change
 * it through {@link MessageBox#getButton(ButtonId)}.
 */
public enum ButtonId {
	OK("OK"),
	YES("Yes"),
	NO("No"),
	CANCEL("Cancel"),
	SAVE("Save"),
	IGNORE("Ignore");

	private final String caption;

	private ButtonId(String caption) {
		this.caption = caption;
	}

	public String getCaption() {
		return caption;
	}
}
