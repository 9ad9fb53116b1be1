/*
 * A singleton timer that logs elapsed milliseconds since a base time and since the previous step,
 * and can also append lines to a per-run file in the app's files directory. Every logging method,
 * and reset, does nothing until enableDebug(true) is called. Named intervals pair
 * logRelativeStart, which stores a start time under the step name, with logRelativeEnd, which
 * measures from that start. lastTime is shared by logStep and logStepEnd, so each step's duration
 * counts from whichever of them ran last.
 */
package app.util;

import android.content.Context;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 功能：耗时统计类 <br>
 * 用法: <br>
 * TimeCounter.getInstance().enableDebug(true); TimeCounter.getInstance().reset(); <br>
 * 在需要统计的地方的记录时间: <br>
 * TimeCounter.getInstance().logStep("..."); <br>
 */
public class TimeCounter {
	private static final String TAG = "m";

	private boolean debugEnabled = false;
	private boolean fileLogEnabled = false;
	private long initTime;
	private long lastTime;
	private long relativeStart;
	/**
	 * Static and keyed by step name; starting the same step again overwrites its earlier start.
	 */
	private static Map<String, Long> timestamps = new HashMap<>();
	private File filesDir;
	/**
	 * An empty path turns off file writing in writeToFile.
	 */
	private static String logFilePath = "";

	/**
	 * The holder class is loaded on the first getInstance call, which creates the single instance
	 * lazily.
	 */
	private static class InstanceHolder {
		private static final TimeCounter INSTANCE = new TimeCounter();

		public static TimeCounter get() {

			return INSTANCE;
		}
	}



	private TimeCounter() {
		lastTime = initTime = now();

		// The file path is built only when file logging is on at construction and a context and
		// files directory are available.
		if (fileLogEnabled) {
			Context context = GlobalContext.getInstance().getContext();
			if (context != null) {
				filesDir = context.getFilesDir();
			}

			if (filesDir != null) {
				logFilePath = filesDir.getAbsolutePath()+File.separator+String.format("TimeCounter_%d.log", initTime);
			}
		}
	}

	public static TimeCounter getInstance() {
		return InstanceHolder.get();
	}

	public void enableDebug(boolean debug) {
		LogUtils.debug(TAG, "enableDebug debug="+debug);
		this.debugEnabled = debug;
	}

	public long now() {
		return System.currentTimeMillis();
	}

	/**
	 * Example: with initTime 1000, lastTime 1200 and now 1500, this logs duration 300 and total
	 * 500 and moves lastTime to 1500. When disabled it returns 0.
	 */
	public long logStep(String step) {

		if (!this.debugEnabled) {
			return 0L;
		}
		long current = now();
		long duration = current - lastTime;
		long total = current - initTime;

		LogUtils.info(TAG, "[Analysis]"+step +
				" current = " + current + ",last=" + lastTime +",duration=" + duration +
				",initTime=" + initTime + ",totalTime=" + total);
		lastTime = current;
		return current;
	}


	/**
	 * startTime is usually an earlier logStep return value. Example: startTime 1200 and now 1700
	 * give end duration 500. A 0 returned while disabled would make end duration equal to the
	 * current time.
	 */
	public long logStepEnd(String step, long startTime) {

		if (!this.debugEnabled) {
			return 0L;
		}

		long current = now();
		long end = current - startTime;
		long total = current - initTime;

		String contents = "[Analysis End]"+step +
				" current = " + current + ",last=" + lastTime +",duration=" +(current-lastTime) +
				",enterTime=" + startTime + ",end duration="+ end +
				",initTime=" + initTime + ",totalTime=" + total;
		LogUtils.info(TAG,contents);

		if (fileLogEnabled) {
			writeToFile(contents);
		}

		lastTime = current;
		return current;
	}

	/**
	 * If the step was never started by name, duration is measured from relativeStart, the most
	 * recent start or the last found step, instead.
	 */
	public void logRelativeEnd(String step) {

		if (!this.debugEnabled) {
			return;
		}
		long current = now();
		if (timestamps.containsKey(step)) {
			Long start = timestamps.get(step);
			if (start == null) {
				return;
			}
			relativeStart = start.longValue();
		}

		long duration = current - relativeStart;
		// Despite the name, end is the offset from initTime, not an absolute time.
		long end = current - initTime;
		String contents = "[Analysis <===EndRelative]"+step +
				" end = " + end +", duration(end-start)=" +duration;
		LogUtils.info(TAG, contents);

		if (fileLogEnabled) {
			writeToFile(contents);
		}
	}

	private void writeToFile(String contents) {
		if (!logFilePath.isEmpty()){
			LogUtils.info(TAG, "fileName="+logFilePath);
			try {
				FileUtils.writeFile(contents+"\r\n", logFilePath, true);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void logRelativeStart(String step) {
		if (!this.debugEnabled) {
			return;
		}

		long current = now();
		relativeStart = current;

		timestamps.put(step, current);
		long start = current - initTime;
		String contents = "[Analysis ===>StartRelative]" + step + " start = " + start ;
		LogUtils.info(TAG, contents);

		if (fileLogEnabled) {
			writeToFile(contents);
		}
	}


	/**
	 * Because reset is also gated by debugEnabled, enableDebug(true) must come first, as the class
	 * comment shows. Each reset also starts a new log file named with the new initTime.
	 */
	public void reset() {
		if (!this.debugEnabled) {
			return;
		}
		lastTime = initTime = now();
		timestamps.clear();

		if (fileLogEnabled && filesDir != null) {
			logFilePath = filesDir.getAbsolutePath()+File.separator+String.format("TimeCounter_%d.log", initTime);
		}
	}
}
