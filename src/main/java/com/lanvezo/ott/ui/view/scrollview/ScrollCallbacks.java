package com.lanvezo.ott.ui.view.scrollview;

/**
 * Same methods as ScrollViewCallbacks, but a separate type, so implementing one does not satisfy
 * the other.
 */
public interface ScrollCallbacks {
    /**
     * 滑动回调
     * @param scrollX 移动距离
     * @param first 是否第一次滑动
     * @param dragging 是否正在拖拽
     */
    void onScrolled(int scrollX, boolean first, boolean dragging);

    /**
     * Down触摸回调
     */
    void onDownMotionEvent();

    /**
     * Up/Cancel触摸回调
     * @param scrollDirection 滑动方向
     */
    void onUpOrCancelMotionEvent(ScrollDirection scrollDirection);

}
