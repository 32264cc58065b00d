/*
 * Quartz job listener that prints one line per job event (about to run, vetoed, finished) as
 * group, listener name, job name and event.
 */
package eu.galnolix.jobscheduler;

import org.quartz.JobExecutionContext;
import org.quartz.JobExecutionException;
import org.quartz.JobKey;
import org.quartz.JobListener;

public class TJobListener implements JobListener {
    private String appName;

    public TJobListener(String appName) {
        this.appName = appName;
    }

    
    /**
     * Quartz identifies registered listeners by this name, which here is the application name.
     */
    public String getName() {
        return this.appName;
    }


    @Override
    public void jobToBeExecuted(JobExecutionContext context) {
        JobKey key = context.getJobDetail().getKey();
        System.out.println(key.getGroup() + " " + this.getName() + ": " + key.getName() + " - to be executed");
    }

    @Override
    public void jobExecutionVetoed(JobExecutionContext context) {
        JobKey key = context.getJobDetail().getKey();
        System.out.println(key.getGroup() + " " + this.getName() + ": " + key.getName() + " - vetoed");
    }

    @Override
    public void jobWasExecuted(JobExecutionContext context, JobExecutionException jobException) {
        JobKey key = context.getJobDetail().getKey();
        // Non-null when the job ended with a JobExecutionException; its message is printed on a
        // second line.
        if (jobException != null) {
            System.out.println(key.getGroup() + " " + this.getName() + ": " + key.getName() + " - executed with error");
            System.out.println(jobException.getMessage());
        } else {

            System.out.println(key.getGroup() + " " + this.getName() + ": " + key.getName() + " - executed ");
        }
    }
}
