package com.lanvezo.online.activity;

import static com.lanvezo.online.activity.OnlinePagesTest.shows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** On the filter page LEFT from a poster of the left column reaches the filter lists; a choice there narrows the posters. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class FilterListsKeysTest {

    @Before
    public void bootAuth() throws Exception {
        OnlinePagesTest.boot();
    }

    @AfterClass
    public static void stop() {
        OnlinePagesTest.stop();
    }

    @Test
    public void leftFromThePostersReachesTheListsAndAChoiceNarrowsThem() throws Exception {
        ActivityController<EntertainmentFilterActivity> c = Robolectric.buildActivity(EntertainmentFilterActivity.class,
                new Intent("bestv.ott.action.online.entertainment.filter").putExtra("param", "C_MOVIE|PROGRAM")).setup().windowFocusChanged(true);
        EntertainmentFilterActivity a = c.get();
        a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(a).setCurrentFocus(n));
        View wall = a.findViewById(R.id.video_post_content);
        DetailFullScreenMenuTest.waitFor(() -> shows(wall, "River Town") && a.getCurrentFocus() != null);
        assertTrue(shows(wall, "Night Train"));
        LinearLayout lists = a.findViewById(R.id.filter_retrieval_layout);

        DetailFullScreenMenuTest.key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN);    // the second poster row
        DetailFullScreenMenuTest.key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_LEFT);    // into the Year list
        assertTrue(a.getCurrentFocus() == lists.getChildAt(2));
        DetailFullScreenMenuTest.key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_LEFT,
                KeyEvent.KEYCODE_DPAD_LEFT);                                                            // Area, then Genre
        assertTrue(a.getCurrentFocus() == lists.getChildAt(0));
        DetailFullScreenMenuTest.key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN,
                KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_DPAD_DOWN, KeyEvent.KEYCODE_ENTER);         // Thriller
        DetailFullScreenMenuTest.waitFor(() -> !shows(wall, "River Town"));
        assertTrue(shows(wall, "Night Train") && !shows(wall, "River Town"));
        c.pause().stop().destroy();
    }
}
