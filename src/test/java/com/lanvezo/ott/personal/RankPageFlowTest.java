package com.lanvezo.ott.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.StubServer;

/** The rank page (flowpages.rank with a rank page-flow code) shows the server's rank tab and the cells of its rank floor; its cells take focus and open their programme. */
@RunWith(RobolectricTestRunner.class)
public class RankPageFlowTest {

    @After
    public void stop() {
        StubServer.stop();
    }

    private static void texts(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Starts the rank page after the boot's open and login and waits until its floor shows "Last Summit". */
    private static PersonalizedPageFlowActivity rankPage(List<String> cells) throws Exception {
        StubServer.start();
        Application application = RuntimeEnvironment.getApplication();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        application.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        // the boot's open and login (the page asks the EPG address they bring)
        app.authen.AuthProxy2.getInstance().open3("", 30000);
        com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();

        Intent intent = new Intent("bestv.ott.action.flowpages.rank").putExtra("param", "a|b|c|RK_HOT|n|t|");
        PersonalizedPageFlowActivity page = Robolectric.buildActivity(PersonalizedPageFlowActivity.class, intent).setup().get();
        View root = page.getWindow().getDecorView();
        for (int i = 0; i < 200 && !cells.contains("Last Summit"); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            cells.clear();
            texts(root, R.id.cell_title, cells);
        }
        return page;
    }

    @Test
    public void rankPageShowsTheRankFloor() throws Exception {
        List<String> cells = new ArrayList<>();
        rankPage(cells);
        assertTrue(cells.toString(), cells.contains("Last Summit") && cells.contains("River Town"));
    }

    /** The first cell takes focus once the floor is laid out; ENTER opens that programme's detail page. */
    @Test
    public void firstCellIsFocusedAndEnterOpensItsProgramme() throws Exception {
        PersonalizedPageFlowActivity page = rankPage(new ArrayList<>());
        shadowOf(Looper.getMainLooper()).idleFor(500, TimeUnit.MILLISECONDS);
        View focus = page.getWindow().getDecorView().findFocus();
        List<String> focused = new ArrayList<>();
        if (focus != null) texts(focus, R.id.cell_title, focused);
        assertEquals("[Last Summit]", focused.toString());

        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", next.getAction());
        assertEquals("P1004", next.getStringExtra("ItemCode"));
    }
}
