package com.lanvezo.ott.launcher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.content.Intent;
import android.view.ViewGroup;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Guide video: the play_url given is opened in the system player on resume and released on pause. */
@RunWith(RobolectricTestRunner.class)
public class GuideVideoPlayerActivityTest {

    @Test
    public void playUrlIsOpenedOnResumeAndReleasedOnPause() {
        Intent intent = new Intent().putExtra("play_url", "http://127.0.0.1:1/guide.m3u8");
        ActivityController<GuideVideoPlayerActivity> c =
                Robolectric.buildActivity(GuideVideoPlayerActivity.class, intent).setup();
        GuideVideoPlayerActivity a = c.get();

        assertEquals("http://127.0.0.1:1/guide.m3u8", a.playUrl);
        ViewGroup root = a.findViewById(R.id.root_view);
        assertSame(a.playerView.getView(), root.getChildAt(0));
        assertNotNull(a.player);

        c.pause();
        assertNull(a.player);
    }
}
