package task;

import android.content.Context;
import android.os.SystemClock;

/**
 * A job a DaemonService runs again and again: first after firstInterval ms, then every
 * taskInterval ms. Subclasses set both intervals in their constructor and do the work in run().
 */
public abstract class PeriodicTask implements Runnable {
    protected long firstInterval = 0L;
    protected long taskInterval = 0L;
    protected Context context;
    private long lastRunTime = 0L;

    public long getFirstInterval() {
        return firstInterval;
    }

    public long getTaskInterval() {
        return taskInterval;
    }

    public Context getContext() {
        return context;
    }

    /** Binds the task to the application context of its host. */
    public void start(Context ctx) {
        if (ctx != null) {
            context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        }
    }

    /** True when the task never ran or its interval has passed since the last run. */
    public boolean isDue() {
        return lastRunTime == 0L || SystemClock.elapsedRealtime() - lastRunTime >= taskInterval;
    }

    /** Runs the task once now and records the time. */
    public void runTask() {
        lastRunTime = SystemClock.elapsedRealtime();
        run();
    }
}
