package eu.galnolix.ui;

import org.vaadin.teemu.wizards.WizardStep;

/**
 * Base of the wizard steps written as anonymous classes; each step gives all four methods.
 */
public abstract class WizardStepAdapter implements WizardStep {
}
