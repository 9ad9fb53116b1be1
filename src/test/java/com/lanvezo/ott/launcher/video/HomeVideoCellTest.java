package com.lanvezo.ott.launcher.video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.launcher.Launcher;
import com.lanvezo.widget.video.CellVideoView;
import com.lanvezo.widget.video.VideoStreamView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.StubServer;

/** Home: the stand-in's video cell (showType 4, floor "Video" below the smart floor) gets its item authorised and its small player starts it once focus brings it on screen. */
@RunWith(RobolectricTestRunner.class)
public class HomeVideoCellTest {

    @Before
    public void pointAtServer() {
        pointAtStandIn();
    }

    /** the app's server addresses point at the stand-in, whose media the host's player can play (the home player tests share it) */
    public static void pointAtStandIn() {
        StubServer.start();
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(600_000, 0));
    }

    @After
    public void stop() {
        StubServer.stop();
    }

    private static CellVideoView cellVideo(View v) {
        if (v instanceof VideoStreamView) {
            return ((VideoStreamView) v).findViewById(com.lanvezo.ott.baseservices.qcxj.R.id.cell_guide_video);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                CellVideoView found = cellVideo(((ViewGroup) v).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    @Test
    public void theVideoCellPreparesAndStartsItsItem() throws Exception {
        ActivityController<Launcher> c = Robolectric.buildActivity(Launcher.class).setup();
        View root = c.get().getWindow().getDecorView();
        CellVideoView video = null;
        Canvas frame = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888));
        for (int i = 0; i < 300 && (video == null || !video.isPlaying()); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(50);
            video = cellVideo(root);
            root.draw(frame); // a frame: the floors' scroll animation (MultiFloorView.computeScroll) runs on draw
            // focus moves DOWN from the smart floor, a floor a second, until the video floor is on screen
            View focus = root.findFocus();
            if (i % 20 == 19 && focus != null && !c.get().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_DOWN))) {
                View next = focus.focusSearch(View.FOCUS_DOWN);
                if (next != null) next.requestFocus(View.FOCUS_DOWN);
            }
        }
        assertNotNull(video);
        assertTrue(video.isPlaying());
        assertEquals(StubServer.baseUrl() + "/media/P1004.m3u8", video.getPlayer().getStatistics().getPlayUrl());
        c.pause().stop().destroy();
    }
}
