package com.lanvezo.ott.utils;

import java.io.BufferedReader;
import java.io.InputStreamReader;

/**
 * Runs a shell command and returns what it printed ("" when it can't run).
 */
public class CommandUtils {
    public static final String TAG = "CommandUtils";

    public static String doExec(String cmd) {
        StringBuilder sb = new StringBuilder();
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(cmd);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String line;
            while ((line = reader.readLine()) != null) {
                sb.append(line).append('\n');
            }
            reader.close();
            process.waitFor();
        } catch (Throwable e) {
            LogUtils.error(TAG, "doExec " + cmd + " : " + e);
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
        return sb.toString();
    }
}
