package com.lanvezo.playerengine.ui.base;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The picture-ratio choice of the options menu: the full-screen play view is resized to the chosen ratio and back. */
@RunWith(RobolectricTestRunner.class)
public class SurfaceFrameLayoutTest {

    @Test
    public void ratioChoiceResizesThePlayView() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        FrameLayout root = new FrameLayout(activity);
        SurfaceFrameLayout view = new SurfaceFrameLayout(activity);
        root.addView(view, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        activity.setContentView(root);
        shadowOf(Looper.getMainLooper()).idle();
        int screenW = activity.getResources().getDisplayMetrics().widthPixels;
        int fullH = view.getHeight();

        view.changeVideoScale(RatioType.RATIO_43, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(screenW, view.getWidth());
        assertEquals(screenW * 3 / 4, view.getHeight());

        view.changeVideoScale(RatioType.RATIO_FULL, true);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(fullH, view.getHeight());
    }
}
