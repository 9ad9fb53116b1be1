/*
 * Kills the app's own process when a broadcast arrives and the USB storage root holds both a
 * cus_config directory and the rs_data data directory.
 */
package com.lanvezo.ott.config.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Process;
import android.text.TextUtils;

import com.lanvezo.ott.utils.FileUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StorageUtils;

/**
 * @description:检测到U盘插入
 */
public class OfflineModeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // All the work sits in the try, so any Throwable, including one from the storage lookup,
        // is printed and swallowed and onReceive never throws.
        try {
            LogUtils.debug("receiver broadcast : " + intent.getAction());
                String usbDirPath = StorageUtils.getUsbDir();
                String cusCofnigDirPath = usbDirPath + "/cus_config";
                String dataDirPath = usbDirPath + "/rs_data/bestv";
                // If the USB path is empty or either directory is missing, the broadcast is only
                // logged.
                if (!TextUtils.isEmpty(usbDirPath) && FileUtils.dirExisted(cusCofnigDirPath) && FileUtils.dirExisted(dataDirPath)) {
                    LogUtils.debug("kill config-process");
                    // killProcess on myPid() ends this process, so nothing after this line runs.
                    Process.killProcess(Process.myPid());
                }

        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
