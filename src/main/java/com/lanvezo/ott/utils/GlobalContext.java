/*
 * Process-wide singleton that holds the application Context, a lazily built timer thread, one
 * shared thread pool for OkHttp dispatch, and an OkHttp connection pool whose keep-alive comes
 * from a module setting. Call init with a non-null Context before getContext or getString. Only
 * the first such call is kept. The first request for a connection pool registers one update hook,
 * chosen by the config switch. Once that hook fires, a new pool is cached and returned from then
 * on. Until it fires, each request builds a fresh, uncached pool.
 */
package com.lanvezo.ott.utils;

import android.content.Context;

import com.lanvezo.ott.proxy.authen.AuthenProxy;

import com.therouter.TheRouter;

import app.config.ConfigListener;
import app.config.ConfigManager;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import app.provider.CursorQuery;

import okhttp3.ConnectionPool;

public class GlobalContext {
    private static final String TAG = "GlobalContext";

    private Context mContext = null;
    private TimerThread2 mTimerThread;
    private boolean isAddListener = false;
    private ConnectionPool connectionPool;
    private ThreadPoolExecutor executorService;

    private GlobalContext() {
    }

    public static GlobalContext getInstance() {
        return OttContextHolder.INSTANCE;
    }

    /**
     * The keep-alive is in seconds, and the fallback passed to stringToLong is 300.
     */
    private long getOkHttpKeepAliveTime() {
        String keepAliveTime = AuthenProxy.getInstance().getLocalModuleService("TM_OKHTTP_KEEPALIVE_TIME");
        String defaultValue = "300";
        return StringUtils.stringToLong(keepAliveTime, StringUtils.stringToLong(defaultValue));
    }

    private void initOkHttpConnectionPool() {
        LogUtils.debug(TAG, "initOkHttpConnectionPool,isAddListener:" + isAddListener, new Object[0]);
        // The flag is set before registering, so at most one hook is ever added. If no CursorQuery
        // service exists, no hook is added and no later retry happens.
        if (isAddListener) {
            return;
        }
        isAddListener = true;
        if (ConfigManager.getInstance().getConfig().getConfigSwitch()) {
            ConfigManager.getInstance().addConfigListener(new ConfigListener() {
                @Override
                public void configUpdated() {
                    LogUtils.debug(TAG, "configUpdated,pool", new Object[0]);
                    // ConnectionPool(5, keepAlive, SECONDS) keeps up to 5 idle connections.
                    // Clients already built keep whichever pool they were given.
                    connectionPool = new ConnectionPool(5, getOkHttpKeepAliveTime(), TimeUnit.SECONDS);
                }
            });
        } else {
            CursorQuery cursorQuery = TheRouter.getService(CursorQuery.class);
            if (cursorQuery != null) {
                cursorQuery.addObserver(updated -> {
                    LogUtils.debug(TAG, "module update,pool", new Object[0]);
                    connectionPool = new ConnectionPool(5, getOkHttpKeepAliveTime(), TimeUnit.SECONDS);
                    return null;
                });
            }
        }
    }

    public Context getContext() {
        return mContext;
    }

    public ConnectionPool getOkHttpConnectionPool() {
        if (connectionPool != null) {
            return connectionPool;
        }
        initOkHttpConnectionPool();
        // This pool is not stored. Callers that arrive before the first update each get a separate
        // pool.
        return new ConnectionPool(5, getOkHttpKeepAliveTime(), TimeUnit.SECONDS);
    }

    /**
     * Synchronized so concurrent first calls share one executor.
     */
    public synchronized ExecutorService getOkHttpDispatchExecutorService() {
        if (executorService == null) {
            ThreadFactory threadFactory = new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable, "bestv_dispatcher");
                    thread.setDaemon(false);
                    return thread;
                }
            };
            // Core size is 0 and the maximum is unbounded. The SynchronousQueue hands each task
            // straight to a thread, and idle threads end after 60 s. The threads are non-daemon.
            executorService = new ThreadPoolExecutor(0, Integer.MAX_VALUE, 60, TimeUnit.SECONDS, new SynchronousQueue<>(), threadFactory);
        }
        return executorService;
    }

    /**
     * Returns "" when init was never called (getContext() is null) or the id cannot be resolved,
     * since the exception is caught.
     */
    public String getString(int id) {
        String ret = "";
        try {
            ret = getContext().getResources().getString(id);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    public TimerThread2 getTimerThread() {
        // Lazy and unsynchronized, so it relies on callers not racing the first call.
        if (mTimerThread == null) {
            mTimerThread = new TimerThread2();
        }
        return mTimerThread;
    }

    public void init(Context context) {
        // Only the first non-null Context is kept. A null argument leaves the field unset for a
        // later call.
        if (mContext == null) {
            LogUtils.debug("context init...");
            if (context != null) {
                mContext = context;
            }
        }
    }

    /**
     * INSTANCE is created when the holder class first loads, which is on the first getInstance
     * call.
     */
    public static class OttContextHolder {
        public static final GlobalContext INSTANCE = new GlobalContext();

        private OttContextHolder() {
        }
    }

}
