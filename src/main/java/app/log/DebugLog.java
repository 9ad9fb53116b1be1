/*
 * Sends debug messages to LogUtils under one shared, reassignable static tag.
 */
package app.log;

import com.lanvezo.ott.utils.LogUtils;

public class DebugLog {

	public static String TAG = "harish";
	public static void debug(final String msg) {
		LogUtils.debug(TAG, msg);
	}

}
