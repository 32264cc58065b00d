/*
 * Base thread for one run of a system task. run() writes a RUNNING task log with a "Start" detail
 * and links it to the task as its last log, all in one transaction. It then calls the subclass's
 * processJob and, for SUCCESS or FAILURE, stores the final status, the stop time and a closing
 * detail. Subclasses add detail rows with log() and check for interruption with
 * throwExceptionIfInterrupted. For NOT_DONE or a null status nothing is written at the end, so the
 * log keeps RUNNING until clearSystemJobTask turns it into FAILURE at the next scheduling.
 */
package eu.galnolix.jobscheduler;

import eu.galnolix.jpadb.TJPADatabase;
import eu.galnolix.jpadb.TJPASession;
import eu.galnolix.pcmdb.model.TTask;
import eu.galnolix.pcmdb.model.TTaskLog;
import eu.galnolix.pcmdb.model.TTaskLogDetail;
import eu.galnolix.pcutils.TObjectUtil;
import eu.galnolix.ui.TApplication;

import java.util.Scanner;

/**
 * Bazowy wątek dla wykonywania zadań systemowych (definiowanych w Quartz)
 *
 *
 */
public abstract class TSystemJobThread extends Thread {

    /**
     * Used in the start message and as the text of the first log detail.
     */
    private static final String LOG_MSSG_START = "Start"; // NOI18N

    public enum JobStatus {

        SUCCESS, FAILURE, NOT_DONE
    }

    protected TTaskLog taskLog = null;
    protected TTask task = null;
    protected TJPADatabase db = null;

    /**
     * The task must not be null, since its description becomes the thread name.
     */
    public TSystemJobThread(TJPADatabase db, TTask task) {
        this.db = db;
        this.task = task;
        this.setName(task.getOpis());
    }

    public TJPADatabase getJpaDatabase() {
        return db;
    }

    public TTaskLog getJobLog() {
        return taskLog;
    }
    /**
     * isInterrupted does not clear the flag, so repeated checks keep throwing. The message ends up
     * as the failure detail through run().
     */
    public void throwExceptionIfInterrupted() throws Exception{
        if (this.isInterrupted()){
            throw new Exception("Przerwanie zadania na żądanie użytkownika");
        }
    }

    abstract protected JobStatus processJob() throws Exception;

    @Override
    public void run() {
        TApplication.putOnLogIfLoggingMode(db.getConnectionName() + ": " + LOG_MSSG_START + " " + task.getOpis()); // NOI18N
        // tworzymy logi wykonania zadania
        createLog();

        // uruchamiamy realizację zadania

        JobStatus status = null;
        // Stays empty on success, so formatFinalMssg adds no suffix to the status.
        String errorMessage = "";
        try {
            status = processJob();
        } catch (Exception e) {
            TApplication.putOnLogIfLoggingMode(e);
            status = JobStatus.FAILURE;
            // A NullPointerException with no message gives "Inny rodzaj błędu
            // (java.lang.NullPointerException)"; otherwise the root cause's message is used, which
            // may itself be null.
            if (e.getMessage() == null) {
                errorMessage = "Inny rodzaj błędu (" + e.toString() + ")"; // NOI18N
            } else {
                errorMessage = TObjectUtil.getRootCause(e).getMessage();
            }
        }
        this.handleJobFinish(status, errorMessage);
    }

    protected void handleJobFinish(JobStatus status, String mssg) {
        // aktualizujemy obiekt logów
        if (status == JobStatus.FAILURE) {
            finishTaskLog(TTaskLog.LogStatus.FAILURE, mssg);
            TApplication.putOnLogIfLoggingMode(db.getConnectionName() + ": Stop " + task.getOpis() + ", status: Failure"); // NOI18N
        }
        // prawidłowe zakończenie
        if (status == JobStatus.SUCCESS) {
            finishTaskLog(TTaskLog.LogStatus.SUCCESS, mssg);
            TApplication.putOnLogIfLoggingMode(db.getConnectionName() + ": Stop " + task.getOpis() + ", status: OK"); // NOI18N
        }
    }

    /**
     * Must follow createLog, since the detail is linked to taskLog; each call inserts its row on
     * its own, timestamped with the database server time.
     */
    protected void log(String msg) {
        String m = msg + " (" + this.task.getOpis() + ")";
        TApplication.putOnLogIfLoggingMode(m);

        TTaskLogDetail logDetail = new TTaskLogDetail();
        logDetail.setData(db.getServerTime());
        logDetail.setTaskLog(taskLog);
        logDetail.setNazwa(this.task.getOpis());
        logDetail.setOpis(msg);

        db.insertEntity(logDetail);
    }

    protected void createLog() {
        // Start time comes from the database server, not the local clock.
        task.setUruchomiono(db.getServerTime());

        // zapisujemy Start w logu szczegółów
        taskLog = new TTaskLog();
        taskLog.setTyp(TTaskLog.LogTyp.SCHEDULED_TASK.getValue());
        taskLog.setNazwa(this.task.getOpis());
        taskLog.setStatus(TTaskLog.LogStatus.RUNNING.getValue());
        taskLog.setTask(this.task);

        TTaskLogDetail taskLogDetail = new TTaskLogDetail();
        taskLogDetail.setData(task.getUruchomiono());
        taskLogDetail.setNazwa(this.task.getOpis());
        taskLogDetail.setOpis(LOG_MSSG_START);

        // wspólna transakcja dla logu, zadania i szczegółów logu
        TJPASession se = db.createJPASession();
        // Any failure is rolled back and not rethrown, so run() still goes on to processJob.
        try {
            se.startTransaction();
            try {
                se.insertEntity(taskLog);
                // Pointing the task at the new log is what lets clearSystemJobTask find a run left
                // unfinished.
                task.setOstatniLog(taskLog);
                se.updateEntity(task);
                taskLogDetail.setTaskLog(taskLog);
                se.insertEntity(taskLogDetail);

                se.commit();
            } catch (Throwable t) {
                se.rollback();
            }
        } finally {
            se.close();
        }
    }

    /**
     * Adds the message to the status name and cuts the result to 254 characters: "FAILURE" with
     * "timeout" gives "FAILURE: timeout", with "" gives "FAILURE", and with null gives the prefix
     * alone.
     */
    private String formatFinalMssg(String prfx, String mssg) {
        if (mssg == null) {
            return prfx;
        } else {
            String s = prfx + (mssg.isEmpty() ? mssg : ": " + mssg);
            return s.length() > 254 ? s.substring(0, 254) : s;
        }
    }

    protected void finishTaskLog(TTaskLog.LogStatus status, String mssg) {
        TJPASession session = db.createJPASession();
        try {
            taskLog.setStatus(status.getValue());
            // Stop time also comes from the server, through this session.
            taskLog.setStop(session.getServerTime());

            TTaskLogDetail taskLogDetail = new TTaskLogDetail();
            taskLogDetail.setData(taskLog.getStop());
            taskLogDetail.setNazwa(this.task.getOpis());
            taskLogDetail.setOpis(formatFinalMssg(status.toString(), mssg));
            taskLogDetail.setTaskLog(taskLog);

            // The task is read again by id in this session and updated in the same transaction as
            // the log and its closing detail.
            TTask task = (TTask) session.getEntity(TTask.class, taskLog.getTask().getTaskId());
            session.startTransaction();
            session.updateEntity(taskLog);
            session.insertEntity(taskLogDetail);
            session.updateEntity(task);
            session.commit();
        } finally {
            session.close();
        }

    }

    /**
     * The name is resolved by Class.getResourceAsStream against the runtime subclass, relative to
     * its package unless it starts with "/". Each line gets "\n" appended. A missing resource
     * makes the Scanner constructor throw, which is printed, and an empty string is returned.
     */
    protected String readSQLFromFile(String fname) {
        StringBuilder sb = new StringBuilder();

        Scanner scanner = null;
        try {
            scanner = new Scanner(this.getClass().getResourceAsStream(fname), "UTF8"); // NOI18N
            while (scanner.hasNextLine()) {
                sb.append(scanner.nextLine()).append("\n"); // NOI18N
            }
            scanner.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (scanner != null) {
                scanner.close();
            }
        }
        return sb.toString();
    }
}
