/*
 * Logs a label with the current thread's name and wall-clock milliseconds under the launcher tag.
 */
package app.countdown2;

import com.lanvezo.ott.utils.LogUtils;

public class LaunchLogger {
    public static void logThreadInfo(String desc) {
        LogUtils.debug("launcher", "%s, Thread name: %s, time: %d",
                desc, Thread.currentThread().getName(), System.currentTimeMillis());
    }
}
