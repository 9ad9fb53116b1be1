package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.lanvezo.online.activity.VideoDetailActivity;
import com.lanvezo.ott.activity.PrivacyActivity;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.PrivacyHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.StubServer;

/** On a phone (360 by 740 dp) the ways in from the first screen work by touch: each control tapped has a size, lies on the screen and answers the touch. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-port-xxhdpi")
public class PhoneWalkTest {

    private Object oldContext;
    private Object oldJumpUtil;

    @Before
    public void pointAtServer() {
        oldContext = ReflectionHelpers.getField(GlobalContext.getInstance(), "mContext");
        oldJumpUtil = ReflectionHelpers.getField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil");
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil", null);
        StubServer.start();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
    }

    @After
    public void stop() {
        StubServer.stop();
        // GlobalContext keeps the first application it is given: when that was this test's, the next one's takes it
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", oldContext == RuntimeEnvironment.getApplication() ? null : oldContext);
        ReflectionHelpers.setField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil", oldJumpUtil);
    }

    /** A finger on the middle of the view, through its window; the view must have a size and its middle lie on the screen. */
    private static void tap(Window window, View v, String name) throws InterruptedException {
        touch(window, v, name, 50);
    }

    /** A finger held on the view for ms. */
    private static void touch(Window window, View v, String name, long ms) throws InterruptedException {
        assertNotNull(name + " is not showing", v);
        assertTrue(name + " is 0 px: " + v.getWidth() + "x" + v.getHeight(), v.getWidth() > 0 && v.getHeight() > 0);
        int[] at = new int[2];
        v.getLocationInWindow(at);
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
        View root = window.getDecorView();
        assertTrue(name + " is off the screen at " + x + "," + y, x >= 0 && y >= 0 && x < root.getWidth() && y < root.getHeight());
        long now = SystemClock.uptimeMillis();
        window.getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        if (ms > 50) shadowOf(Looper.getMainLooper()).idleFor(ms, TimeUnit.MILLISECONDS); // a long press fires while held
        window.getCallback().dispatchTouchEvent(MotionEvent.obtain(now, SystemClock.uptimeMillis() + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle(5);
    }

    private static void idle(int frames) throws InterruptedException {
        for (int i = 0; i < frames; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** The first showing view with the id and the text, waiting (the looper and the server's answers run) till it shows. */
    private static View waitFor(View root, int id, String text) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            View found = find(root, id, text);
            if (found != null) return found;
            idle(1);
        }
        return null;
    }

    private static View find(View v, int id, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v.getId() == id && v instanceof TextView && text.contentEquals(((TextView) v).getText())) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = find(((ViewGroup) v).getChildAt(i), id, text);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void agreeSwitchTabsFavouriteAProgrammeAndStayAtTheQuitQuestion() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PrivacyHelper.updatePrivacyProtocolStatus(false);
        // the process Instrumentation shows the consent screen in place of the launcher, with the launcher's intent
        Intent start = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setClass(app, Launcher.class);
        Activity consent = Robolectric.buildActivity(PrivacyActivity.class, start).setup().get();
        tap(consent.getWindow(), consent.findViewById(R.id.tvAgree), "Agree");
        assertTrue(PrivacyHelper.hasGrantPrivacyProtocol(app));
        Intent home = shadowOf(consent).getNextStartedActivity();
        assertEquals(Launcher.class.getName(), home.getComponent().getClassName());
        Launcher launcher = Robolectric.buildActivity(Launcher.class, home).setup().get();
        View cell = waitFor(launcher.getWindow().getDecorView(), R.id.cell_title, "Last Summit");
        touch(launcher.getWindow(), waitFor(launcher.getWindow().getDecorView(), R.id.tab_item_title, "Movies"), "the tab Movies", 1000);
        View movie = waitFor(launcher.getWindow().getDecorView(), R.id.cell_title, "Iron Coast");
        assertNotNull("the Movies tab's page", movie);
        touch(launcher.getWindow(), waitFor(launcher.getWindow().getDecorView(), R.id.tab_item_title, "Home"), "the tab Home", 1000);
        cell = waitFor(launcher.getWindow().getDecorView(), R.id.cell_title, "Last Summit");
        while (shadowOf(app).getNextStartedActivity() != null) { }
        tap(launcher.getWindow(), cell, "the Featured cell Last Summit");
        Intent detail = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", detail.getAction());
        assertEquals("P1004", detail.getStringExtra("ItemCode"));
        Activity page = Robolectric.buildActivity(VideoDetailActivity.class, detail).setup().get();
        View favourite = waitFor(page.getWindow().getDecorView(), R.id.btn_favorite, "收藏");
        tap(page.getWindow(), favourite, "收藏 on the programme's page");
        idle(20);
        assertEquals("P1004", RoomDatabaseHelper.Companion.getInstance().getFavoriteDao().getAllFavorites(false).get(0).getItemCode());
        for (int i = 0; i < 2 && (launcher.quitAppDialog == null || !launcher.quitAppDialog.isShowing()); i++) { // to the first tab, then the question
            launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
            idle(10);
        }
        assertTrue(launcher.quitAppDialog.isShowing());
        tap(launcher.quitAppDialog.getWindow(), launcher.quitAppDialog.findViewById(R.id.btn_cancel), "取消");
        assertFalse(launcher.quitAppDialog.isShowing());
        assertFalse(launcher.isFinishing());
    }
}
