/*
 * Runs a block of code supplied by the caller on a background thread while a progress window with
 * a stop button is shown. The caller sets the action code, an optional refresh block and the first
 * message before the action starts. The thread reports success, interruption or error through the
 * base class handlers. refreshUI runs the refresh block and only logs its failures.
 */
package eu.galnolix.ui;

import com.vaadin.ui.UI;

public class TUIActionRunner extends TAbstractModuleAction implements IUIActionRunner {

	private static final long serialVersionUID = 1L;

	protected String progressMessage;

	protected IUIActionCode actionCode;

	protected IUIActionCode refreshUICode;

	public TUIActionRunner() {
		// No module and an empty name; the final notification is turned off, and the action runs
		// in the background and can be interrupted.
		super(null, "");
		setShowFinalNotification(false);
		setInBackground(true);
		setInterruptible(true);
		thread = new Thread() {
			@Override
			public void run() {
				TUIActionRunner.this.setProgressMssg(progressMessage);
				try {
					// Passes this runner so the code can poll isInterrupted. InterruptedException
					// is reported as an info notification, and any other exception as an error
					// result.
					actionCode.runCode(TUIActionRunner.this);
					handleOkActionResult("Akcja zakończona pomyślnie");
				} catch (InterruptedException e) {
					handleInterruption(e.getMessage());
				} catch (Exception e) {
					e.printStackTrace();
					handleErrorActionResult(e.getMessage());
				}
			}
		};
	}

	protected void handleInterruption(final String mssg) {
		// Removing the window and notifying touch the UI, so they run inside UI.access.
		UI.getCurrent().access(new Runnable() {
			@Override
			public void run() {
				getApplication().removeWindow(progressWindow);
				getApplication().showInfoNotification(mssg);
				refreshUI();
			}
		});
	}

	@Override
	protected void refreshUI() {
		try {
			if (refreshUICode != null) {
				refreshUICode.runCode(this);
			}
		} catch (Exception e) {
			TApplication.putOnLogIfLoggingMode(e);
		}
	}

	@Override
	protected void showProgressDlg() {
		progressWindow = new TProgressWindow(this);
		progressWindow.setMessage(progressMessage);
		UI.getCurrent().addWindow(progressWindow);
		// Keeps the previous poll interval in defaultPollInterval before switching to the
		// progress-bar interval.
		defaultPollInterval = UI.getCurrent().getPollInterval();
		UI.getCurrent().setPollInterval(PROGGRESS_BAR_POOL_INTERVAL);
	}

	@Override
	public boolean isInterrupted() {
		// Depends on progressWindow, which is created by showProgressDlg.
		return isInterruptible() && progressWindow.isStopButtonClicked();
	}

	@Override
	public void setActionCode(IUIActionCode code) {
		this.actionCode = code;
	}

	@Override
	public void setRefreshUICode(IUIActionCode code) {
		this.refreshUICode = code;
	}

	@Override
	public void setInitialProgressMssg(String msg) {
		this.progressMessage = msg;
	}
}
