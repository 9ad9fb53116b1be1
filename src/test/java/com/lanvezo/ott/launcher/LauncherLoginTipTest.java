package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.authen.cache.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import app.login.UserLoginManager;
import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.TestScheduler;

/** The home shows the phone-login tip 30 s after it resumes while no phone user is logged on; with a phone user it does not. */
@RunWith(RobolectricTestRunner.class)
public class LauncherLoginTipTest {

    /** Lets the tip's 30 s pass on the Rx clock; true when the home started the tip meanwhile. */
    private static boolean tipAfterDelay(TestScheduler clock) throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            Thread.sleep(25);
            clock.advanceTimeBy(30, TimeUnit.SECONDS);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                if ("bestv.ott.action.phonelogontip".equals(next.getAction())) return true;
            }
        }
        return false;
    }

    @Test
    public void homeOpensTheTipAfterItsDelayOnlyWithoutAPhoneLogin() throws Exception {
        TestScheduler clock = new TestScheduler();
        RxJavaPlugins.setComputationSchedulerHandler(s -> clock);
        DataCache.getInstance().setLogined(true); // the box's own login is done
        String deviceUser = ConfigManager.getInstance().getAuthConfig().getUserID();
        try {
            ActivityController<Launcher> home = Robolectric.buildActivity(Launcher.class).setup();
            assertTrue(tipAfterDelay(clock));

            home.pause();
            UserLoginManager.getInstance().saveUserLogonInfo(1, "u-13800000001", "", "13800000001");
            home.resume();
            assertFalse(tipAfterDelay(clock));
        } finally {
            RxJavaPlugins.reset();
            DataCache.getInstance().setLogined(false);
            UserLoginManager.getInstance().saveUserLogonInfo(0, deviceUser, "", ""); // logged off: the device user again
            ConfigManager.getInstance().getAuthConfig().setUserID(deviceUser);
        }
    }
}
