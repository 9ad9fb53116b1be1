/*
 * Tells whether the code runs in the app's main process by finding the running process whose pid
 * equals this one's and comparing its name with the package name; if no name is found, the answer
 * is false.
 */
package com.lanvezo.ott.utils

import android.app.ActivityManager
import android.content.Context
import android.text.TextUtils

object ProcessUtils {

    fun isDefaultProcess(cxt: Context): Boolean {
        val processName = getCurProcessName(cxt)
        var isDefault = false
        if (!TextUtils.isEmpty(processName)) {
            LogUtils.debug("ProcessUtils", "getProcessName=$processName")
            // The main process is the one named exactly after the package, so a process such as
            // "pkg:remote" gives false.
            if (processName == cxt.applicationContext.packageName) {
                isDefault = true
            }
        }
        return isDefault
    }

    // get current process name
    fun getCurProcessName(context: Context): String? {
        // Any exception thrown by the lookup is swallowed, and the method falls through to null,
        // the same result as when no entry matches the pid.
        try {
            val pid = android.os.Process.myPid()
            val mActivityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
            for (appProcess in mActivityManager.runningAppProcesses) {
                if (appProcess.pid == pid) {
                    return appProcess.processName
                }
            }
        } catch (e: Exception) {
        }
        return null
    }

}
