/*
 * Quartz trigger listener that only logs. Each callback prints one console line made of the job
 * group, the listener name given at construction, the job name and the event. It never vetoes a
 * job, so attaching it does not change which jobs run.
 */
package eu.galnolix.jobscheduler;

import org.quartz.JobExecutionContext;
import org.quartz.JobKey;
import org.quartz.Trigger;
import org.quartz.TriggerListener;

public class TTriggerListener implements TriggerListener {

    private String appName;

    public TTriggerListener(String appName) {
        this.appName = appName;
    }

    @Override
    public String getName() {
        // Quartz identifies a listener by this name, so the constructor argument is both its
        // registration key and its log label.
        return appName;
    }

    @Override
    public void triggerFired(Trigger trigger, JobExecutionContext context) {
        JobKey k = context.getJobDetail().getKey();
        System.out.println(k.getGroup() + " " + getName() + ": " + k.getName() + " - trigger fired");
    }

    @Override
    public boolean vetoJobExecution(Trigger trigger, JobExecutionContext context) {
        JobKey k = context.getJobDetail().getKey();
        System.out.println(k.getGroup() + " " + getName() + ": " + k.getName() + " - veto?");
        return false;
    }

    @Override
    public void triggerMisfired(Trigger trigger) {
        // Misfire callbacks receive no execution context, so the job key is taken from the
        // trigger.
        JobKey k = trigger.getJobKey();
        System.out.println(k.getGroup() + " " + getName() + ": " + k.getName() + " - trigger misfired");
    }

    @Override
    public void triggerComplete(Trigger trigger, JobExecutionContext context, Trigger.CompletedExecutionInstruction triggerInstructionCode) {
        JobKey k = trigger.getJobKey();
        System.out.println(k.getGroup() + " " + getName() + ": " + k.getName() + " - trigger complete " + triggerInstructionCode.toString());
    }

}
