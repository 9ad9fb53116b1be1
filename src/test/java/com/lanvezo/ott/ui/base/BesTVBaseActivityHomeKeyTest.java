package com.lanvezo.ott.ui.base;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** A page's home-key watcher: the remote's home (system dialogs closed for "homekey") finishes it; other reasons don't. */
@RunWith(RobolectricTestRunner.class)
public class BesTVBaseActivityHomeKeyTest {

    @Test
    public void homeKeyFinishesThePage() {
        Application app = RuntimeEnvironment.getApplication();
        BesTVBaseActivity page = Robolectric.buildActivity(BesTVBaseActivity.class).create().get();

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "recentapps"));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(page.isFinishing());

        app.sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS).putExtra("reason", "homekey"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(page.isFinishing());
    }
}
