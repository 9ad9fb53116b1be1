package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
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
import org.robolectric.android.controller.ActivityController;

import app.loader.LoaderProxy;

/** DeliverActivity waits for the loader (guide, then OTT_STARTED) and then routes the outside intent. */
@RunWith(RobolectricTestRunner.class)
public class DeliverActivityTest {

    /** Starts DeliverActivity, lets the loader report OTT_STARTED, returns what it started for the given action (or null). */
    private static Intent routeAfterStart(Application app, Intent in, String action) {
        boolean waits = !LoaderProxy.getInstance().isPlaying();   // logged in by an earlier test: routes at once
        ActivityController<DeliverActivity> c = Robolectric.buildActivity(DeliverActivity.class, in).create();
        if (waits) {
            assertEquals("bestv.ott.action.guide", shadowOf(app).getNextStartedActivity().getAction());
            app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        Intent started = null;
        for (Intent i; (i = shadowOf(app).getNextStartedActivity()) != null; ) {
            if (action.equals(i.getAction())) started = i;
        }
        assertTrue(c.get().isFinishing());
        c.destroy();
        return started;
    }

    @Test
    public void routesUriAfterLoaderStartsAndFinishesWithNothing() {
        Application app = RuntimeEnvironment.getApplication();
        LoaderProxy.instance = null;   // the singleton outlives a test's Application: start fresh
        LoaderProxy.getInstance().init(app);

        Intent byUri = routeAfterStart(app, new Intent().putExtra("uri", "bestv.ott.action.search:key=abc&from=x"), "bestv.ott.action.search");
        assertEquals("bestv.ott.action.search", byUri.getAction());
        assertEquals("abc", byUri.getStringExtra("key"));

        assertNull(routeAfterStart(app, new Intent(), "bestv.ott.action.search"));
        // nothing to route but a default uri: that is started, and the activity ends as on the other paths
        Intent byDefault = routeAfterStart(app, new Intent().putExtra("defuri", "bestv.ott.action.search:key=def"), "bestv.ott.action.search");
        assertEquals("def", byDefault.getStringExtra("key"));
    }
}
