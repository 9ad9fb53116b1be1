package com.lanvezo.ott.sign;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.lanvezo.ott.sign.receiver.UserSignReceiver;

import app.config.ConfigManager;
import app.pay2.UserSignPayManager;
import com.lanvezo.ott.utils.GlobalContext;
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

    @Test
    public void anOrderWhoseUserCenterCannotOpenStopsWaitingForTheLogin() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // the user centre is started through GlobalContext, which keeps the JVM's first Application: this one here
        java.lang.reflect.Field context = GlobalContext.class.getDeclaredField("mContext");
        context.setAccessible(true);
        Object saved = context.get(GlobalContext.getInstance());
        context.set(GlobalContext.getInstance(), app);
        try {
            ConfigManager.getInstance().getAuthConfig().setUserID("");
            // a box without the user centre: its start fails
            shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, SignWebActivity.class));
            shadowOf(app).checkActivities(true);
            // an order arrives on a binder thread
            int[] ret = {0};
            Thread order = new Thread(() -> ret[0] = UserSignPayManager.getInstance5().waitForLogin());
            order.start();
            order.join(10000);
            assertFalse(order.isAlive());
            assertEquals(-1, ret[0]);
        } finally {
            context.set(GlobalContext.getInstance(), saved);
        }
    }
}
