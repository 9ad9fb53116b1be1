// Stand-in for TheRouter (cn.therouter:router, not served here): com.therouter.BufferExecutor,
// the library's default ExecutorService (router/RouterThreads names it). A small cached pool
// of daemon threads named "TheRouterBufferThread".
package com.therouter;

import java.util.List;
import java.util.concurrent.AbstractExecutorService;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public class BufferExecutor extends AbstractExecutorService {
    private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "TheRouterBufferThread");
        t.setDaemon(true);
        return t;
    });

    @Override public void shutdown() { pool.shutdown(); }
    @Override public List<Runnable> shutdownNow() { return pool.shutdownNow(); }
    @Override public boolean isShutdown() { return pool.isShutdown(); }
    @Override public boolean isTerminated() { return pool.isTerminated(); }
    @Override public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return pool.awaitTermination(timeout, unit);
    }
    @Override public void execute(Runnable command) { pool.execute(command); }
}
