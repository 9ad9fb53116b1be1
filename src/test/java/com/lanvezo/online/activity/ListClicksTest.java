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
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.concurrent.TimeUnit;

import com.lanvezo.ott.proxy.data.FavoriteDao;
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper;

import app.authen.AuthProxy2;
import app.config.ConfigManager;
import stubserver.StubServer;

/** Choosing an item on the rank list and the video topic opens its programme; pages started with the intents their callers send, after the boot's open + login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class ListClicksTest {

    @Before
    public void bootAuth() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        AuthProxy2.getInstance().open3("", 30000);
        assertTrue(AuthenProxy.getInstance().ossLogin().isSuccessed());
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

    private static View withTag(View v, Class<?> type) {
        if (type.isInstance(v.getTag())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = withTag(((ViewGroup) v).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static Intent next() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp")
    public void rankListOpensTheChosenProgramme() {
        RankListActivity page = start(RankListActivity.class, new Intent("bestv.ott.action.ranklist.main"));
        View first = withTag(page.getWindow().getDecorView(), com.lanvezo.online.model.RankListPosterBean.class);
        assertTrue(shows(first, "Last Summit"));
        first.performClick();
        idle();
        Intent detail = next();
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("P1004", detail.getStringExtra("ItemCode"));
    }

    @Test
    public void videoTopicOpensTheChosenProgramme() {
        TopicVideoActivity page = start(TopicVideoActivity.class, new Intent("bestv.ott.action.topicvideo").putExtra("AlbumCode", "A01"));
        withTag(page.getWindow().getDecorView(), com.lanvezo.ott.data.entity.onlinevideo.AlbumItem.class).performClick();
        idle();
        Intent detail = next();
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("P1004", detail.getStringExtra("ItemCode"));
    }
}
