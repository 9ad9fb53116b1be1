package com.lanvezo.playerengine.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import app.player3.PlayerStatus;
import app.player3.PlayerType;

/** The system player engine: prepare/start/pause/seek/speed through Player, and its error paths. */
@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final List<String> events = new ArrayList<>();

    private Player newPlayer() {
        Player player = new Player.Builder(RuntimeEnvironment.getApplication(), PlayerType.PLAYER_TYPE_SYSTEM).build();
        player.setEventListener(new Events.EventListenerAdapter() {
            @Override public void onStatusChanged(PlayerStatus status) { events.add(status.name()); }
            @Override public void onPrepared() { events.add("prepared"); }
            @Override public void onFirstFramePlay() { events.add("firstFrame"); }
            @Override public void onSeekCompleted() { events.add("seekDone"); }
            @Override public void onError(int what, int extra, Bundle extras) { events.add("error"); }
        });
        return player;
    }

    /** Runs the main looper until the prepare's io-thread step has come back. */
    private void settle(Player player, PlayerStatus until) throws InterruptedException {
        for (int i = 0; i < 100 && player.getPlayerStatus() != until; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void playsPausesSeeksAndSetsSpeed() throws Exception {
        String url = "http://127.0.0.1:1/media/P1001.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(url), null), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        Player player = newPlayer();
        player.setUriWithParams(url);
        player.start();
        settle(player, PlayerStatus.STATUS_PLAYING);
        assertEquals(PlayerStatus.STATUS_PLAYING, player.getPlayerStatus());
        assertEquals(600_000L, player.getDuration());
        assertEquals(url, player.getStatistics().getPlayUrl());

        player.pause();
        assertTrue(player.isPaused());
        player.seekTo(120_000L);
        shadowOf(Looper.getMainLooper()).idle();
        player.start();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.isPlaying());
        player.invokeEngine(4097, 150);                    // speed menu: 1.5x (kept, applied after each start/seek)
        assertEquals(150, player.invokeEngine(4098));
        assertEquals(-1, player.invokeEngine(4097, 300));  // out of range: refused

        assertEquals("[STATUS_PREPARING, prepared, STATUS_PLAYING, firstFrame, STATUS_PAUSED, seekDone, STATUS_PLAYING]",
                events.toString());
        player.release();
        assertEquals(PlayerStatus.STATUS_IDLE, player.getPlayerStatus());
    }

    @Test
    public void bitRateChoiceSwitchesToThatVariantAtTheSamePosition() throws Exception {
        stubserver.StubServer.start();
        stubserver.StubServer.register("/vod/", ex -> {
            byte[] body = ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2500,RESOLUTION=1920x1080\nhd.m3u8\n"
                    + "#EXT-X-STREAM-INF:BANDWIDTH=800,RESOLUTION=640x360\nsd.m3u8\n").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        String base = stubserver.StubServer.baseUrl() + "/vod/";
        for (String name : new String[]{"sd.m3u8", "hd.m3u8"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    android.net.Uri.parse(base + name), null), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
        Player player = newPlayer();
        Bundle params = new Bundle();
        params.putBoolean("enable_definition", true);
        params.putString("definition", "800");             // the bit rate chosen before
        player.setUriWithParams(base + "master.m3u8", params);
        player.start();
        settle(player, PlayerStatus.STATUS_PLAYING);
        assertEquals("[800, 2500]", player.getPlayerQuery().getTrackInfo().keySet().toString());
        assertEquals("800", player.getPlayerQuery().getUrl());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(20));

        player.getPlayerQuery().selectTrack("2500");        // bit-rate menu choice
        settle(player, PlayerStatus.STATUS_PLAYING);
        for (int i = 0; i < 50 && !player.getPlaybackController().isLooping() && player.getCurrentTime() < 20_000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("2500", player.getPlayerQuery().getUrl());
        assertEquals(20, player.getCurrentTime() / 1000);
        assertTrue(player.isPlaying());
        player.release();
    }

    @Test
    public void preRollAdReportsItsDurationAndPosition() throws Exception {
        String ad = "http://127.0.0.1:1/media/AD01.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(ad), null), new ShadowMediaPlayer.MediaInfo(15_000, 0));
        List<datasource.UrlDataSource.Item> items = new ArrayList<>();
        items.add(new datasource.UrlDataSource.Item(null, ad, 0, 0, 0, 7, 15_000, null, 1, null));   // the 15 s pre-roll ad
        items.add(new datasource.UrlDataSource.Item(null, "http://127.0.0.1:1/media/P1001.m3u8", 1, 0, 0, 0, 0, null, 1, null));
        Player player = newPlayer();
        player.setDataSource(new datasource.UrlDataSource(items), null);
        player.start();
        settle(player, PlayerStatus.STATUS_PLAYING);
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(5));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(player.getPlaybackController().isLooping());                  // the ad plays
        assertEquals(15_000L, player.getPlaybackController().getBufferDuration());
        assertEquals(5, player.getPlaybackController().getBufferPosition() / 1000);
        player.release();
    }

    @Test
    public void noPlayUrlEndsInError() throws Exception {
        Player player = newPlayer();
        player.setUriWithParams("");
        player.start();
        settle(player, PlayerStatus.STATUS_ERROR);
        assertEquals(PlayerStatus.STATUS_ERROR, player.getPlayerStatus());
        assertEquals("[STATUS_PREPARING, STATUS_ERROR, error]", events.toString());
    }

    @Test
    public void failedPrepareEndsInError() throws Exception {
        String url = "http://127.0.0.1:1/media/BROKEN.m3u8";
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(url), null), new IOException("cannot open"));
        Player player = newPlayer();
        player.setUriWithParams(url);
        player.start();
        settle(player, PlayerStatus.STATUS_ERROR);
        assertEquals(PlayerStatus.STATUS_ERROR, player.getPlayerStatus());
        assertTrue(events.contains("error"));
        assertTrue(!events.contains("prepared"));
    }
}
