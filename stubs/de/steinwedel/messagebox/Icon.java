/*
 * Stand-in written for this project for the MessageBox Vaadin add-on (de.steinwedel.messagebox),
 * server side only.
 */
package de.steinwedel.messagebox;

import com.vaadin.server.FontAwesome;

/**
 * Icon shown at the left of a {@link MessageBox}; NONE shows no icon.
 */
public enum Icon {
	INFO(FontAwesome.INFO_CIRCLE, "#1e88e5"),
	QUESTION(FontAwesome.QUESTION_CIRCLE, "#1e88e5"),
	ERROR(FontAwesome.EXCLAMATION_CIRCLE, "#d32f2f"),
	NONE(null, null);

	private final FontAwesome glyph;
	private final String color;

	private Icon(FontAwesome glyph, String color) {
		this.glyph = glyph;
		this.color = color;
	}

	/**
	 * @return the icon as HTML, or null for NONE.
	 */
	String getHtml() {
		if (glyph == null) {
			return null;
		}
		return "<span style=\"font-size: 32px; color: " + color + ";\">" + glyph.getHtml() + "</span>";
	}
}
