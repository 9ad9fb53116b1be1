/*
 * Runs one worker thread that polls timed tasks keyed by integer ids and runs each task's action
 * once its deadline has passed. addTask creates or updates a TimerTask, starts the thread on first
 * use and marks the task active. The loop checks deadlines about once a second, resets and idles a
 * task before running its action, and waits on this object while every task is idle until
 * setTimerIdle notifies it. shutdown idles one task and stops the thread only when all tasks are
 * idle.
 */
package com.lanvezo.ott.utils;

import android.os.SystemClock;
import android.util.Log;
import android.util.SparseArray;

public class TimerThread2 extends Thread {
	public final static int SLEEP_ONE_SECOND_IN_MILLIS = 1000;
	private final static int DEFAULT_DURATION_IN_MILLIS;
	private final static int DEFAULT_DURATION_THROTTLE_IN_MILLIS;
	private final static String TAG = TimerThread2.class.getSimpleName();

	public static final int SCREEN_SAVER = 1;	// 屏保
	public static final int THROTTE_SAVER = 2; // 节流保护
	public static final int CHANNEL_LIVE = 3; // 频道上影像区定时信息
	public static final int LAUNCHER_SCREEN_SAVER = 4; // 桌面屏保

	public volatile boolean mStop;

	public final SparseArray<TimerTask> mTimerTasks = new SparseArray<TimerTask>();

	static {
		// Defaults come to 180 × 1000 = 180000 ms, or three minutes, and 60 × 60 × 1000 = 3600000
		// ms, or sixty minutes, for THROTTE_SAVER.
		DEFAULT_DURATION_IN_MILLIS = StringUtils
				.stringToInt("180") * 1000;
		DEFAULT_DURATION_THROTTLE_IN_MILLIS = StringUtils
				.stringToInt("60") * 60 * 1000;
	}

	public TimerThread2() {
		super("bestv-timer");
	}

	public void addTask(int task, long duration, Runnable action) {
		if (action == null) {
			return;
		}
		// An existing id keeps its entry and takes the new duration as given, even zero or
		// negative; only new ids get the defaults below.
		TimerTask t = mTimerTasks.get(task);
		if (t != null) {
			t.setDuration(duration);
			t.setAction(action);
			t.reset();
		} else {
			if (duration <= 0) {
				if (task == THROTTE_SAVER) { 
					// 节流保护默认时间60分钟
					duration = DEFAULT_DURATION_THROTTLE_IN_MILLIS;
				}
				else {
					duration = DEFAULT_DURATION_IN_MILLIS;
				}
			}
			TimerTask entry = new TimerTask(duration, action);
			synchronized (mTimerTasks) {
				mTimerTasks.put(task, entry);
			}
		}
		// 启动线程，如果线程还没启动
		if (!isAlive()) {
			// A Thread can be started only once, so after run has returned, start throws
			// IllegalThreadStateException, which is swallowed here.
			try {
				start();
			} catch (Exception e) {
			}
		}
		setTimerIdle(task, false);
	}

	public boolean allIdle() {
		synchronized (mTimerTasks) {
			for (int index = 0; index < mTimerTasks.size(); index++) {
				int key = mTimerTasks.keyAt(index);
				TimerTask entry = mTimerTasks.get(key);
				if (entry != null) {
					if (!entry.isIdle()) {
						return false;
					}
				}
			}
		}
		return true;
	}
	
	public void pauseTask(int task) {
		resetTime(task);
		setTimerIdle(task, true);
	}

	public void resetTask(int task) {
		resetTime(task);
		setTimerIdle(task, false);
	}

	public void resetTime(int task) {
		TimerTask entry = mTimerTasks.get(task);
		if (entry != null) {
			entry.reset();
		}
	}

	public void resetTimeAll() {
		synchronized (mTimerTasks) {
			for (int index = 0; index < mTimerTasks.size(); index++) {
				int key = mTimerTasks.keyAt(index);
				TimerTask entry = mTimerTasks.get(key);
				if (entry != null) {
					entry.reset();
				}
			}
		}
	}

	@Override
	public void run() {
		// The thread exits at once when no task exists; addTask stores the entry before calling
		// start, so its first call passes this check.
		int size = mTimerTasks.size();
		if (size == 0) {
			Log.w(TAG, "[run] timer action not set, exit");
			return;
		}
		resetTimeAll();
		while (!mStop) {
			boolean allIdle = allIdle();
			if (!allIdle) {
				long now = SystemClock.elapsedRealtime();
				synchronized (mTimerTasks) {
					for (int index = 0; index < mTimerTasks.size(); index++) {
						int key = mTimerTasks.keyAt(index);
						TimerTask entry = mTimerTasks.get(key);
						// Because the deadline is reset and the task idled before the action runs,
						// an action that re-arms its own id through resetTask stays active.
						if (!entry.isIdle()) {
							if (now > entry.getReachTime()) {
								entry.reset();
								setTimerIdle(key, true);
								entry.getAction().run();
							}
						}
					}
				}
			}
			try {
				if (allIdle) {
					// 如果所有定时器都不工作，则wait
					synchronized (this) {
						// Rechecked while holding this monitor, so a notify sent by setTimerIdle
						// after the first check cannot slip in before wait and be lost.
						if (allIdle()) {
							wait();
						}
					}
				}
				Thread.sleep(SLEEP_ONE_SECOND_IN_MILLIS);
			} catch (InterruptedException e) {
				;
			}
		}
	}

	public void setDuration(int task, long duration) {
		TimerTask entry = mTimerTasks.get(task);
		if (entry != null) {
			entry.setDuration(duration);
		}
	}

	public void setTimerIdle(int task, boolean idle) {
		TimerTask e = mTimerTasks.get(task);
		if (e != null) {
			mTimerTasks.get(task).setIdle(idle);
		}
		// 唤醒线程
		synchronized (this) {
			notify();
		}
	}

	public void shutdown(int task) {
		setTimerIdle(task, true);
		if (allIdle()) {
			mStop = true;
			interrupt();
		}
	}
}
