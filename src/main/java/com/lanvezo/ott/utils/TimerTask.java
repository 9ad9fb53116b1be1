/*
 * Holds one countdown: an action, a duration and a deadline computed as a base clock plus the
 * duration. The base is the value given to setSystemTime once one is set, otherwise
 * SystemClock.elapsedRealtime(). reset and setDuration recompute the deadline, e.g. with a base of
 * 1000 and a duration of 500 it becomes 1500, and the idle flag starts true until setIdle changes
 * it.
 */
package com.lanvezo.ott.utils;

import android.os.SystemClock;

public class TimerTask {

	/**
	 * Leaves the action null and the deadline at 0 until setAction and reset or setDuration are
	 * called.
	 */
	public TimerTask(long duration) {
		mDuration = duration;
	}
	
	public TimerTask(long duration, Runnable action) {
		mDuration = duration;
		mAction = action;
		LogUtils.debug("TimerThread2", "setAction0");
		mReachTime = SystemClock.elapsedRealtime() + mDuration;
	}
	
	public Runnable getAction() {
		return mAction;
	}

	public long getReachTime() {
		return mReachTime;
	}

	public boolean isIdle() {
		return mIdle;
	}

	public void reset() {
		if (systemClock != null) {
			mReachTime = systemClock + mDuration;
		} else {
			mReachTime = SystemClock.elapsedRealtime() + mDuration;
		}
	}

	public void setAction(Runnable action) {
		mAction = action;
		LogUtils.debug("TimerThread2", "setAction");
	}
	
	public void setDuration(long duration) {
		mDuration = duration;
		if (systemClock != null) {
			mReachTime = systemClock + mDuration;
		} else {
			mReachTime = SystemClock.elapsedRealtime() + mDuration;
		}
	}

	public void setIdle(boolean idle) {
		mIdle = idle;
	}

	public void setSystemTime(long systemTime) {
		systemClock = systemTime;
	}
	
	private Long systemClock;
	
	private Runnable mAction;
	private long mDuration;
	private boolean mIdle = true;
	private long mReachTime;
}
