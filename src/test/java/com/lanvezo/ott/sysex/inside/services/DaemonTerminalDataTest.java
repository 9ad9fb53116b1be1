package com.lanvezo.ott.sysex.inside.services;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;

import com.lanvezo.ott.utils.GlobalContext;

import org.robolectric.util.ReflectionHelpers;

import app.sysenv.SysEnvConfig;
import customkey.CustomizeKeyManager;

/** The shipped terminal data (asset DefaultTerminalData.json, copied by SysEnvConfig) maps a shortcut key and a channel number typed on the home screen. */
@RunWith(RobolectricTestRunner.class)
public class DaemonTerminalDataTest {

    private static Intent daemon(Intent extras) {
        Robolectric.buildService(DaemonService.class, extras.setAction("bestv.ott.action.sysex.inside")).create().startCommand(0, 1);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void shippedTerminalDataMapsKeysAndChannels() {
        Application app = RuntimeEnvironment.getApplication();
        // GlobalContext keeps the JVM's first application (SysEnvConfig copies into its files): point it at this one
        Object oldContext = ReflectionHelpers.getField(GlobalContext.getInstance(), "mContext");
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", app);
        try {
            new SysEnvConfig();                  // the start's copy of the config assets
        } finally {
            ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", oldContext);
        }
        CustomizeKeyManager.instance = null;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "com.lanvezo.ott.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        while (shadowOf(app).getNextStartedActivity() != null) { }

        Intent red = daemon(new Intent().putExtra("action", "com.lanvezo.inside.shortcutkey").putExtra("shortcutkey", 183));
        assertEquals("bestv.ott.action.search", red.getAction());
        Intent channel = daemon(new Intent().putExtra("action", "com.lanvezo.inside.refreshdata").putExtra("channel", "105"));
        assertEquals("bestv.ott.action.launcher.qcxj", channel.getAction());
        assertEquals("105", channel.getStringExtra("channel"));
    }
}
