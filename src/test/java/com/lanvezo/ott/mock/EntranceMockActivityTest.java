package com.lanvezo.ott.mock;

import static org.junit.Assert.assertEquals;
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

import app.loader.LoaderProxy;

/** EntranceMockActivity waits for the loader, then starts the target named by the manifest meta-data. */
@RunWith(RobolectricTestRunner.class)
public class EntranceMockActivityTest {

    @Test
    public void startsTheManifestTargetOnceLoaded() {
        Application app = RuntimeEnvironment.getApplication();
        LoaderProxy.instance = null;   // the singleton outlives a test's Application: start fresh
        LoaderProxy.getInstance().init(app);
        boolean waits = !LoaderProxy.getInstance().isPlaying();   // logged in by an earlier test: starts at once
        EntranceMockActivity activity = Robolectric.buildActivity(EntranceMockActivity.class).create().get();
        if (waits) {
            assertEquals("bestv.ott.action.guide", shadowOf(app).getNextStartedActivity().getAction());
            app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
            shadowOf(Looper.getMainLooper()).idle();
        }

        Intent target = shadowOf(activity).getNextStartedActivity();
        assertEquals("bestv.ott.action.launcher.qcxj", target.getAction());
        assertEquals(app.getPackageName(), target.getPackage());
        assertEquals("from=entrance", target.getStringExtra("param"));
        assertTrue(activity.isFinishing());
    }
}
