package com.lanvezo.ott.sysex.inside.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;

import customkey.CustomizeKeyManager;

/** A virtual channel number typed on an enabled screen opens the range's target with the number inside the range. */
@RunWith(RobolectricTestRunner.class)
public class DaemonVirtualChannelTest {
    private Application app;

    @Before
    public void writeTerminalData() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "cus_config");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "DefaultTerminalData.json"))) {
            w.write("{\"VirtualChannelEnablefilter\":\"com.lanvezo.ott.launcher\",\"VirtualChannelVisable\":true,\"ShortcutKeys\":[],"
                    + "\"VirtualChannels\":[{\"start\":100,\"end\":199,\"action\":\"bestv.ott.action.launcher.qcxj\"}]}");
        }
        CustomizeKeyManager.instance = null;
        ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
        task.topActivity = new ComponentName(app.getPackageName(), "com.lanvezo.ott.launcher.Launcher");
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Collections.singletonList(task));
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    private void channel(String number) {
        Robolectric.buildService(DaemonService.class, new Intent("bestv.ott.action.sysex.inside")
                .putExtra("action", "com.lanvezo.inside.refreshdata").putExtra("channel", number)).create().startCommand(0, 1);
    }

    @Test
    public void numberInARangeOpensItsTarget() {
        channel("105");
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.launcher.qcxj", started.getAction());
        assertEquals("5", started.getStringExtra("channel"));
    }

    @Test
    public void numberOutsideEveryRangeOpensNothing() {
        channel("300");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
