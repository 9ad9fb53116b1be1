package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.pay.PayAgentActivity;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import com.lanvezo.ott.proxy.data.FavoriteDao;
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper;

import app.authen.AuthProxy2;
import app.config.ConfigManager;
import stubserver.P6PayHandler;
import stubserver.StubServer;

/** The online pages, started with the intents their callers send, after the boot's open + login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailOrderTest {

    @Before
    public void bootAuth() throws Exception {
        StubServer.start();
        P6PayHandler.reset();   // the billing stand-in: nothing paid (an earlier test of the JVM may have paid)
        Application app = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        AuthProxy2.getInstance().open3("", 30000);
        assertTrue(AuthenProxy.getInstance().ossLogin().isSuccessed());
    }

    private static java.lang.reflect.Field globalContext;
    private static Object savedContext;

    /** the pay page is started through GlobalContext, which keeps the first test's Application for the JVM: point it at this one */
    @Before
    public void currentApplication() throws Exception {
        globalContext = com.lanvezo.ott.utils.GlobalContext.class.getDeclaredField("mContext");
        globalContext.setAccessible(true);
        savedContext = globalContext.get(com.lanvezo.ott.utils.GlobalContext.getInstance());
        globalContext.set(com.lanvezo.ott.utils.GlobalContext.getInstance(), RuntimeEnvironment.getApplication());
    }

    @After
    public void restoreContext() throws Exception {
        globalContext.set(com.lanvezo.ott.utils.GlobalContext.getInstance(), savedContext);
    }

    // one server for the class: the app keeps its EPG client (and the address in it) across tests
    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** runs the main looper while the app's requests to the stand-in come back on their own threads */
    private static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** the message part of an error string ("message|code", as ErrorCodeUtils splits it) */
    private static String message(int res) {
        return RuntimeEnvironment.getApplication().getString(res).split("\\|")[0];
    }

    private static Intent detail(String category, String item) {
        return new Intent("com.lanvezo.online.detail").putExtra("CategoryCode", category).putExtra("ItemCode", item);
    }

    @Test
    public void orderButtonOfAnUnorderedProgrammeLeadsToTheOrderPageWhichAnswersUnpaid() throws Exception {
        VideoDetailActivity page = start(VideoDetailActivity.class, detail("C_SERIES", "S2001"));
        View order = page.findViewById(R.id.btn_order);
        assertEquals(View.VISIBLE, order.getVisibility());      // Auth: not ordered (RC 6100 -> ReturnCode 0)
        order.performClick();
        idle();
        Intent pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("bestv.ott.action.pay", pay.getAction());
        assertTrue(pay.getStringExtra("AuthParam").contains("\"itemCode\":\"S2001\""));
        PayAgentActivity agent = Robolectric.buildActivity(PayAgentActivity.class, pay).setup().get();
        idle();
        String url = shadowOf(agent.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/PayAgent?authstatus=2"));
        try (java.io.InputStream in = new java.net.URL(url).openStream()) {
            assertTrue(new String(in.readAllBytes(), "UTF-8").contains("unpaid"));
        }
    }
}
