/*
 * Configures the job scheduler for the price-list application. It names the application and its
 * type code, gives TCennikiSystemJob as the class Quartz runs, and lists the task types scheduled
 * on each connection; no connection gets jobs beyond these.
 */
package eu.galnolix.cenniki;

import eu.galnolix.jobscheduler.JobScheduler;
import eu.galnolix.jobscheduler.TJobListener;
import eu.galnolix.jobscheduler.TTriggerListener;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.servlet.ApplicationId;

import java.util.Arrays;
import java.util.Collection;

import org.quartz.Job;

/**
 * Harmonogram zadań systemowych aplikacji PCCenniki.
 */
public class TCennikiJobScheduler extends JobScheduler {

	public TCennikiJobScheduler(IDbConnectionsManager dbmanager) {
		super(dbmanager);
		try {
			// If registering a listener fails, the error is only printed and the scheduler is
			// still built, without that listener.
			getScheduler().getListenerManager().addJobListener(new TJobListener(getAppName()));
			getScheduler().getListenerManager().addTriggerListener(new TTriggerListener(getAppName()));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void scheduleOtherJobsForConnection(String connectionName) {
	}

	@Override
	protected Short getAppType() {
		return ApplicationId.PCCenniki.getValue();
	}

	@Override
	protected String getAppName() {
		return ApplicationId.PCCenniki.toString();
	}

	@Override
	protected Class<? extends Job> getSystemJobClass() {
		return TCennikiSystemJob.class;
	}

	@Override
	protected Collection<TEntity.IEnumType> systemScheduledTasks(String connectionName) {
		// The structure-update type is left out because the upgrade service runs that task. The
		// list is the same whatever connection name is passed.
		return Arrays.<TEntity.IEnumType>asList(TCennikiTaskType.AKTUALIZACJA_DANYCH_TOW,
				TCennikiTaskType.AKTUALIZACJA_CEN_STANOW, TCennikiTaskType.OBSLUGA_ZMIAN);
	}
}
