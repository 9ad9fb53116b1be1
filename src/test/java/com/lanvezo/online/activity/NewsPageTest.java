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
import android.widget.ListView;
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


import app.authen.AuthProxy2;
import app.config.ConfigManager;
import stubserver.StubServer;

/** The news page, started with the intents their callers send, after the boot's open + login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class NewsPageTest {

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

    @Test
    @Config(qualifiers = "w1280dp-h720dp")   // the TV screen: the programme rows sit below the category row
    public void newsPagePlaysTheProgrammeChosenFromItsCategory() {
        for (String code : new String[]{"N3001", "N3002"}) {   // the free news the stand-in's play server hands out
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StubServer.baseUrl() + "/p6/media/" + code + ".m3u8"),
                    new ShadowMediaPlayer.MediaInfo(600000, 0));
        }
        NewsActivity page = start(NewsActivity.class, new Intent().putExtra("CategoryCode", "C_NEWS"));
        TextView title = page.findViewById(R.id.programme_title);
        assertEquals("Morning News", title.getText().toString());
        ListView list = page.findViewById(R.id.programme_list);
        list.performItemClick(list.getChildAt(1), 1, 1);
        idle();
        assertEquals("Evening News", title.getText().toString());
        assertTrue(page.getPlayer().getStatistics().getPlayUrl().endsWith("/p6/media/N3002.m3u8"));
        assertTrue(page.getPlayer().isPlaying());
    }

    @Test
    public void newsPageReportsAnUnknownCategory() {
        start(NewsActivity.class, new Intent().putExtra("CategoryCode", "NO_SUCH_CATEGORY"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), message(R.string.err_msg_load_category_list_fail)));
    }
}
