package com.lanvezo.online.activity;

import static com.lanvezo.online.activity.OnlinePagesTest.detail;
import static com.lanvezo.online.activity.OnlinePagesTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.online.view.VideoDetailStarView;
import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The detail page of a programme with a cast opens with its star tiles; its small player takes focus and ENTER there goes full screen. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h720dp-land-television-mdpi")
public class DetailSmallPlayerTest {

    @Before
    public void bootAuth() throws Exception {
        OnlinePagesTest.boot();
    }

    @AfterClass
    public static void stop() {
        OnlinePagesTest.stop();
    }

    private static VideoDetailStarView findStar(View v) {
        if (v instanceof VideoDetailStarView) return (VideoDetailStarView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                VideoDetailStarView s = findStar(((ViewGroup) v).getChildAt(i));
                if (s != null) return s;
            }
        }
        return null;
    }

    @Test
    public void programmeWithACastShowsItsStarsAsRoundHeads() {
        VideoDetailActivity page = start(VideoDetailActivity.class, detail("C_MOVIE", "P1001"));
        assertEquals("River Town", ((TextView) page.findViewById(R.id.tv_video_name)).getText().toString());
        page.viewHelper.getRecyclerView().scrollBy(0, 360);   // below the header and the "明星" title: the star row
        OnlinePagesTest.idle();
        VideoDetailStarView star = findStar(page.viewHelper.getRecyclerView());
        assertTrue(star.nameView.getText().toString().matches("A\\. Lee|B\\. Chen"));
        int diameter = page.getResources().getDimensionPixelSize(R.dimen.px200);
        assertEquals(diameter, ((BitmapDrawable) star.headerImage.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void smallPlayerHoldsTheFocusAndEnterGoesFullScreen() throws Exception {
        ActivityController<VideoDetailActivity> c = Robolectric.buildActivity(VideoDetailActivity.class,
                detail("C_SERIES", "S2001").setClassName(org.robolectric.RuntimeEnvironment.getApplication(),
                        VideoDetailActivity.class.getName())).setup().windowFocusChanged(true);
        VideoDetailActivity a = c.get();
        a.getWindow().getDecorView().getViewTreeObserver().addOnGlobalFocusChangeListener((o, n) -> shadowOf(a).setCurrentFocus(n));
        DetailFullScreenMenuTest.waitFor(() -> a.uiInited && a.viewHelper.getFakeFocusView() != null
                && a.viewHelper.getFakeFocusView().isFocused());
        View fake = a.viewHelper.getFakeFocusView();
        assertTrue(fake.isFocused());
        Rect small = new Rect(), player = new Rect();
        fake.getGlobalVisibleRect(small);
        a.viewHelper.getMediaPlayContainer().getGlobalVisibleRect(player);
        assertEquals(player, small);     // the focus frame stands where the small player plays

        DetailFullScreenMenuTest.key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_DOWN);
        assertTrue(a.findViewById(R.id.detail_index_choose).hasFocus());
        DetailFullScreenMenuTest.key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_DPAD_UP);
        assertTrue(fake.isFocused());
        DetailFullScreenMenuTest.key(a.getWindow(), a::dispatchKeyEvent, KeyEvent.KEYCODE_ENTER);
        assertTrue(a.mediaPlayView.isFullScreen());
        c.pause().stop().destroy();
    }
}
