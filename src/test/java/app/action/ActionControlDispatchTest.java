package app.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.authen.AuthProxy2;
import app.config.ConfigManager;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import stubserver.StubServer;

/** ActionControl sends an item of a uri to the page its category's template names (after the boot's open + login). */
@RunWith(RobolectricTestRunner.class)
public class ActionControlDispatchTest {

    @Before
    public void bootAuth() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        AuthProxy2.getInstance().open3("", 30000);
        AuthenProxy.getInstance().ossLogin();
    }

    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private static Intent dispatch(String uri) {
        Application app = RuntimeEnvironment.getApplication();
        new ActionControl().jump(app, new Intent("bestv.ott.action.online.main").putExtra("param", uri));
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void itemOfASeriesGoesToTheDetailPage() {
        Intent started = dispatch("0|1||S2001|C_SERIES");
        assertNotNull(started);
        assertEquals("com.lanvezo.online.detail", started.getAction());
        assertEquals("C_SERIES", started.getStringExtra("CategoryCode"));
        assertEquals("S2001", started.getStringExtra("ItemCode"));
    }

    @Test
    public void categoryOfTypeFourGoesToThePosterWall() {
        Intent started = dispatch("0|4||Movies|C_MOVIE");
        assertNotNull(started);
        assertEquals("com.lanvezo.online.onlineposter", started.getAction());
        assertEquals("C_MOVIE#", started.getStringExtra("CategoryCode"));
    }
}
