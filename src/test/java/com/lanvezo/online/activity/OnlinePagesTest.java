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
import com.lanvezo.ott.proxy.authen.AuthenProxy;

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
import stubserver.StubServer;

/** The online pages, started with the intents their callers send, after the boot's open + login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlinePagesTest {

    @Before
    public void bootAuth() throws Exception {
        boot();
    }

    /** the boot's open + login against the stand-in (the online page tests share it) */
    static void boot() throws Exception {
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

    static <T extends Activity> T start(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** runs the main looper while the app's requests to the stand-in come back on their own threads */
    static void idle() {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            try { Thread.sleep(50); } catch (InterruptedException ignored) { }
        }
    }

    static boolean shows(View v, String text) {
        if (v instanceof TextView && ((TextView) v).getText().toString().contains(text)) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    /** the message part of an error string ("message|code", as ErrorCodeUtils splits it) */
    static String message(int res) {
        return RuntimeEnvironment.getApplication().getString(res).split("\\|")[0];
    }

    static Intent detail(String category, String item) {
        return new Intent("com.lanvezo.online.detail").putExtra("CategoryCode", category).putExtra("ItemCode", item);
    }

    @Test
    public void detailPageShowsTheProgrammeOfItsCode() {
        VideoDetailActivity page = start(VideoDetailActivity.class, detail("C_SERIES", "S2001"));
        assertEquals("Tea House", ((TextView) page.findViewById(R.id.tv_video_name)).getText().toString());
        ViewGroup episodes = page.findViewById(R.id.linearEpisodePage);
        assertTrue(shows(episodes.getChildAt(0), "1") && shows(episodes.getChildAt(2), "3"));
    }

    @Test
    public void seriesWithoutStoredDetailsListsTheEpisodesOutSoFar() {
        VideoDetailActivity page = start(VideoDetailActivity.class, detail("C_SERIES", "S2003"));
        ViewGroup episodes = page.findViewById(R.id.linearEpisodePage);
        int shown = 0;
        for (int i = 0; i < episodes.getChildCount(); i++) if (episodes.getChildAt(i).getVisibility() == View.VISIBLE) shown++;
        assertEquals(3, shown);     // Old Roads: 3 of its 24 episodes are out
        assertTrue(shows(episodes.getChildAt(2), "3"));
        assertEquals("更新至3集/共24集", ((TextView) page.findViewById(R.id.detailIndexTitle)).getText().toString());
    }

    @Test
    public void choosingAnEpisodeMovesPlaybackToIt() {
        VideoDetailActivity page = start(VideoDetailActivity.class, detail("C_SERIES", "S2001"));
        ViewGroup episodes = page.findViewById(R.id.linearEpisodePage);
        episodes.getChildAt(1).findViewById(R.id.episodeIndexContainer).performClick();
        idle();
        assertEquals(View.VISIBLE, episodes.getChildAt(1).findViewById(R.id.frame_player_icon_container).getVisibility());
        assertEquals(View.GONE, episodes.getChildAt(0).findViewById(R.id.frame_player_icon_container).getVisibility());
    }

    @Test
    public void detailPageReportsAnUnknownProgrammeCode() {
        start(VideoDetailActivity.class, detail("C_SERIES", "NO_SUCH_ITEM"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), message(R.string.err_msg_get_item_detail_fail)));
    }

    @Test
    public void mixedTopicShowsTheItemsOfItsAlbum() {
        TopicMixedActivity page = start(TopicMixedActivity.class, new Intent("bestv.ott.action.topicmix").putExtra("AlbumCode", "A01"));
        assertTrue(shows(page.getWindow().getDecorView(), "Last Summit"));
        assertTrue(shows(page.getWindow().getDecorView(), "Paper Moon"));
    }

    @Test
    public void videoTopicShowsTheItemsOfItsAlbum() {
        TopicVideoActivity page = start(TopicVideoActivity.class, new Intent("bestv.ott.action.topicvideo").putExtra("AlbumCode", "A01"));
        assertTrue(shows(page.getWindow().getDecorView(), "Last Summit"));
        assertEquals("1/2", ((TextView) page.findViewById(R.id.video_pos_tv)).getText().toString());
    }

    @Test
    public void filterPageWithoutASearchTypeReportsTheMissingConditions() {
        start(EntertainmentFilterActivity.class, new Intent("bestv.ott.action.online.entertainment.filter").putExtra("CategoryCode", "C_MOVIE"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), message(R.string.err_msg_get_retrieve_condition_fail)));
    }

    @Test
    public void posterWallReportsACategoryWithoutSubCategories() {
        start(PostVideoActivity.class, new Intent("com.lanvezo.online.onlineposter").putExtra("CategoryCode", "C_MOVIE_DRAMA"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), message(R.string.err_msg_load_category_list_fail)));
    }

    @Test
    public void favouriteButtonStoresAndRemovesTheProgramme() {
        VideoDetailActivity page = start(VideoDetailActivity.class, detail("C_SERIES", "S2001"));
        FavoriteDao favourites = RoomDatabaseHelper.Companion.getInstance().getFavoriteDao();
        page.findViewById(R.id.btn_favorite).performClick();
        idle();
        assertEquals("S2001", favourites.getAllFavorites(false).get(0).getItemCode());
        page.findViewById(R.id.btn_favorite).performClick();
        idle();
        assertTrue(favourites.getAllFavorites(false).isEmpty());
    }

    @Test
    public void tagFilterPageShowsTheItemsOfItsConditions() {
        TagFilterActivity page = start(TagFilterActivity.class, new Intent().putExtra("param", "Tag=drama"));
        assertTrue(shows(page.getWindow().getDecorView(), "River Town"));
        assertTrue(!shows(page.getWindow().getDecorView(), "Night Train"));
    }

    @Test
    public void filterPageShowsTheCategoryAndNarrowsItByItsCondition() {
        View all = start(EntertainmentFilterActivity.class, new Intent("bestv.ott.action.online.entertainment.filter")
                .putExtra("param", "C_MOVIE|PROGRAM")).getWindow().getDecorView();
        assertTrue(shows(all, "River Town") && shows(all, "Night Train"));
        View thriller = start(EntertainmentFilterActivity.class, new Intent("bestv.ott.action.online.entertainment.filter")
                .putExtra("param", "C_MOVIE|PROGRAM|Tag=thriller")).getWindow().getDecorView();
        assertTrue(shows(thriller, "Night Train") && !shows(thriller, "River Town"));
    }

    /** A preset year goes out as the range the app makes of it ("2022|2022"): the movies issued that year. */
    @Test
    public void filterPageNarrowsTheMoviesByAPresetYear() {
        View page = start(EntertainmentFilterActivity.class, new Intent("bestv.ott.action.online.entertainment.filter")
                .putExtra("param", "C_MOVIE|PROGRAM|IssueYear=2022")).getWindow().getDecorView();
        assertTrue(shows(page, "Night Train") && shows(page, "Blue Harbor") && !shows(page, "River Town"));
    }

    /** The three-group page (the series' Tag/Area/IssueYear lists): "All" asks for every series, a tag for its own. */
    @Test
    public void seriesFilterPageListsTheSeriesAndNarrowsThemByATag() {
        View all = start(EntertainmentFilterActivity.class, new Intent("bestv.ott.action.online.entertainment.filter")
                .putExtra("param", "C_SERIES|EPISODE")).getWindow().getDecorView();
        assertTrue(shows(all, "Tea House") && shows(all, "Star Lab") && shows(all, "Old Roads"));
        View scifi = start(EntertainmentFilterActivity.class, new Intent("bestv.ott.action.online.entertainment.filter")
                .putExtra("param", "C_SERIES|EPISODE|Tag=scifi")).getWindow().getDecorView();
        assertTrue(shows(scifi, "Star Lab") && !shows(scifi, "Tea House"));
    }

    /** A preset area on the three-group page is looked up in the Area list: the series of that area. */
    @Test
    public void seriesFilterPageNarrowsThemByAPresetArea() {
        View us = start(EntertainmentFilterActivity.class, new Intent("bestv.ott.action.online.entertainment.filter")
                .putExtra("param", "C_SERIES|EPISODE|Area=us")).getWindow().getDecorView();
        assertTrue(shows(us, "Star Lab") && !shows(us, "Tea House") && !shows(us, "Old Roads"));
    }

    /** The topic page shows its category's albums and their page count. */
    @Test
    public void topicMainShowsTheAlbumsOfItsCategory() {
        TopicMainActivity page = start(TopicMainActivity.class, new Intent("bestv.ott.action.topicmain"));
        assertTrue(shows(page.getWindow().getDecorView(), "Best of 2023"));
        assertTrue(shows(page.getWindow().getDecorView(), "Drama picks"));
        // two albums fill one page of the 3 by 3 wall
        assertEquals("1/1", ((TextView) page.findViewById(R.id.topic_post_index)).getText().toString());
    }

    @Test
    public void fullScreenPlayPlaysTheUrlItsAuthAnswers() {
        // the media the stand-in's play auth hands out, known to Robolectric's MediaPlayer
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(StubServer.baseUrl() + "/media/S2001.m3u8"),
                new ShadowMediaPlayer.MediaInfo(2700000, 0));
        TipsFullScreenPlayActivity page = start(TipsFullScreenPlayActivity.class, new Intent("com.lanvezo.online.tipsactivity")
                .putExtra("CategoryCode", "C_SERIES").putExtra("ItemCode", "S2001").putExtra("ItemIndex", 1));
        assertTrue(page.getPlayer().isPlaying());
    }

    @Test
    public void albumPageShowsItsFirstItemAndTheItemRow() {
        TopicBridaZoActivity page = start(TopicBridaZoActivity.class, new Intent("bestv.ott.action.topicvideo.plus").putExtra("AlbumCode", "A01"));
        assertEquals("Last Summit", ((TextView) page.findViewById(R.id.tv_video_title)).getText().toString());
        assertTrue(shows(page.findViewById(R.id.rv_items), "Paper Moon"));
    }

    /** The wall as ActionControl opens it for a category uri ("CODE#"): that category's sub-categories and the first one's items. */
    @Test
    public void posterWallOfASuffixedCategoryShowsItsSubCategoriesAndItems() {
        View page = start(PostVideoActivity.class, new Intent("com.lanvezo.online.onlineposter")
                .putExtra("CategoryCode", "C_MOVIE#").putExtra("CategoryItemCode", "C_MOVIE")).getWindow().getDecorView();
        assertTrue(shows(page, "Drama") && shows(page, "Action"));
        assertTrue(shows(page, "River Town") && !shows(page, "Last Summit"));
    }

    @Test
    public void posterWallShowsTheItemsOfTheChosenSubCategory() {
        PostVideoActivity page = start(PostVideoActivity.class, new Intent("com.lanvezo.online.onlineposter").putExtra("CategoryCode", "C_VOD"));
        assertTrue(shows(page.getWindow().getDecorView(), "River Town"));
    }
}
