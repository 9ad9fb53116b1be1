/*
 * Horizontal scroll view that reports scroll offsets and touch phases to a ScrollViewCallbacks
 * listener and, when a drag would go past the left edge, hands the gesture to a parent view group.
 * A DOWN seen in onInterceptTouchEvent starts a gesture by setting dragging and firstScroll.
 * onScrollChanged then forwards each offset, clears firstScroll after the first report and updates
 * the direction. UP or CANCEL in onTouchEvent resets the flags and reports that direction, and all
 * of this tracking is skipped while no listener is set.
 */
package com.lanvezo.ott.ui.view.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

public class HorizontalObservableScrollView extends HorizontalScrollView{

    /**
     * When null, every override falls straight through to the HorizontalScrollView behaviour and
     * no flags are updated.
     */
    public ScrollViewCallbacks callbacks;
    public boolean firstScroll;
    public boolean dragging;
    public boolean intercepted;
    /**
     * Last MOVE event of the current gesture, used to compute the horizontal finger delta; cleared
     * on UP or CANCEL.
     */
    public MotionEvent previousEvent;
    public int scrollX;
    public int prevScrollX;
    /**
     * Stays null until the offset first changes while a listener is set, and keeps its last value
     * when the offset does not change.
     */
    public ScrollDirection scrollDirection;
    /**
     * When set, handed-over gestures go here instead of to the direct parent.
     */
    public ViewGroup touchInterceptionViewGroup;

    public HorizontalObservableScrollView(final Context context) {
        super(context);
    }

    public int getCurrentScrollX() {
        return scrollX;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (callbacks != null) {
            // DOWN passes through interception before onTouchEvent, so the gesture flags are set
            // before any scroll it causes is reported.
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                dragging = true;
                firstScroll = true;
                callbacks.onDownMotionEvent();
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public void onScrollChanged(final int l, final int t, final int oldl, final int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (callbacks != null) {
            scrollX = l;

            callbacks.onScrolled(l, firstScroll, dragging);
            // Only the first offset change after a DOWN is reported with first set to true.
            if (firstScroll) {
                firstScroll = false;
            }
            // Example: prevScrollX 40 and l 60 gives LEFT, while l 20 gives RIGHT; an equal offset
            // keeps the previous direction.
            if (prevScrollX < l) {
                scrollDirection = ScrollDirection.LEFT;
            }

            else if (l < prevScrollX) {
                scrollDirection = ScrollDirection.RIGHT;
            }

            prevScrollX = l;
        }
    }


    @Override
    public boolean onTouchEvent(final MotionEvent ev) {
        if (callbacks != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    intercepted = false;
                    dragging = false;
                    previousEvent = null;
                    callbacks.onUpOrCancelMotionEvent(scrollDirection);
                    break;
                case MotionEvent.ACTION_MOVE:
                    // The first MOVE of a gesture is compared with itself, so its delta is zero.
                    if (previousEvent == null) {
                        previousEvent = ev;
                    }

                    final float diffx = ev.getX() - previousEvent.getX();
                    previousEvent = MotionEvent.obtainNoHistory(ev);
                    // True when the drag would take the offset to zero or below; for example,
                    // scrollX 10 and a rightward finger move of 15 gives -5.
                    if (getCurrentScrollX() - diffx <= 0) {
                        // Once the parent has taken this gesture, later MOVEs are not handled here
                        // until UP or CANCEL clears the flag.
                        if (intercepted) {
                            return false;
                        }
                        ViewGroup parent = touchInterceptionViewGroup == null ? (ViewGroup) getParent() : touchInterceptionViewGroup;
                        float offsetX = 0;
                        float offsetY = 0;
                        // Adds each view's position minus its scroll on the way up to the target,
                        // which converts the event coordinates from this view's space into the
                        // parent's.
                        for (View v = this; v != null && v != parent; v = (View) v.getParent()) {

                            offsetX += v.getLeft() - v.getScrollX();
                            offsetY += v.getTop() - v.getScrollY();
                        }
                        final MotionEvent e = MotionEvent.obtainNoHistory(ev);
                        e.offsetLocation(offsetX, offsetY);
                        // At the left edge, hand the gesture over to the parent if it wants it
                        if (parent.onInterceptTouchEvent(e)) {
                            intercepted = true;

                            // The copy is re-sent as a DOWN and posted to run later, so the parent
                            // starts a new gesture outside this dispatch pass; returning false
                            // leaves the event unhandled here.
                            e.setAction(MotionEvent.ACTION_DOWN);
                            final ViewGroup finalParent = parent;
                            post(new Runnable() {
                                @Override
                                public void run() {
                                    finalParent.dispatchTouchEvent(e);
                                }
                            });
                            return false;
                        }
                    }
                    break;
            }
        }
        return super.onTouchEvent(ev);
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks listener) {
        callbacks = listener;
    }

    public void setTouchInterceptionViewGroup(ViewGroup viewGroup) {
        touchInterceptionViewGroup = viewGroup;
    }

    public HorizontalObservableScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HorizontalObservableScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

}
