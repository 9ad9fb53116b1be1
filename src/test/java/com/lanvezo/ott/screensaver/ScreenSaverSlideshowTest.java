package com.lanvezo.ott.screensaver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageSwitcher;
import android.widget.ImageView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.config.ConfigBean;
import com.lanvezo.ott.data.entity.config.ConfigResult;
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem;
import com.lanvezo.ott.screensaver.view.ScreenSaverActivity;
import com.lanvezo.ott.uniform.valtaria.ValtaRiaActivity;
import com.lanvezo.ott.utils.TimerTask;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.StubServer;

/**
 * Screensaver: the shell loads the market server's screensaver and the slideshow shows its images in turn;
 * the provider's calls arm, hold and drop the countdown that starts it over an allowed screen.
 */
@RunWith(RobolectricTestRunner.class)
public class ScreenSaverSlideshowTest {
    private static final Uri PROVIDER = Uri.parse("content://com.lanvezo.ott.qcxj.provider.screensaver");

    @After
    public void putBack() {
        RuntimeEnvironment.getApplication().getContentResolver().call(PROVIDER, "uninit", null, null);
        ConfigManager.getInstance().saveConfig(new ConfigResult("3", java.util.Collections.singletonList(new ConfigBean("TM_MARKET_SRV", ""))));
        ConfigManager.getInstance().refreshConfig();
        ScreenSaverManager.getInstance().mAddr = "";
    }

    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    private static Intent nextStarted(Application app) throws InterruptedException {
        Intent started = null;
        for (int i = 0; i < 200 && started == null; i++) {
            settle(50);
            started = shadowOf(app).getNextStartedActivity();
        }
        return started;
    }

    private static Drawable shown(ImageSwitcher switcher) {
        return ((ImageView) switcher.getCurrentView()).getDrawable();
    }

    @Test
    public void slideshowShowsTheMarketImagesInTurn() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        application.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        // the market server as the config centre gives it (the centre answers a version only once per run)
        ConfigManager.getInstance().saveConfig(new ConfigResult("3", java.util.Collections.singletonList(
                new ConfigBean("TM_MARKET_SRV", StubServer.baseUrl() + "#60"))));
        ConfigManager.getInstance().refreshConfig();
        app.authen.AuthProxy2.getInstance().open3("", 30000);
        com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();

        Robolectric.buildActivity(ScreenSaverShellActivity.class).setup();
        Intent started = nextStarted(application);
        ScreenSaverItem item = (ScreenSaverItem) started.getSerializableExtra("resources");
        assertEquals(3, item.getImgs().size());

        ScreenSaverActivity slideshow = Robolectric.buildActivity(ScreenSaverActivity.class, started).setup().get();
        ImageSwitcher switcher = slideshow.findViewById(R.id.image_switcher);
        for (int i = 0; i < 100 && shown(switcher) == null; i++) settle(50);
        Drawable first = shown(switcher);
        assertNotNull(first);
        for (int i = 0; i < 160 && shown(switcher) == first; i++) settle(50); // the item's interval: 5 s
        assertNotSame(first, shown(switcher));
        slideshow.finish();
    }

    @Test
    public void providerCallsArmHoldAndDropTheCountdown() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // a screen that allows the screensaver; the base activity hands itself to the activity tracker on pause
        ValtaRiaActivity screen = Robolectric.buildActivity(ValtaRiaActivity.class).setup().pause().get();
        application.getContentResolver().call(PROVIDER, "init", null, null);
        TimerTask countdown = app.screensaver2.ScreenSaverManager.instance.timer.mTimerTasks.get(1);

        application.getContentResolver().call(PROVIDER, "onActivityShow", null, null);
        assertFalse(countdown.isIdle());
        long due = countdown.getReachTime();
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        application.getContentResolver().call(PROVIDER, "onUserInteraction", null, null);
        assertTrue(countdown.getReachTime() > due);
        application.getContentResolver().call(PROVIDER, "pauseOnThisPage", null, null);
        assertTrue(countdown.isIdle());
        application.getContentResolver().call(PROVIDER, "unpauseOnThisPage", null, null);
        assertFalse(countdown.isIdle());

        countdown.getAction().run(); // the wait is over
        Intent started = nextStarted(application);
        assertEquals(ScreenSaverActivity.class.getName(), started.getComponent().getClassName());

        application.getContentResolver().call(PROVIDER, "onActivityHide", null, null);
        assertTrue(countdown.isIdle());
        screen.finish();
    }
}
