package com.lanvezo.ott.uniform.valtaria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper;
import com.lanvezo.ott.proxy.data.Schedule;
import com.lanvezo.ott.proxy.data.Star;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import app.countdown2.HisOrFavObserver;
import app.mode.ModeProxy;
import stubserver.StubServer;

/** My collection: the favourites, follows and stars tabs list what is stored; delete-one removes the chosen card. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1920dp-h1080dp-land")
public class ValtaRiaTabsTest {

    @Before
    public void pointAtServer() {
        // the follows tab asks the server for the content types of its programmes
        StubServer.start();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        app.authen.AuthProxy2.getInstance().open3("", 30000);
        com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();
    }

    @After
    public void clearTables() {
        StubServer.stop();
        RoomDatabaseHelper h = RoomDatabaseHelper.Companion.getInstance();
        h.getFavoriteDao().clear();
        h.getScheduleDao().clear();
        h.getStarDao().clear();
        h.getBookmarkDao().clear();
    }

    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    private static TextView find(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return (TextView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                TextView t = find(((ViewGroup) v).getChildAt(i), text);
                if (t != null) return t;
            }
        }
        return null;
    }

    private static <T extends com.lanvezo.ott.proxy.data.BaseDatabaseEntity> T item(T e, String code, String title, String type) {
        e.setItemCode(code);
        e.setItemTitle(title);
        e.setCategoryCode("C_MOVIE");
        e.setContentType(type);
        e.setCreateTime(new java.text.SimpleDateFormat("yyyyMMddHHmmss").format(new java.util.Date()));
        return e;
    }

    private static ValtaRiaActivity open(String action, String title) throws Exception {
        ValtaRiaActivity a = Robolectric.buildActivity(ValtaRiaActivity.class, new Intent(action)).setup().get();
        for (int i = 0; i < 60 && find(a.getWindow().getDecorView(), title) == null; i++) settle(100);
        return a;
    }

    @Test
    public void favouritesFollowsAndStarsTabsListWhatIsStored() throws Exception {
        DataProxy data = DataProxy.getInstance();
        data.insertFavorite(item(new Favorite(), "P1003", "Blue Harbor", "1"));
        data.insertSchedule(item(new Schedule(), "S2001", "Tea House", "2"));
        data.insertStar(item(new Star(), "101", "A. Lee", ""));
        settle(500);
        assertNotNull(find(open("bestv.ott.action.favorite", "Blue Harbor").getWindow().getDecorView(), "Blue Harbor"));
        assertNotNull(find(open("bestv.ott.action.schedule", "Tea House").getWindow().getDecorView(), "Tea House"));
        assertNotNull(find(open("bestv.ott.action.star", "A. Lee").getWindow().getDecorView(), "A. Lee"));
    }

    @Test
    public void historyTabListsWhatTheDetailPageRecords() throws Exception {
        // stored as the detail page's progress stores it: no time of its own, so the entry's creation time
        com.lanvezo.ott.proxy.data.Bookmark watched = new com.lanvezo.ott.proxy.data.Bookmark();
        watched.setItemCode("P1004");
        watched.setItemTitle("Last Summit");
        watched.setCategoryCode("C_MOVIE");
        watched.setContentType("movie");
        DataProxy.getInstance().insertBookmark(watched);
        settle(500);
        assertNotNull(find(open("bestv.ott.action.record", "Last Summit").getWindow().getDecorView(), "Last Summit"));
    }

    @Test
    public void deleteOneRemovesTheChosenFavourite() throws Exception {
        DataProxy data = DataProxy.getInstance();
        data.insertFavorite(item(new Favorite(), "P1003", "Blue Harbor", "1"));
        data.insertFavorite(item(new Favorite(), "P1001", "River Town", "1"));
        settle(500);
        ValtaRiaActivity a = open("bestv.ott.action.favorite", "Blue Harbor");
        View root = a.getWindow().getDecorView();
        assertNotNull(find(root, "River Town"));

        a.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_delete_one_by_one).performClick();
        settle(300);
        View card = find(root, "Blue Harbor");
        while (!card.hasOnClickListeners()) card = (View) card.getParent();
        card.performClick();
        for (int i = 0; i < 40 && find(root, "Blue Harbor") != null; i++) settle(50);
        assertNull(find(root, "Blue Harbor"));
        assertNotNull(find(root, "River Town"));
        assertEquals(1, data.getAllFavorites(false).size());
        assertEquals("P1001", data.getAllFavorites(false).get(0).getItemCode());
    }

    @Test
    public void liveFollowMadeInChildModeIsNotBookedInStandardMode() {
        HisOrFavObserver observer = HisOrFavObserver.Companion.getInstance();
        Recommend live = new Gson().fromJson(
                "{\"items\":[{\"title\":\"News\",\"linkType\":16,\"uri\":\"L9001\",\"liveTime\":\"20261201200000\"}]}",
                Recommend.class);
        ModeProxy.INSTANCE.setMode("a|001|Kids|b"); // child mode: the follow is made there
        try {
            observer.triggerSchedule(false, live);
        } finally {
            ModeProxy.INSTANCE.setMode("");
        }
        boolean[] booked = {true};
        observer.checkLiveSchedule("L9001", "20261201200000", new HisOrFavObserver.ScheduleCallback() {
            @Override
            public void onScheduleChecked(String itemCode, boolean contain) {
            }

            @Override
            public void onLiveScheduleChecked(String itemCode, String liveTime, boolean contain) {
                booked[0] = contain;
            }
        });
        assertFalse(booked[0]);
    }
}
