package com.lanvezo.widget.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.video.CellVideoView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.robolectric.shadows.util.DataSource;

import com.lanvezo.ott.launcher.video.HomeVideoCellTest;
import stubserver.StubServer;

/** Home: D-pad down to the stand-in's flow-video cell (River Town); the floor's VideoFlowView plays the cell's spotlight. */
@RunWith(RobolectricTestRunner.class)
public class HomeFlowVideoTest {

    @Before
    public void pointAtServer() {
        HomeVideoCellTest.pointAtStandIn();
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private static void idle(int times) throws InterruptedException {
        for (int i = 0; i < times; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
        }
    }

    private static UnScrollFloorView floorOf(View v, String title) {
        if (v instanceof UnScrollFloorView) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View c = ((ViewGroup) v).getChildAt(i);
                if (c instanceof TypeChangeCellViewGroup && ((TypeChangeCellViewGroup) c).getRecommendBean() != null
                        && title.equals(((TypeChangeCellViewGroup) c).getItem().getTitle())) return (UnScrollFloorView) v;
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                UnScrollFloorView found = floorOf(((ViewGroup) v).getChildAt(i), title);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Sends a key press; an arrow nobody consumes moves focus as the window does. */
    private static void press(Launcher launcher, int code, int dir) throws InterruptedException {
        if (!launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code))) {
            View next = launcher.getWindow().getDecorView().findFocus().focusSearch(dir);
            if (next != null) next.requestFocus(dir);
        }
        launcher.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, code));
        idle(10);
    }

    /** Home, D-pad down to the River Town cell, then away and back once the list rests; the floor holding it. */
    private static UnScrollFloorView focusFlowCell(Launcher launcher) throws InterruptedException {
        View root = launcher.getWindow().getDecorView();
        idle(60);
        UnScrollFloorView floor = null;
        for (int i = 0; i < 6 && floor == null; i++) {
            press(launcher, KeyEvent.KEYCODE_DPAD_DOWN, View.FOCUS_DOWN);
            floor = floorOf(root, "River Town");
            if (floor != null && (floor.getFocusedChild() == null || !floor.getFocusedChild().isFocused())) floor = null;
        }
        assertNotNull("no focused River Town cell", floor);
        // the floor does not scroll for these two
        press(launcher, KeyEvent.KEYCODE_DPAD_RIGHT, View.FOCUS_RIGHT);
        assertEquals(View.INVISIBLE, floor.videoView.getVisibility());
        press(launcher, KeyEvent.KEYCODE_DPAD_LEFT, View.FOCUS_LEFT);
        return floor;
    }

    @Test
    public void focusingTheFlowCellPlaysItsSpotlight() throws Exception {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        UnScrollFloorView floor = focusFlowCell(c.get());
        CellVideoView video = (CellVideoView) floor.videoView.getChildAt(0);
        for (int i = 0; i < 100 && !video.isPlaying(); i++) idle(1);
        assertEquals(View.VISIBLE, floor.videoView.getVisibility());
        assertTrue(video.isPlaying());
        assertEquals(StubServer.baseUrl() + "/media/FREE001.m3u8", video.getPlayer().getStatistics().getPlayUrl());
        c.pause().stop().destroy();
    }

    @Test
    public void aSpotlightThatFailsToPrepareLeavesThePosterUp() throws Exception {
        ShadowMediaPlayer.addException(DataSource.toDataSource(RuntimeEnvironment.getApplication(),
                Uri.parse(StubServer.baseUrl() + "/media/FREE001.m3u8"), null), new IOException("no stream"));
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        UnScrollFloorView floor = focusFlowCell(c.get());
        idle(30);
        CellVideoView video = (CellVideoView) floor.videoView.getChildAt(0);
        assertEquals(View.VISIBLE, floor.videoView.getVisibility());
        assertFalse(video.isPlaying());
        assertNull(video.getPlayer());
        assertEquals(View.VISIBLE, floor.videoView.getChildAt(1).getVisibility()); // the poster
        c.pause().stop().destroy();
    }
}
