/*
 * Base for horizontal rows of focusable children that scroll to keep the focused child visible,
 * animating a single offset with a linear scroller. When a child gains focus, requestChildFocus
 * calls scrollToChild, which picks a target offset from the child's rectangle and starts a 300 ms
 * scroll; computeScroll then copies each scroller step into scrollOffset and requests layout.
 * Subclasses supply the total content width and child rectangles, which scrollToChild relies on.
 * setScrollState holds a state-2 request as a pending flag and notifies the listener on the next
 * other state. Left and right focus moves stay inside the row and shake the focused view at either
 * end.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import app.countdown2.ShakeFocusUtil;

import focus.FocusSearchInterceptor;

import com.lanvezo.ott.utils.DisplayUtils;
import com.lanvezo.ott.utils.LogUtils;

import design.DesignConstants;

public abstract class FocusScrollView extends ViewGroup {
    private static final String TAG = "FocusScrollView";

    /**
     * Horizontal gap between children, recomputed from the screen width by updateSpace.
     */
    public int space;

    public final FocusScroller scroller;

    /**
     * Current horizontal scroll position in pixels; 0 shows the start of the row.
     */
    public int scrollOffset = 0;

    public int scrollState = 0;

    /**
     * 1 keeps the focused child just inside the edges; any other value centres it.
     */
    public int scrollType = 1;

    public float roundConnerSize = -1;

    /**
     * Set when a scroll starts and cleared once the listener has been told about the following
     * state.
     */
    public boolean stateChangePending = false;

    public boolean roundConner;

    public OnScrollStateChangeListener scrollStateListener;

    public View.OnFocusChangeListener onItemFocusListener;

    public View.OnClickListener onItemClickListener;

    public FocusSearchInterceptor focusSearchInterceptor;

    public FocusScrollView(Context context) {

        this(context, null);
    }

    public FocusScrollView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public FocusScrollView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        updateSpace();
        scroller = new FocusScroller(context);

        // The returned value is not stored.
        getStartOffset(context);
    }

    public int getStartOffset(Context context) {

        return 0;
    }

    public int calculateSpace(Context context) {

        int width = DisplayUtils.getScreenWidth(context);
        LogUtils.debug(TAG, "calculateSpace space = " + space, new Object[0]);
        // Scales designUnit from a 1920-wide design to the current screen width, with integer
        // division dropping any remainder.
        return width * DesignConstants.designUnit / 1920;
    }

    @Override
    public void computeScroll() {

        // While the animation runs, each frame copies the scroller's X position into scrollOffset
        // and requests a layout so children move with it.
        if (!scroller.isFinished()) {
            scroller.computeScrollOffset();
            scrollOffset = scroller.getCurrX();
            requestLayout();
        } else if (scrollState != 0) {
            scroller.forceFinished(true);
            scrollOffset = scroller.getFinalX();
            requestLayout();
        }
    }

    public void updateSpace() {

        space = calculateSpace(getContext());
    }

    public void resetScroll() {

        Log.d("FocusScrollView", "resetScroll");
        // Stops any animation before zeroing the offset so a pending computeScroll cannot move it
        // back.
        scroller.forceFinished(true);
        scroller.abortAnimation();
        setScrollState(0);
        scrollOffset = 0;
        requestLayout();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            postInvalidateOnAnimation();
        } else {
            postInvalidate();
        }
    }

    public void scrollToChild(View child) {

        Rect childRect = getChildRect(child);
        int width = childRect.width();
        int childLeft = childRect.left;
        int childRight = childRect.right;
        int parentWidth = getMeasuredWidth();
        int parentHalfWidth = parentWidth / 2;
        int toScrollX;
        // Edge mode, example with space 40, no edge padding, width 1000, offset 200: a child at
        // 210..500 gives 210-20 = 190, which is at or before the offset, so the target is 190; a
        // child at 900..1250 gives 1250+20-200 = 1070 >= 1000, so the target is 270.
        if (scrollType == 1) {
            LogUtils.debug(TAG, "scrollToChild space = " + space + " childLeft = " + childLeft + " childRight = " + childRight + " scrollOffset = " + scrollOffset, new Object[0]);
            // The first child always returns to offset 0 and the last child aligns the content's
            // end with the right edge.
            if (indexOfChild(child) == 0) {
                toScrollX = 0;
            } else if (indexOfChild(child) == getChildCount() - 1) {
                toScrollX = getTotalWidth() - parentWidth;
            } else if (childLeft - space / 2 - getEdgePadding() <= scrollOffset) {
                toScrollX = childLeft - space / 2 - getEdgePadding();
            } else if (childRight + space / 2 + getEdgePadding() - scrollOffset >= parentWidth) {
                toScrollX = childRight + space / 2 + getEdgePadding() - parentWidth;
            } else {
                toScrollX = scrollOffset;
            }
            LogUtils.debug(TAG, "scrollToChild getEdgePadding = " + getEdgePadding() + " toScrollX = " + toScrollX + " getEdgePadding = " + getEdgePadding(), new Object[0]);
        } else {
            // Centre mode, example with width 1000 and total 3000: a child at 1200 wide 300 has
            // centre 1350, giving target 850; children whose centre lies left of the middle return
            // to 0 and those near the end clamp to total minus width.
            if (childLeft + width / 2 >= parentHalfWidth) {
                if (getTotalWidth() - parentHalfWidth < childLeft) {
                    toScrollX = getTotalWidth() - parentWidth;
                } else {
                    toScrollX = childLeft + width / 2 - parentHalfWidth;
                }
            } else {
                toScrollX = 0;
            }
        }
        // A zero difference starts nothing, so refocusing an already visible child causes no
        // animation.
        int dx = toScrollX - scrollOffset;
        if (dx != 0) {
            Log.d("FocusScrollView", "scrollToChild: dx = " + dx);
            // Any running animation is stopped so the new one starts from the current offset
            // rather than queueing behind it.
            scroller.forceFinished(true);
            scroller.abortAnimation();
            setScrollState(2);
            // Linear scroll over 300 ms; computeScroll drives the frames that follow.
            scroller.startScroll(scrollOffset, 0, dx, 0, 300);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    public abstract int getTotalWidth();

    public abstract Rect getChildRect(View child);

    public int getEdgePadding() {

        return 0;
    }

    @Override
    public View focusSearch(View focused, int direction) {

        View toFocus = null;
        if (focusSearchInterceptor != null) {
            toFocus = focusSearchInterceptor.interceptFocusSearch(focused, this, direction);
            if (toFocus != null) {
                return toFocus;
            }
        }

        // Horizontal moves are confined to this view; with no neighbour in that direction, the
        // focused view shakes and keeps focus.
        if (direction == FOCUS_LEFT) {
            toFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (toFocus == null) {
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                toFocus = focused;
            }

            return toFocus;
        } else if (direction == FOCUS_RIGHT) {
            toFocus = FocusFinder.getInstance().findNextFocus(this, focused, direction);
            if (toFocus == null) {
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                toFocus = focused;
            }


            return toFocus;
        }

        // Vertical moves are decided by the parent so focus can leave the row.
        return super.focusSearch(focused, direction);
    }

    // Draws the focused child last so it stays on top of its neighbours
    @Override
    public int getChildDrawingOrder(int childCount, int index) {

        // Android consults this order only when child drawing order is enabled; the focused child
        // is drawn last and every later child moves up one slot, e.g. with 4 children and child 1
        // focused the order is 0, 2, 3, 1.
        final View focused = getFocusedChild();
        if (focused != null) {
            final int focusedIndex = indexOfChild(focused);
            if (focusedIndex >= 0) {
                if (index == childCount - 1) {
                    return focusedIndex;
                } else if (index >= focusedIndex) {
                    return index + 1 >= focusedIndex ? index + 1 : index;
                }
            }
        }
        return index;
    }


    @Override
    public void requestChildFocus(View child, View focused) {

        LogUtils.debug(TAG, "requestChildFocus child = " + child + " focused = " + focused + " totalWidth = " + getTotalWidth() + " parentWidth = " + getMeasuredHeight(), new Object[0]);
        // Scrolling is skipped when all content already fits in the measured width.
        if (child != null && getTotalWidth() > getMeasuredWidth()) {
            scrollToChild(child);
        }
        super.requestChildFocus(child, focused);
    }


    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {

        LogUtils.debug(TAG, "requestFocus direction = " + direction, new Object[0]);
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {

        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {

        this.onItemClickListener = onItemClickListener;
    }

    public void setOnItemFocusListener(View.OnFocusChangeListener onItemFocusListener) {

        this.onItemFocusListener = onItemFocusListener;
    }

    public void setRoundConner(boolean roundConner) {

        this.roundConner = roundConner;
    }

    public void setScrollType(int scrollType) {

        this.scrollType = scrollType;
    }

    public void setRoundConnerSize(float roundConnerSize) {

        this.roundConnerSize = roundConnerSize;
    }

    public void setOnScrollStateChangeListener(OnScrollStateChangeListener scrollStateChangeListener) {

        this.scrollStateListener = scrollStateChangeListener;
    }

    public void setScrollState(int scrollState) {
        Log.d("FocusScrollView", "setScrollState: scrollState = " + scrollState + " is state changed = " + (this.scrollState != scrollState));
        // State 2 only raises the pending flag and leaves scrollState as it was, so the listener
        // is told about the state that follows a scroll, not about its start.
        if (scrollState == 2) {
            this.stateChangePending = true;
        } else {
            this.scrollState = scrollState;
            if (scrollStateListener != null && stateChangePending) {
                this.scrollStateListener.onScrollStateChanged(scrollState);
                this.stateChangePending = false;
            }

        }
    }

    public interface OnScrollStateChangeListener {

        void onScrollStateChanged(int scrollState);
    }

    /**
     * Linear scroller that marks itself finished as soon as its position reaches the target, so
     * isFinished turns true on the same frame the offset arrives.
     */
    public static class FocusScroller extends Scroller {

        public FocusScroller(Context context) {

            this(context, new LinearInterpolator());
        }

        public FocusScroller(Context context, Interpolator interpolator) {

            super(context, interpolator);
        }

        @Override
        public boolean computeScrollOffset() {

            boolean result = super.computeScrollOffset();
            if (getCurrX() == getFinalX()) {
                forceFinished(true);
            }
            return result;
        }
    }
}
