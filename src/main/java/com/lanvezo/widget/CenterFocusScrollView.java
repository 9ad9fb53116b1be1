package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.OverScroller;

import focus.FocusSearchInterceptor;

/**
 * A horizontal strip of tabs built by an {@link Adapter}. It scrolls so that the focused (or
 * selected) tab sits in the centre, as far as the content allows, and hands focus searches from
 * its tabs to a {@link FocusInterceptor} and a {@link FocusSearchInterceptor} first.
 */
public class CenterFocusScrollView extends ViewGroup {

    /** Builds the tab views of the strip. */
    public abstract static class Adapter {
        private CenterFocusScrollView host;

        public abstract int getCount();

        public abstract View createView(int position, ViewGroup parent);

        public abstract void bindView(int position, View itemView);

        /** Rebuilds the tabs of the strip that shows this adapter. */
        public void notifyDataSetChanged() {
            if (host != null) {
                host.populate();
            }
        }
    }

    /** Decides where focus goes when it leaves a tab. */
    public interface FocusInterceptor {
        View focusSearch(View focused, int direction);
    }

    private static final int SCROLL_DURATION = 250;

    public Adapter adapter;
    public FocusInterceptor focusInterceptor;
    public FocusSearchInterceptor focusSearchInterceptor;
    public int dividerSize;
    /** Pixels the centred tab is moved towards the start. */
    public int scrollOffset;
    /** Index of the selected tab, -1 before any tab is selected. */
    public int selectedIndex = -1;
    /** A tab index that never counts as the focused branch, -1 for none. */
    public int keyBlock = -1;
    /** The tab view that last took focus. */
    public View currentFocus;
    public final OverScroller scroller;
    private int contentWidth;

    public CenterFocusScrollView(Context context) {
        this(context, null);
    }

    public CenterFocusScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CenterFocusScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
    }

    public void setAdapter(Adapter adapter) {
        if (this.adapter != null) {
            this.adapter.host = null;
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.host = this;
        }
        populate();
    }

    public Adapter getAdapter() {
        return adapter;
    }

    /** Creates one view per adapter position and binds it. */
    public void populate() {
        removeAllViews();
        scrollTo(0, 0);
        if (adapter == null) {
            return;
        }
        for (int i = 0; i < adapter.getCount(); i++) {
            View view = adapter.createView(i, this);
            adapter.bindView(i, view);
            LayoutParams lp = view.getLayoutParams();
            if (lp == null) {
                lp = generateDefaultLayoutParams();
            }
            addView(view, lp);
        }
        if (selectedIndex >= getChildCount()) {
            selectedIndex = getChildCount() - 1;
        }
    }

    public void setFocusInterceptor(FocusInterceptor focusInterceptor) {
        this.focusInterceptor = focusInterceptor;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public void setDividerSize(int dividerSize) {
        this.dividerSize = dividerSize;
        requestLayout();
    }

    public void setScrollOffset(int scrollOffset) {
        this.scrollOffset = scrollOffset;
    }

    public int getSelectedPosition() {
        return selectedIndex;
    }

    public int getSelectPosition() {
        return selectedIndex;
    }

    /**
     * The tab (a direct child, or a focusable child of a non-focusable direct child) that holds
     * view, or null when view is not inside this strip.
     */
    public View findTargetView(View view) {
        View current = view;
        while (current != null) {
            if (current.getParent() == this) {
                return current;
            }
            if (current.getParent() instanceof View && ((View) current.getParent()).getParent() == this
                    && !((View) current.getParent()).isFocusable()) {
                return current;
            }
            current = current.getParent() instanceof View ? (View) current.getParent() : null;
        }
        return null;
    }

    /** Index of the tab that holds view, -1 when none does. */
    public int getTabIndex(View view) {
        View target = view == null ? null : findTargetView(view);
        if (target == null) {
            return -1;
        }
        return target.getParent() == this ? indexOfChild(target) : indexOfChild((View) target.getParent());
    }

    /** Whether child holds the focused tab; drawn last so its focus effect is on top. */
    public boolean isCurrentFocusBranch(View child, int currentFocusIndex) {
        int index = getTabIndex(currentFocus);
        return index >= 0 && getChildAt(index) == child && currentFocusIndex != keyBlock;
    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (focusSearchInterceptor != null) {
            View intercepted = focusSearchInterceptor.interceptFocusSearch(focused, this, direction);
            if (intercepted != null) {
                return intercepted;
            }
        }
        if (focusInterceptor != null) {
            return focusInterceptor.focusSearch(focused, direction);
        }
        return super.focusSearch(focused, direction);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        currentFocus = focused;
        int index = getTabIndex(focused);
        if (index >= 0) {
            selectedIndex = index;
        }
        centerChild(child);
        invalidate();
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        if (selectedIndex >= 0 && selectedIndex < getChildCount()) {
            View selected = getChildAt(selectedIndex);
            if (selected.requestFocus(direction, previouslyFocusedRect)) {
                return true;
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /** Scrolls, animated, so that child is centred. */
    public void scrollToCenter(View child) {
        centerChild(child);
    }

    /**
     * Scrolls so that the centre of child meets the centre of the strip, less scrollOffset, kept
     * within the content. Content narrower than the strip is not scrolled.
     */
    public void centerChild(View child) {
        if (child == null || child.getParent() != this) {
            return;
        }
        int target = computeCenterScroll(child.getLeft(), child.getWidth(), getWidth(), contentWidth, scrollOffset);
        int dx = target - getScrollX();
        if (dx != 0) {
            if (!scroller.isFinished()) {
                scroller.abortAnimation();
            }
            scroller.startScroll(getScrollX(), 0, dx, 0, SCROLL_DURATION);
            postInvalidateOnAnimation();
        }
    }

    /**
     * Scroll x that centres a child (left, width) in a strip of viewWidth showing content of
     * contentWidth, moved back by offset and clamped to [0, contentWidth - viewWidth].
     */
    public static int computeCenterScroll(int childLeft, int childWidth, int viewWidth, int contentWidth, int offset) {
        if (contentWidth <= viewWidth) {
            return 0;
        }
        int target = childLeft + childWidth / 2 - viewWidth / 2 - offset;
        if (target < 0) {
            target = 0;
        } else if (target > contentWidth - viewWidth) {
            target = contentWidth - viewWidth;
        }
        return target;
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidateOnAnimation();
        }
    }

    @Override
    public LayoutParams generateDefaultLayoutParams() {
        return new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childHeightSpec = MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED)
                : MeasureSpec.makeMeasureSpec(Math.max(0, height - getPaddingTop() - getPaddingBottom()), MeasureSpec.AT_MOST);
        int total = getPaddingLeft() + getPaddingRight();
        int maxHeight = 0;
        int visible = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            LayoutParams lp = child.getLayoutParams();
            int childWidthSpec = lp.width >= 0 ? MeasureSpec.makeMeasureSpec(lp.width, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            int heightSpec = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY) : childHeightSpec;
            child.measure(childWidthSpec, heightSpec);
            total += child.getMeasuredWidth() + (visible > 0 ? dividerSize : 0);
            maxHeight = Math.max(maxHeight, child.getMeasuredHeight());
            visible++;
        }
        contentWidth = total;
        int width = resolveSize(total, widthMeasureSpec);
        setMeasuredDimension(width, resolveSize(maxHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int left = getPaddingLeft();
        int top = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(left, top, left + child.getMeasuredWidth(), top + child.getMeasuredHeight());
            left += child.getMeasuredWidth() + dividerSize;
        }
    }

    @Override
    public int getChildDrawingOrder(int childCount, int drawingPosition) {
        int focusIndex = -1;
        for (int i = 0; i < childCount; i++) {
            if (isCurrentFocusBranch(getChildAt(i), i)) {
                focusIndex = i;
                break;
            }
        }
        if (focusIndex < 0) {
            return drawingPosition;
        }
        if (drawingPosition == childCount - 1) {
            return focusIndex;
        }
        return drawingPosition >= focusIndex ? drawingPosition + 1 : drawingPosition;
    }
}
