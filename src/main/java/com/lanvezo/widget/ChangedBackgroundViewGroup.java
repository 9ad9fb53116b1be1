/*
 * Arranges one background view and a fixed number of item rows stacked top to bottom. The binder
 * creates the background at child index 0 with slot -1, and the item view for slot i sits at child
 * index i+1. setSlotsAndSpacing creates or trims the item views, and setListData binds each slot
 * to the list entry at the same position and hides slots past the data. measureChild and onLayout
 * then size and place the background to cover every row below the last shown item, and always at
 * least the last row. Focus changes from all children go to one optional listener.
 */
package com.lanvezo.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * 自定义容器
 */

@SuppressLint("ViewConstructor")
public class ChangedBackgroundViewGroup<T extends BaseDatabaseEntity> extends DrawOrderLinearLayout implements View
        .OnFocusChangeListener {

    private static final String TAG = "ChangedBackgroundViewGroup";

    /**
     * item和背景View之间的接口
     * @param <T> item 以及 此Viewgroup的类型
     */
    public interface ViewBinder<T extends BaseDatabaseEntity> {

        /**
         * 创建背景图View
         *
         * @param context the context
         * @return the background view
         */
        View createBackgroundView(Context context);

        /**
         * 创建ItemView
         *
         * @param context the context
         * @return the item view
         */
        View createItemView(Context context);

        /**
         * item数据绑定
         *
         * @param itemView the item view
         * @param t        the t
         */
        void bindItemView(View itemView, T t);

        /**
         * 数据变化，更新背景图
         *
         * @param backgroundView the background view
         * @param dataSize       the data size
         * @param maxSize           the max size
         */
        void updateBackgroundView(View backgroundView, int dataSize, int maxSize);
    }

    /**
     * Supplies every child view and is told of each data change; the constructor rejects null, so
     * later calls use it without a check.
     */
    public final ViewBinder<T> viewBinder;
    public OnFocusChangeListener onItemFocusListener;
    /**
     * Last list passed to setListData; it may be null, which getDataSize counts as zero entries,
     * and entries are cast to T when bound.
     */
    public List<? extends BaseDatabaseEntity> listData;
    /**
     * Added before any item, so it is child 0 and item slot i is child i+1.
     */
    public final View backgroundView;

    /**
     * 构造函数
     *
     * @param context the context
     * @param tViewBinder the t view binder
     */
    public ChangedBackgroundViewGroup(Context context, ViewBinder<T> tViewBinder) {
        super(context);
        if (tViewBinder == null) {
            throw new IllegalArgumentException("ChangedBackgroundViewGroup tViewBinder cannot be null!");
        }
        this.viewBinder = tViewBinder;

        // The binder is first told the background has no data; slotCount here is whatever the base
        // class holds before setSlotsAndSpacing runs.
        backgroundView = tViewBinder.createBackgroundView(context);
        backgroundView.setOnFocusChangeListener(this);
        // slot -1 marks the background view
        this.addView(backgroundView, new DrawOrderLayoutParams(-1));
        // 初始化背景
        tViewBinder.updateBackgroundView(backgroundView, 0, slotCount);
        // Without this the framework ignores getChildDrawingOrder, so the focused child could be
        // drawn under its neighbours.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Null data counts as empty, so sizing and binding work before any list is set.
     */
    private int getDataSize() {
        return listData != null ? listData.size() : 0;
    }

    /**
     * 设置Max Item Size 同时也会创建item children ，并设置每一项的间距
     *
     * @param slotCount max item count
     * @param spacing    每两项之间的间距
     */
    @Override
    public void setSlotsAndSpacing(int slotCount, int spacing) {
        // Child 0 is the background, so slotCount children in total means slotCount - 1 item
        // views; for example slotCount 4 keeps items for slots 0, 1 and 2 at children 1 to 3.
        this.spacing = spacing;
        this.slotCount = slotCount;
        for (int i = 0; i < slotCount - 1; i++) {
            // Existing children are reused; a view is created only where child i+1 is missing, and
            // it starts GONE until setListData gives it data.
            if (this.getChildAt(i + 1) == null) {
                View view = viewBinder.createItemView(getContext());
                view.setOnFocusChangeListener(this);
                this.addView(view, new DrawOrderLayoutParams(i));
                view.setVisibility(View.GONE);
            }
        }
        // Walks down from the end so removals do not shift indices still to be visited, dropping
        // every child past index slotCount - 1 when the count shrinks.
        for (int i = this.getChildCount() - 1; i >= slotCount; i--) {
            this.removeView(this.getChildAt(i));
        }
        LogUtils.debug(TAG, "setMaxItemSize max item size = " + slotCount + " child count = " + this.getChildCount());
    }

    /**
     * The focused child is drawn last; the children after it move one position forward in the
     * drawing list.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        // Example with four children and child 1 focused: drawing positions 0, 1, 2, 3 map to
        // children 0, 2, 3, 1, so the focused view is drawn over its neighbours.
        final View focus = getFocusedChild();
        if (focus != null) {
            final int focusIndex = indexOfChild(focus);
            if (focusIndex >= 0) {
                if (i == childCount - 1) {
                    return focusIndex;
                }
                if (i >= focusIndex) {
                    return i + 1;
                }
            }
        }
        return i;
    }

    /***** 自定义此VIEGROUP 直接的间隔 *****/

    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        // Children without DrawOrderLayoutParams are not measured at all.
        final ViewGroup.LayoutParams lp = child.getLayoutParams();

        if (lp instanceof DrawOrderLayoutParams) {
            DrawOrderLayoutParams layoutParams = (DrawOrderLayoutParams) lp;
            // Rows share the inner height evenly after the gaps: with 1000 px inner height,
            // slotCount 4 and spacing 20, itemHeight is (1000 - 60) / 4 = 235, and integer
            // division drops any remainder.
            int dividerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
            int itemHeight = (dividerHeight - (slotCount - 1) * spacing) / slotCount;
            if (layoutParams.slot == -1) {
                // leftSlot is the first row not used by data, capped at the last row so the
                // background always covers at least one row; with 2 entries in the example above
                // the background height is 2 * (235 + 20) - 20 = 490, the two bottom rows and the
                // gap between them.
                int leftSlot = Math.min(this.getDataSize(), slotCount -1 );
                int backgroundHeith = slotCount == leftSlot ? 0 :(slotCount - leftSlot) * (itemHeight + spacing) - spacing;
                LogUtils.debug(TAG, "measureChild height = " + backgroundHeith);
                child.measure(
                        MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() -
                                getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(backgroundHeith, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(parentWidthMeasureSpec - getPaddingLeft() -
                        getPaddingRight(), MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // The background and every item view use this group as their focus listener, so the one
        // external listener sees changes from all of them, with the child passed as v.
        if (onItemFocusListener != null) {
            onItemFocusListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes DPAD_UP when the focused child's top edge is at 0 in this group, so focus does
        // not move up out of the first row (when there is no top padding); other keys and other
        // rows go to the default handling.
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            View focus = getFocusedChild();
            LogUtils.debug(TAG, "onKeyDown " + (focus != null ? focus.getTop() : -1));
            if (focus != null && focus.getTop() == 0) {
                return true;
            }
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same row height formula as measureChild, so each child's position matches its
        // measured size.
        int dividerHeight = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        int itemHeight = (dividerHeight - (slotCount - 1) * spacing) / slotCount;
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child.getLayoutParams() instanceof DrawOrderLayoutParams) {
                DrawOrderLayoutParams layoutParams = (DrawOrderLayoutParams) child.getLayoutParams();
                // The background starts at row leftSlot and stretches to the inner bottom edge; in
                // the example with 2 entries its top is 2 * (235 + 20) = 510, and 510 + 490
                // reaches the 1000 px bottom.
                if (-1 == layoutParams.slot) {
                    int leftSlot = Math.min(this.getDataSize(), slotCount -1 );
                    int paddingTop = slotCount == leftSlot ? 0 : leftSlot * (itemHeight + spacing);
                    LogUtils.debug(TAG, "onLayout paddingTop = " + paddingTop);
                    child.layout(getPaddingLeft(), getPaddingTop() + paddingTop, getMeasuredWidth() - getPaddingRight(),
                            getMeasuredHeight() - getPaddingBottom());
                } else {
                    // Item slot s starts s rows down, so in the example slot 2 has top 510; its
                    // width and height come from measureChild.
                    child.layout(getPaddingLeft(), getPaddingTop() + layoutParams.slot * (itemHeight + spacing), getPaddingLeft() + child.getMeasuredWidth(),
                            getPaddingTop() + layoutParams.slot * (itemHeight + spacing) + child
                                    .getMeasuredHeight());
                }
            }
        }
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        LogUtils.debug(TAG, "requestFocus direction = " + direction + " previouslyFocusedRect " + previouslyFocusedRect);
        // Gives focus to the first visible child, in child order, whose top is 0, and reports
        // success without checking whether that child took focus; the default search runs only if
        // no visible child sits at 0.
        for (int i = 0; i < this.getChildCount(); i++) {
            View child = this.getChildAt(i);
            if (child.getVisibility() == VISIBLE) {
                if (child.getTop() == 0) {
                    child.requestFocus(direction, previouslyFocusedRect);
                    return true;
                }
            }
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /***** 设置数据 到item中 *****/

    /**
     * 数据变化
     *
     * @param listData the list data
     */
    public void setListData(List<? extends BaseDatabaseEntity> listData) {

        this.listData = listData;

        View view = getFocusedChild();
        int dataSize = getDataSize();
        int maxSize = slotCount - 1;
        boolean willFocusToBackgroundView = false;
        if (view != null) {
            int index = indexOfChild(view);
            // The focused child at index i shows slot i - 1, which is hidden once that slot is at
            // or past dataSize, and index > dataSize tests exactly that; with 2 entries, child 3
            // (slot 2) loses focus to the background while child 2 (slot 1) keeps it.
            if (view != backgroundView && index > dataSize) {
                willFocusToBackgroundView = true;
            }
            LogUtils.debug(TAG, "setListData = " + dataSize + " maxSize = " + maxSize + " willFocusToBackgroundView = " +
                    willFocusToBackgroundView);
            if (willFocusToBackgroundView) {
                // Made visible first because a view that is not visible cannot take focus.
                backgroundView.setVisibility(VISIBLE);
                backgroundView.requestFocus();
            }
        } else {
            LogUtils.debug(TAG, "setListData = " + dataSize + " maxSize = " + maxSize);
        }

        if (dataSize >= 0) {
            for (int i = 0; i < this.getChildCount(); i++) {
                View child = this.getChildAt(i);
                if (child != null && child != backgroundView) {
                    DrawOrderLayoutParams layoutParams = (DrawOrderLayoutParams) child.getLayoutParams();
                    // Slots below dataSize get the entry at the same position; every other slot
                    // gets null, is hidden, and still goes to bindItemView with null.
                    T t = layoutParams.slot < dataSize ? (T) listData.get(layoutParams.slot) : null;
                    LogUtils.debug(TAG, "setListData index = " + i + " child = " + child + " t = " + t);
                    if (t == null) {
                        child.setVisibility(View.GONE);
                    } else {
                        child.setVisibility(View.VISIBLE);
                    }
                    viewBinder.bindItemView(child, t);
                }
            }
        }
        // The binder gets the number of rows in use capped at slotCount - 1, the same leftSlot
        // that measureChild and onLayout compute, plus the total slot count.
        viewBinder.updateBackgroundView(backgroundView, Math.min(dataSize, maxSize), slotCount);
        invalidate();
        // One-shot listener, removed on the first layout change, holding this call's focused view.
        // It reports a focus gain on the background when the background already held focus, as the
        // background then moved without a real focus change.
        this.addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int
                    oldRight, int oldBottom) {
                ChangedBackgroundViewGroup.this.removeOnLayoutChangeListener(this);
                // view is the child that had focus when setListData began, taken before any move
                // to the background above.
                if (backgroundView == view) {
                    onFocusChange(backgroundView, true);
                }
            }
        });
    }

    /**
     * 设置OnFocus监听
     *
     * @param onFocusChangeListener the on item focus listener
     */
    public void setOnItemFocusListener(OnFocusChangeListener onFocusChangeListener) {
        // Replaces any earlier listener; null stops the forwarding in onFocusChange.
        this.onItemFocusListener = onFocusChangeListener;
    }

}
