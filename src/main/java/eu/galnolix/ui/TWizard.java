/*
 * Extends the wizard add-on with access to the current step, adding several steps at once,
 * localised button captions with icons, and step-change listeners. activateStep puts a veto chain
 * in front of the base switch. First the current step's onAdvance or onBack must allow the move,
 * chosen by comparing step indexes, and then each listener's beforeStepChange must allow it. Only
 * when all accept does the base class switch, after which every listener gets afterStepChange.
 */
package eu.galnolix.ui;

import com.vaadin.server.ThemeResource;

import eu.galnolix.pcutils.TObjectUtil;

import java.util.ArrayList;
import java.util.List;

import org.vaadin.teemu.wizards.Wizard;
import org.vaadin.teemu.wizards.WizardStep;

public class TWizard extends Wizard {

	private static final long serialVersionUID = 1L;

	/**
	 * Created on the first addStepChangeListener call; null until then, which the loops check for.
	 */
	private List<IStepChangeListener> listeners;

	public WizardStep getCurrentStep() {
		return currentStep;
	}

	public int getIndexOfCurrentStep() {
		// Returns -1 when no step is current.
		return steps.indexOf(currentStep);
	}

	public void addStepChangeListener(IStepChangeListener listener) {
		if (listeners == null) {
			listeners = new ArrayList<IStepChangeListener>();
		}
		listeners.add(listener);
	}

	public void removeStepChangeListener(IStepChangeListener listener) {
		if (!TObjectUtil.nullOrEmpty(listeners)) {
			listeners.remove(listener);
		}
	}

	public void addSteps(WizardStep... steps) {
		// A null or empty argument adds nothing.
		if (!TObjectUtil.nullOrEmpty(steps)) {
			for (WizardStep step : steps) {
				addStep(step);
			}
		}
	}

	public void translateAndAddIcons() {
		getCancelButton().setCaption("Anuluj");
		getFinishButton().setCaption("Zakończ");
		getNextButton().setCaption("Dalej");
		getBackButton().setCaption("Wstecz");
		addIcons();
	}

	public void addIcons() {
		getCancelButton().setIcon(new ThemeResource("img/delete.png"));
		getFinishButton().setIcon(new ThemeResource("img/accept.png"));
		getNextButton().setIcon(new ThemeResource("img/next.png"));
		getBackButton().setIcon(new ThemeResource("img/cancel.png"));
	}

	@Override
	protected void activateStep(WizardStep step) {
		// A null step, or the step that is already current, leaves the wizard unchanged and
		// notifies no listener.
		if (step == null) {
			return;
		}
		if (currentStep != null) {
			if (currentStep.equals(step)) {
				return;
			}
			// Example: moving from index 2 to index 1 is not advancing, so onBack decides.
			boolean advancing = steps.indexOf(step) > steps.indexOf(currentStep);
			if (advancing) {
				if (!currentStep.onAdvance()) {
					return;
				}
			} else {
				if (!currentStep.onBack()) {
					return;
				}
			}
		}
		if (!TObjectUtil.nullOrEmpty(listeners)) {
			for (IStepChangeListener listener : listeners) {
				// The first listener that returns false stops the change, and the listeners after
				// it are not asked.
				if (!listener.beforeStepChange(step)) {
					return;
				}
			}
		}
		super.activateStep(step);
		// Runs only after the base class has activated the step.
		if (!TObjectUtil.nullOrEmpty(listeners)) {
			for (IStepChangeListener listener : listeners) {
				listener.afterStepChange(step);
			}
		}
	}

	public static interface IStepChangeListener {
		public boolean beforeStepChange(WizardStep step);

		public void afterStepChange(WizardStep step);
	}
}
