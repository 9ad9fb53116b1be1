package com.lanvezo.ott.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ScrollView;

/**
 * Vertical counterpart of HorizontalObservableScrollView: a ScrollView that reports its scroll
 * position and the down / up-or-cancel of a touch to ScrollCallbacks (LinearCategoryList), and is
 * the base of the launcher's LinearScrollView.
 */
public class ObservableScrollView extends ScrollView {

    public ScrollCallbacks callbacks;
    public boolean firstScroll;
    public boolean dragging;
    public int scrollY;
    public int prevScrollY;
    public ScrollDirection scrollDirection;

    public ObservableScrollView(Context context) {
        super(context);
    }

    public ObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public int getCurrentScrollY() {
        return scrollY;
    }

    public void setScrollViewCallbacks(ScrollCallbacks listener) {
        callbacks = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbacks != null && ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            dragging = true;
            firstScroll = true;
            callbacks.onDownMotionEvent();
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            scrollY = t;
            callbacks.onScrolled(t, firstScroll, dragging);
            if (firstScroll) {
                firstScroll = false;
            }
            if (prevScrollY < t) {
                scrollDirection = ScrollDirection.UP;
            } else if (t < prevScrollY) {
                scrollDirection = ScrollDirection.DOWN;
            }
            prevScrollY = t;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            int action = ev.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
                callbacks.onUpOrCancelMotionEvent(scrollDirection);
            }
        }
        return super.onTouchEvent(ev);
    }
}
