package com.lanvezo.ott.launcher.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.playerengine.player.Player;
import com.lanvezo.widget.cell.SmartFloorCellViewGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import app.nav.RecommendPoolViewControllerImpl;
import com.lanvezo.ott.launcher.video.HomeVideoCellTest;

import stubserver.StubServer;

/** Home (layout style 3): the smart floor comes first; the focused smart cell's channel programme plays in the home player. */
@RunWith(RobolectricTestRunner.class)
public class HomeSmartFloorTest {

    @Before
    public void pointAtServer() {
        HomeVideoCellTest.pointAtStandIn();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    /** The home player's engine (MediaPlayerFragment -> PlayerMediator -> PlaybackController -> PlayerWrapper). */
    private static Player engine(Launcher launcher) {
        MediaPlayerFragment home = launcher.mainFragment;
        if (home == null || home.playerHelper == null || home.playerHelper.player == null || home.playerHelper.player.player == null) return null;
        return ReflectionHelpers.getField(home.playerHelper.player.player, "player");
    }

    private static String playing(Launcher launcher) {
        Player p = engine(launcher);
        return p != null && p.isPlaying() ? p.getStatistics().getPlayUrl() : null;
    }

    private static SmartFloorCellViewGroup focusedSmartCell(Launcher launcher) {
        View focus = launcher.getWindow().getDecorView().findFocus();
        return focus instanceof SmartFloorCellViewGroup ? (SmartFloorCellViewGroup) focus : null;
    }

    private static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    /** Home opens on the smart floor; RIGHT focuses the next smart cell and the home player starts its channel's programme. */
    @Test
    public void theFocusedSmartCellsChannelPlaysInTheHomePlayer() throws Exception {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = c.get();
        String first = StubServer.baseUrl() + "/media/P1001.m3u8";   // CH_MOVIE's current programme
        idleUntil(() -> focusedSmartCell(launcher) != null && first.equals(playing(launcher)));
        assertEquals("CH_MOVIE", focusedSmartCell(launcher).getChannelCode());
        assertEquals(first, playing(launcher));

        if (!launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))) {
            launcher.getWindow().getDecorView().findFocus().focusSearch(View.FOCUS_RIGHT).requestFocus(View.FOCUS_RIGHT);
        }
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_RIGHT));
        String url = StubServer.baseUrl() + "/media/S2001.m3u8";    // CH_SERIES's current programme
        idleUntil(() -> url.equals(playing(launcher)));
        assertEquals("CH_SERIES", focusedSmartCell(launcher).getChannelCode());
        assertEquals(url, playing(launcher));
        c.pause().stop().destroy();
    }

    /** A channel the smart floor does not hold gives the player no item: the pool shows the play-error toast. */
    @Test
    public void aChannelWithoutItemShowsThePlayError() throws Exception {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        Launcher launcher = c.get();
        idleUntil(() -> focusedSmartCell(launcher) != null);
        c.windowFocusChanged(true); // the home window has focus, as on the device
        RecommendPoolViewControllerImpl modes = (RecommendPoolViewControllerImpl) launcher.modeController;
        modes.presenter.loadProgramList("CH_NONE", modes.simplePoolView);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("播放失败", ShadowToast.getTextOfLatestToast());
        c.pause().stop().destroy();
    }
}
