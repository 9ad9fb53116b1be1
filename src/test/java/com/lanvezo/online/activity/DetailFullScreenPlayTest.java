package com.lanvezo.online.activity;

import static com.lanvezo.online.activity.DetailFullScreenMenuTest.key;
import static com.lanvezo.online.activity.DetailFullScreenMenuTest.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Parcel;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.online.view.MediaPlayView;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.config.ConfigBean;
import com.lanvezo.ott.data.entity.config.ConfigResult;
import com.lanvezo.playerengine.ui.base.RatioType;
import com.lanvezo.playerengine.ui.base.SurfaceFrameLayout;
import com.lanvezo.widget.episode.EpisodeIndexView;
import com.lanvezo.widget.view.SimpleWaveView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.Collections;

import app.config.ConfigManager;
import stubserver.PayHandler;
import stubserver.StubServer;

/** The detail page's full-screen player: ENTER pauses/resumes, LEFT/RIGHT seek; the speed, picture-ratio and related-programme options take effect. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi", shadows = DetailFullScreenPlayTest.BoxMediaPlayer.class)
public class DetailFullScreenPlayTest {

    /** The box's player answers the vendor speed request (61584, speed) with 1; the host's MediaPlayer answers nothing. */
    @Implements(MediaPlayer.class)
    public static class BoxMediaPlayer extends ShadowMediaPlayer {
        static int speed;

        @Implementation
        protected void invoke(Parcel request, Parcel reply) {
            request.setDataPosition(0);
            if (request.readInt() == 61584) {
                speed = request.readInt();
                reply.writeInt(1);
                reply.setDataPosition(0);
            }
        }
    }

    private static void ratioSetting(String value) {
        ConfigManager.getInstance().saveConfig(new ConfigResult("1",
                Collections.singletonList(new ConfigBean("TM_PLAY_RATIO_SETTING", value))));
    }

    @Before
    public void bootAuth() throws Exception {
        DetailFullScreenMenuTest.boot();
        ratioSetting("Full&0|Original&1|16:9&2|4:3&3");     // the operator's config centre lists the picture ratios
    }

    @After
    public void restore() {
        PayHandler.reset();
        ratioSetting("");                                   // the default: no ratio choice
    }

    private static SurfaceFrameLayout frame(View v) {
        if (v instanceof SurfaceFrameLayout) return (SurfaceFrameLayout) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            SurfaceFrameLayout f = frame(((ViewGroup) v).getChildAt(i));
            if (f != null) return f;
        }
        return null;
    }

    /** The detail page of the series S2001, opened with its media known to the player. */
    private static ActivityController<VideoDetailActivity> openSeriesDetail() {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                android.net.Uri.parse(StubServer.baseUrl() + "/media/S2001.m3u8"), null), new ShadowMediaPlayer.MediaInfo(2_700_000, 0));
        Intent intent = new Intent("com.lanvezo.online.detail").setClassName(RuntimeEnvironment.getApplication(), VideoDetailActivity.class.getName())
                .putExtra("CategoryCode", "C_SERIES").putExtra("ItemCode", "S2001").putExtra("ItemType", 1);
        return Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().windowFocusChanged(true);
    }

    @Test
    public void playingIconRestsWhileThePageIsStoppedAndMovesAgainOnItsReturn() throws Exception {
        ActivityController<VideoDetailActivity> c = openSeriesDetail();
        VideoDetailActivity a = c.get();
        waitFor(() -> a.uiInited && a.mediaPlayView != null && a.mediaPlayView.isPlayerPlaying() && a.episodeChooseView.getPlayingMode());
        ViewGroup episodes = a.findViewById(R.id.linearEpisodePage);
        EpisodeIndexView playing = null;
        for (int i = 0; i < episodes.getChildCount(); i++) {
            if (((EpisodeIndexView) episodes.getChildAt(i)).getCurrentIsPlaying()) playing = (EpisodeIndexView) episodes.getChildAt(i);
        }
        SimpleWaveView wave = (SimpleWaveView) playing.getIconPlayingView();   // the bars beside the playing episode
        // the host ends a looping animation after one repeat, so each state is read right after its step
        c.pause().stop();
        assertFalse(wave.getMIsAnim());                                     // the page stopped: the bars rest
        c.restart().resume();
        assertTrue(wave.getMIsAnim());                                      // the page back: they move again
        c.pause().stop().destroy();
    }

    @Test
    public void fullScreenKeysPauseAndSeekAndMenuChoicesTakeEffect() throws Exception {
        ActivityController<VideoDetailActivity> c = openSeriesDetail();
        VideoDetailActivity a = c.get();
        waitFor(() -> a.uiInited && a.mediaPlayView != null && a.mediaPlayView.isPlayerPlaying() && a.viewHelper.getFakeFocusView() != null);
        MediaPlayView playView = a.mediaPlayView;                           // the page builds it once the detail has come
        a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(a).setCurrentFocus(n));
        a.viewHelper.getFakeFocusView().requestFocus();
        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);    // the small player goes full screen
        assertTrue(playView.isFullScreen());
        org.robolectric.shadows.ShadowSystemClock.advanceBy(java.time.Duration.ofSeconds(60));

        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);    // pause
        assertTrue(playView.player().isPaused());
        int position = playView.getCurrentTime();
        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertEquals(position + 10, playView.getCurrentTime());              // one step of 10 s
        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_LEFT, KeyEvent.KEYCODE_DPAD_LEFT);
        assertEquals(position - 10, playView.getCurrentTime());
        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);    // resume
        assertTrue(playView.player().isPlaying());

        // MENU opens on the bit rates; DOWN: bit-rate row, episodes, their pages, ratios, speeds (opening on 1.0x)
        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_MENU);
        Dialog menu = a.playerMenuRef.get();
        key(menu.getWindow(), menu::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_ENTER);
        assertTrue(!menu.isShowing());
        assertEquals(125, a.playSpeed);
        assertEquals(125, BoxMediaPlayer.speed);                             // set on the player
        assertEquals(125, playView.player().invokeEngine(4098));

        SurfaceFrameLayout frame = frame(playView);
        int width = frame.getWidth();
        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_MENU);      // DOWN x4 to the ratios (opening on Full), RIGHT x3: 4:3
        Dialog menu2 = a.playerMenuRef.get();
        key(menu2.getWindow(), menu2::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent.KEYCODE_DPAD_RIGHT,
                KeyEvent.KEYCODE_ENTER);
        assertEquals(RatioType.RATIO_43, playView.getRatioType());
        assertEquals(width, frame.getWidth());
        assertEquals(width * 3 / 4, frame.getHeight());                      // the frame takes the 4:3 shape

        key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_MENU);      // DOWN x6 to the related programmes: the first opens its page
        Dialog menu3 = a.playerMenuRef.get();
        key(menu3.getWindow(), menu3::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals("com.lanvezo.online.detail", next.getAction());
        assertEquals(a.presenter.getProgramList().get(0).getCode(), next.getStringExtra("ItemCode"));
        assertTrue(!playView.isFullScreen());
        c.pause().stop().destroy();
    }
}
