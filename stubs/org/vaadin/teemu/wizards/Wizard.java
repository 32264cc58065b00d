/*
 * Stand-in written for this project for the Wizards for Vaadin add-on (org.vaadin.teemu.wizards),
 * server side only.
 */
package org.vaadin.teemu.wizards;

import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.CustomComponent;
import com.vaadin.ui.HorizontalLayout;
import com.vaadin.ui.Label;
import com.vaadin.ui.Panel;
import com.vaadin.ui.VerticalLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows the step captions (the current one in bold), the current step's content, and the Back,
 * Next, Finish and Cancel buttons. Next asks the current step's onAdvance and Back its onBack
 * before moving. Finish and Cancel do nothing by themselves: users add their own click listeners.
 * The first step is shown when the wizard is attached.
 */
public class Wizard extends CustomComponent {

	private static final long serialVersionUID = 1L;

	protected List<WizardStep> steps = new ArrayList<WizardStep>();
	protected WizardStep currentStep;

	private final Label header = new Label("", ContentMode.HTML);
	private final Panel contentPanel = new Panel();
	private final Button backButton = new Button("Back");
	private final Button nextButton = new Button("Next");
	/**
	 * Finish and Cancel get no listener here, unlike the add-on, where Finish fires a completed
	 * event once the last step's onAdvance returns true and Cancel fires a cancelled event.
	 */
	private final Button finishButton = new Button("Finish");
	private final Button cancelButton = new Button("Cancel");

	public Wizard() {
		contentPanel.setSizeFull();

		nextButton.addClickListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(Button.ClickEvent event) {
				int index = steps.indexOf(currentStep);
				if (index >= 0 && index < steps.size() - 1 && currentStep.onAdvance()) {
					activateStep(steps.get(index + 1));
				}
			}
		});
		backButton.addClickListener(new Button.ClickListener() {

			private static final long serialVersionUID = 1L;

			@Override
			public void buttonClick(Button.ClickEvent event) {
				int index = steps.indexOf(currentStep);
				if (index > 0 && currentStep.onBack()) {
					activateStep(steps.get(index - 1));
				}
			}
		});

		HorizontalLayout buttons = new HorizontalLayout(backButton, nextButton, finishButton, cancelButton);
		buttons.setSpacing(true);

		VerticalLayout root = new VerticalLayout(header, contentPanel, buttons);
		root.setSizeFull();
		root.setMargin(true);
		root.setSpacing(true);
		root.setExpandRatio(contentPanel, 1);
		root.setComponentAlignment(buttons, Alignment.MIDDLE_RIGHT);
		setCompositionRoot(root);
		setSizeFull();
		updateControls();
	}

	public void addStep(WizardStep step) {
		steps.add(step);
		if (currentStep == null && isAttached()) {
			activateStep(step);
		} else {
			updateControls();
		}
	}

	@Override
	public void attach() {
		super.attach();
		if (currentStep == null && !steps.isEmpty()) {
			activateStep(steps.get(0));
		}
	}

	/**
	 * Makes the step the current one and shows its content. The caller has already asked the
	 * previous step's onAdvance or onBack.
	 */
	protected void activateStep(WizardStep step) {
		if (step == null) {
			return;
		}
		currentStep = step;
		contentPanel.setContent(step.getContent());
		updateControls();
	}

	private void updateControls() {
		int index = steps.indexOf(currentStep);
		StringBuilder html = new StringBuilder();
		for (int i = 0; i < steps.size(); i++) {
			if (i > 0) {
				html.append(" &raquo; ");
			}
			String caption = (i + 1) + ". " + escape(steps.get(i).getCaption());
			html.append(i == index ? "<b>" + caption + "</b>" : caption);
		}
		header.setValue(html.toString());
		backButton.setEnabled(index > 0);
		nextButton.setEnabled(index >= 0 && index < steps.size() - 1);
		finishButton.setEnabled(index >= 0 && index == steps.size() - 1);
	}

	private static String escape(String text) {
		return text == null ? "" : text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}

	public Button getNextButton() {
		return nextButton;
	}

	public Button getBackButton() {
		return backButton;
	}

	public Button getFinishButton() {
		return finishButton;
	}

	public Button getCancelButton() {
		return cancelButton;
	}
}
