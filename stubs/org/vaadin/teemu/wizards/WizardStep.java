/*
 * Stand-in written for this project for the Wizards for Vaadin add-on (org.vaadin.teemu.wizards),
 * server side only.
 */
package org.vaadin.teemu.wizards;

import com.vaadin.ui.Component;

/**
 * One step of a {@link Wizard}. onAdvance and onBack may refuse leaving the step by returning
 * false.
 */
public interface WizardStep {

	String getCaption();

	Component getContent();

	boolean onAdvance();

	boolean onBack();
}
