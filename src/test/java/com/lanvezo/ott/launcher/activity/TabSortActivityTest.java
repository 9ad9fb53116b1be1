package com.lanvezo.ott.launcher.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.launcher.Launcher;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import app.countdown2.TabDataHolderV2;
import stubserver.StubServer;

/** Tab sort lists the home's tabs; a moved tab is saved on BACK and the next home shows that order; revert brings back the server's order. */
@RunWith(RobolectricTestRunner.class)
public class TabSortActivityTest {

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
        // the holder is a process singleton: leave it empty, as a new process finds it, and the saved order blank (a
        // home's late refresh reads the preferences of the application GlobalContext keeps)
        TabDataHolderV2.Companion.getInstance().clearAllSavedTabs();
        TabDataHolderV2.Companion.getInstance().getSortTabs2().clear();
        TabDataHolderV2.Companion.getInstance().getWebTabs2().clear();
    }

    private static void texts(View v, int id, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v.getId() == id && v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), id, out);
        }
    }

    /** Starts a home and waits until its tab bar shows two tabs; returns their titles. */
    private static String homeTabs() throws InterruptedException {
        return homeTabs(Robolectric.buildActivity(Launcher.class).setup().get(), "");
    }

    /** Waits until the home's tab bar shows two tabs other than the titles not; returns them. */
    private static String homeTabs(Launcher home, String not) throws InterruptedException {
        View root = home.getWindow().getDecorView();
        List<String> tabs = new ArrayList<>();
        for (int i = 0; i < 200 && (tabs.size() < 2 || tabs.toString().equals(not)); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            tabs.clear();
            texts(root, R.id.tab_item_title, tabs);
        }
        return tabs.toString();
    }

    private static String sortTabs(TabSortActivity sort) {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> tabs = new ArrayList<>();
        texts(sort.tabList, R.id.sort_item_holder, tabs);
        return tabs.toString();
    }

    @Test
    public void movedTabIsSavedAndRevertBringsBackTheDefault() throws Exception {
        assertEquals("[Home, Movies]", homeTabs());

        TabSortActivity sort = Robolectric.buildActivity(TabSortActivity.class).setup().get();
        assertEquals("[Home, Movies]", sortTabs(sort));
        View first = sort.tabList.getChildAt(0);
        first.requestFocus();
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals("[Movies, Home]", sortTabs(sort));
        sort.onBackPressed();
        assertEquals("[Movies, Home]", homeTabs());

        sort = Robolectric.buildActivity(TabSortActivity.class).setup().get();
        assertEquals("[Movies, Home]", sortTabs(sort));
        sort.revertButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.sort_tab_ensure_yes).performClick();
        assertEquals("[Home, Movies]", sortTabs(sort));
        sort.onBackPressed();
        assertEquals("[Home, Movies]", homeTabs());
    }

    /** The home under the sort page shows the new order once BACK returns to it (its restart). */
    @Test
    public void homeShowsTheNewOrderWhenTheSortPageReturns() throws Exception {
        ActivityController<Launcher> homeController = Robolectric.buildActivity(Launcher.class).setup();
        Launcher home = homeController.get();
        assertEquals("[Home, Movies]", homeTabs(home, ""));
        homeController.pause().stop();

        TabSortActivity sort = Robolectric.buildActivity(TabSortActivity.class).setup().get();
        View first = sort.tabList.getChildAt(0);
        first.requestFocus();
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        first.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        sort.onBackPressed();

        homeController.restart().resume();
        assertEquals("[Movies, Home]", homeTabs(home, "[Home, Movies]"));
    }

    /** Opened from its action in a new process, the page lists the tabs the home saved. */
    @Test
    public void openedInANewProcessListsTheSavedTabs() throws Exception {
        assertEquals("[Home, Movies]", homeTabs());
        // a new process: the holder starts empty, the home's saved tabs stay in the preferences
        TabDataHolderV2.Companion.getInstance().getSortTabs2().clear();
        TabDataHolderV2.Companion.getInstance().getWebTabs2().clear();

        TabSortActivity sort = Robolectric.buildActivity(TabSortActivity.class,
                new android.content.Intent("bestv.ott.action.choosetab")).setup().get();
        assertEquals("[Home, Movies]", sortTabs(sort));
    }
}
