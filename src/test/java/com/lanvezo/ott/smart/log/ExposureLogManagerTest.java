package com.lanvezo.ott.smart.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.online.activity.DetailFullScreenMenuTest;
import com.lanvezo.ott.beans.ExposureContent;
import com.lanvezo.ott.beans.ExposureContentPos;
import com.lanvezo.ott.beans.ExposureLogStats;
import com.lanvezo.ott.beans.ExposureMain;
import com.lanvezo.ott.data.entity.stream.SpotLight;
import com.lanvezo.ott.personal.PersonalizedPageFlowActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.Arrays;
import java.util.function.BooleanSupplier;

import app.auth4.AuthenManager;
import app.config.ConfigManager;
import app.qos.QosManager;
import stubserver.LogHandler;
import stubserver.StubServer;

/** An exposure report (QoS type 54) is built from the shown items (a page's recommended floor) and reaches the log server when QoS flushes. */
@RunWith(RobolectricTestRunner.class)
public class ExposureLogManagerTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void logInAtStandIn() {
        String base = StubServer.baseUrl();
        ContentValues v = new ContentValues();
        v.put("OssSvr", base);
        v.put("OssLoginBaseUrl", base);
        v.put("OssOpenBaseUrl", base);
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        assertTrue(AuthenManager.getInstance().load(null, 30000).isSuccessed()); // the log address comes with the login
        QosManager.initialized = false; // a receiver registered during an earlier test is gone: register again
        QosManager.getInstance().init();
        QosManager.pendingLogs.clear();
        LogHandler.clear();
    }

    private static boolean exposureArrives() throws InterruptedException {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        BooleanSupplier done = () -> LogHandler.received().contains("qos 54");
        for (int i = 0; i < 40 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void shownItemsAreReported() throws Exception {
        ExposureLogManager.Companion.getInstance(app).startExposure(new ExposureMain(System.currentTimeMillis(),
                ExposureLogManager.ExposurePage.LAUNCHER.getType(), "F1", "T1"), Arrays.asList(new SpotLight("SP1", "", "", "")));
        assertTrue(exposureArrives());
    }

    @Test
    public void recommendedFloorOfAPageIsReported() throws Exception {
        // the movie page flow's "Recommended" floor: its cells take programmes from the recommendation call
        Intent intent = new Intent("bestv.ott.action.launcher.qcxj.shortcut").putExtra("param", "a|b|c|PF_MOVIE|||");
        PersonalizedPageFlowActivity a = Robolectric.buildActivity(PersonalizedPageFlowActivity.class, intent).setup().get();
        DetailFullScreenMenuTest.waitFor(() -> QosManager.pendingLogs.stream().anyMatch(l -> l.getLogType() == 54));
        DetailFullScreenMenuTest.key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(exposureArrives());
    }

    @Test
    public void reportWithAnUnknownItemIsDropped() throws Exception {
        ExposureLogManager.Companion.getInstance(app).startExposure(new ExposureMain(System.currentTimeMillis(),
                ExposureLogManager.ExposurePage.LAUNCHER.getType(), "F1", "T1"), Arrays.asList(new SpotLight("SP1", "", "", ""), "?"));
        assertFalse(exposureArrives());
    }

    @Test
    public void entriesOfAnEncodedListStayApart() {
        ExposureContentPos pos = new ExposureContentPos(0, 0, 1, 1);
        assertEquals("1$P1$0,0,1,1$r;1$P2$0,0,1,1$r;", ExposureLogStats.Companion.encode(Arrays.asList(
                new ExposureContent(1, "P1", pos, "r"), new ExposureContent(1, "P2", pos, "r"))));
    }
}
