// Stand-in for TheRouter (cn.therouter:router, not served here): com.therouter.flow.Digraph.
// Holds the flow tasks the generated providers add and runs each one when its dependencies
// (other tasks, or events such as "TheRouter_Initialization") are done. Async tasks run on
// TheRouter's executor, the others on the calling thread.
package com.therouter.flow;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class Digraph {
    private final Map<String, Task> tasks = new LinkedHashMap<>();
    private final Set<String> doneNames = ConcurrentHashMap.newKeySet();
    private Executor executor = Executors.newCachedThreadPool();

    public void setExecutor(Executor executor) {
        this.executor = executor;
    }

    public synchronized void addTask(Task task) {
        if (task != null && task.taskName != null && !tasks.containsKey(task.taskName)) {
            tasks.put(task.taskName, task);
        }
    }

    public synchronized Task getVirtualTask(String name) {
        return tasks.get(name);
    }

    /** Marks an event (or task name) as done and starts every task that became ready. */
    public void dispatchTaskByEvent(String event) {
        doneNames.add(event);
        schedule();
    }

    public boolean isDone(String name) {
        return doneNames.contains(name);
    }

    private void schedule() {
        List<Task> ready = new ArrayList<>();
        synchronized (this) {
            for (Task t : tasks.values()) {
                if (!t.started && doneNames.containsAll(t.dependencies)) {
                    t.started = true;
                    ready.add(t);
                }
            }
        }
        for (final Task t : ready) {
            Runnable r = () -> {
                try {
                    t.run();
                } catch (Throwable e) {
                    e.printStackTrace();
                } finally {
                    t.done = true;
                    dispatchTaskByEvent(t.taskName);
                }
            };
            if (t.async) {
                executor.execute(r);
            } else {
                r.run();
            }
        }
    }
}
