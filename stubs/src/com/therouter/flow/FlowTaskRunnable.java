// Stand-in for TheRouter (cn.therouter:router, not served here): com.therouter.flow.FlowTaskRunnable.
// The body of a flow task as the generated providers in package a write it.
package com.therouter.flow;

public interface FlowTaskRunnable extends Runnable {
    /** The source line the task runs, for logging. */
    String log();
}
