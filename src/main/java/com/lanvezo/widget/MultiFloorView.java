/*
 * Stacks children ("floors") one after another, top to bottom or, with orientation 1, left to
 * right. It scrolls between them by shifting them in onLayout rather than by scrolling the view.
 * scrollToIndex animates with a Scroller whose x carries the pixel offset and whose y carries a
 * 0–100 padding percentage. computeScroll copies both into currentOffset and paddingPercent and
 * requests layout each frame. In vertical mode a gap of secondFloorPadding follows the first
 * floor, full at index 0 and shrinking to none at other indices; a listener hears state 2 when an
 * animated scroll starts and 0 when it ends.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import com.lanvezo.ott.utils.LogUtils;

public class MultiFloorView extends ViewGroup {
    /**
     * Quintic ease-out 1 + (t − 1)^5: at t = 0.5 it returns 0.96875, so most of the motion happens
     * early.
     */
    public final static Interpolator OUT_QUINT_INTERPOLATOR = new Interpolator() {
        @Override
        public float getInterpolation(float input) {
            return ((input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f) * (input - 1.0f) + 1.0f);
        }
    };
    /**
     * 1 lays floors horizontally; any other value lays them vertically.
     */
    public int orientation = 0;
    public int scrollIndex = 0;
    /**
     * Pixels the floors are shifted back along the stacking axis.
     */
    public int currentOffset = 0;
    public int secondFloorPadding;
    /**
     * 0 shows the full gap after the first floor; 1 removes it.
     */
    public float paddingPercent = 0.0f;
    public Scroller scroller;
    public int scrollDuration = 500;
    /**
     * 2 while an animated scroll runs, 0 once it ends.
     */
    public int scrollState;
    public ScrollIndexChangeListener scrollListener;
    public boolean firstFloorCouldOpen;

    public MultiFloorView(Context context) {
        this(context, null);
    }

    public MultiFloorView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MultiFloorView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        // Creates the Scroller, which computeScroll uses without a null check.
        setInterpolator(OUT_QUINT_INTERPOLATOR);
        firstFloorCouldOpen = true;
    }

    private void setCurrentOffset(int currentOffset) {
        this.currentOffset = currentOffset;
    }

    private void setCurrentPadding(int currPadding) {
        // Scroller y is in hundredths: 50 gives 0.5.
        paddingPercent = currPadding / 100.0f;
        LogUtils.debug("MultiFloorView", "setCurrentPadding: paddingPercentage = " +
                paddingPercent + " currPadding = " + currPadding);
    }

    /**
     * Sums the layout-param sizes, not the measured sizes, of the children before index: heights
     * 400 and 300 give 700 for index 2; MATCH_PARENT counts as this view's measured size, as in
     * measureChild. index must not exceed the child count.
     */
    public final int getOffsetOfIndex(int index) {
        int offset = 0;
        for (int i = 0; i < index; i++) {
            LayoutParams lp = getChildAt(i).getLayoutParams();
            offset += orientation == 1
                    ? resolveChildSize(getMeasuredWidth(), lp.width)
                    : resolveChildSize(getMeasuredHeight(), lp.height);
        }

        return offset;
    }

    /**
     * Only MATCH_PARENT is replaced by the given dimension; any other value, WRAP_CONTENT
     * included, is returned as is.
     */
    public final int resolveChildSize(int dimension, int layoutDimension) {
        if (layoutDimension != LayoutParams.MATCH_PARENT) {
            return layoutDimension;
        } else {
            return dimension;
        }
    }

    @Override
    public void addView(View child, int index) {
        // The int argument becomes the floor's size along the stacking axis, not an insert
        // position: vertically, addView(v, 400) appends a 400 px tall floor.
        LayoutParams lp = orientation != 1
                ? new FloorLayoutParams(LayoutParams.MATCH_PARENT, index)
                : new FloorLayoutParams(index, LayoutParams.MATCH_PARENT);
        addView(child, lp);
    }

    public boolean isFirstFloorCouldOpen() {
        return firstFloorCouldOpen;
    }

    /**
     * While the Scroller runs, each frame copies its position and relays out, since the offset is
     * applied in onLayout. After it finishes, idle is reported once, and only if a listener set
     * state 2 when the scroll started.
     */
    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            setCurrentOffset(scroller.getCurrX());
            setCurrentPadding(scroller.getCurrY());
            invalidate();
            requestLayout();
        } else {
            // Scroll finished: switch from settling (2) to idle (0)
            if (scrollListener != null && scrollState == 2) {
                scrollState = 0;
                scrollListener.onScrollIndexChanged(scrollState, scrollIndex);
            }
        }
    }

    public void scrollToIndex(int toIndex) {
        LogUtils.debug("MultiFloorView", "scrollToIndex index = " + scrollIndex + " toIndex = " + toIndex +
                " isFirstFloorCouldOpen = " + firstFloorCouldOpen);
        // Returns early for the current index. An index at or past the child count is still
        // stored, but nothing moves.
        if (scrollIndex == toIndex) {
            return;
        }
        scrollIndex = toIndex;

        if (scrollIndex < getChildCount()) {
            final int destOffset = getOffsetOfIndex(scrollIndex);
            // Starts from the current offset and percentage, so a new target mid-scroll continues
            // from where the floors are. Unlike scrollToIndexImmediately, firstFloorCouldOpen is
            // not checked.
            final int currScrollX = (int) (paddingPercent * 100f);
            final int destScrollX = (scrollIndex != 0 ? 100 : 0);
            LogUtils.debug("MultiFloorView", "scrollToIndex: " +
                    currentOffset + " " + currScrollX + " " +
                    (destOffset - currentOffset) + " " + destScrollX);
            scroller.abortAnimation();
            if (scrollListener != null) {
                scrollState = 2;
                scrollListener.onScrollIndexChanged(scrollState, toIndex);
            }
            // From index 0 with a 400 px first floor to index 1, x goes 0 → 400 and y goes 0 → 100
            // over 500 ms.
            scroller.startScroll(currentOffset,
                    currScrollX,
                    destOffset - currentOffset,
                    destScrollX - currScrollX,
                    scrollDuration);
            invalidate();
        }
    }

    public final void scrollToIndexImmediately(int index) {
        // Refuses floor 0 when the first floor may not open. No listener call is made for this
        // jump.
        if (!firstFloorCouldOpen && index == 0) {
            return;
        }

        if (scrollIndex == index) {
            return;
        }
        scrollIndex = index;

        if (scrollIndex < getChildCount()) {
            // Jumps without animation, stopping any running one, and requests layout.
            scroller.abortAnimation();
            currentOffset = getOffsetOfIndex(index);
            paddingPercent = (index != 0 ? 1 : 0);
            requestLayout();

            LogUtils.debug("MultiFloorView", "scrollToIndexImmediately: " +
                    currentOffset + " " + paddingPercent);
        }
    }

    public int getScrollIndex() {
        return scrollIndex;
    }

    public int getScrollState() {
        return scrollState;
    }

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        int widthSize;
        int heightMode;
        int widthMode;
        int heightSize;

        LayoutParams lp = child.getLayoutParams();

        if (orientation != 1) {
            widthSize = parentWidthMeasureSpec;
            widthMode = MeasureSpec.EXACTLY;
            heightSize = resolveChildSize(parentHeightMeasureSpec, lp.height);
            heightMode = MeasureSpec.EXACTLY;
        } else {
            heightSize = parentHeightMeasureSpec;
            heightMode = MeasureSpec.EXACTLY;
            widthSize = resolveChildSize(parentWidthMeasureSpec, lp.width);
            widthMode = MeasureSpec.EXACTLY;
        }

        child.measure(MeasureSpec.makeMeasureSpec(widthSize, widthMode),
                MeasureSpec.makeMeasureSpec(heightSize, heightMode));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Shifts all floors up, or left when orientation is 1, by the current scroll offset.
        if (orientation != 1) {
            t -= currentOffset;
        } else {
            l -= currentOffset;
        }

        // secondFloorPadding 60 with paddingPercent 0.25 gives 45.
        final int padding = (int) (secondFloorPadding * (1.0f - paddingPercent));
        if (orientation != 1) {
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);
                // Children that are not VISIBLE take no space, and the gap follows child 0 only
                // when it is visible.
                if (child.getVisibility() == View.VISIBLE) {
                    int width = child.getMeasuredWidth();
                    int height = child.getMeasuredHeight();

                    child.layout(l, t, l + width, t + height);

                    t += height;
                    if (i == 0) {
                        t += padding;
                    }
                }
            }
        } else {
            // The horizontal pass places every child regardless of visibility and adds no gap.
            for (int i = 0; i < getChildCount(); i++) {
                final View child = getChildAt(i);

                int width = child.getMeasuredWidth();
                int height = child.getMeasuredHeight();

                child.layout(l, t, l + width, t + height);
                l += width;
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int minWidth = getSuggestedMinimumWidth();
        final int minHeight = getSuggestedMinimumHeight();
        final int widthSize = ViewGroup.getDefaultSize(minWidth, widthMeasureSpec);
        final int heightSize = ViewGroup.getDefaultSize(minHeight, heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
        // getDefaultSize already yields pixel sizes; measureChildren hands them to measureChild
        // for each child that is not GONE.
        measureChildren(MeasureSpec.getSize(widthSize), MeasureSpec.getSize(heightSize));
    }

    public void setFirstFloorCouldOpen(boolean firstFloorCouldOpen) {
        LogUtils.debug("MultiFloorView", "setFirstFloorCouldOpen " + firstFloorCouldOpen);
        this.firstFloorCouldOpen = firstFloorCouldOpen;
        // Turning the option off while on floor 0 jumps to floor 1 without animation.
        if (scrollIndex == 0 && !firstFloorCouldOpen) {
            scrollToIndexImmediately(1);
        }
    }

    /**
     * Sets the flag without moving, even if floor 0 is showing.
     */
    public void setFirstFloorCouldOpenOnly(boolean firstFloorCouldOpen) {
        LogUtils.debug("MultiFloorView", "setFirstFloorCouldOpen " + firstFloorCouldOpen);
        this.firstFloorCouldOpen = firstFloorCouldOpen;
    }

    public void setInterpolator(Interpolator interpolator) {
        // A new Scroller replaces the old one, dropping any animation in progress.
        scroller = new Scroller(getContext(), interpolator);
    }

    public void setScrollIndexChangeListener(ScrollIndexChangeListener sScrollListener) {
        this.scrollListener = sScrollListener;
    }

    public void setSecondFloorPadding(int secondFloorPadding) {
        this.secondFloorPadding = secondFloorPadding;
        requestLayout();
    }

    public interface ScrollIndexChangeListener {
        /**
         * scrollState is 2 with the target index when a scroll starts, and 0 with the final index
         * when it ends.
         */
        void onScrollIndexChanged(int scrollState, int itemIndex);
    }

    public static class FloorLayoutParams extends LayoutParams {
        public FloorLayoutParams(int width, int height) {
            super(width, height);
        }
    }
}
