package com.lanvezo.ott.sysex.inside.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import java.io.File;
import java.io.FileWriter;

import customkey.CustomizeKeyManager;

/** The daemon runs in the foreground and maps a shortcut key from the terminal data to the screen it names. */
@RunWith(RobolectricTestRunner.class)
public class DaemonServiceTest {
    private Application app;

    @Before
    public void writeTerminalData() throws Exception {
        app = RuntimeEnvironment.getApplication();
        File dir = new File(app.getFilesDir(), "cus_config");
        dir.mkdirs();
        try (FileWriter w = new FileWriter(new File(dir, "DefaultTerminalData.json"))) {
            w.write("{\"ShortcutKeys\":[{\"keycode\":183,\"action\":\"bestv.ott.action.diagnosis\"}],"
                    + "\"VirtualChannels\":[{\"start\":100,\"end\":199,\"action\":\"bestv.ott.action.launcher.qcxj\"}]}");
        }
        CustomizeKeyManager.instance = null;
        while (shadowOf(app).getNextStartedActivity() != null) { }
    }

    private ServiceController<DaemonService> start(Intent intent) {
        return Robolectric.buildService(DaemonService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void shortcutKeyOpensItsScreen() {
        DaemonService service = start(new Intent("bestv.ott.action.sysex.inside")
                .putExtra("action", "com.lanvezo.inside.shortcutkey").putExtra("shortcutkey", 183)).get();
        assertNotNull(shadowOf(service).getLastForegroundNotification());
        Intent started = shadowOf(app).getNextStartedActivity();
        assertNotNull(started);
        assertEquals("bestv.ott.action.diagnosis", started.getAction());
    }

    @Test
    public void missingOrUnknownKeyStartsNothing() {
        start(new Intent("bestv.ott.action.sysex.inside").putExtra("action", "com.lanvezo.inside.shortcutkey"));
        start(new Intent("bestv.ott.action.sysex.inside")
                .putExtra("action", "com.lanvezo.inside.shortcutkey").putExtra("shortcutkey", 7));
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
