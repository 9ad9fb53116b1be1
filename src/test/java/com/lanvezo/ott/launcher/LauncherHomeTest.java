package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** J2: once loading (open/login) is done the launcher puts up its player fragments and the mode (home) view. */
@RunWith(RobolectricTestRunner.class)
public class LauncherHomeTest {

    @Test
    public void homeAppearsAfterLoading() {
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        launcher.onLoadingCompleted();
        shadowOf(Looper.getMainLooper()).idle();

        assertNotNull(launcher.mainFragment);
        assertTrue(launcher.mainFragment.isAdded());
        assertNotNull(launcher.modeController.getChannelListView());
        assertTrue(((androidx.fragment.app.Fragment) launcher.modeController.getChannelListView()).isAdded());
    }
}
