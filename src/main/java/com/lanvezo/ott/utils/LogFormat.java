/*
 * String helpers for the logging code. formatArgs builds a message from a format and arguments,
 * and formatJson pretty-prints JSON text with a four-space indent. formatThrowable turns an
 * exception into its stack-trace text.
 */
package com.lanvezo.ott.utils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;

import org.json.JSONArray;
import org.json.JSONObject;

public class LogFormat {
    public static final int JSON_INDENT = 4;

    public static String formatArgs(String format, Object... args) {
        String result;
        if (format != null) {
            result = String.format(format, args);
        } else {
            // Without a format, join the arguments' string forms with ", ".
            StringBuilder concatenated = new StringBuilder();
            // For example formatArgs(null, "a", 1) yields "a, 1".
            for (int i = 0, count = args.length; i < count; i++) {
                if (i != 0) {
                    concatenated.append(", ");
                }
                concatenated.append(args[i]);
            }
            result = concatenated.toString();
        }
        return result;
    }

    public static String formatJson(String json) {
        // Returns null for null, empty or unparsable input, and for text that does not start with
        // { or [, including text with leading spaces; LogUtils.json then prints the raw string
        // instead.
        if (json == null || json.length() == 0) return null;
        String message = null;
        try {
            if (json.startsWith("{")) {
                JSONObject jsonObject = new JSONObject(json);
                message = jsonObject.toString(JSON_INDENT);
            } else if (
                json.startsWith("[")) {
                JSONArray jsonArray = new JSONArray(json);
                message = jsonArray.toString(JSON_INDENT);
            }
        } catch (Exception e) {
        }
        return message;
    }

    public static String formatThrowable(Throwable throwable) {
        if (throwable == null) {
            return "";
        }

        // Walks the whole cause chain, so an UnknownHostException at any depth suppresses the
        // trace and yields an empty string.
        for (Throwable throwableTmp = throwable; throwableTmp != null; throwableTmp = throwableTmp.getCause()) {
            if (throwableTmp instanceof UnknownHostException) {
                return "";
            }
        }

        String stackTrace = "";

        StringWriter writer = new StringWriter();
        PrintWriter printWriter = new PrintWriter(writer);
        throwable.printStackTrace(printWriter);
        printWriter.flush();

        stackTrace = writer.toString();

        return stackTrace;
    }
}
