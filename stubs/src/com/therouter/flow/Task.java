// Stand-in for TheRouter (cn.therouter:router, not served here): com.therouter.flow.Task.
// A named flow task that runs once every task or event named in dependsOn (comma separated) is done.
package com.therouter.flow;

import java.util.ArrayList;
import java.util.List;

public class Task {
    public final boolean async;
    public final String taskName;
    public final List<String> dependencies = new ArrayList<>();
    private final FlowTaskRunnable runnable;
    volatile boolean started;
    volatile boolean done;

    public Task(boolean async, String taskName, String dependsOn, FlowTaskRunnable runnable) {
        this.async = async;
        this.taskName = taskName;
        this.runnable = runnable;
        if (dependsOn != null) {
            for (String d : dependsOn.split(",")) {
                if (!d.trim().isEmpty()) {
                    dependencies.add(d.trim());
                }
            }
        }
    }

    public boolean isDone() {
        return done;
    }

    void run() {
        if (runnable != null) {
            runnable.run();
        }
    }

    public String log() {
        return runnable == null ? taskName : runnable.log();
    }
}
