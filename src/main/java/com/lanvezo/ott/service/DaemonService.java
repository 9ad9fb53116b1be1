package com.lanvezo.ott.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

import task.PeriodicTask;

/**
 * Base of the daemon services: runs each task of getTasks() on a background thread, first after
 * its firstInterval, then every taskInterval (a task with taskInterval 0 runs once).
 */
public abstract class DaemonService extends Service {
    private static final String TAG = "DaemonService";

    private HandlerThread mThread;
    private Handler mHandler;
    private final List<PeriodicTask> mTasks = new ArrayList<>();

    public abstract List<PeriodicTask> getTasks();

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mThread = new HandlerThread(getClass().getSimpleName());
        mThread.start();
        mHandler = new Handler(mThread.getLooper());
        List<PeriodicTask> tasks = getTasks();
        if (tasks != null) {
            for (PeriodicTask task : tasks) {
                if (task != null) {
                    task.start(getApplicationContext());
                    mTasks.add(task);
                    schedule(task, task.getFirstInterval());
                }
            }
        }
        LogUtils.debug(TAG, getClass().getSimpleName() + " started " + mTasks.size() + " task(s)");
    }

    private void schedule(final PeriodicTask task, long delay) {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                try {
                    task.runTask();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (task.getTaskInterval() > 0) {
                    schedule(task, task.getTaskInterval());
                }
            }
        }, Math.max(0L, delay));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        if (mHandler != null) {
            mHandler.removeCallbacksAndMessages(null);
        }
        if (mThread != null) {
            mThread.quit();
        }
        mTasks.clear();
        super.onDestroy();
    }
}
