package scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shared background executor for short file and config jobs that need no Rx chain.
 */
public class SchedulerProvider {
    public static final SchedulerProvider instance = new SchedulerProvider();

    public final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "SchedulerProvider");
        t.setDaemon(true);
        return t;
    });

    public static SchedulerProvider getInstance() {
        return instance;
    }

    public ExecutorService getExecutor() {
        return executor;
    }
}
