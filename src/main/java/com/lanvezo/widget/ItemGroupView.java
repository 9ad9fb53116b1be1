/*
 * Lays out items in one row of maxItemSize equal-width columns separated by gap, plus an optional
 * header that fills the whole area and stands in when there are no items. setItem creates item
 * views through the adapter, reuses them by index, binds data and removes extras. While doing so
 * it moves focus so focus is not lost when the header hides or a focused item is removed. The
 * header is made when setNextFocusUpId runs. getChildDrawingOrder draws the focused child last,
 * and focusSearch keeps left and right presses inside the row.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import focus.FocusSearchInterceptor;

import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.utils.LogUtils;

import java.util.List;

import app.countdown2.ShakeFocusUtil;

public class ItemGroupView<T extends BaseDatabaseEntity> extends ViewGroup {
    public final ItemAdapter<T> adapter;
    /**
     * Horizontal space between adjacent columns; measureChild and onLayout both subtract it when
     * sizing columns.
     */
    public final int gap;
    public View headerView;
    public FocusSearchInterceptor focusSearchInterceptor;
    /**
     * Number of columns. Item widths are always computed as if every column were filled, and
     * setItem binds no more items than this.
     */
    public final int maxItemSize;

    /**
     * column is the item's slot in the row; -1 marks the header, which is sized and placed across
     * the whole content area.
     */
    public static class ItemLayoutParams extends ViewGroup.LayoutParams {
        public final int column;

        public ItemLayoutParams(int column) {
            super(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            this.column = column;
        }
    }

    public interface ItemAdapter<T extends BaseDatabaseEntity> {
        /**
         * create item view
         */
        View createItemView(Context context);

        /**
         * bind data into view
         *
         * @param data       from data to bind
         * @param view       the view to bind
         * @param position   index of the item
         * @param totalCount total count of {@link T}
         */
        void bindItem(T data, View view, int position, int totalCount);

        /**
         * create header View
         */
        View createHeaderView(Context context);
    }

    /**
     * Rejects a negative gap or a non-positive maxItemSize, since both feed the column-width
     * division in measureChild and onLayout.
     */
    public ItemGroupView(Context context,
                         ItemAdapter<T> adapter,
                         int gap,
                         int maxItemSize) {
        super(context);
        if (gap < 0) {
            throw new IllegalArgumentException("gap must >= 0");
        }

        if (maxItemSize <= 0) {
            throw new IllegalArgumentException("maxItemSize > 0");
        }

        // With clipping off, children can draw past their bounds and into the padding.
        setClipToPadding(false);

        setClipChildren(false);

        // Enables getChildDrawingOrder, which puts the focused child on top.
        setChildrenDrawingOrderEnabled(true);

        this.maxItemSize = maxItemSize;
        this.adapter = adapter;
        this.gap = gap;
        LogUtils.debug("ItemGroupView", "construct gap = " + gap, new Object[0]);
    }

    /**
     * Creates the header once and appends it. A null result from the adapter leaves headerView
     * null, so a later call tries again.
     */
    public void ensureHeaderView() {
        Context context = getContext();
        if (null == headerView) {
            headerView = adapter.createHeaderView(context);
            if (null != headerView) {
                LayoutParams layoutParams = new ItemLayoutParams(-1);
                addView(headerView, layoutParams);
            }
        }
    }

    public final void hideHeaderView() {
        if (null != headerView) {
            headerView.setVisibility(GONE);
        }
    }

    public final void showHeaderView() {
        if (null != headerView) {
            headerView.setVisibility(VISIBLE);
        }
    }

    /**
     * Unless an interceptor returns a view, left and right are searched only among this group's
     * descendants. At either end of the row, the focused view is passed to
     * ShakeFocusUtil.shakeFocus with the matching key code and keeps focus. Up and down go to the
     * framework.
     */
    @Override
    public View focusSearch(View focused, int direction) {
        View foundView = null;
        if (null != focusSearchInterceptor) {
            foundView = focusSearchInterceptor.interceptFocusSearch(focused, this, direction);
            if (null != foundView) {
                return foundView;
            }
        }
        View fv = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        if (direction == View.FOCUS_LEFT) {
            if (null == fv) {
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                return focused;
            }
        } else if (direction == View.FOCUS_RIGHT) {
            if (null == fv) {
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                return focused;
            }
        }
        return super.focusSearch(focused, direction);
    }

    /**
     * Draws the focused child last and moves each child after it forward by one. Example: with 4
     * children and focus at index 1, i = 0, 1, 2, 3 maps to 0, 2, 3, 1.
     */
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        View focusedView = getFocusedChild();
        LogUtils.debug("ItemGroupView", "getChildDrawingOrder getFocusedChild = " + focusedView, new Object[0]);
        if (null != focusedView) {
            int position = indexOfChild(focusedView);
            // the focused child is drawn last, the ones after it move up by one
            int drawOrder = i;
            if (position >= 0) {
                if (i == childCount - 1) {
                    drawOrder = position;
                } else if (i >= position) {
                    if (i >= position) {
                        drawOrder = i + 1;
                    }
                }
            }
            LogUtils.debug("ItemGroupView", "getChildDrawingOrder position = " + position + " childCount = " + childCount + " i = " + i + " drawOrder = " + drawOrder, new Object[0]);
            i = drawOrder;
        }
        return i;
    }

    /**
     * Receives plain pixel sizes from onMeasure rather than encoded specs, so subtracting padding
     * gives the content size. Each column child gets an exact width of (contentWidth -
     * (maxItemSize - 1) * gap) / maxItemSize; 1000 wide with gap 20 and four columns gives (1000 -
     * 60) / 4 = 235. The header and every item get the full content height, and children with
     * other params are not measured.
     */
    @Override
    public void measureChild(View child, int parentWidthMeasureSpec, int parentHeightMeasureSpec) {
        int parentWidth = 0;
        int parentHeight = 0;
        int childWidth = 0;
        int childHeight = 0;
        ViewGroup.LayoutParams lp = child.getLayoutParams();
        if (lp instanceof ItemLayoutParams) {
            ItemLayoutParams itemLayoutParams = (ItemLayoutParams) lp;
            if (-1 == itemLayoutParams.column) {
                parentWidth = parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight();
                parentHeight = parentHeightMeasureSpec - getPaddingTop() - getPaddingBottom();
                childWidth = parentWidth;
                childHeight = parentHeight;
            } else {
                parentWidth = parentWidthMeasureSpec - getPaddingLeft() - getPaddingRight();
                parentHeight = parentHeightMeasureSpec - getPaddingTop() - getPaddingBottom();
                childWidth = (parentWidth - (maxItemSize - 1) * gap) / maxItemSize;
                childHeight = parentHeight;
            }
            final int widthMeasureSpec =
                    MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY);
            final int heightMeasureSpec =
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY);
            child.measure(widthMeasureSpec, heightMeasureSpec);
        }

    }


    /**
     * Uses the same column width as measureChild. Column x starts at x * (gap + w) after the left
     * padding, so with w 235 and gap 20, column 2 starts at 510. Every child spans the full height
     * inside the padding.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        int parentWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int w = (parentWidth - (maxItemSize - 1) * gap) / maxItemSize;
        int x;
        int y = 0;

        for (int i = 0; i < getChildCount(); ++i) {
            View child = getChildAt(i);
            if (child.getLayoutParams() instanceof ItemLayoutParams) {
                ItemLayoutParams lp = (ItemLayoutParams) child.getLayoutParams();
                if (-1 == lp.column) {
                    child.layout(getPaddingLeft(), (y + getPaddingTop()), getMeasuredWidth() - getPaddingRight(), (y + getMeasuredHeight() - getPaddingBottom()));
                } else {
                    x = lp.column;
                    child.layout(
                            (x) * (gap + w) + getPaddingLeft(),
                            (y + getPaddingTop()),
                            (x) * (gap + w) + w + getPaddingLeft(),
                            (y + getMeasuredHeight() - getPaddingBottom()));
                }
            }

        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = ViewGroup.getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int heightSize = ViewGroup.getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);

        setMeasuredDimension(widthSize, heightSize);
        // Passes the resolved sizes rather than the specs, which measureChild relies on.
        measureChildren(widthSize, heightSize);
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    /**
     * An empty or null list shows the header and moves focus to it if another child held focus. It
     * then removes every child except the header.
     */
    public void setItem(List<? extends BaseDatabaseEntity> ts) {
        if (null == ts || ts.isEmpty()) {
            showHeaderView();
            View focusedView = getFocusedChild();
            if (null != focusedView) {
                if (null != headerView && focusedView != headerView) {
                    headerView.requestFocus();
                }
            }
            for (int i = getChildCount() - 1; i >= 0; --i) {
                View c = getChildAt(i);
                if (headerView != c) {
                    removeView(c);
                }
            }
            return;
        }

        // If the header holds focus, the first item takes it before the header is hidden, so focus
        // does not disappear with a GONE view.
        boolean hasFocus = false;

        if (null != headerView && headerView.isFocused()) {
            hasFocus = true;
        }
        // Items start after the header, which is child 0 when it was added before any item.
        int columnOffset = 0;
        if (null != headerView) {
            columnOffset = 1;
        }
        // At most maxItemSize items are bound and extra entries in ts are ignored, while
        // totalCount still receives the full size.
        int min = Math.min(ts.size(), maxItemSize);
        int i;
        for (i = 0; i < min; ++i) {
            View itemView = getChildAt(i + columnOffset);
            // A missing slot gets a new focusable view that inherits this group's next-up target,
            // with its column fixed to its index.
            if (null == itemView) {
                itemView = adapter.createItemView(getContext());
                itemView.setFocusable(true);
                itemView.setFocusableInTouchMode(false);

                itemView.setNextFocusUpId(getNextFocusUpId());
                addView(itemView, new ItemLayoutParams(i));
            }

            if ((0 == i) && hasFocus) {
                itemView.requestFocus();
            }

            BaseDatabaseEntity data = (i < ts.size()) ? ts.get(i) : null;
            ((ItemAdapter) adapter).bindItem(data, itemView, i, ts.size());
        }
        hideHeaderView();
        LogUtils.debug("ItemGroupView", "setItem ts.size = " + ts.size() + " childCount = " + getChildCount() + " index = " + i, new Object[0]);
        View focusedView = getFocusedChild();
        LogUtils.debug("ItemGroupView", "setItem focusedView = " + focusedView + " ", new Object[0]);
        // Children after the last item are removed from the end. If the focused view is among
        // them, focus first moves to the last item.
        for (int j = getChildCount() - 1; j >= i + columnOffset; --j) {
            if ((focusedView == getChildAt(j))) {
                // Example: with a header, 3 items shown and 2 given, i is 2, so child 3 is removed
                // and, if focused, child 2 takes focus first.
                boolean r = getChildAt(i + columnOffset - 1).requestFocus();
                LogUtils.debug("ItemGroupView", "setItem requestFocus = " + r, new Object[0]);
            }
            removeViewAt(j);
        }
    }


    /**
     * Setting a next-up target also creates the header if needed and copies the same target onto
     * it when one exists.
     */
    @Override
    public void setNextFocusUpId(int nextFocusUpId) {
        super.setNextFocusUpId(nextFocusUpId);
        ensureHeaderView();
        if (null != headerView) {
            headerView.setNextFocusUpId(nextFocusUpId);
        }
    }
}
