package eu.galnolix.jobscheduler;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.upgrade.IUpgradeService;
import eu.galnolix.servlet.TServletGlobals;
import eu.galnolix.ui.TApplication;

import org.quartz.InterruptableJob;
import org.quartz.Job;
import org.quartz.JobDataMap;
import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.UnableToInterruptJobException;

/**
 * Zadanie uruchamiane w mechanizmie Quartz
 *
 *
 */
public abstract class SystemJob implements Job, InterruptableJob {

    /**
     * Set in execute; interrupt uses it, so an interrupt before execute has created the thread
     * throws a NullPointerException.
     */
    protected Thread taskThread;

    protected abstract Short getAppType();

    /**
     * Exits without running when the database is uninitialised, mid-upgrade or after a failed
     * upgrade. Otherwise it claims unowned tasks for this application and blocks until the worker
     * thread ends.
     */
    @Override
    public void execute(JobExecutionContext context) throws JobExecutionException {
        // inicjalizacja wspólnych parametrów
        JobDataMap dataMap = context.getJobDetail().getJobDataMap();
        TJPADatabase db = TServletGlobals.getConnectionsManager().getDatabase(dataMap.getString(JobScheduler.PAR_CONNECTION_NAME));

        // odczytujemy status aktualizacji bazy danych
        IUpgradeService upgradeService = TServletGlobals.getDbUpgradeService();
            // jeśli brak struktury, to kończymy zadanie systemowe

        if (upgradeService.isClearDatabase(db)) {
            TApplication.putOnLogIfLoggingMode(context.getJobDetail().getKey().getName() + " wyłączony: baza danych nie zainicjowana");
            return;
        }

            // jeśli trwa proces upgrade, to kończymy zadanie
        if (upgradeService.isUpgradeInProgress(db)) {
            TApplication.putOnLogIfLoggingMode(context.getJobDetail().getKey().getName() + " wyłączony: trwa aktualizacja struktury bazy danych");
            return;
        }

            // jeśli diagnozujemy błąd w czasie ostatniego ugrade, to kończymy wykonanie
        if (upgradeService.isLastUpgradeFailture(db)) {
            TApplication.putOnLogIfLoggingMode(context.getJobDetail().getKey().getName() + " wyłączony: błąd podczas ostatniej aktualizacji struktury bazy danych");
            return;
        }

        if (upgradeService.isClearDatabase(db) ||
            upgradeService.isUpgradeInProgress(db)) {
            TApplication.putOnLogIfLoggingMode(context.getJobDetail().getKey().getName() + " wyłączony: braku odpowiedniej struktury bazy danych");
            return;
        }

        // jeśli zadanie zdelegowane (typ aplikacji pusty bądź inny), to kończymy
        Short taskTyp = Short.parseShort(dataMap.getInt(JobScheduler.PAR_TASK_TYPE) + "");
        String appName = dataMap.getString(JobScheduler.PAR_APPLICATION_NAME);
        // aktualizujemy typ zadania
        db.executeNativeQuery("UPDATE Task SET typAplikacji=?1 where Typ = ?2 and typAplikacji is null",
                this.getAppType(),
                taskTyp);

        // odpytujemy bazę danych o definicję zadania do wykonania
        IJPQLFilter filter = TJPQLFilterFactory.equal(TTask.class, "typ", taskTyp);

        TTask task = db.getFirstEntity(TTask.class, filter, null);

        // Assumes the row exists and now has an owner; if no row matches, task is null and this
        // line throws.
        if (task.getTypAplikacji().equals(this.getAppType()) == false) {
            // zadanie delegowane do wykonania w innej aplikacji
                TApplication.putOnLogIfLoggingMode(context.getJobDetail().getKey().getGroup() + " "
                    + appName + ": "
                    + context.getJobDetail().getKey().getName() + " delegowany do " + task.getTypAplikacji());
            
            return;
        }

        // jeśli wykonanie jednokrotnie, to zmieniamy wyzwalanie na wyłączone,
        // aby w następnym podejściu nie doszło do uruchomienia
        switch (task.getWyzwalanieAsEnum()) {
            case JEDNOKROTNIE:
            case JEDNOKROTNIE_DATA:
                task.setWyzwalanieAsEnum(TTask.TWyzwalanie.WYLACZONY);
                db.updateEntity(task);
        }

        // uruchamiamy wykonanie zadania systemowego (wewnętrznego w stosunku do Quartz)
        TServletGlobals.putOnLogIfLoggingMode(context.getJobDetail().getKey().getGroup() + " "
                + appName + ": "
                + context.getJobDetail().getKey().getName() + " - uruchomiony");

        taskThread = createTaskJob(db,task);
        if (taskThread != null) {
            taskThread.start();

            // JobExecutionContext nie powinien opuścić execute, zanim nie zakończy tego co zaplanował
            // w Jobie
            try {
                // Joining keeps Quartz counting the job as running until the work is done. An
                // interrupt here ends the wait early while the thread may still be running.
                taskThread.join();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    protected abstract TSystemJobThread createTaskJob(TJPADatabase db, TTask task);

    @Override
    public void interrupt() throws UnableToInterruptJobException {
        taskThread.interrupt(); // wysyłamy sygnał interrupt do wątku
    }
}
