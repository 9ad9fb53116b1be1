/*
 * Formats one interaction into a single record string and passes it to LogUtils.info with a tag
 * chosen by the caller.
 */
package com.lanvezo.ott.utils.def;

import com.lanvezo.ott.utils.LogUtils;

/**
 * Logs one interaction as a "||"-separated record:
 * type, behavior, source, target, message, communication mode.
 */
public class LogInfo {
    /**
     * The enums are joined through their default names, and a null argument shows up as the text
     * null, e.g. NETWORK||AAA||BESTV_APK||BESTV_AAA||ok||Synchronous.
     */
    private static String build(LogInfoType type, LogInfoBehavior behavior, LogInfoSource src, LogInfoTarget target, String message, LogInfoCommunicationMode mode) {
        return type + "||" +
                behavior + "||" +
                src + "||" +
                target + "||" + message + "||" + mode;
    }

    /**
     * The sub argument goes to LogUtils.info unchanged as the tag, and the joined record is the
     * message.
     */
    public static void info(String sub, LogInfoType type, LogInfoBehavior behavior, LogInfoSource src, LogInfoTarget target, String message, LogInfoCommunicationMode mode) {
        String log = build(type, behavior, src, target, message, mode);
        LogUtils.info(sub, log);
    }
}
