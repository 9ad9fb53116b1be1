package com.lanvezo.online.activity;

import static com.lanvezo.online.activity.OnlinePagesTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;



import app.retrieval.ActorDetailAdapter;
import stubserver.StubServer;

/** The list pages (topic news, star), started with the intents their callers send, after the boot's open + login against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class OnlineListPagesTest {

    @Before
    public void bootAuth() throws Exception {
        boot();
    }

    // one server for the class: the app keeps its EPG client (and the address in it) across tests
    @AfterClass
    public static void stop() {
        StubServer.stop();
    }

    private static void key(Activity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle();
    }

    @Test
    public void topicNewsPlaysTheItemChosenFromItsAlbum() {
        TopicNewsActivity page = start(TopicNewsActivity.class, new Intent("bestv.ott.action.topicnews").putExtra("AlbumCode", "A01"));
        TextView playing = page.findViewById(R.id.topic_news_playing_title);
        assertTrue(playing.getText().toString().contains("Last Summit"));
        page.linearPage.getChildAt(1).requestFocus();
        key(page, KeyEvent.KEYCODE_ENTER);
        assertTrue(playing.getText().toString(), playing.getText().toString().contains("Paper Moon"));
    }

    @Test
    public void topicNewsOpenedFullScreenOnPageTwoTakesANewIntentAndPlaysOn() {
        Intent intent = new Intent("bestv.ott.action.topicnews").putExtra("AlbumCode", "A02").putExtra("isFullScreen", true)
                .putExtra("pageSize", 1).putExtra("index", 2).putExtra("albumItemCode", "P1003").putExtra("albumParentCode", "C_MOVIE");
        ActivityController<TopicNewsActivity> c = Robolectric.buildActivity(TopicNewsActivity.class, intent).setup();
        idle();
        c.pause().newIntent(intent).resume();
        idle();
        TextView playing = c.get().findViewById(R.id.topic_news_playing_title);
        assertTrue(playing.getText().toString(), playing.getText().toString().contains("Blue Harbor"));
        c.get().onPlaybackEnd();
        idle();
        assertTrue(playing.getText().toString(), playing.getText().toString().contains("Quiet Garden"));
    }

    @Test
    public void topicNewsFullScreenPlaysTheItemOfANewIntentNotTheOneBefore() {
        Intent intent = new Intent("bestv.ott.action.topicnews").putExtra("AlbumCode", "A02").putExtra("isFullScreen", true)
                .putExtra("pageSize", 1).putExtra("index", 2).putExtra("albumItemCode", "P1003").putExtra("albumParentCode", "C_MOVIE");
        ActivityController<TopicNewsActivity> c = Robolectric.buildActivity(TopicNewsActivity.class, intent).setup();
        TextView playing = c.get().findViewById(R.id.topic_news_playing_title);
        for (int i = 0; i < 10 && !playing.getText().toString().contains("Blue Harbor"); i++) idle(); // the first item plays
        c.pause().newIntent(new Intent(intent).putExtra("index", 3).putExtra("albumItemCode", "P1007"));
        // the play request goes out for the new intent's item
        assertEquals("P1007", c.get().itemCode4);
    }

    @Test
    public void topicNewsReportsAnUnknownAlbum() {
        start(TopicNewsActivity.class, new Intent("bestv.ott.action.topicnews").putExtra("AlbumCode", "NO_SUCH_ALBUM"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), message(R.string.err_msg_get_topic_video_detail_fail)));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi") // the box's screen: the header stays above the focused row
    public void starPageShowsTheWorksOfTheStarAndOpensTheChosenOne() {
        ActorDetailActivity page = start(ActorDetailActivity.class,
                new Intent().putExtra(ActorDetailActivity.EXTRA_STAR_ID, "A. Lee"));
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "A. Lee") && shows(root, "River Town"));
        View poster = root.findFocus();
        assertNotNull(poster);
        key(page, KeyEvent.KEYCODE_ENTER);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", next.getAction());
        assertEquals("P1001", next.getStringExtra("ItemCode"));
    }

    @Test
    @Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
    public void starPageTakesASecondHeaderAboveItsWorks() {
        ActorDetailActivity page = start(ActorDetailActivity.class,
                new Intent().putExtra(ActorDetailActivity.EXTRA_STAR_ID, "A. Lee"));
        RecyclerView list = (RecyclerView) ((ViewGroup) page.findViewById(android.R.id.content)).getChildAt(0);
        TextView second = new TextView(page);
        second.setText("Second header");
        ((ActorDetailAdapter) list.getAdapter()).addHeaderView(second);
        idle();
        View root = page.getWindow().getDecorView();
        assertTrue(shows(root, "A. Lee") && shows(root, "Second header") && shows(root, "River Town"));
    }

    @Test
    public void starPageReportsAnUnknownStar() {
        start(ActorDetailActivity.class, new Intent().putExtra(ActorDetailActivity.EXTRA_STAR_ID, "Nobody"));
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull(dialog);
        assertTrue(shows(dialog.getWindow().getDecorView(), message(R.string.err_msg_get_item_detail_fail)));
    }

}
