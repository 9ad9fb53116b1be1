/*
 * Writes to logcat through android.util.Log. Messages longer than 3500 characters are split into
 * consecutive pieces, each logged as a separate line with the same tag and priority.
 */
package com.lanvezo.ott.utils;

import android.util.Log;

public class LogPrinter {
    /* maximum length of a single logcat message */
    private static final int MAX_LENGTH_OF_SINGLE_MESSAGE = 3500;

    /**
     * 将一次print结果分解成小于最大单次输出长度的子串
     */
    public static void println(int priority, String tag, String message) {
        int length = message.length();
        if (length <= MAX_LENGTH_OF_SINGLE_MESSAGE) {
            printChunk(priority, tag, message);
            return;
        }
        // For an 8000-character message the pieces are 0-3500, 3500-7000 and 7000-8000.
        for (int i = 0, max = message.length(); i < max; i += MAX_LENGTH_OF_SINGLE_MESSAGE) {
            int end = Math.min(i + MAX_LENGTH_OF_SINGLE_MESSAGE, max);
            printChunk(priority, tag, message.substring(i, end));
        }
    }

    /**
     * 输出子串到log
     */
    private static void printChunk(int priority, String tag, String chunk) {
        Log.println(priority, tag, chunk);
    }

}
