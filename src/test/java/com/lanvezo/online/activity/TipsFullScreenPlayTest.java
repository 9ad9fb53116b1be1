package com.lanvezo.online.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.authen.cache.Terminal;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.Bookmark;
import com.lanvezo.playerengine.player.Player;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;

import app.config.ConfigManager;
import app.player3.PlayerStatus;
import app.provider.ServiceLocator;
import stubserver.PayHandler;
import stubserver.StubServer;

/** Full-screen play of a programme, as the detail page starts it (action com.lanvezo.online.tipsactivity). */
@RunWith(RobolectricTestRunner.class)
public class TipsFullScreenPlayTest {

    private static String base;

    @BeforeClass
    public static void server() throws Exception {
        StubServer.start();
        base = StubServer.baseUrl();
    }

    private static String[] saved;

    @AfterClass
    public static void stop() {
        PayHandler.reset();
    }

    /** Puts back what paidUser changed, so later tests in this JVM see a guest again. */
    @After
    public void restore() {
        if (saved != null) {
            Terminal t = DataCache.getInstance().getTerminal();
            t.setEpgSrvAddress(saved[0]);
            t.setPlaySrvAddress(saved[1]);
            ConfigManager.getInstance().getAuthConfig().setUserID(saved[2]);
            AuthenProxy.getInstance().initUserProfile();
            saved = null;
        }
    }

    private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void key(TipsFullScreenPlayActivity a, int code) {
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Addresses as login leaves them; the stand-in's play server answers the play URL once the test marks the product paid. */
    private static String paidUser(String itemCode, int durationMs) {
        Terminal t = DataCache.getInstance().getTerminal();
        saved = new String[]{t.getEpgSrvAddress(), t.getPlaySrvAddress(), ConfigManager.getInstance().getAuthConfig().getUserID()};
        t.setEpgSrvAddress(base);
        t.setPlaySrvAddress(base);
        AuthenProxy.getInstance().initUserProfile();
        ConfigManager.getInstance().getAuthConfig().setUserID("dev-0001");
        PayHandler.markPaid("dev-0001", "VIP_MONTH");
        String url = base + "/media/" + itemCode + ".m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(url), null), new ShadowMediaPlayer.MediaInfo(durationMs, 0));
        return url;
    }

    private static Intent tips() {
        return new Intent("com.lanvezo.online.tipsactivity")
                .setClassName(RuntimeEnvironment.getApplication(), TipsFullScreenPlayActivity.class.getName());
    }

    @Test
    public void playsSeeksAndPauses() throws Exception {
        String url = paidUser("P1001", 5_400_000);
        ActivityController<TipsFullScreenPlayActivity> c = Robolectric.buildActivity(TipsFullScreenPlayActivity.class,
                tips().putExtra("CategoryCode", "C_MOVIE").putExtra("ItemCode", "P1001")).setup();
        TipsFullScreenPlayActivity a = c.get();
        waitFor(() -> a.getPlayer() != null && a.getPlayer().getPlayerStatus() == PlayerStatus.STATUS_PLAYING);
        Player player = a.getPlayer();
        assertEquals(PlayerStatus.STATUS_PLAYING, player.getPlayerStatus());
        assertEquals(url, player.getStatistics().getPlayUrl());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        waitFor(() -> false);

        key(a, KeyEvent.KEYCODE_DPAD_RIGHT);            // seek forward
        waitFor(() -> false);
        assertEquals(40, player.getCurrentTime() / 1000);    // one step of 10 s
        assertEquals(PlayerStatus.STATUS_PLAYING, player.getPlayerStatus());
        key(a, KeyEvent.KEYCODE_ENTER);                 // pause
        assertEquals(PlayerStatus.STATUS_PAUSED, player.getPlayerStatus());
        key(a, KeyEvent.KEYCODE_ENTER);                 // resume
        assertEquals(PlayerStatus.STATUS_PLAYING, player.getPlayerStatus());
        c.pause().stop().destroy();
    }

    @Test
    public void unorderedItemPlaysUpToItsTrialPointOnly() throws Exception {
        paidUser("P1002", 3_600_000);
        PayHandler.reset();                           // nothing ordered: the play server answers a trial (TrySeeTime 360 s)
        ActivityController<TipsFullScreenPlayActivity> c = Robolectric.buildActivity(TipsFullScreenPlayActivity.class,
                tips().putExtra("CategoryCode", "C_MOVIE").putExtra("ItemCode", "P1002")).setup();
        TipsFullScreenPlayActivity a = c.get();
        waitFor(() -> a.getPlayer() != null && a.getPlayer().getPlayerStatus() == PlayerStatus.STATUS_PLAYING);
        assertEquals(360, a.getTrySeeTime());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(361));
        waitFor(() -> a.getPlayer().getPlayerStatus() == PlayerStatus.STATUS_PAUSED);
        assertEquals(PlayerStatus.STATUS_PAUSED, a.getPlayer().getPlayerStatus());
        assertTrue(a.trySeeView.isShowing());           // the trial-end tip with the order hint
        key(a, KeyEvent.KEYCODE_ENTER);                 // no playing on past the trial point
        assertEquals(PlayerStatus.STATUS_PAUSED, a.getPlayer().getPlayerStatus());
        c.pause().stop().destroy();
    }

    @Test
    public void failedPrepareStopsAtTheErrorDialog() throws Exception {
        String url = paidUser("P1003", 60_000);
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(url), null), new java.io.IOException("no stream"));
        ActivityController<TipsFullScreenPlayActivity> c = Robolectric.buildActivity(TipsFullScreenPlayActivity.class,
                tips().putExtra("CategoryCode", "C_MOVIE").putExtra("ItemCode", "P1003")).setup();
        TipsFullScreenPlayActivity a = c.get();
        waitFor(() -> a.getPlayer() != null && a.getPlayer().getPlayerStatus() == PlayerStatus.STATUS_ERROR
                && ShadowDialog.getLatestDialog() != null);
        assertEquals(PlayerStatus.STATUS_ERROR, a.getPlayer().getPlayerStatus());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        c.pause().stop().destroy();
    }

    /** The series' last episode (on its only page) played to its end: playing goes on from the first, and leaving hands it back. */
    @Test
    public void lastEpisodeEndsAndPlayingWrapsToTheFirst() throws Exception {
        paidUser("S2003", 60_000);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(base + "/media/S2001.m3u8"), null), new ShadowMediaPlayer.MediaInfo(60_000, 0));
        ActivityController<TipsFullScreenPlayActivity> c = Robolectric.buildActivity(TipsFullScreenPlayActivity.class,
                tips().putExtra("CategoryCode", "C_SERIES").putExtra("ItemIndex", 2).putExtra("CanSelectItem", true)).setup();
        TipsFullScreenPlayActivity a = c.get();
        waitFor(() -> a.getPlayer() != null && a.getPlayer().getPlayerStatus() == PlayerStatus.STATUS_PLAYING);
        assertTrue(a.getPlayer().getStatistics().getPlayUrl().endsWith("/S2003.m3u8"));
        ShadowSystemClock.advanceBy(Duration.ofSeconds(61));
        waitFor(() -> a.getPlayer().getStatistics().getPlayUrl().endsWith("/S2001.m3u8")
                && a.getPlayer().getPlayerStatus() == PlayerStatus.STATUS_PLAYING);
        assertTrue(a.getPlayer().getStatistics().getPlayUrl().endsWith("/S2001.m3u8"));
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        key(a, KeyEvent.KEYCODE_BACK);
        key(a, KeyEvent.KEYCODE_BACK);                  // leaves with the playing episode's index
        assertEquals(0, shadowOf(a).getResultIntent().getIntExtra("ItemIndex", -1));
        c.pause().stop().destroy();
    }

    @Test
    public void backLeavesAndKeepsThePositionAsBookmark() throws Exception {
        paidUser("S2001", 2_700_000);
        ActivityController<TipsFullScreenPlayActivity> c = Robolectric.buildActivity(TipsFullScreenPlayActivity.class,
                tips().putExtra("CategoryCode", "C_SERIES").putExtra("CategoryName", "Series").putExtra("ItemIndex", 0)
                        .putExtra("CanSelectItem", true).putExtra("DisposePlayRecord", true)).setup();
        TipsFullScreenPlayActivity a = c.get();
        waitFor(() -> a.getPlayer() != null && a.getPlayer().getPlayerStatus() == PlayerStatus.STATUS_PLAYING);
        ShadowSystemClock.advanceBy(Duration.ofSeconds(95));
        waitFor(() -> false);
        long position = a.getPlayer().getCurrentTime() / 1000;

        // Robolectric's Activity.getCurrentFocus() answers only what setCurrentFocus set; a device answers the window's focus
        shadowOf(a).setCurrentFocus(a.getWindow().getDecorView().findFocus());
        key(a, KeyEvent.KEYCODE_BACK);                  // first BACK: the exit tip
        assertTrue(!a.isFinishing());
        key(a, KeyEvent.KEYCODE_BACK);                  // second BACK leaves
        assertTrue(a.isFinishing());
        c.pause().stop().destroy();                     // leaving the player saves the bookmark
        waitFor(() -> false);
        Bookmark bookmark = ServiceLocator.getInstance().getDataService().queryBookmark("C_SERIES", 0);
        assertEquals("C_SERIES", bookmark.getItemCode());
        assertEquals(95, position);
        assertEquals(position, bookmark.getPlayTime());
    }
}
