/*
 * Base servlet context listener; subclasses implement startup and supply factories for the
 * connection manager, upgrade service and validator, plus the Konfig names used to record a run.
 * On shutdown it stops the global job scheduler and then deregisters every JDBC driver that
 * DriverManager exposes to this code, logging each step. registerAppRunInDatabase stamps every
 * connected database with the build date and version in Konfig group "Sesja", updating existing
 * rows or inserting missing ones. Each database gets its own session and transaction, so a failure
 * in one leaves the others untouched.
 */
package eu.galnolix.servlet;

import eu.galnolix.jobscheduler.JobScheduler;
import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.pcmdb.model.TKonfig;
import eu.galnolix.pcmdb.upgrade.IUpgradeService;

import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Map;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public abstract class TPCServletContextListener implements ServletContextListener {

	@Override
	public abstract void contextInitialized(ServletContextEvent sce);

	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		try {
			JobScheduler jobScheduler = TServletGlobals.getScheduler();
			if (jobScheduler != null) {
				jobScheduler.shutdown();
				jobScheduler = null;
			}

			TServletGlobals.putOnLogIfLoggingMode("Agent zadań systemowych: stop");

			// deregister JDBC drivers
			Enumeration<Driver> drivers = DriverManager.getDrivers();
			while (drivers.hasMoreElements()) {
				Driver driver = drivers.nextElement();
				try {
					DriverManager.deregisterDriver(driver);
					TServletGlobals.putOnLogIfLoggingMode(String.format("Wyrejestrowanie strownika jdbc: %s", driver));
				}
				catch (SQLException e) {
					TServletGlobals.putOnLogIfLoggingMode(String.format("Error unregistering driver %s", driver));
				}
			}
		}
		catch (Exception e) {
			// Any exception before or during the driver loop ends the shutdown sequence here, so a
			// scheduler failure skips driver deregistration.
			TServletGlobals.putOnLogIfLoggingMode(e);
		}
	}

	protected void registerAppRunInDatabase(IDbConnectionsManager dbmanager) {
		Map<String, TJPADatabase> connections = dbmanager.getDbConnections();
		// A null or empty map leaves every database untouched.
		if (connections != null && connections.size() > 0) {
			for (String connectionName : connections.keySet()) {
				TJPADatabase db = connections.get(connectionName);
				if (db != null) {
					TJPASession se = db.createJPASession();
					// Any exception rolls back only this database and is swallowed; the session is
					// closed in all cases and the loop moves on to the next connection.
					try {
						se.startTransaction();
						// The group filter is shared by both lookups and combined with each name
						// filter.
						IJPQLFilter paramsFilter = TJPQLFilterFactory.equal(TKonfig.class, "parGrupa", "Sesja");

						IJPQLFilter nazwaFilterDate = TJPQLFilterFactory.equal(TKonfig.class, "parNazwa",
								getParNazwaForDateKonfigEntry());
						IJPQLFilter nazwaFilterVersion = TJPQLFilterFactory.equal(TKonfig.class, "parNazwa",
								getParNazwaForVersionKonfigEntry());

						TKonfig konfigDate = (TKonfig) se.getEntity(TKonfig.class, null,
								TJPQLFilterFactory.and(paramsFilter, nazwaFilterDate), null);
						// An existing row is updated in place; otherwise a new row with group
						// "Sesja", the subclass's name and the value is inserted.
						if (konfigDate != null) {
							konfigDate.setParWartosc(TManifestInfo.getAppDateYYYYMMDD());
							se.updateEntity(konfigDate);
						}
						else {
							konfigDate = new TKonfig();
							konfigDate.setParGrupa("Sesja");
							konfigDate.setParNazwa(getParNazwaForDateKonfigEntry());
							konfigDate.setParWartosc(TManifestInfo.getAppDateYYYYMMDD());
							se.insertEntity(konfigDate);
						}

						TKonfig konfigVersion = (TKonfig) se.getEntity(TKonfig.class, null,
								TJPQLFilterFactory.and(paramsFilter, nazwaFilterVersion), null);
						if (konfigVersion != null) {
							konfigVersion.setParWartosc(TManifestInfo.getVersion());
							se.updateEntity(konfigVersion);
						}
						else {
							konfigVersion = new TKonfig();
							konfigVersion.setParGrupa("Sesja");
							konfigVersion.setParNazwa(getParNazwaForVersionKonfigEntry());
							konfigVersion.setParWartosc(TManifestInfo.getVersion());
							se.insertEntity(konfigVersion);
						}
						// Committed only after both rows are written, so the date and version are
						// stored together or not at all.
						se.commit();
					}
					catch (Exception e) {
						se.rollback();
					}
					finally {
						se.close();
					}
				}
			}
		}
	}

	/**
	 * The subclass supplies the parNazwa values under which the run date and version are stored.
	 */
	protected abstract String getParNazwaForDateKonfigEntry();

	protected abstract String getParNazwaForVersionKonfigEntry();

	protected abstract IDbConnectionsManager createDbConnectionsManager();

	protected abstract IUpgradeService createUpgradeService(IDbConnectionsManager dbManager, String dbContextName);

	protected abstract TAbstractValidator createValidator();

}
