/*
 * Reacts to package-replaced broadcasts. onReceive logs the action and calls onPackageReplaced for
 * either the own-package or the any-package replaced action. The finally block then kills the
 * current process, whether that step returned or threw.
 */
package com.lanvezo.inside.upgrade.apk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.utils.LogUtils;

public class ApkReceiver extends BroadcastReceiver {

    private void onPackageReplaced(Context context) {

    }

    @Override
    public void onReceive(Context context, Intent intent) {

        try {
            String action = intent.getAction();
            LogUtils.debug(ApkReceiver.class.getSimpleName(), String.format("receive action = %s", action));
            // The own-package action is matched ignoring case and the general one exactly; any
            // other action goes straight to the process kill.
            if(Intent.ACTION_MY_PACKAGE_REPLACED.equalsIgnoreCase(action) ||
                    Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
                onPackageReplaced(context);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                int processId = android.os.Process.myPid();
                // kill ApkReceiver process once the broadcast has been handled
                LogUtils.debug(ApkReceiver.class.getSimpleName(), "kill ApkReceiver process, processId=" + processId);
                android.os.Process.killProcess(processId);
            } catch (Throwable t2) {
                t2.printStackTrace();
            }

        }
    }
}
