/*
 * Plans Quartz jobs for every database connection that the connections manager lists, using one
 * scheduler taken from StdSchedulerFactory. start() runs scheduleJobs first. For each enabled,
 * valid connection, that reads or creates one task row per system task type and marks a stale
 * running log as failed. It then builds a JobDetail and a Trigger from the task's triggering mode
 * and schedules them with the connection name as job group. Only after all that is the scheduler
 * started. Subclasses supply the job class, the application name and type, the list of system task
 * types and any extra jobs. rescheduleSystemJob and interruptSystemJob find a job by the same name
 * and group that scheduleSystemJob uses.
 */
package eu.galnolix.jobscheduler;

import static org.quartz.CronScheduleBuilder.cronSchedule;
import static org.quartz.DateBuilder.futureDate;
import static org.quartz.TriggerBuilder.newTrigger;

import eu.galnolix.jpadb.IJPQLFilter;
import eu.galnolix.jpadb.TDbConnection;
import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.jpadb.TJPQLFilterFactory;
import eu.galnolix.jpadb.model.TEntity;
import eu.galnolix.pcmdb.IDbConnectionsManager;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.pcmdb.model.TTaskLogDetail;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.TApplication;

import java.util.Collection;
import java.util.Date;

import org.quartz.DateBuilder;
import org.quartz.DateBuilder.IntervalUnit;
import org.quartz.Job;
import org.quartz.JobBuilder;
import org.quartz.JobDetail;
import org.quartz.JobKey;
import org.quartz.Scheduler;
import org.quartz.SchedulerException;
import org.quartz.SchedulerFactory;
import org.quartz.SimpleScheduleBuilder;
import org.quartz.Trigger;
import org.quartz.impl.StdSchedulerFactory;

public abstract class JobScheduler {

    /**
     * Keys of the job data map filled by createJobDetailForSystemJob; SystemJob reads the
     * connection and application names with getString and the task type with getInt.
     */
    public static final String PAR_CONNECTION_NAME = "ConnectionName"; // NOI18N
    public static final String PAR_APPLICATION_NAME = "ApplicationName"; // NOI18N
    public static final String PAR_TASK_TYPE = "typ"; // NOI18N

    /**
     * Source of the TJPADatabase for each connection name, and of the connection list walked by
     * scheduleJobs.
     */
    protected IDbConnectionsManager dbmanager;
    /**
     * Stays null when the factory fails in the constructor; start and shutdown then do nothing,
     * and other callers of getScheduler get null and print the resulting exception.
     */
    protected Scheduler scheduler = null;

    /**
     * A SchedulerException from the factory is only printed, so the object is still built, with no
     * scheduler.
     */
    public JobScheduler(IDbConnectionsManager dbmanager) {
        this.dbmanager = dbmanager;
        // Grab the Scheduler instance from the Factory

        SchedulerFactory sf = new StdSchedulerFactory();
        try {
            this.scheduler = sf.getScheduler();
        } catch (SchedulerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the field as it is, possibly null.
     */
    protected Scheduler getScheduler() throws Exception {
        return this.scheduler;
    }

    public void rescheduleSystemJob(TTask task, String connectionName) {
        // Same key scheduleSystemJob uses: name from the task type, group equal to the connection
        // name.
        JobKey nameOfJob = new JobKey(buildSystemJobName(task), connectionName);
        try {
            /*
             * Tymczasowo wstrzymujemy scheduler na czas usuwania
             * i ponownego planowania zadania
             */
            // Building the trigger first lets an invalid task fail before the old job is deleted.
            createTriggerForSystemJob(buildSystemJobTriggerName(task), connectionName, task);
            // Standby stops triggers from firing while the old job is removed and the new one
            // added; start() further down resumes firing.
            getScheduler().standby();

            // deleteJob also removes the job's triggers and returns false when no job has this
            // key; either way the task is scheduled again below.
            if (getScheduler().deleteJob(nameOfJob)) {
                System.out.println(String.format("%s %s: %s deleted", nameOfJob.getGroup(), getAppName(), nameOfJob.getName()));

            } else {
                System.out.println(String.format("%s %s: %s deleted (not found)", nameOfJob.getGroup(), getAppName(), nameOfJob.getName()));
            }
            // The trigger built above is not reused; scheduleSystemJob builds its own under the
            // same name.
            scheduleSystemJob(connectionName, task);
            getScheduler().start();
        } catch (SchedulerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The outer try covers a failure to read the connection list; the inner one keeps a failing
     * connection from stopping the rest.
     */
    protected void scheduleJobs() {
        try {
            Collection<TDbConnection> connectionParams = dbmanager.getConnectionParamList();
            for (TDbConnection connection : connectionParams) {
                // The flag is compared to the exact string "true"; any other value, including
                // "TRUE", skips the connection. A null flag throws; the exception is printed and
                // the later connections are still scheduled.
                try {
                    if (connection.getScheduler().equals("true") && connection.isValid()) {
                        // System jobs are planned before the subclass's other jobs for the same
                        // connection.
                        scheduleSystemJobsForConnection(connection.getConnectionName());
                        scheduleOtherJobsForConnection(connection.getConnectionName());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the first TTask whose "typ" equals the type's value, inserting a new row when none
     * exists. Any exception is logged and gives null, which scheduleSystemJobsForConnection skips.
     */
    protected TTask readSystemTask(String connectionName, TEntity.IEnumType taskType) {
        TJPADatabase db;
        try {
            db = dbmanager.getDatabase(connectionName);

            IJPQLFilter filter = TJPQLFilterFactory.equal(TTask.class, "typ", taskType.getValue());

            /*
             * Pobiera obiekt zadania bazodanowego, a jeśli jeszcze takiego nie ma, to
             * tworzy go od razu.
             */

            TTask task = db.getFirstEntity(TTask.class, filter, null);
            if (task == null) {
                // tworzymy zadanie w bazie danych
                task = new TTask();
                task.setTyp(taskType.getValue());
                // The new row gets the enum's toString as description; TSystemJobThread later uses
                // that description as thread name and log name.
                task.setOpis(taskType.toString());
                db.insertEntity(task);
            } else {
                // poprawiamy pusty lub zbyt krótki opis zadania
                if (TObjectUtil.nullOrEmpty(task.getOpis()) || task.getOpis().length() <= 3) {
                    task.setOpis(taskType.toString());
                    db.updateEntity(task);
                }
            }
            return task;
        } catch (Exception e) {
            TApplication.putOnLogIfLoggingMode(e);
            return null;
        }
    }

    /**
     * Type 5 gives "systemJob_5"; readSystemTask takes one row per type, so the name is unique
     * within a connection's group.
     */
    protected String buildSystemJobName(TTask task) {
        return "systemJob_" + task.getTyp().toString();
    }

    /**
     * Type 5 gives "Trigger for systemJob_5".
     */
    protected String buildSystemJobTriggerName(TTask task) {
        return "Trigger for " + this.buildSystemJobName(task);
    }

    /**
     * Every listed triggering mode yields the same JobDetail, and any other mode yields null,
     * which makes scheduleSystemJob skip the task. The group doubles as the connection name stored
     * in the data map.
     */
    protected JobDetail createJobDetailForSystemJob(String jobName, String jobGroup, TTask task) {
        JobDetail jobDetail = null;
        switch (task.getWyzwalanieAsEnum()) {
            case JEDNOKROTNIE:
            case JEDNOKROTNIE_DATA:
            case OKRESOWO:
            case OKRESOWO_DATA:
            case ZDEFINIOWANE_ZEW:
            case CRON:
                jobDetail = JobBuilder.newJob(getSystemJobClass()).
                        withIdentity(jobName, jobGroup).
                        usingJobData(PAR_APPLICATION_NAME, getAppName()).
                        usingJobData(PAR_CONNECTION_NAME, jobGroup).
                        usingJobData(PAR_TASK_TYPE, Integer.valueOf(task.getTyp().intValue())).
                        build();
                break;
            default:
                break;
        }
        return jobDetail;
    }

    /**
     * Maps the task's triggering mode and interval to a Quartz trigger, returning null for modes
     * or intervals not handled. Relative modes first fire stdShiftInMin minutes from now, and the
     * "_DATA" modes fire first at task.getStart().
     */
    protected Trigger createTriggerForSystemJob(String trigerName, String triggerGroup, TTask task) {
        final int stdShiftInMin = 1;
        switch (task.getWyzwalanieAsEnum()) {
            case JEDNOKROTNIE:
                // jednokrotnie, za 1 minutę
                return newTrigger().
                        withIdentity(trigerName, triggerGroup).
                        startAt(futureDate(stdShiftInMin, IntervalUnit.MINUTE)).
                        build();
            case JEDNOKROTNIE_DATA:
                // jednokrotnie, np. w podanym dniu
                return newTrigger().
                        withIdentity(trigerName, triggerGroup).
                        startAt(task.getStart()).
                        build();
            case OKRESOWO:
                // co np. 2 godziny
                switch (task.getInterwalAsEnum()) {
                    // Days are turned into hours: ilosc 2 gives a 48-hour interval. With Quartz's
                    // next-with-remaining-count misfire rule, missed firings are dropped and the
                    // trigger waits for its next scheduled time.
                    case DZIEN:
                        return newTrigger().
                                withIdentity(trigerName, triggerGroup).
                                startAt(futureDate(stdShiftInMin, IntervalUnit.MINUTE)).
                                withSchedule(SimpleScheduleBuilder.simpleSchedule().
                                        withMisfireHandlingInstructionNextWithRemainingCount().
                                        withIntervalInHours(task.getIlosc() * 24).repeatForever()).
                                build();
                    case GODZINA:
                        return newTrigger().
                                withIdentity(trigerName, triggerGroup).
                                startAt(futureDate(stdShiftInMin, IntervalUnit.MINUTE)).
                                withSchedule(SimpleScheduleBuilder.simpleSchedule().
                                        withMisfireHandlingInstructionNextWithRemainingCount().
                                        withIntervalInHours(task.getIlosc()).repeatForever()).
                                build();
                    case MINUTA:
                        return newTrigger().
                                withIdentity(trigerName, triggerGroup).
                                startAt(futureDate(stdShiftInMin, IntervalUnit.MINUTE)).
                                withSchedule(SimpleScheduleBuilder.simpleSchedule().
                                        withMisfireHandlingInstructionNextWithRemainingCount().
                                        withIntervalInMinutes(task.getIlosc()).repeatForever()).
                                build();
                    default:
                        return null;
                }
            case OKRESOWO_DATA:
                // okresowo zaczynajac od podanego dnia i godziny, powtorzenie co np. 2 godziny 
                switch (task.getInterwalAsEnum()) {
                    case DZIEN:
                        return newTrigger().
                                withIdentity(trigerName, triggerGroup).
                                startAt(task.getStart()).
                                withSchedule(SimpleScheduleBuilder.simpleSchedule().
                                        withMisfireHandlingInstructionNextWithRemainingCount().
                                        withIntervalInHours(task.getIlosc() * 24).repeatForever()).
                                build();
                    case GODZINA:
                        // powtarzaj co N godzin, zaczynajac od podanego dnia i godziny
                        return newTrigger().
                                withIdentity(trigerName, triggerGroup).
                                startAt(task.getStart()).
                                withSchedule(SimpleScheduleBuilder.simpleSchedule().
                                        withMisfireHandlingInstructionNextWithRemainingCount().
                                        withIntervalInHours(task.getIlosc()).repeatForever()).
                                build();
                    case MINUTA:
                        // powtarzaj co N minut, zaczynajac od podanego dnia i godziny
                        return newTrigger().
                                withIdentity(trigerName, triggerGroup).
                                startAt(task.getStart()).
                                withSchedule(SimpleScheduleBuilder.simpleSchedule().
                                        withMisfireHandlingInstructionNextWithRemainingCount().
                                        withIntervalInMinutes(task.getIlosc()).repeatForever()).
                                build();
                    default:
                        return null;
                }
            // Under Quartz's ignore-misfires rule, missed firings run as soon as the scheduler
            // can, and the one-minute cadence then resumes.
            case ZDEFINIOWANE_ZEW:
                /*
                 * Ustawiamy wykonywanie co minutę, z pominięciem
                 * nieudanych uruchomień.
                 */
                return newTrigger().
                        withIdentity(trigerName, triggerGroup).
                        startAt(DateBuilder.futureDate(stdShiftInMin, IntervalUnit.MINUTE)).
                        withSchedule(SimpleScheduleBuilder.repeatMinutelyForever(stdShiftInMin).
                                withMisfireHandlingInstructionIgnoreMisfires()).
                        build();
            // No startAt, so the trigger starts now. cronSchedule throws a runtime exception for
            // an invalid expression in getParametry(); from scheduleSystemJob that escapes to
            // scheduleJobs and stops the remaining task types of that connection.
            case CRON:
                // uruchamianie wg wyrażeń Cron
                return newTrigger().
                        withIdentity(trigerName, triggerGroup).
                        withSchedule(cronSchedule(task.getParametry())).build();
            default:
                return null;
        }
    }

    /**
     * Schedules only when both a JobDetail and a Trigger could be built. Quartz refuses a job key
     * that already exists, which is why rescheduleSystemJob deletes the old job first.
     */
    protected void scheduleSystemJob(String connectionName, TTask task) {
        // bez zadania nie ma czego planować
        if (task == null) {
            return;
        }

        // tworzymy JobDetail
        JobDetail job = createJobDetailForSystemJob(this.buildSystemJobName(task), connectionName, task);

        // tworzymy Trigger
        Trigger trigger = createTriggerForSystemJob(this.buildSystemJobTriggerName(task), connectionName, task);

        // uruchamiamy zadanie
        if (job != null && trigger != null) {
            try {
                this.getScheduler().scheduleJob(job, trigger);
                System.out.println(String.format("%s %s: %s scheduled", connectionName, getAppName(), this.buildSystemJobName(task)));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Called before scheduling during start(), when no job of this scheduler has run yet. A last
     * log still RUNNING or CANCELING is turned into FAILURE, with a detail row, in one
     * transaction.
     */
    protected void clearSystemJobTask(String connectionName, TTask task) {
        TTaskLog lastLog = task.getOstatniLog();
        if (lastLog == null) {
            return;
        }
        switch (lastLog.getStatusAsEnum()) {
            case CANCELING:
            case RUNNING:
                // A task claimed by another application type is left alone; a task with no
                // application type is cleaned here.
                if (task.getTypAplikacji() != null && !this.getAppType().equals(task.getTypAplikacji())) {
                    return;
                }

                TJPADatabase db = dbmanager.getDatabase(connectionName);
                // The status is changed on the entity first and written by updateEntity inside the
                // transaction below.
                lastLog.setStatusAsEnum(TTaskLog.LogStatus.FAILURE);

                db.runInTransaction(new TJPASession.ITransactionCode() {
                    @Override
                    public void runCode(TJPASession se) throws Exception {
                        TTaskLogDetail detail = new TTaskLogDetail();
                        detail.setTaskLog(lastLog);
                        detail.setData(new Date());
                        detail.setOpis("Niekontrolowane przerwanie");
                        detail.setNazwa("Niekontrolowane przerwanie");
                        se.updateEntity(lastLog);
                        se.insertEntity(detail);
                    }
                });
                break;
            default:
                break;
        }
    }

    /**
     * For each type from the subclass: read or create the task, clear its stale log, then schedule
     * it. Types whose task could not be read are skipped.
     */
    protected void scheduleSystemJobsForConnection(String connectionName) throws Exception {
        // Pobieramy listę zadań systemowych do wykonania w systemie
        Collection<TEntity.IEnumType> taskTypes = this.systemScheduledTasks(connectionName);

        for (TEntity.IEnumType tt : taskTypes) {
            TTask task = this.readSystemTask(connectionName, tt);
            if (task != null) {
                this.clearSystemJobTask(connectionName, task);
                this.scheduleSystemJob(connectionName, task);
            }
        }
    }

    /**
     * Jobs are added before the scheduler starts, so none fires during the loop over connections.
     */
    public void start() {
        if (this.scheduler != null) {
            this.scheduleJobs();

            // uruchamiamy obsługę harmonogramu
            try {
                this.scheduler.start();
            } catch (SchedulerException e) {
                e.printStackTrace();
            }
        }
    }

    public void shutdown() {
        if (scheduler != null) {
            try {
                // false means Quartz does not wait for running jobs to finish before shutting
                // down.
                scheduler.shutdown(false);
            } catch (SchedulerException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Quartz calls interrupt() on running instances of the job with this key; SystemJob forwards
     * that to its task thread, which sees it through throwExceptionIfInterrupted.
     */
    public void interruptSystemJob(TTask task, String connectionName) {
        JobKey nameOfJob = new JobKey(buildSystemJobName(task), connectionName);
        try {
            getScheduler().interrupt(nameOfJob);
        } catch (SchedulerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    protected abstract void scheduleOtherJobsForConnection(String connectionName);

    /**
     * Compared with a task's typAplikacji to decide which application cleans up or runs the task.
     */
    protected abstract Short getAppType();

    protected abstract String getAppName();

    /**
     * Passed to JobBuilder; Quartz creates a new instance of this class for each firing.
     */
    protected abstract Class<? extends Job> getSystemJobClass();

    /**
     * Task types for which readSystemTask ensures a row and a scheduled job exist.
     */
    protected abstract Collection<TEntity.IEnumType> systemScheduledTasks(String connectionName);

}
