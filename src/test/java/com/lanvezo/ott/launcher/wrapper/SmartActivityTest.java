package com.lanvezo.ott.launcher.wrapper;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** Smart stream screen: it hosts the programme player and the stream list; without a stream param it closes. */
@RunWith(RobolectricTestRunner.class)
public class SmartActivityTest {

    @Test
    public void hostsPlayerAndStreamAndClosesWithoutParam() {
        Intent intent = new Intent("bestv.ott.action.online.stream").putExtra("param", "a|15|b|c|d");
        SmartActivity a = Robolectric.buildActivity(SmartActivity.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(a.programFragment.isAdded());
        assertTrue(a.videoStreamFragment.isAdded());
        assertFalse(a.isFinishing());

        SmartActivity empty = Robolectric.buildActivity(SmartActivity.class, new Intent("bestv.ott.action.online.stream")).setup().get();
        ShadowLooper.idleMainLooper();
        assertTrue(empty.isFinishing());
    }
}
