package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import app.mode.ModeProxy;
import stubserver.StubServer;

/** Home against the stand-in server: after open and login the launcher shows the server's tabs and floors; a mode choice switches to the mode's pages. */
@RunWith(RobolectricTestRunner.class)
public class LauncherHomeFillTest {

    @Before
    public void pointAtServer() {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
    }

    @After
    public void stop() {
        StubServer.stop();
        ModeProxy.INSTANCE.setMode(""); // the mode choice below is process state: back to standard
    }

    private static void texts(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Runs the main looper (and lets the background calls answer) until a visible text with the id equals text. */
    private static List<String> waitFor(View root, int id, String text) throws InterruptedException {
        List<String> found = new ArrayList<>();
        for (int i = 0; i < 200 && !found.contains(text); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            found.clear();
            texts(root, id, found);
        }
        return found;
    }

    @Test
    public void homeShowsTheServersTabsAndFloorsAndAModeChoiceSwitchesThem() throws Exception {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        View root = c.get().getWindow().getDecorView();

        List<String> cells = waitFor(root, R.id.cell_title, "Last Summit");
        assertTrue(cells.toString(), cells.contains("Tea House"));
        List<String> tabs = new ArrayList<>();
        texts(root, R.id.tab_item_title, tabs);
        assertEquals("[Home, Movies]", tabs.toString());

        c.newIntent(new Intent("bestv.ott.action.modechoose").putExtra("param", "PF_MOVIE|000|Movies|PF_MOVIE"));
        cells = waitFor(root, R.id.cell_title, "Iron Coast");
        assertTrue(cells.toString(), cells.contains("Iron Coast"));
        assertFalse(cells.toString(), cells.contains("Last Summit"));
    }
}
