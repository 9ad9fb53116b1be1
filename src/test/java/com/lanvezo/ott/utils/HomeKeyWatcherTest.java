package com.lanvezo.ott.utils;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The home-key watcher reacts to the home, shortcut-key and voice-home broadcasts it registers for. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HomeKeyWatcherTest {

    @Test
    public void homeShortcutAndVoiceBroadcastsCountAsHomePresses() {
        Context context = RuntimeEnvironment.getApplication();
        int[] presses = new int[2];
        HomeKeyWatcher watcher = new HomeKeyWatcher(context);
        watcher.setOnHomePressedListener(new HomeKeyWatcher.OnHomePressedListener() {
            @Override public void onHomePressed() { presses[0]++; }
            @Override public void onHomeLongPressed() { presses[1]++; }
        });
        watcher.startWatch();

        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        context.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        context.sendBroadcast(new Intent(HomeKeyWatcher.SHORTCUT_KEY_ACTION).putExtra("shortcutkey", HomeKeyWatcher.KEYCODE_BLUE));
        context.sendBroadcast(new Intent(HomeKeyWatcher.SHORTCUT_KEY_ACTION).putExtra("shortcutkey", 1));
        context.sendBroadcast(new Intent(HomeKeyWatcher.VOICE_HOME_ACTION));
        ShadowLooper.idleMainLooper();
        watcher.stopWatch();
        context.sendBroadcast(new Intent(HomeKeyWatcher.VOICE_HOME_ACTION));
        ShadowLooper.idleMainLooper();

        assertEquals(3, presses[0]);
        assertEquals(1, presses[1]);
    }
}
