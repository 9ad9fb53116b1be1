package com.lanvezo.ott.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.ui.model.PlayTask;
import com.lanvezo.ott.ui.model.SmartPlayItemBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import app.player3.PlayerType;
import player.view.PlayerViewFactory;

/** The home player (MediaPlayerFragment's PlayerMediator): pause/resume, and a try-see item plays up to its trial point, then stops and asks for the order. */
@RunWith(RobolectricTestRunner.class)
public class PlayerMediatorTest {

    @Test
    public void trySeeItemStopsAtItsTrialPoint() throws Exception {
        String url = "http://127.0.0.1:1/media/P1004.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(url), null), new ShadowMediaPlayer.MediaInfo(6_100_000, 0));
        List<String> calls = new ArrayList<>();
        PlayerMediator.PlayerCallback ui = (PlayerMediator.PlayerCallback) java.lang.reflect.Proxy.newProxyInstance(
                getClass().getClassLoader(), new Class<?>[]{PlayerMediator.PlayerCallback.class},
                (proxy, method, args) -> {
                    if (!method.getName().equals("onProgressChanged")) calls.add(method.getName());
                    return null;
                });
        PlayerMediator mediator = new PlayerMediator(PlayerViewFactory.INSTANCE.createViewWithGroup(
                RuntimeEnvironment.getApplication(), PlayerType.PLAYER_TYPE_SYSTEM, null), RuntimeEnvironment.getApplication(), ui);

        SmartPlayItemBean item = new SmartPlayItemBean();
        item.authResult = new AuthResult();             // the item's auth: not ordered, try-see allowed
        item.authResult.setReturnCode(0);
        AuthResult play = new AuthResult();
        play.setPlayURL(url);
        mediator.playWithAuth(play, 30, new PlayTask(item, null), "");   // trial point 30 s
        for (int i = 0; i < 100 && !mediator.player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(mediator.player.isPlaying());
        mediator.togglePause();                         // OK on the home player: pause ...
        assertFalse(mediator.player.isPlaying());
        mediator.togglePause();                         // ... and play on
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(mediator.player.isPlaying());
        ShadowSystemClock.advanceBy(Duration.ofSeconds(29));
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(calls.contains("onTrySeeTimeReached"));

        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(calls.contains("onTrySeeTimeReached"));
        assertFalse(mediator.player.isPlaying());
        assertEquals(1, calls.stream().filter("onFirstFrame"::equals).count());
        mediator.release();
    }

    @Test
    public void playingAndPausedAnswerForAPlayingItem() throws Exception {
        String url = "http://127.0.0.1:1/media/P1001.m3u8";
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(url), null), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        PlayerMediator mediator = new PlayerMediator(PlayerViewFactory.INSTANCE.createViewWithGroup(
                RuntimeEnvironment.getApplication(), PlayerType.PLAYER_TYPE_SYSTEM, null), RuntimeEnvironment.getApplication(), null);
        AuthResult play = new AuthResult();
        play.setPlayURL(url);
        mediator.playWithAuth(play, 0, new PlayTask(new SmartPlayItemBean(), null), "");
        for (int i = 0; i < 100 && !mediator.player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(mediator.isPlaying());
        assertFalse(mediator.isPaused());
        mediator.release();
    }

    @Test
    public void okAfterReleaseDoesNothing() {
        PlayerMediator mediator = new PlayerMediator(PlayerViewFactory.INSTANCE.createViewWithGroup(
                RuntimeEnvironment.getApplication(), PlayerType.PLAYER_TYPE_SYSTEM, null), RuntimeEnvironment.getApplication(), null);
        mediator.release();
        mediator.togglePause();                         // OK on the home player once it is released
        assertFalse(mediator.isPlaying());
    }

    @Test
    public void bitRateMenuListsTheVariantsAndSwitches() throws Exception {
        stubserver.StubServer.start();
        stubserver.StubServer.register("/home/", ex -> {
            byte[] body = ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=2500\nhd.m3u8\n#EXT-X-STREAM-INF:BANDWIDTH=800\nsd.m3u8\n").getBytes();
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        String base = stubserver.StubServer.baseUrl() + "/home/";
        for (String name : new String[]{"master.m3u8", "sd.m3u8", "hd.m3u8"}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                    android.net.Uri.parse(base + name), null), new ShadowMediaPlayer.MediaInfo(600_000, 0));
        }
        PlayerMediator mediator = new PlayerMediator(PlayerViewFactory.INSTANCE.createViewWithGroup(
                RuntimeEnvironment.getApplication(), PlayerType.PLAYER_TYPE_SYSTEM, null), RuntimeEnvironment.getApplication(), null);
        AuthResult play = new AuthResult();
        play.setPlayURL(base + "master.m3u8");
        mediator.playWithAuth(play, 0, new PlayTask(new SmartPlayItemBean(), null), "");
        for (int i = 0; i < 100 && !mediator.player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        List<String> keys = new ArrayList<>();
        mediator.getBitRateData().getBitRateEntityList().forEach(e -> keys.add(e.key));
        assertEquals("[800, 2500, ]", keys.toString());   // the variants, then "auto"

        mediator.setDataSource("800");                  // the menu's choice
        for (int i = 0; i < 100 && !mediator.player.isPlaying(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertEquals("800", mediator.player.getCurrentUrl());
        assertTrue(mediator.player.isPlaying());
        mediator.release();
    }
}
