/*
 * Runs a module operation either directly in the current request or on a worker thread behind a
 * modal progress window, then reports the outcome as a notification and refreshes the module. In
 * background mode, execute opens the progress window, saves the UI poll interval and raises it so
 * changes made by the worker reach the browser, then starts the thread built in the constructor.
 * That thread calls runThreadAction and passes its message, or the exception text, to
 * handleOkActionResult or handleErrorActionResult, which restore the saved interval and close the
 * window inside UI.access. executeWithStartDlg asks for confirmation first and calls execute only
 * on OK.
 */
package eu.galnolix.ui;

import com.vaadin.event.ShortcutAction.KeyCode;
import com.vaadin.server.ThemeResource;
import com.vaadin.shared.ui.label.ContentMode;
import com.vaadin.ui.Alignment;
import com.vaadin.ui.Button;
import com.vaadin.ui.Component;
import com.vaadin.ui.Label;
import com.vaadin.ui.ProgressBar;
import com.vaadin.ui.UI;
import com.vaadin.ui.VerticalLayout;
import com.vaadin.ui.Window;

import de.steinwedel.messagebox.ButtonId;
import de.steinwedel.messagebox.Icon;
import de.steinwedel.messagebox.MessageBox;
import de.steinwedel.messagebox.MessageBoxListener;

import eu.galnolix.pcutils.TObjectUtil;

import java.io.Serializable;

/**
 * Abstrakcyjna akcja modułu biznesowego, wykonywana w tle lub bezpośrednio.
 */
public abstract class TAbstractModuleAction implements
		Serializable {

	private static final long serialVersionUID = 7853571890348248736L;

	/**
	 * Szerokość dialogu wykonania akcji.
	 */
	protected static final String START_DLG_WIDTH = "500px";

	/**
	 * Poll interval in milliseconds used while the progress window is open.
	 */
	protected static final int PROGGRESS_BAR_POOL_INTERVAL = 500;

	/**
	 * Moduł biznesowy, którego akcja jest wykonywana.
	 */
	protected IModule module = null;

	/**
	 * Caption dialogu akcji startowej.
	 */
	protected String startDlgCaption = "";

	/**
	 * Okno wyświetlające informację o postępie wykonania wątku.
	 */
	protected TProgressWindow progressWindow = null;

	/**
	 * Wątek przeznaczony do wykonywania akcji.
	 */
	protected volatile Thread thread = null;

	/**
	 * Read by the TProgressWindow constructor, so it must be set before execute is called.
	 */
	protected boolean progressIndeterminate = true;

	protected boolean inBackground = true;

	/**
	 * Defaults to false, so the progress window has no stop button unless a caller enables it.
	 */
	protected boolean interruptible;

	/**
	 * Volatile because it can be set from one thread and read when the result is handled.
	 */
	protected volatile boolean showFinalNotification = true;

	/**
	 * Stays -1 until showProgressDlg saves the real interval, which the result handlers then put
	 * back.
	 */
	protected  int defaultPollInterval = -1;

	public TAbstractModuleAction(IModule module, String caption) {
		super();
		this.module = module;
		this.startDlgCaption = caption;
		// A Thread can be started only once, so one instance supports a single background
		// execution.
		this.thread = new Thread() {
			@Override
			public void run() {
				// Overwritten by the result of runThreadAction; if that throws, the error path
				// uses the exception message instead.
				String finalMssg = "Akcja zakończona pomyślnie";
				try {
					finalMssg = runThreadAction();
					handleOkActionResult(finalMssg);
				} catch (Exception e) {
					handleErrorActionResult(e.getMessage());
				}
			}
		};
	}

	protected void handleErrorActionResult(String mssg) {
		// UI.access takes the session lock, which is needed because this runs on the worker
		// thread.
		UI.getCurrent().access(new Runnable() {
			@Override
			public void run() {
				UI.getCurrent().setPollInterval(defaultPollInterval);
				UI.getCurrent().removeWindow(progressWindow);
				// A null or empty message becomes a generic error text, and messages over 1000
				// characters are shortened before display.
				if (TObjectUtil.nullOrEmpty(mssg)) {
					getApplication().showErrorNotification(
							"Wystąpił nieoczekiwany błąd!");
				} else if (mssg.length() > 1000) {
					getApplication().showErrorNotification(
							mssg.substring(1, 1000));
				} else {
					getApplication().showErrorNotification(mssg);
				}
			}
		});
	}

	protected void handleOkActionResult(String mssg) {
		UI.getCurrent().access(new Runnable() {
			@Override
			public void run() {
				UI.getCurrent().setPollInterval(defaultPollInterval);
				UI.getCurrent().removeWindow(progressWindow);
				// Read when the action finishes, so changing it while the action runs still takes
				// effect.
				if (showFinalNotification) {
					getApplication().showInfoNotification(mssg);
				}
				refreshUI();
			}
		});
	}

	protected void showProgressDlg() {
		progressWindow = new TProgressWindow(this);
		UI.getCurrent().addWindow(progressWindow);
		// The current interval must be saved before it is overwritten, otherwise the original
		// value is lost.
		defaultPollInterval = UI.getCurrent().getPollInterval();
		UI.getCurrent().setPollInterval(PROGGRESS_BAR_POOL_INTERVAL);
	}

	/**
	 * Dokonuje wykonania akcji zawartej w wątku tj. uruchamia przydzielony mu
	 * wątek lub (alternatywnie) wykonuje akcję zawartą we wywołaniu metody
	 * <code>runThreadAction</code>.
	 * @see runThreadAction
	 */
	public void execute() {
		// In direct mode there is no progress window, the poll interval is left alone and the
		// result is shown within the same request.
		if (inBackground) {
			showProgressDlg();
			thread.start();
		} else {
			try {
				String finalMssg = runThreadAction();
				if (this.showFinalNotification) {
					getApplication().showInfoNotification(finalMssg);
				}
				refreshUI();
			} catch (Exception e) {
				String mssg = e.getMessage();
				if (TObjectUtil.nullOrEmpty(mssg)) {
					getApplication().showErrorNotification(
							"Wystąpił nieoczekiwany błąd!");
				} else if (mssg.length() > 1000) {
					getApplication().showErrorNotification(
							mssg.substring(1, 1000));
				} else {
					getApplication().showErrorNotification(mssg);
				}
				return;
			}
		}
	}

	public boolean isShowFinalNotification() {
		return showFinalNotification;
	}

	public void setShowFinalNotification(boolean showNotificationAtTheEnd) {
		this.showFinalNotification = showNotificationAtTheEnd;
	}

	protected String runThreadAction() throws Exception {
		// Subclasses override this with the real work; the default always throws, which ends in an
		// error notification.
		throw new TAppException("Akcja w przygotowaniu");
	}

	/**
	 * Odświeża dane oraz komponenty na aktywnym widoku modułu.
	 */
	protected void refreshUI() {
		this.module.refreshUI();
	}

	/**
	 * Metoda wirtualna, która ma na celu kształtowanie formy dialogu akcji
	 * startowej. W domyślnej wersji tworzy etyketę z pytaniem o dalsze
	 * postępowanie. Jako dialog startowy zastosowane jest okno
	 * <code>MessageBox</code>.
	 *
	 * @return zwraca obiekt typu - komponent.
	 * @see MessageBox
	 */
	protected Component createStartDialogForm() {
		return new Label("Akcja do wykonania. Kontynuować?", ContentMode.HTML);
	}

	/**
	 * Icon shown in the start dialog.
	 */
	protected Icon iconType = Icon.INFO;

	/**
	 * Uruchamia wykonanie akcji z wykorzystaniem formatki startowej.
	 *
	 * @return zwraca okno dialogu startowego.
	 */
	public MessageBox executeWithStartDlg() {
		Component content = this.createStartDialogForm();
		// Only OK triggers execute; NO just closes the box.
		MessageBox messageBox = MessageBox.showCustomized(iconType,
				this.startDlgCaption, content,
				new MessageBoxListener() {

					@Override
					public void buttonClicked(ButtonId buttonType) {
						switch (buttonType) {
							case OK:
								TAbstractModuleAction.this.execute();
								break;
						}
					}
				}, ButtonId.OK, ButtonId.NO).setWidth(START_DLG_WIDTH);
		// Enter confirms and Escape cancels the dialog.
		messageBox.getButton(ButtonId.OK).setCaption("Wykonaj");
		messageBox.getButton(ButtonId.OK).setClickShortcut(KeyCode.ENTER);
		messageBox.getButton(ButtonId.NO).setCaption("Cofnij");
		messageBox.getButton(ButtonId.NO).setClickShortcut(KeyCode.ESCAPE);
		return messageBox;
	}

	/**
	 * Zwraca wartość znacznika wykonania akcji w osobnym wątku - asynchronicznie.
	 *
	 * @return zwraca <code>true</code> gdy akcja wykonywana jest
	 *         asynchronicznie.
	 */
	public boolean isInBackground() {
		return inBackground;
	}

	/**
	 * Ustawia wartość znacznika wykonania akcji w osobnym wątku - asynchronicznie.
	 *
	 * @param inBackground znacznik wykonania.
	 */
	public void setInBackground(boolean inBackground) {
		this.inBackground = inBackground;
	}

	public void setIndicatorValue(final float value) {
		UI.getCurrent().access(new Runnable() {
			@Override
			public void run() {
				// Queued through UI.access so the worker thread can move the bar.
				progressWindow.setIndicatorValue(value);
			}
		});
	}

	public void setProgressMssg(final String mssg) {
		UI.getCurrent().access(new Runnable() {
			@Override
			public void run() {
				// progressWindow is null when the action runs directly, so messages sent then are
				// dropped.
				if (progressWindow != null) {
					progressWindow.setMessage(mssg);
				}
			}
		});
	}

	protected TApplication getApplication() {
		return TApplication.getApp();
	}

	public boolean isProgressIndeterminate() {
		return progressIndeterminate;
	}

	public void setProgressIndeterminate(boolean progressIndeterminate) {
		this.progressIndeterminate = progressIndeterminate;
	}

	public boolean isInterruptible() {
		return interruptible;
	}

	public void setInterruptible(boolean interruptible) {
		this.interruptible = interruptible;
	}

	/**
	 * Called by the stop button; the default does nothing, so stopping has effect only if a
	 * subclass reacts here or polls isStopButtonClicked.
	 */
	protected void handleStopButtonClicked() {
	}

	/**
	 * Modal, non-closable window that the result handlers remove; its layout depends on the
	 * action's indeterminate and interruptible flags.
	 */
	public static class TProgressWindow extends Window implements Button.ClickListener {

		private static final long serialVersionUID = -5228465066126476315L;

		private TAbstractModuleAction action;

		private ProgressBar indicator = new ProgressBar(0.0f);

		private Label progressMssg = new Label("Trwa zapis danych... proszę czekać!", ContentMode.HTML);

		private Button stopButton;

		public TProgressWindow(TAbstractModuleAction action) {
			super();
			addStyleName("pcm-progress-box");
			setModal(true);
			setResizable(false);
			setClosable(false);
			setWidth("400px");
			setHeight("120px");
			this.action = action;

			progressMssg.addStyleName("pcm-progress-box-mssg");
			progressMssg.setWidth("100%");

			indicator.setIndeterminate(action.isProgressIndeterminate());
			indicator.setWidth("100%");

			stopButton = new Button("Przerwij");
			stopButton.setIcon(new ThemeResource("img/delete.png"));
			stopButton.addClickListener(this);

			VerticalLayout layout = new VerticalLayout();
			layout.setMargin(true);
			// Both branches add the same components; the indeterminate branch also styles the bar
			// and gives the message the spare height.
			if (action.isProgressIndeterminate()) {
				indicator.addStyleName("pcm-progress-box-indicator");
				layout.addComponent(indicator);
				layout.addComponent(progressMssg);
				layout.setExpandRatio(progressMssg, 1.0f);
			} else {
				layout.addComponent(indicator);
				layout.addComponent(progressMssg);
			}

			if (action.isInterruptible()) {
				layout.addComponent(stopButton);
				layout.setComponentAlignment(stopButton, Alignment.BOTTOM_CENTER);
			} else {
				// Without a stop button the window is made shorter.
				setHeight("100px");
			}

			layout.setSizeFull();
			setContent(layout);
		}

		public void setMessage(String message) {
			progressMssg.setValue(message);
		}

		/**
		 * The stop request is recorded only as the disabled state of the button.
		 */
		public boolean isStopButtonClicked() {
			return (!stopButton.isEnabled());
		}

		public void setIndicatorValue(float value) {
			indicator.setValue(value);
		}

		@Override
		public void buttonClick(Button.ClickEvent event) {
			progressMssg.setValue("Przerwanie akcji przez użytkownika...");
			stopButton.setEnabled(false);
			action.handleStopButtonClicked();
		}
	}
}
