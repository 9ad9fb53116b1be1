package com.lanvezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The tab strip a tab floor uses: tabs from its adapter, focused tab centred, focus search handed out. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class CenterFocusScrollViewTest {
    private CenterFocusScrollView strip;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        strip = new CenterFocusScrollView(activity);
        strip.setDividerSize(20);
        strip.setAdapter(new CenterFocusScrollView.Adapter() {
            @Override public int getCount() { return 10; }
            @Override public View createView(int position, ViewGroup parent) {
                TextView tab = new TextView(parent.getContext());
                tab.setFocusable(true);
                tab.setLayoutParams(new ViewGroup.LayoutParams(200, 60));
                return tab;
            }
            @Override public void bindView(int position, View itemView) { ((TextView) itemView).setText("tab" + position); }
        });
        activity.setContentView(strip, new FrameLayout.LayoutParams(500, 60));
        strip.measure(View.MeasureSpec.makeMeasureSpec(500, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(60, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 500, 60);
    }

    @Test
    public void focusedTabIsCentredWithinContent() {
        assertEquals(10, strip.getChildCount());
        strip.getChildAt(5).requestFocus();
        assertEquals(5, strip.getSelectedPosition());
        // tab 5 starts at 5 * 220 = 1100; its centre 1200 minus half the strip (250) gives 950
        assertEquals(950, strip.scroller.getFinalX());
        strip.getChildAt(9).requestFocus();
        // content is 10 * 200 + 9 * 20 = 2180 wide: the scroll stops at 2180 - 500
        assertEquals(1680, strip.scroller.getFinalX());
        assertEquals(0, CenterFocusScrollView.computeCenterScroll(0, 200, 500, 2180, 0));
        assertEquals(70, CenterFocusScrollView.computeCenterScroll(220, 200, 500, 2180, 0));
        assertEquals(0, CenterFocusScrollView.computeCenterScroll(300, 100, 500, 480, 0));
        assertEquals(850, CenterFocusScrollView.computeCenterScroll(1100, 200, 500, 2180, 100));
    }

    @Test
    public void focusSearchGoesToInterceptorsFirst() {
        final View target = new View(strip.getContext());
        strip.setFocusInterceptor((focused, direction) -> direction == View.FOCUS_DOWN ? target : null);
        View tab = strip.getChildAt(0);
        assertSame(target, strip.focusSearch(tab, View.FOCUS_DOWN));
        strip.setFocusSearchInterceptor((focused, parent, direction) -> focused);
        assertSame(tab, strip.focusSearch(tab, View.FOCUS_DOWN));
    }

    @Test
    public void focusEntersAtSelectedTab() {
        strip.getChildAt(3).requestFocus();
        strip.getChildAt(3).clearFocus();
        assertTrue(strip.requestFocus(View.FOCUS_DOWN, null));
        assertTrue(strip.getChildAt(3).isFocused());
    }
}
