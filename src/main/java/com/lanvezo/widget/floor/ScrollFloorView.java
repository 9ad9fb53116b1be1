/*
 * Floor grid that lays cells out on a six-column grid and scrolls horizontally so the focused cell
 * stays in view. onMeasure derives cell width and row heights from the Floor's row data, onLayout
 * places each child from its grid position minus scrollOffset, and computeScroll advances
 * scrollOffset from an edge-stopping scroller and requests layout. Focus changes call
 * scrollToChild, which starts a 300 ms linear scroll; when layout finds the offset at the
 * scroller's final value it sets the idle state, which notifies the listener if a scroll was
 * pending. Removing a child and rebuilding the children both adjust the offset so the visible
 * position stays consistent.
 */
package com.lanvezo.widget.floor;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.widget.Scroller;

import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.data.entity.stream.Recommend;
import com.lanvezo.ott.utils.LogUtils;

import cell.FloorContainer;
import cell.LiveProgramAware;

public class ScrollFloorView extends FloorView<Floor> implements FloorContainer {

    public final EdgeStopScroller scroller;
    /**
     * Recorded idle or scrolling state; a request for 2 only sets stateChangePending, so this
     * field holds the last other state.
     */
    public int scrollState;
    public boolean stateChangePending = false;
    /**
     * Pixels the content is shifted left; onLayout subtracts it from every child's left edge.
     */
    public int scrollOffset = 0;
    public ScrollFloorView.FloorScrollStateListener scrollStateListener;

    public ScrollFloorView(Context context) {

        this(context, null);
    }

    public ScrollFloorView(Context context, AttributeSet attrs) {

        this(context, attrs, 0);
    }

    public ScrollFloorView(Context context, AttributeSet attrs, int defStyle) {

        super(context, attrs, defStyle);
        this.scroller = new EdgeStopScroller(context);
        this.scrollState = 0;
    }

    public void setOnScrollStateChangeListener(ScrollFloorView.FloorScrollStateListener scrollStateChangeListener) {

        this.scrollStateListener = scrollStateChangeListener;
    }
    /**
     * Returns only a horizontal span from the grid position, e.g. with cellWidth 200 and gap 20, a
     * cell at column 3 spanning 2 gives left 660 and right 1100; top and bottom stay 0.
     */
    public final Rect getChildRect(View child) {

        Rect rect = new Rect();
        FloorView.FloorLayoutParams layoutParams = (FloorView.FloorLayoutParams) child.getLayoutParams();
        rect.left = layoutParams.getLeft() * (this.cellWidth + this.cellGap);
        rect.right = (layoutParams.getLeft() + layoutParams.getWidth()) * (this.cellWidth + this.cellGap);
        return rect;
    }

    public void setScrollState(int scrollState) {

        Log.d("XyScrollFloorView", "setScrollState: scrollState = " + scrollState + " is state changed = " + (this.scrollState != scrollState));
        if(scrollState == 2) {
            this.stateChangePending = true;
        } else {
            this.scrollState = scrollState;
            if(this.scrollStateListener != null && this.stateChangePending) {
                this.scrollStateListener.onScrollStateChanged(scrollState);
                this.stateChangePending = false;
            }

        }
    }

    public int getScrollState() {

        // Derived from the scroller rather than the scrollState field, so it reports 2 for exactly
        // as long as an animation is running.
        return this.scroller.isFinished()?0:2;
    }

    @Override
    public void setTitleVisible(boolean visible) {

    }
    @Override
    public int getFloorViewIndex() {

        // This grid is itself the floor, so it reports index 0 within itself.
        return 0;
    }

    @Override
    public ViewGroup getFloorParent() {

        return this;
    }
    public void notifyLiveProgramChanged(Recommend recommend, String newChannelName, String newProgramTitle){

        // Each child that implements LiveProgramAware and reports a live program receives the same
        // update; other children are skipped.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child instanceof LiveProgramAware) {
                LiveProgramAware liveProgramAware = (LiveProgramAware) child;
                if (liveProgramAware.hasLiveProgram()) {
                    LogUtils.debug("XyScrollFloorView", "notifyLiveProgramChanged index = " + i + " channelName = " + newChannelName + " programTitle = " + newProgramTitle, new Object[0]);
                    liveProgramAware.updateLiveProgram(recommend, newChannelName, newProgramTitle);
                }
            }
        }
    }

    @Override
    public void computeScroll() {

        // Each animation frame moves scrollOffset to the scroller's position and relayouts; after
        // the scroll ends a nonzero state snaps to the final position once.
        if(!this.scroller.isFinished()) {
            this.scroller.computeScrollOffset();
            this.scrollOffset = this.scroller.getCurrX();
            this.requestLayout();
        } else if(this.scrollState != 0) {
            this.scroller.forceFinished(true);
            this.scrollOffset = this.scroller.getFinalX();
            this.requestLayout();
        }

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

        // Without a bound floor the view keeps the default size from the measure spec.
        int width = getDefaultSize(this.getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = getDefaultSize(this.getSuggestedMinimumHeight(), heightMeasureSpec);
        if(this.floor != null) {
            this.cellGap = getScaledGap(this.getContext());
            // The width is divided into six columns separated by cellGap.
            this.cellWidth = FloorView.computeCellWidth(width, 6, this.cellGap);

            // Starting at minus one gap means n rows add n-1 gaps, e.g. rows of 300 and 200 with
            // gap 20 give -20 + 320 + 220 = 520.
            height = -this.cellGap;

            for(int i = 0; i < this.floor.getRow(); ++i) {
                // Fills rowHeights for each row of the floor, so the array must hold at least
                // getRow() entries; onLayout reads the same values.
                this.rowHeights[i] = FloorView.getRowScaledSize(i, this.cellWidth, this.floor.getRowScaling());
                height += this.rowHeights[i] + this.cellGap;
            }
        }

        this.setMeasuredDimension(width, height);
        // Children are measured against the whole grid size; their real bounds are set in
        // onLayout.
        this.measureChildren(width, height);
    }

    @Override
    public void rebuildChildren() {

        super.rebuildChildren();
        // After children are rebuilt, scrolls again to the focused child so it stays in view at
        // the new positions.
        if(this.getFocusedChild() != null) {
            this.scrollToChild(this.getFocusedChild());
        }

    }

    @Override
    public void onChildRemoved(View child) {

        // The removed cell's width plus half a gap on each side is the space it took in the row.
        Rect childRect = new Rect(child.getLeft() - this.cellGap / 2, child.getTop(), child.getRight() + this.cellGap / 2, child.getBottom());
        // The offset shrinks by that space only when it would stay at or above 0; otherwise it is
        // left unchanged.
        if(this.scrollOffset - childRect.width() >= 0) {
            this.scrollOffset -= childRect.width();
        }

        LogUtils.debug("XyScrollFloorView", "decreaseOffset = " + this.scrollOffset + " rect = " + childRect.toShortString(), new Object[0]);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {

        int currX = this.scrollOffset;
        int finalX = this.scroller.getFinalX();

        for(int i = 0; i < this.getChildCount(); ++i) {
            View child = this.getChildAt(i);
            FloorView.FloorLayoutParams layoutParams = (FloorView.FloorLayoutParams) child.getLayoutParams();
            // Half a gap leads each cell, e.g. width 200, gap 20, column 3 and offset 100 give
            // left 660 + 10 - 100 = 570, and a 2-column span is 420 - 20 = 400 wide.
            int left = layoutParams.getLeft() * (this.cellWidth + this.cellGap) + this.cellGap / 2 - currX;
            int width = layoutParams.getWidth() * (this.cellWidth + this.cellGap) - this.cellGap;
            int top = 0;
            int height = 0;

            // Rows above the cell add to top, its first row sets height and each further spanned
            // row adds its height plus a gap; with top 1, getHeight2 2, rows 300, 200, 200 and gap
            // 20, top is 320 and height 420.
            for(int row = 0; row < layoutParams.getTop() + layoutParams.getHeight2(); ++row) {

                if(row < layoutParams.getTop()) {
                    top += this.rowHeights[row] + this.cellGap;
                } else if(row == layoutParams.getTop()) {
                    height = this.rowHeights[row];
                } else if(row < layoutParams.getTop() + layoutParams.getHeight2()) {
                    height += this.rowHeights[row] + this.cellGap;
                }
            }


            child.layout(left, top, left + width, top + height);

        }

        // Reaching the scroller's final value sets the idle state, which is how the listener hears
        // that a scroll finished.
        if(currX == finalX) {
            this.setScrollState(0);
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Key presses are consumed while a scroll animation is still running; the call also
        // advances the scroller one step.
        return this.scroller.computeScrollOffset() ? true : super.onKeyDown(keyCode, event);
    }

    public void scrollToChild(View child) {

        int childLeft = this.getChildRect(child).left;
        int childRight = this.getChildRect(child).right;
        int dx = 0;
        // The first cell scrolls back to offset 0.
        if(indexOfChild(child) == 0) {
            dx = -this.scrollOffset;

        } else if(indexOfChild(child) >= this.getChildCount() - 1) {
            // For the last cell, one cell plus gap is kept visible to its left when scrolling
            // back, or the cell's right edge is aligned with the view's right edge when scrolling
            // forward.
            if(this.scrollOffset > childLeft - this.cellGap - this.cellWidth) {
                dx = childLeft - this.scrollOffset - this.cellGap - this.cellWidth;
                Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + this.scrollOffset + " rect.left - getLeft() = " + childLeft + " - " + this.getLeft());
            } else if(this.scrollOffset + this.getRight() - this.getLeft() < childRight) {
                dx = childRight - (this.scrollOffset + this.getRight() - this.getLeft());
                Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + this.scrollOffset + " rect.right - getRight() = " + childRight + " - " + this.getRight());
            }
        } else if(this.getChildRect(child).width() + this.cellGap >= this.getRight() - this.getLeft() - (this.cellGap + this.cellWidth) * 2) {
            this.scrollOffset =  childLeft + this.getChildRect(child).width() / 2 - (this.getRight() - this.getLeft()) / 2;
        } else if(this.scrollOffset > childLeft - this.cellGap - this.cellWidth) {
            dx = childLeft - this.scrollOffset - this.cellGap - this.cellWidth;
            Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + this.scrollOffset + " rect.left - getLeft() = " + childLeft + " - " + this.getLeft());
        } else if(this.scrollOffset + this.getRight() - this.getLeft() < childRight + this.cellGap + this.cellWidth) {
            dx = childRight + this.cellGap + this.cellWidth - (this.scrollOffset + this.getRight() - this.getLeft());
            Log.d("XyScrollFloorView", "scrollToChild: scrollOffset = " + this.scrollOffset + " rect.right - getRight() = " + childRight + " - " + this.getRight());
        }

        if(dx != 0) {
            Log.d("XyScrollFloorView", "scrollToChild: dx = " + dx);
            // Stops any running animation so the new scroll starts from the current offset.
            this.scroller.forceFinished(true);
            this.scroller.abortAnimation();
            this.setScrollState(2);
            this.scroller.startScroll(this.scrollOffset, 0, dx, 0, 300);
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                this.postInvalidateOnAnimation();
            } else {
                this.postInvalidate();
            }
        }

    }

    @Override
    public void requestChildFocus(View child, View focused) {

        // Every focus change inside the grid scrolls to the child holding focus, whatever the
        // content width.
        if(child != null) {
            this.scrollToChild(child);
        }

        super.requestChildFocus(child, focused);
    }

    public interface FloorScrollStateListener {

        void onScrollStateChanged(int scrollState);
    }

    /**
     * Linear scroller that marks itself finished as soon as its position reaches the target, so
     * isFinished and getScrollState turn idle on that frame.
     */
    public class EdgeStopScroller extends Scroller {

        public EdgeStopScroller(Context context) {

            this(context, new LinearInterpolator());
        }

        public EdgeStopScroller(Context context, Interpolator interpolator) {

            super(context, interpolator);
        }

        @Override
        public boolean computeScrollOffset() {

            boolean result = super.computeScrollOffset();
            if(this.getCurrX() == this.getFinalX()) {
                this.forceFinished(true);
            }

            return result;
        }
    }
}
