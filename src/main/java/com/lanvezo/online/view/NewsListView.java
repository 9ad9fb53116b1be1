/*
 * A list that tracks vertical finger movement. When a gesture ends after travelling past the touch
 * slop, it reports a pull down or a pull up to its PullToLoadListener. onTouchEvent records the
 * down position, sums the absolute distance moved by the active pointer, and on release compares
 * the end position with the start to choose the direction. handlePointerUp keeps tracking alive
 * when the tracked finger lifts during multi-touch. Each event is also passed to the parent list
 * while the scroll offset is not negative.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import com.lanvezo.ott.ui.view.BestvListView;
import com.lanvezo.ott.utils.LogUtils;

public class NewsListView extends BestvListView {
    /**
     * -1 means no pointer is being tracked.
     */
    public int activePointerId;
    public PullToLoadListener pullToLoadListener;
    /**
     * Total absolute vertical travel since ACTION_DOWN, not the net offset.
     */
    public float mDeltaMotionY;
    public float mLastMotionY;
    public float mDownMotionY;
    public int touchSlop;

    public NewsListView(Context context) {
        this(context, null);
    }

    public NewsListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NewsListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        initScrollConfig();
    }

    public final void initOverScroll() {
        setOverScrollMode(OVER_SCROLL_NEVER);
    }

    public final void initScrollConfig() {
        Context context = getContext();
        // Touch slop scaled for screen density; it is the travel threshold for a pull.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        activePointerId = -1;
        setFadingEdgeLength(0);
        setVerticalFadingEdgeEnabled(false);
        initOverScroll();
    }

    /**
     * 是否执行下拉刷新或加载更多操作
     */
    public final boolean isPullBeyondSlop() {
        // Compares total travel, so back-and-forth movement counts: down at 100, a move to 160 and
        // back to 130 give 90.
        return Math.abs(mDeltaMotionY) > touchSlop;
    }

    public final void handlePointerUp(MotionEvent ev) {
        // Index of the pointer that went up, taken from the action bits.
        int pointerIndex = (ev.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        if (ev.getPointerId(pointerIndex) == activePointerId) {
            // If the tracked pointer lifted, tracking moves to pointer 0, or to pointer 1 when
            // pointer 0 lifted, and continues from that pointer's current y.
            int newPointerIndex = pointerIndex == 0 ? 1 : 0;
            mLastMotionY = ev.getY(newPointerIndex);
            activePointerId = ev.getPointerId(newPointerIndex);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int mode = event.getAction() & MotionEvent.ACTION_MASK;
        boolean retValue = true;

        switch (mode) {
            case MotionEvent.ACTION_DOWN:
                mLastMotionY = event.getY();
                mDownMotionY = mLastMotionY;
                activePointerId = event.getPointerId(0);
                mDeltaMotionY = 0f;
                LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_DOWN, mLastMotionY = " + mLastMotionY +
                        ", mDownMotionY = " + mDownMotionY + ", mDownMotionY ", new Object[0]);

                // The parent list sees the event only while scrollY is not negative. If the parent
                // declines the event, false is returned; otherwise the result is true.
                if (this.getScrollY() >= 0 && !super.onTouchEvent(event)) {
                    retValue = false;
                }
                break;

            case MotionEvent.ACTION_MOVE:
                // Follows the active pointer rather than index 0, so a pointer switch in
                // handlePointerUp does not make y jump.
                float lastMotionY = event.getY(event.findPointerIndex(activePointerId));
                mDeltaMotionY += Math.abs(lastMotionY - mLastMotionY);
                mLastMotionY = lastMotionY;
                LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_MOVE y = " +
                        lastMotionY + ", mDeltaMotionY = " + mDeltaMotionY + ", mLastMotionY = " + mLastMotionY, new Object[0]);

                if (this.getScrollY() >= 0 && !super.onTouchEvent(event)) {
                    retValue = false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_OUTSIDE:
                mLastMotionY = event.getY();
                // The net offset from down to release decides the direction: positive, meaning the
                // finger moved down, is a pull down; zero or negative is a pull up.
                float deltaY = mLastMotionY - mDownMotionY;
                activePointerId = -1;
                LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_UP mLastMotionY = " + mLastMotionY, new Object[0]);
                // The listener must be set before any gesture passes the slop, because it is
                // called without a null check.
                if (isPullBeyondSlop()) {
                    if (deltaY > 0) {
                        // 下拉
                        LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_UP, pull down, mDeltaMotionY = " + mDeltaMotionY, new Object[0]);
                        pullToLoadListener.onPullDown();
                    } else {
                        // 上拉
                        LogUtils.debug("NewsListView", ">> @ onTouchEvent::MotionEvent.ACTION_UP, pull up, mDeltaMotionY = " + mDeltaMotionY, new Object[0]);
                        pullToLoadListener.onPullUp();
                    }
                }

                if (this.getScrollY() >= 0 && !super.onTouchEvent(event)) {
                    retValue = false;
                }
                break;

            case MotionEvent.ACTION_POINTER_UP:
                handlePointerUp(event);

                if (this.getScrollY() >= 0 && !super.onTouchEvent(event)) {
                    retValue = false;
                }
                break;
            default:
                if (this.getScrollY() >= 0 && !super.onTouchEvent(event)) {
                    retValue = false;
                }
                break;
        }

        return retValue;
    }


    public void setPullToLoadListener(PullToLoadListener pullToLoadListener) {
        if (this.pullToLoadListener != pullToLoadListener) {
            this.pullToLoadListener = pullToLoadListener;
        }
    }

    public interface PullToLoadListener {
        void onPullDown();
        void onPullUp();
    }
}
