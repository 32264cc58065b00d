/*
 * Connection screen whose job scheduler is the price-list one, built over the global connections
 * manager.
 */
package eu.galnolix.cenniki;

import eu.galnolix.authentication.IParametersCheck;
import eu.galnolix.jobscheduler.JobScheduler;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.TViewPUConfig;

/**
 * The database connections screen.
 */
public class TCennikiViewPUConfig extends TViewPUConfig {

	private static final long serialVersionUID = 1L;

	public TCennikiViewPUConfig(IParametersCheck parametersCheck) {
		super(parametersCheck);
	}

	/**
	 * The varargs form takes the paths of jars holding entity classes; the application passes an
	 * empty array.
	 */
	public TCennikiViewPUConfig(IParametersCheck parametersCheck, String... pathToJarWithEntities) {
		super(parametersCheck, pathToJarWithEntities);
	}

	@Override
	protected JobScheduler createJobScheduler() {
		return new TCennikiJobScheduler(TServletGlobals.getConnectionsManager());
	}
}
