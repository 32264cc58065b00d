package eu.galnolix.jobscheduler;

import java.util.Date;

/**
 * Runs its Runnable at most once per period (in ms) when run() is called; it has no timer of its
 * own.
 */
public abstract class TAbstractTimerTask {

    protected long period;
    protected long lastExecutionTime; // podawana jako ms
    protected Runnable runnable;

    public long scheduledExecutionTime() {
        // czas najbliższego planowanego wykonania (ostatnie wykonanie + period)
        return lastExecutionTime + period;
    }

    public TAbstractTimerTask(long period, Runnable runnable) {
        this.period = period;
        this.runnable = runnable;
    }

    /**
     * Wykonuje zadanie jedynie wtedy, gdy od ostatniego wykonania upłynął
     * czas "period".
     */
    public void run() {
        Date dt = new Date();
        // Strict "<": with lastExecutionTime 1000 and period 500, a call at 1500 is skipped and
        // one at 1501 runs. The first call runs at once, since lastExecutionTime starts at 0.
        if (this.scheduledExecutionTime() < dt.getTime()) {
            try {
                runnable.run();
            } finally {
                // The time is recorded even if the runnable throws, so a failing task still waits
                // a full period.
                this.lastExecutionTime = dt.getTime();
            }
        }
    }

}
