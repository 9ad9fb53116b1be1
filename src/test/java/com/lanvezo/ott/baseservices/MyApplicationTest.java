package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config2.ConfigContext;
import app.env.EnvOttContext;
import authen.ott.AuthenOttContext;
import tracker.ActivityTracker;

/** The manifest Application starts with its router and config, environment and authentication contexts. */
@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

    @Test
    public void appStartsWithItsContexts() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof MyApplication);
        assertTrue(com.therouter.TheRouter.isInited());
        assertTrue(ConfigContext.getInstance().initialized);
        assertTrue(EnvOttContext.getInstance().initialized);
        assertTrue(AuthenOttContext.getInstance().initialized);

        // the activity tracker MyApplication registers sees activities come up
        Robolectric.buildActivity(androidx.fragment.app.FragmentActivity.class).create().get();
        assertNotNull(ActivityTracker.getTopActivity());
    }
}
