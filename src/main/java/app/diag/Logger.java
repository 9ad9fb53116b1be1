/*
 * Sends error and info messages to logcat and can also append them to the FileUtil2 log file. Two
 * static switches choose the outputs, with logcat on and file logging off by default.
 */
package app.diag;

import android.util.Log;

public class Logger {

    private static final String LOG_FILE_PATH = FileUtil2.appDirectory
            + "/funshion.txt";

    public static boolean logcatEnabled = true;
    public static boolean fileLogEnabled = false;

    public static void logError(String tag, String msg) {
        if (Logger.logcatEnabled)
            Log.e(tag, msg);

        if (Logger.fileLogEnabled)
            FileUtil2.appendLog(msg);
    }

    public static void logErrorWithException(String tag, String msg, Throwable e) {
        if (Logger.logcatEnabled)
            Log.e(tag, msg, e);

        // Only the message goes to the file; the exception appears only in logcat.
        if (Logger.fileLogEnabled)
            FileUtil2.appendLog(msg);
    }

    public static void logInfo(String tag, String msg) {
        if (Logger.logcatEnabled)
            Log.i(tag, msg);

        if (Logger.fileLogEnabled)
            FileUtil2.appendLog(msg);
    }

}
