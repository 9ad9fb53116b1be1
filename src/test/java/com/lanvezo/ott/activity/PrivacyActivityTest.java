package com.lanvezo.ott.activity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.PrivacyHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Privacy consent: agree is stored and the screen restarts; disagree stores nothing and closes. */
@RunWith(RobolectricTestRunner.class)
public class PrivacyActivityTest {

    @Test
    public void agreeIsRememberedAndRestarts() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyHelper.updatePrivacyProtocolStatus(false);
        ActivityController<PrivacyActivity> c = Robolectric.buildActivity(PrivacyActivity.class).setup();
        c.get().findViewById(R.id.tvAgree).performClick();
        assertTrue(PrivacyHelper.hasGrantPrivacyProtocol(context));
        assertTrue(c.get().isFinishing());
        assertTrue(org.robolectric.Shadows.shadowOf(c.get()).getNextStartedActivity() != null);
    }

    @Test
    public void disagreeClosesWithoutConsent() {
        Context context = RuntimeEnvironment.getApplication();
        PrivacyHelper.updatePrivacyProtocolStatus(false);
        ActivityController<PrivacyActivity> c = Robolectric.buildActivity(PrivacyActivity.class).setup();
        c.get().findViewById(R.id.tvDisagree).performClick();
        assertFalse(PrivacyHelper.hasGrantPrivacyProtocol(context));
        assertTrue(c.get().isFinishing());
    }
}
