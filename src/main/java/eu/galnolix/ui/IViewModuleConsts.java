/*
 * Integer view identifiers for task-related screens, numbered from 2000.
 */
package eu.galnolix.ui;

public interface IViewModuleConsts {
	
	public static final int VIEW_TASK = 2000;
	
	public static final int VIEW_TASK_LOG = 2001;

	public static final int VIEW_TASK_LOG_DETAIL = 2002;

	public static final int VIEW_TASK_ZLECENIE_DETAIL = 2003;
}
