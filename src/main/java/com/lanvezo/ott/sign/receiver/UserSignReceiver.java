/*
 * On every broadcast it receives, decides from a stored preference flag and the configured user ID
 * whether to show the user sign dialog, and starts UserSignActivity if so.
 */
package com.lanvezo.ott.sign.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.lanvezo.ott.sign.UserSignActivity;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.config.ConfigManager;

public class UserSignReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        LogUtils.debug("UserSignReceiver", "Launcher ok", new Object[0]);

        if (shouldShowUserSign()) {
            Intent i = new Intent();
            i.setClass(context, UserSignActivity.class);
            // A receiver's context is not an activity, so the new activity has to start in its own
            // task.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            uiutils.startActivitySafely(context, i);
        }
    }

    /**
     * Show user sign
     * 
     * @return whether user sign dialog should be shown
     */
    public final boolean shouldShowUserSign() {
        // The flag defaults to true when it has never been stored.
        boolean bValue = uiutils.getPreferenceKeyBooleanValue("status", true);
        // A configured user ID counts as already signed in, so the dialog is skipped.
        if (StringUtils.isNotNull(ConfigManager.getInstance().getAuthConfig().getUserID())) {
            bValue = false;
        }
        LogUtils.debug("UserSignReceiver", "needShowUserSign : " + bValue, new Object[0]);
        // Written false on every call, so only the first check can return true. For example, a
        // first call with no saved flag and no user ID returns true, and every later call returns
        // false.
        uiutils.setPreferenceKeyBooleanValue("status", false);
        return bValue;
    }
}
