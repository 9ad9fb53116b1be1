package com.lanvezo.ott.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.sign.receiver.UserSignReceiver;

import app.config.ConfigManager;
import com.lanvezo.ott.utils.uiutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The sign-up prompt: shown once on OTT_STARTED while no user ID is stored; OK leads to the user centre. */
@RunWith(RobolectricTestRunner.class)
public class UserSignActivityTest {

    @Test
    public void promptShownOnceAndLeadsToUserCenter() {
        Application app = RuntimeEnvironment.getApplication();
        ConfigManager.getInstance().getAuthConfig().setUserID("");
        uiutils.setPreferenceKeyBooleanValue("status", true);
        app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED").setPackage(app.getPackageName()));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(UserSignActivity.class.getName(), started.getComponent().getClassName());

        new UserSignReceiver().onReceive(app, new Intent("bestv.ott.action.OTT_STARTED"));
        assertNull(shadowOf(app).getNextStartedActivity());

        UserSignActivity a = Robolectric.buildActivity(UserSignActivity.class, started).setup().get();
        a.confirmButton.performClick();
        assertEquals("bestv.ott.action.usercenter", shadowOf(a).getNextStartedActivity().getAction());
        assertTrue(a.isFinishing());
    }
}
