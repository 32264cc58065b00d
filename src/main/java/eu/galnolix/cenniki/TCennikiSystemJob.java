/*
 * Turns a scheduled task into the thread that runs it. The task's type code picks the job, and
 * whether the database is the head office picks the central or shop variant of the two update
 * jobs.
 */
package eu.galnolix.cenniki;

import eu.galnolix.jobscheduler.SystemJob;
import eu.galnolix.jobscheduler.TSystemJobThread;
import eu.galnolix.jobscheduler.jobs.TAktualizacjaDanychTowZeSklepow;
import eu.galnolix.jobscheduler.jobs.TAktualizacjaDanychTowZeSklepowCenyStany;
import eu.galnolix.jobscheduler.jobs.TAktualizacjaDanychTowZeSklepowCenyStany_PCM7;
import eu.galnolix.jobscheduler.jobs.TAktualizacjaDanychTowZeSklepowPCM7;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.servlet.ApplicationId;

/**
 * Zadanie Quartz aplikacji PCCenniki: typ zadania wskazuje wątek do wykonania, a baza Centrali
 * (PCM6) lub sklepu (PCM7) jego wariant.
 */
public class TCennikiSystemJob extends SystemJob {

	@Override
	protected Short getAppType() {
		return ApplicationId.PCCenniki.getValue();
	}

	@Override
	protected TSystemJobThread createTaskJob(TJPADatabase db, TTask task) {
		// A type code that matches no value of the enum gives null, and then no thread is created.
		TCennikiTaskType typ = TEntity.getEnumValue(TCennikiTaskType.values(), task.getTyp());
		if (typ == null) {
			return null;
		}
		switch (typ) {
			case AKTUALIZACJA_DANYCH_TOW:
				return db.isCentrala() ? new TAktualizacjaDanychTowZeSklepow(db, task)
						: new TAktualizacjaDanychTowZeSklepowPCM7(db, task);
			case AKTUALIZACJA_CEN_STANOW:
				return db.isCentrala() ? new TAktualizacjaDanychTowZeSklepowCenyStany(db, task)
						: new TAktualizacjaDanychTowZeSklepowCenyStany_PCM7(db, task);
			case OBSLUGA_ZMIAN:
				return new TCennikiDbChangeHandler(db, task);
			default:
				// The structure-update type lands here and gets no thread, because the upgrade
				// service handles that task.
				return null;
		}
	}
}
