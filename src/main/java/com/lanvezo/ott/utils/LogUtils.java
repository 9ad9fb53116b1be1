/*
 * Logging front end. Each level method checks the message priority against a threshold, msg then
 * applies the showLog switch and argument formatting, and LogPrinter writes the result. Output
 * goes under the given tag, or under BesTV_BaseServices when the tag is empty. Priorities are the
 * Android numbers 2 to 6 (VERBOSE to ERROR), and the threshold stays VERBOSE until setPriority is
 * called. setLogSwitch sets two flags: one lets debug output through regardless of the threshold,
 * the other silences info, warn, error and json output sent through msg or json.
 */
package com.lanvezo.ott.utils;

import android.text.TextUtils;

import com.lanvezo.ott.annotation.hbyd.HbydLogSwitchAnnotation;

/**
 * 日志打印类
 */
public class LogUtils {
    private static final String TAG_ROOT = "BesTV_BaseServices";
    private static final String TIME_COUNTER_LOG_FILE_NAME_PREFIX_FORMAT = "LogFile_%d.log";
    private static boolean showLog = true;
    private static boolean showDebugInfo = true;
    // 日志等级,用来做比较
    private static LogUtils.Priority mPriority;

    public LogUtils() {
    }

    private static LogUtils.Priority getPriority() {
        return null == mPriority ? LogUtils.Priority.VERBOSE : mPriority;
    }

    public static void setPriority(LogUtils.Priority priority) {
        mPriority = priority;
    }

    private static boolean isActive(int priority) {
        // A call logs when its priority is at least the threshold: after setPriority(WARN), which
        // is 5, info at 4 is dropped and error at 6 passes.
        return priority >= getPriority().mAndroidPriority;
    }

    public static boolean isDebugEnabled() {
        return isActive(3) || showDebugInfo;
    }

    public static void verbose(String message, Object... args) {
        if (isActive(2)) {
            msg(2, (String) null, message, args);
        }

    }

    public static void debug(String message, Object... args) {
        // showDebugInfo lets debug output through even when the threshold is above DEBUG.
        if (isActive(3) || showDebugInfo) {
            msg(3, (String) null, message, args);
        }

    }

    public static void info(String message, Object... args) {
        if (isActive(4)) {
            msg(4, (String) null, message, args);
        }

    }

    public static void warn(String message, Object... args) {
        if (isActive(5)) {
            msg(5, (String) null, message, args);
        }

    }

    public static void error(String message, Object... args) {
        if (isActive(6)) {
            msg(6, (String) null, message, args);
        }

    }

    public static void verbose(String tag, String message, Object... args) {
        if (isActive(2)) {
            msg(2, tag, message, args);
        }

    }

    public static void debug(String tag, String message, Object... args) {
        if (isActive(3) || showDebugInfo) {
            msg(3, tag, message, args);
        }

    }

    public static void info(String tag, String message, Object... args) {
        if (isActive(4)) {
            msg(4, tag, message, args);
        }

    }

    public static void warn(String tag, String message, Object... args) {
        if (isActive(5)) {
            msg(5, tag, message, args);
        }

    }

    public static void error(String tag, String message, Object... args) {
        if (isActive(6)) {
            msg(6, tag, message, args);
        }

    }

    public static void error(Throwable throwable) {
        error((String) null, throwable);
    }

    /**
     * Not gated by the threshold or showLog; called as error(tag, throwable), this overload wins
     * over error(String, Object...) because it needs no varargs.
     */
    public static void error(String tag, Throwable throwable) {
        String message = LogFormat.formatThrowable(throwable);
        // formatThrowable returns an empty string for a null throwable or one caused by
        // UnknownHostException, and that empty text is still printed.
        LogPrinter.println(6, TextUtils.isEmpty(tag) ? "BesTV_BaseServices" : tag, message);
    }

    public static void json(String json) {
        json(3, (String) null, json);
    }

    public static void json(int priority, String tag, String json) {
        if (showLog) {
            String message = LogFormat.formatJson(json);
            if (message == null) {
                message = String.valueOf(json);
            }
            LogPrinter.println(priority, TextUtils.isEmpty(tag) ? "BesTV_BaseServices" : tag, message);
        }
    }

    @HbydLogSwitchAnnotation
    private static void msg(int priority, String tag, String message, Object... args) {
        // Priorities below INFO, that is verbose and debug, ignore showLog; info and above need
        // it.
        if (priority < 4 || showLog) {
            String msgResult = message;
            // With no arguments the message is printed as is, so a literal % in it never reaches
            // String.format.
            if (args != null && args.length != 0) {
                msgResult = LogFormat.formatArgs(message, args);
            } else {
                msgResult = message;
            }

            LogPrinter.println(priority, TextUtils.isEmpty(tag) ? "BesTV_BaseServices" : tag, msgResult);
        }
    }

    /**
     * The first argument sets showLog, the second showDebugInfo.
     */
    public static void setLogSwitch(boolean bogShow, boolean debugShow) {
        showDebugInfo = debugShow;
        showLog = bogShow;
    }

    public static void showLog(String msg, Object... args) {
        // Routes through info, so it obeys both the threshold and showLog.
        info(msg, args);
    }

    public static void showLog(String tag, String msg, Object... args) {
        info(tag, msg, args);
    }

    public static enum Priority {
        VERBOSE(2),
        DEBUG(3),
        INFO(4),
        WARN(5),
        ERROR(6);

        public int mAndroidPriority;

        private Priority(int androidLevel) {
            this.mAndroidPriority = androidLevel;
        }
    }
}
