/*
 * Accepts start requests that name an upgrade file and, when the name ends in .apk, hands the path
 * to InsideUpgradeManager.startUpgradeActivity. Each start is handled synchronously in
 * onStartCommand, and the service stops that start id right after. Errors are printed and do not
 * propagate.
 */
package com.lanvezo.inside.upgrade.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lanvezo.ott.utils.LogUtils;

import java.io.File;

import app.upgrade2.UpgradeContext;

import download.InsideUpgradeManager;

public class InsideUpgradeIntfService extends Service {
    @Override
    public void onCreate() {
        super.onCreate();
        UpgradeContext.getInstance().release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        try {
            upgradeFromIntent(intent);
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // stopSelf with this startId stops the service only if no later start has arrived, so a
        // newer start keeps it alive.
        stopSelf(startId);

        // If the process dies before stopSelf, Android restarts the service and redelivers this
        // intent.
        return START_REDELIVER_INTENT;
    }

    private void upgradeFromIntent(Intent intent) {
         LogUtils.debug("InsideUpgradeIntfService", "InsideUpgradeIntfService --- enter upgrade(" + intent + ")");

         // The do-while(false) lets a null intent break out to the leave log.
         do {
            if(intent == null) {
                break;
            }

            try {
                String upgradeFile = null;
                upgradeFile = intent.getStringExtra("upgrade_file");
                LogUtils.debug("InsideUpgradeIntfService", "InsideUpgradeIntfService --- upgradeFile = " + upgradeFile);

                if(isApkFile(upgradeFile)) {
                    InsideUpgradeManager.getInstance().startUpgradeActivity(upgradeFile, null);
                } else {
                    LogUtils.error("InsideUpgradeIntfService", "InsideUpgradeIntfService --- is not apk file = " + upgradeFile);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

        }while (false);

        LogUtils.debug("InsideUpgradeIntfService", "InsideUpgradeIntfService --- leave upgrade.");
    }

    private boolean isApkFile(String apkPath) {
        // Only the name's suffix is checked, and case-sensitively. A null path makes the File
        // constructor throw NullPointerException, which upgradeFromIntent catches.
        File apkFile = new File(apkPath);
        if(apkFile.getName().endsWith(".apk")) {
            LogUtils.debug("InsideUpgradeIntfService", "InsideUpgradeIntfService --- isApkFile endsWith .apk filePath = " + apkPath);
            return true;
        }

         return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
