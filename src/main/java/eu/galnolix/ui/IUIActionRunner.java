package eu.galnolix.ui;

public interface IUIActionRunner {

	/**
	 * Work that the runner executes, with the runner passed in so the code can report progress.
	 */
	public interface IUIActionCode {
		
		void runCode(IUIActionRunner actionRunner) throws Exception;
	}
	
	void execute();
	
	void setActionCode(IUIActionCode actionCode);
	
	void setRefreshUICode(IUIActionCode refreshUICode);	
	
	/**
	 * When interruptible, the action code should poll isInterrupted and stop when it returns true.
	 */
	void setInterruptible(boolean interruptible);
	
	boolean isInterrupted();
	
	void setInitialProgressMssg(String progressMssg);
	
	void setProgressMssg(String progressMssg);
		
	/**
	 * Metoda służy do ustawienia postępu procentowo
	 * @param value warość między 0 a 1 (np. dla 50% należy podać 0,5)
	 */
	void setIndicatorValue(final float value);
	
	void setProgressIndeterminate(boolean indeterminate);
}
