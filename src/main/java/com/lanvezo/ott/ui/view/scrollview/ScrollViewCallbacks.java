/*
 * Listener that receives scroll offsets and touch phases from HorizontalObservableScrollView.
 */
package com.lanvezo.ott.ui.view.scrollview;

public interface ScrollViewCallbacks {

    void onScrolled(int scrollX, boolean first, boolean dragging);

    void onDownMotionEvent();

    void onUpOrCancelMotionEvent(ScrollDirection scrollDirection);

}
