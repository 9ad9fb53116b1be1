/*
 * Lays out one detail-page row as a horizontal strip of equal-width item views without scrolling.
 * bindRow takes the row type and element list from a VideoDetailRowBean, and refreshViews adds or
 * removes children to match the list and binds each one. onMeasure computes itemWidth, from the
 * first child for title rows and by dividing the width among the type's span for other rows, and
 * onLayout uses that width to place children left to right. Drawing order and focus search keep
 * the focused item drawn on top and stop horizontal focus at the row ends.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.detail.ItemView;
import app.ui.detail.VideoDetailRowView;

import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

/**
 * 固定长度
 */
public class FixedRowView extends ViewGroup implements VideoDetailRowView {

    public RowViewFactory.PosterRowType rowType;
    public List<?> elements;
    /**
     * -1 until bound; position 0 marks the first row, which gets an extra top margin for title
     * items.
     */
    public int position = -1;
    public VideoDetailRowBean rowBean;
    public int columnCount;
    /**
     * Set in onMeasure and read in onLayout, so layout depends on a measure pass having run first.
     */
    public int itemWidth;

    public FixedRowView(Context context) {
        this(context, null);
    }

    public FixedRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FixedRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // Needed so the framework calls getChildDrawingOrder below.
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * A null bean is stored, but the previous type, elements and children are kept.
     */
    @Override
    public void bindRow(VideoDetailRowBean bean, int position) {
        this.rowBean = bean;
        this.position = position;
        if (bean != null) {
            this.rowType = bean.mType;
            this.elements = bean.mElements;
            refreshViews();
        }
    }

    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {

    }

    /**
     * Each child must be an ItemView; it is released before removal so it can drop its resources.
     */
    @Override
    public void refresh() {
        LogUtils.debug("FixedRowView_DEV1", "clearAllViews");
        for (int i = 0; i < getChildCount(); i++) {
            ItemView view = (ItemView) getChildAt(i);
            view.release();
        }

        removeAllViews();
    }

    /**
     * The click listener is taken from the row bean, so every item in a row shares one listener.
     */
    public final void bindItem(Object data, View child) {
        if (child instanceof ItemView) {
            ((ItemView) child).setData(data);
        }

        if (child != null && rowBean != null && rowBean.mOnClickListener != null) {
            child.setOnClickListener(rowBean.mOnClickListener);
        }
    }

    /**
     * elements must be non-null. Surplus children are removed from the end and missing ones
     * created through the factory, so existing views are reused and only rebound.
     */
    public View refreshViews() {
        while (getChildCount() > elements.size()) {
            removeViewAt(getChildCount() - 1);
        }

        while(getChildCount() < elements.size()) {
            ItemView holder = RowViewFactory.createItemView(getContext(), rowType);
            // Only a title row at position 0 gets the extra top margin, and only when its view is
            // first created.
            if (this.position == 0 && rowType == RowViewFactory.PosterRowType.TITLE) {
                MarginLayoutParams lp = (MarginLayoutParams) holder.get().getLayoutParams();
                lp.topMargin += VideoDetailSpacing.itemMargin;
            }

            addView(holder.get());
        }

        for (int i = 0; i < getChildCount(); i++) {
            bindItem(elements.get(i), getChildAt(i));
        }

        requestLayout();

        return this;
    }

    /**
     * Returning null at the first child going left, or the last going right, keeps horizontal
     * focus from leaving the row.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        if (direction == View.FOCUS_LEFT && focused == getChildAt(0)
            || direction == View.FOCUS_RIGHT && focused == getChildAt(getChildCount() - 1)) {
            return null;
        }

        return super.focusSearch(focused, direction);
    }

    /**
     * Swaps the focused child with the last drawing slot so it is drawn last, on top of its
     * neighbours. With 4 children and child 1 focused, slot 3 draws child 1 and slot 1 draws child
     * 3. Poster views that are not focused have their focus scale reset as they are drawn.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int index) {
        View focused = getFocusedChild();
        if (focused != null) {
            int focusedIndex = 0;
            for (int i = 0; i < childCount; i++) {
                if (focused == getChildAt(i)) {
                    focusedIndex = i;
                    break;
                }
            }

            if (index != focusedIndex) {
                View view = getChildAt(index);
                if (view instanceof VideoDetailPosterView) {
                    ((VideoDetailPosterView) view).resetFocusScale();
                }
            }

            if (index == childCount - 1) {
                return focusedIndex;
            }
            if (index == focusedIndex) {
                return childCount - 1;
            }
        }

        return super.getChildDrawingOrder(childCount, index);
    }

    /**
     * Children sit at equal steps of itemWidth plus itemMargin from x = 0, with no left padding;
     * with itemWidth 200 and margin 20, child 2 starts at 440. Each child's top is its top margin
     * plus the top padding.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        View child;
        final int parentPadding = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            child = getChildAt(i);

            int left = (VideoDetailSpacing.itemMargin + itemWidth) * i;
            int top = ((MarginLayoutParams)child.getLayoutParams()).topMargin;
            child.layout(left, top + parentPadding,
                    left + itemWidth, top + parentPadding + child.getMeasuredHeight());
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        LogUtils.debug("FixedRowView_DEV1", "onMeasure");
        // Without a type or elements, the size from the default measure pass is kept.
        if (this.rowType == null || this.elements == null || this.elements.isEmpty()) {
            return;
        }

        int widthSize = getMeasuredWidth();

        RowViewFactory.PosterRowType type = this.rowType;
        // A title row measures only its first child, within the full width and at most 1000 px
        // tall; itemWidth becomes that child's width plus its horizontal margins.
        if (type == RowViewFactory.PosterRowType.TITLE) {
            View child = getChildAt(0);
            int childWidthSpec = MeasureSpec.makeMeasureSpec(widthSize, MeasureSpec.AT_MOST);
            int childHeightSpec = MeasureSpec.makeMeasureSpec(1000, MeasureSpec.AT_MOST);
            child.measure(childWidthSpec, childHeightSpec);

            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            int heightSize = child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
            itemWidth = child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;

            setMeasuredDimension(widthSize, resolveSizeAndState(heightSize, heightMeasureSpec, 0));
        } else {
            // Splits the inner width evenly after gaps; width 1000, no padding, span 4 and margin
            // 20 give (1000 - 60) / 4 = 235 per item.
            this.columnCount = RowViewFactory.spanOf(type);
            int width = widthSize;
            int availableSpace = width - getPaddingLeft() - getPaddingRight();
            availableSpace -= (columnCount - 1) * VideoDetailSpacing.itemMargin;
            itemWidth = availableSpace / columnCount;

            int maxHeight = 0;
            int usedWidth = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
                lp.width = itemWidth;
                // Drops the right margin of the child in the last column so the row ends flush.
                if (i == columnCount - 1) {
                    lp.rightMargin = 0;
                }
                measureChildWithMargins(child, widthMeasureSpec,
                                usedWidth, heightMeasureSpec,
                        0);
                usedWidth += child.getMeasuredWidth() + lp.leftMargin
                        + lp.rightMargin;
                // Row height comes from the layout-param height plus vertical margins, not from
                // the measured height.
                maxHeight = Math.max(maxHeight, lp.height + lp.topMargin + lp.bottomMargin);
            }

            int heightSize = maxHeight + getPaddingTop() + getPaddingBottom();
            heightSize = Math.max(0, heightSize);
            setMeasuredDimension(width, resolveSizeAndState(heightSize, heightMeasureSpec, 0));
        }
    }


}
