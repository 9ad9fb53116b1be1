package com.lanvezo.widget.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** A scrolling floor row: left/right stay in the row, and focusing a cell scrolls it into view. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class FocusScrollViewTest {
    /** A row of 400 px cells placed side by side, shifted by the scroll offset. */
    static class Row extends FocusScrollView {
        Row(Activity activity) {
            super(activity);
        }

        @Override public int getTotalWidth() {
            return getChildCount() * 400;
        }

        @Override public Rect getChildRect(View child) {
            int left = indexOfChild(child) * 400;
            return new Rect(left, 0, left + 400, 200);
        }

        @Override protected void onLayout(boolean changed, int l, int t, int r, int b) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).layout(i * 400 - scrollOffset, 0, i * 400 + 400 - scrollOffset, 200);
            }
        }
    }

    private Row row;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        row = new Row(activity);
        for (int i = 0; i < 10; i++) {
            View cell = new View(activity);
            cell.setFocusable(true);
            row.addView(cell);
        }
        activity.setContentView(row, new FrameLayout.LayoutParams(1920, 200));
        row.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        row.layout(0, 0, 1920, 200);
    }

    @Test
    public void leftAndRightStayInTheRow() {
        View first = row.getChildAt(0);
        assertSame(first, row.focusSearch(first, View.FOCUS_LEFT));
        assertSame(row.getChildAt(1), row.focusSearch(first, View.FOCUS_RIGHT));
        View other = new View(row.getContext());
        row.setFocusSearchInterceptor((focused, parent, direction) -> direction == View.FOCUS_RIGHT ? other : null);
        assertSame(other, row.focusSearch(first, View.FOCUS_RIGHT));
        assertSame(first, row.focusSearch(first, View.FOCUS_LEFT));
    }

    @Test
    public void centringModeScrollsFocusedCellToTheMiddle() {
        row.setScrollType(0);
        row.scrollToChild(row.getChildAt(5));
        // left 2000, width 400: 2000 + 200 - 960
        assertEquals(1240, row.scroller.getFinalX());
        row.scrollOffset = 1240;
        row.scrollToChild(row.getChildAt(9));
        // the last cell starts past 4000 - 960: pinned to the right end
        assertEquals(4000 - 1920, row.scroller.getFinalX());
    }

    @Test
    public void centringModeNeverScrollsBeforeTheStart() {
        row.setScrollType(0);
        row.measure(View.MeasureSpec.makeMeasureSpec(2200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        // left 800, width 400: the centre 1000 is left of the middle 1100, though the right edge is not
        row.scrollToChild(row.getChildAt(2));
        assertEquals(0, row.scroller.getFinalX());
    }

    @Test
    public void edgeModeScrollsOnlyWhenCellLeavesTheRow() {
        row.space = 40;
        row.scrollToChild(row.getChildAt(6));
        // right edge 2800 + 20 reaches past 1920
        assertEquals(2800 + 20 - 1920, row.scroller.getFinalX());
        row.scrollOffset = 900;
        row.scroller.forceFinished(true);
        row.scrollToChild(row.getChildAt(3));
        // left 1200 - 20 is after the offset and the right edge fits: no new scroll
        assertEquals(true, row.scroller.isFinished());
        row.scrollToChild(row.getChildAt(0));
        assertEquals(0, row.scroller.getFinalX());
    }
}
