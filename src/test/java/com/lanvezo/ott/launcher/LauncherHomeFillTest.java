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
import android.view.KeyEvent;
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
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.utils.GlobalContext;

import app.config.ConfigManager;
import app.mode.ModeProxy;
import stubserver.StubServer;

/** Home against the stand-in server: after open and login the launcher shows the server's tabs and floors; keys move focus, open a cell, BACK asks to quit; a mode choice switches to the mode's pages. */
@RunWith(RobolectricTestRunner.class)
public class LauncherHomeFillTest {

    private Object oldContext;
    private Object oldJumpUtil;

    @Before
    public void pointAtServer() {
        // GlobalContext keeps the JVM's first application and the jump builder a util with it: use this test's application
        oldContext = ReflectionHelpers.getField(GlobalContext.getInstance(), "mContext");
        oldJumpUtil = ReflectionHelpers.getField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil");
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", RuntimeEnvironment.getApplication());
        ReflectionHelpers.setField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil", null);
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
        ReflectionHelpers.setField(GlobalContext.getInstance(), "mContext", oldContext);
        ReflectionHelpers.setField(RecommendViewJumpBuilder.INSTANCE, "mRecommendViewJumpUtil", oldJumpUtil);
    }

    /** Sends a key press to the activity; an arrow nobody consumes moves focus as the window does. */
    private static void press(Launcher launcher, int code, int dir) throws InterruptedException {
        if (!launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code)) && dir != 0) {
            View next = launcher.getWindow().getDecorView().findFocus().focusSearch(dir);
            if (next != null) next.requestFocus(dir);
        }
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static String focusedText(Launcher launcher, int id) {
        List<String> out = new ArrayList<>();
        texts(launcher.getWindow().getDecorView().findFocus(), id, out);
        return out.toString();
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

    /** RIGHT moves from the first cell to the next, ENTER starts the screen that cell names; BACK goes to the first tab, then asks to quit (the profile names a default launcher). */
    @Test
    public void dpadMovesBetweenCellsEnterOpensTheCellAndBackStaysHome() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        waitFor(launcher.getWindow().getDecorView(), R.id.cell_title, "Last Summit");
        assertEquals("[Movie channel]", focusedText(launcher, R.id.cell_title)); // home opens on the smart floor
        while (shadowOf(app).getNextStartedActivity() != null) { }

        press(launcher, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals("[Tea House]", focusedText(launcher, R.id.cell_title));
        press(launcher, KeyEvent.KEYCODE_ENTER, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", next.getAction());
        assertEquals("S2001", next.getStringExtra("ItemCode"));

        press(launcher, KeyEvent.KEYCODE_BACK, 0);
        assertEquals("[Home]", focusedText(launcher, R.id.tab_item_title));
        press(launcher, KeyEvent.KEYCODE_BACK, 0);
        assertTrue(launcher.quitAppDialog.isShowing());
        assertFalse(launcher.isFinishing());
        assertEquals("[Home]", focusedText(launcher, R.id.tab_item_title));
    }

    /** The second tab's ordinary floor is drawn with ordinary cells in the row the smart floor used; ENTER opens the focused programme. */
    @Test
    @org.robolectric.annotation.Config(qualifiers = "w1280dp-h720dp-land-television-mdpi") // the TV screen: the floors sit below the tabs
    public void secondTabShowsItsOrdinaryCellsAndEnterOpensTheProgramme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Launcher launcher = Robolectric.buildActivity(Launcher.class).setup().get();
        // Robolectric's Activity.getCurrentFocus() answers only what setCurrentFocus set; a device answers the window's focus
        launcher.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(launcher).setCurrentFocus(n));
        waitFor(launcher.getWindow().getDecorView(), R.id.cell_title, "Last Summit");
        press(launcher, KeyEvent.KEYCODE_BACK, 0); // from the smart floor to the first tab
        press(launcher, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals("[Movies]", focusedText(launcher, R.id.tab_item_title));
        waitFor(launcher.getWindow().getDecorView(), R.id.cell_title, "Iron Coast");
        while (shadowOf(app).getNextStartedActivity() != null) { }

        press(launcher, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
        assertEquals("[Iron Coast]", focusedText(launcher, R.id.cell_title));
        assertEquals("TypeChangeCellViewGroup", launcher.getWindow().getDecorView().findFocus().getClass().getSimpleName());
        press(launcher, KeyEvent.KEYCODE_ENTER, 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", next.getAction());
        assertEquals("P1006", next.getStringExtra("ItemCode"));
    }
}
