/*
 * On context start, wires the global services in a fixed order and registers the run in the
 * database. The other methods give the base class its Konfig entry names and its factories for the
 * manager, the upgrade service and the validator.
 */
package eu.galnolix.cenniki;

import eu.galnolix.jobscheduler.JobScheduler;
import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.pcmdb.TDbConnectionsManager;
import eu.galnolix.pcmdb.upgrade.IUpgradeService;
import eu.galnolix.servlet.TAbstractValidator;
import eu.galnolix.servlet.TPCServletContextListener;
import eu.galnolix.servlet.TServletGlobals;

import javax.servlet.ServletContextEvent;

/**
 * Start of the application: parameters, validator, connections, database upgrades, job scheduler.
 */
public class TCennikiServletContextListener extends TPCServletContextListener {

	@Override
	public void contextInitialized(ServletContextEvent sce) {
		// The servlet context is stored first, since the root folder read next comes from the same
		// globals.
		TServletGlobals.setServletContext(sce.getServletContext());
		String rootFolder = TServletGlobals.getRootFolder();
		TServletGlobals.setParameterList(new TCennikiPcminstParameters().getParameters(rootFolder));
		// The validator must be set before anything asks it for the application name, including
		// the two Konfig entry names built below.
		TServletGlobals.setValidator(createValidator());

		IDbConnectionsManager dbManager = createDbConnectionsManager();
		TServletGlobals.setConnectionsManager(dbManager);
		// The manager is published before its connection list is created. Both steps come before
		// the upgrades and the scheduler, which are built from this manager.
		dbManager.createDbConnectionList();

		IUpgradeService upgradeService = createUpgradeService(dbManager, rootFolder);
		TServletGlobals.setDbUpgradeService(upgradeService);
		upgradeService.startUpgrades();

		JobScheduler scheduler = new TCennikiJobScheduler(dbManager);
		TServletGlobals.setScheduler(scheduler);
		scheduler.start();

		registerAppRunInDatabase(dbManager);
	}

	@Override
	protected String getParNazwaForDateKonfigEntry() {
		// The validator's application name with the suffix _Data; the version entry below uses
		// _Wersja.
		return TServletGlobals.getValidator().getAppName() + "_Data";
	}

	@Override
	protected String getParNazwaForVersionKonfigEntry() {
		return TServletGlobals.getValidator().getAppName() + "_Wersja";
	}

	@Override
	protected IDbConnectionsManager createDbConnectionsManager() {
		return new TDbConnectionsManager();
	}

	@Override
	protected IUpgradeService createUpgradeService(IDbConnectionsManager dbManager, String dbContextName) {
		return new TCennikiUpgradeService(dbManager, dbContextName);
	}

	@Override
	protected TAbstractValidator createValidator() {
		return new TCennikiValidator();
	}
}
