/*
 * Lays out adapter-supplied children in one row or column, each at a running offset along the
 * scroll axis, and scrolls so the selected child sits at the start edge. An Adapter notifies the
 * view through its observer, and fillChildren then creates or rebinds one child per adapter
 * position and drops any extras. measureChildren stores each visible child's offset in
 * ScrollLayoutParams and totals contentSize. onLayout places children by those offsets, and the
 * requestChildFocusOnScreen methods read the same offsets to scroll. Focus changes, selectChild
 * calls and measure passes all lead into those scroll methods, which also move the selected state
 * from one child to another.
 */
package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.util.AttributeSet;
import android.view.FocusFinder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import focus.FocusSearchInterceptor;

import com.lanvezo.ott.utils.LogUtils;

public class FocusToFirstScrollView extends ViewGroup {
    /**
     * Index of the last child chosen through selectChild or by gaining focus; it is set even when
     * no child exists at that index.
     */
    public int selectedPosition = 0;

    /**
     * Per-child data for this view. measureChildren writes offset and the scroll methods read it,
     * and the cast there is unchecked, so every non-GONE child must carry this type.
     */
    public static class ScrollLayoutParams extends LayoutParams {
        //子View在Adapter中的位置
        public int index;
        //子View相对父View的偏移量(水平方向对应左边距，垂直方向对应上边距)
        public int offset = 0;

        public ScrollLayoutParams(int width, int height) {
            super(width, height);
        }

        public static int getOffset(ScrollLayoutParams params) {
            return params.offset;
        }

        /**
         * Returns the stored value so a caller can assign and use it in one expression.
         */
        public static int setOffset(ScrollLayoutParams params, int value) {
            params.offset = value;
            return value;
        }

        public static int setIndex(ScrollLayoutParams params, int value) {
            params.index = value;
            return value;
        }
    }

    public interface AdapterObserver {
        void onChanged();
    }

    /**
     * Source of the children. setObserver fires notifyChanged at once, so attaching an observer
     * fills the view immediately; passing null detaches it, and notifyChanged then does nothing.
     */
    public static abstract class Adapter {
        public AdapterObserver observer;

        public final void setObserver(AdapterObserver observer) {
            this.observer = observer;
            notifyChanged();
        }

        public static void attachObserver(Adapter adapter, AdapterObserver observer) {
            adapter.setObserver(observer);
        }

        /**
         * Adapter数据内容发生改变, 刷新View
         */
        public final void notifyChanged() {
            if (null != observer) {
                observer.onChanged();
            }
        }

        abstract public int getCount();

        /**
         * Called only for positions that have no child yet; a child already at that index is
         * reused and just rebound.
         */
        abstract public View createView(int position, ViewGroup parent);

        abstract public void bindView(int position, View view);
    }

    public interface FocusSearchListener {
        View onFocusSearch(View focused, int direction);
    }

    public interface FocusInterceptor {
        public boolean onRequestFocus(int direction, Rect previouslyFocusedRect);
    }

    /**
     * Optional hooks consulted before the default behaviour: focusInterceptor in requestFocus,
     * then focusSearchInterceptor followed by focusSearchListener in focusSearch.
     */
    public FocusInterceptor focusInterceptor;
    public FocusSearchListener focusSearchListener;

    public FocusSearchInterceptor focusSearchInterceptor;

    public Adapter adapter;
    /**
     * LinearLayout.VERTICAL stacks children top to bottom. The default 0 equals
     * LinearLayout.HORIZONTAL, so a new view lays children out left to right.
     */
    public int orientation;
    /**
     * Pixels added between consecutive visible children along the scroll axis, never after the
     * last one.
     */
    public int dividerSize;
    /**
     * Child currently marked selected by the scroll methods. It is separate from the framework's
     * focused child and is cleared only when another child replaces it.
     */
    public View focusedChild;

    /**
     * Total length of the visible children plus dividers along the scroll axis, recomputed on
     * every measure pass.
     */
    public int contentSize;

    /**
     * Registered with the adapter by setAdapter; each notifyChanged rebuilds the children.
     */
    public final AdapterObserver adapterObserver = this::refreshChildren;

    private void refreshChildren() {
        fillChildren();
    }

    private int getMeasureRealHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getMeasureRealWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private int getTrueHeight() {
        return getHeight() - getPaddingTop() - getPaddingBottom();
    }

    private int getTrueWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    /**
     * Rebuilds the children from the adapter. Scroll returns to 0, and child i is reused if
     * present or created with ScrollLayoutParams whose index is i. Each child is rebound, and
     * children beyond getCount are removed from the end. Reuse goes by position only, which is why
     * setAdapter clears all views before attaching a new adapter.
     */
    public final void fillChildren() {
        if (null == adapter) {
            return;
        }
        // Resets scroll so the rebuilt list starts from its first child; offsets are reassigned on
        // the next measure.
        setScrollX(0);
        setScrollY(0);

        final int adapterItemCount = adapter.getCount();
        int i = 0;
        while (i < adapterItemCount) {
            View child = getChildAt(i);
            if (null == child) {
                child = adapter.createView(i, this);
                LayoutParams sp = null;
                // Children fill the cross axis and wrap along the scroll axis, so their measured
                // size along the axis drives the offsets.
                if (orientation == LinearLayout.VERTICAL) {
                    sp = new ScrollLayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                } else {
                    sp = new ScrollLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                ScrollLayoutParams.setIndex((ScrollLayoutParams) sp, i);

                // addViewInLayout requests no layout per child; the single requestLayout at the
                // end covers them all.
                addViewInLayout(child, i, sp);
            }
            adapter.bindView(i, child);
            i++;
        }

        // With 5 children and a count of 3, j runs 4 then 3, leaving children 0 to 2.
        if (i < getChildCount()) {
            for (int j = getChildCount() - 1; j >= i; j--) {
                removeViewAt(j);
            }
        }
        requestLayout();
    }


    /**
     * Marks child as selected, then scrolls so its stored offset lands at the start edge of the
     * content area. Example: vertical, scrollY 0, child offset 540 gives scrollTo(0, 540). Offsets
     * come from measureChildren, so before the first measure every child reads 0 and nothing
     * scrolls. Children without ScrollLayoutParams are ignored.
     */
    public void requestChildFocusOnScreen(View child) {
        if (child == null) {
            return;
        }
        if (!(child.getLayoutParams() instanceof ScrollLayoutParams)) {
            return;
        }
        // Only a change of child moves the selected state; the scroll check below still runs for
        // the same child.
        if (child != focusedChild) {
            if (null != focusedChild) {
                focusedChild.setSelected(false);
            }
            focusedChild = child;
            focusedChild.setSelected(true);
            LogUtils.debug("FocusToFirstScrollView", "requestChildFocusOnScreen child selected = " + child.isSelected() + " " + child, new Object[0]);
        }
        int currentOffset = (orientation == LinearLayout.VERTICAL) ? getScrollY() : getScrollX();
        int toOffset = ScrollLayoutParams.getOffset((ScrollLayoutParams) child.getLayoutParams());
        LogUtils.debug("FocusToFirstScrollView", "requestChildFocusOnScreen: currentOffset = " + currentOffset + " toOffset = " + toOffset, new Object[0]);

        final int dValue = toOffset - currentOffset;

        if (0 != dValue) {
            LogUtils.debug("FocusToFirstScrollView", "requestChildFocusOnScreen: dValue = " + dValue, new Object[0]);
            if (orientation == LinearLayout.VERTICAL) {
                scrollTo(0, toOffset);
            } else {
                scrollTo(toOffset, 0);
            }


            // postInvalidateOnAnimation needs API 16; older versions fall back to a plain posted
            // invalidate.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    /**
     * Like requestChildFocusOnScreen, but it sets the scroll with setScrollX or setScrollY and
     * clamps the target to at least 0, so a negative offset scrolls to the start. measureChildren
     * calls it when a selected child's offset changed during a pass.
     */
    public final void requestChildFocusOnScreenImmediately(View child) {
        if (child == null) {
            return;
        }
        if (!(child.getLayoutParams() instanceof ScrollLayoutParams)) {
            return;
        }
        if (child != focusedChild) {
            if (null != focusedChild) {
                focusedChild.setSelected(false);
            }
            focusedChild = child;
            focusedChild.setSelected(true);
            LogUtils.debug("FocusToFirstScrollView", "requestChildFocusOnScreenImmediately child selected = " + child.isSelected() + " " + child, new Object[0]);
        }
        int currentOffset = (orientation == LinearLayout.VERTICAL) ? getScrollY() : getScrollX();
        final int childViewOffset = ScrollLayoutParams.getOffset((ScrollLayoutParams) child.getLayoutParams());
        int realSize = getMeasureRealWidth();
        int toOffset = Math.max(childViewOffset, 0);
        LogUtils.debug("FocusToFirstScrollView", "requestChildFocusOnScreenImmediately: " +
                "currentOffset = " + currentOffset + " childViewOffset = " + childViewOffset + " toOffset = " + toOffset, new Object[0]);
        int dValue;
        if (orientation == LinearLayout.VERTICAL) {
            dValue = childViewOffset - toOffset;
            if (dValue < 0) {
                toOffset = 0;
            }
        } else {
            int align;
            align = contentSize - realSize / 2 - child.getWidth() / 2;
            LogUtils.debug("FocusToFirstScrollView",
                    "requestChildFocusOnScreenImmediately: fixing " + contentSize + " - " + (realSize / 2) + " - " + (child.getWidth() / 2) + " = " + align, new Object[0]);
            dValue = childViewOffset - toOffset;
            if (dValue < 0) {
                toOffset = 0;
            }
        }

        LogUtils.debug("FocusToFirstScrollView", "requestChildFocusOnScreenImmediately: after fixed = " + toOffset, new Object[0]);


        // Scrolls and redraws only when the clamped target differs from the current position.
        if (currentOffset != toOffset) {
            if (orientation == LinearLayout.VERTICAL) {
                setScrollY(toOffset);
            } else {
                setScrollX(toOffset);
            }


            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                postInvalidateOnAnimation();
            } else {
                postInvalidate();
            }
        }
    }

    public void scrollToChildFocus(View view) {
        if (null != view) {
            requestChildFocusOnScreen(view);
        }
    }

    public void scrollToChildImmediately(View view) {
        if (null != view) {
            requestChildFocusOnScreenImmediately(view);
        }
    }

    public FocusToFirstScrollView(Context context) {
        this(context, null);
    }

    public FocusToFirstScrollView(Context context, AttributeSet attr) {
        this(context, attr, 0);

    }

    public FocusToFirstScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Views added without explicit params get ScrollLayoutParams, which measureChildren and
     * onLayout cast to.
     */
    @Override
    public ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new ScrollLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    public Adapter getAdapter() {
        return adapter;
    }

    public int getDividerSize() {
        return dividerSize;
    }

    public int getOrientation() {
        return orientation;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Records the position, then scrolls to the child at that index. getChildAt returns null for
     * an out-of-range index, and the scroll helpers skip null, so only selectedPosition changes.
     */
    public void selectChild(int position) {
        selectedPosition = position;
        scrollToChildFocus(getChildAt(selectedPosition));
    }

    public void selectChildImmediately(int position) {
        selectedPosition = position;
        scrollToChildImmediately(getChildAt(selectedPosition));
    }

    /**
     * Measures each non-GONE child against this view's specs and assigns offsets cumulatively.
     * Example: heights 100 and 200 with dividerSize 10 give offsets 0 and 110 and contentSize 310
     * once the trailing divider is removed. GONE children get no offset update and take no space.
     */
    @Override
    public void measureChildren(int widthMeasureSpec, int heightMeasureSpec) {
        LogUtils.debug("FocusToFirstScrollView", "measureChildren ", new Object[0]);
        final int count = getChildCount();
        int contentSize = 0;
        int childCount = 0;
        View focusedChild = null;
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                measureChild(child, widthMeasureSpec, heightMeasureSpec);
                final ScrollLayoutParams layoutParams = (ScrollLayoutParams) child.getLayoutParams();
                LogUtils.debug("FocusToFirstScrollView", "measureChildren child index = " + i + " offset = " + ScrollLayoutParams.getOffset(layoutParams) + " new offset = " + contentSize, new Object[0]);
                // A selected child whose offset moved would no longer sit at the start edge, so it
                // is remembered and scrolled to again after the loop; if several qualify, the last
                // one is used.
                if (child.isSelected()) {
                    if (ScrollLayoutParams.getOffset(layoutParams) != contentSize) {
                        focusedChild = child;
                    }
                }
                ScrollLayoutParams.setOffset(layoutParams, contentSize);
                if (orientation == LinearLayout.VERTICAL) {
                    contentSize += child.getMeasuredHeight();
                } else {
                    contentSize += child.getMeasuredWidth();
                }
                contentSize += dividerSize;
                childCount += 1;
            }
        }
        // Each child added one divider after itself; removing one leaves dividers only between
        // children, and an empty view keeps 0.
        if (childCount > 0) {
            contentSize -= dividerSize;
        }
        this.contentSize = contentSize;
        if (focusedChild != null) {
            requestChildFocusOnScreenImmediately(focusedChild);
        }
    }

    /**
     * Places each visible child at the padding corner, shifted by its offset along the scroll
     * axis. The scroll position is not applied here, since scrolling moves the drawn content.
     */
    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        LogUtils.debug("FocusToFirstScrollView", "onLayout scrollY = " + getScrollY() + " top = " + t, new Object[0]);
        final int left = getPaddingLeft();
        final int top = getPaddingTop();

        final int count = getChildCount();
        for (int i = 0; i < count; ++i) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                final ScrollLayoutParams layoutParams = (ScrollLayoutParams) child.getLayoutParams();
                final int width = child.getMeasuredWidth();
                final int height = child.getMeasuredHeight();
                int childTop = top;
                int childLeft = left;
                // Any orientation other than HORIZONTAL is laid out vertically here.
                if (orientation != LinearLayout.HORIZONTAL) {
                    childTop += ScrollLayoutParams.getOffset(layoutParams);
                    LogUtils.debug("FocusToFirstScrollView", "onLayout index = " + i + " child top = " + childTop, new Object[0]);
                } else {
                    childLeft += ScrollLayoutParams.getOffset(layoutParams);
                }

                child.layout(childLeft, childTop, childLeft + width, childTop + height);
            }
        }
    }

    /**
     * The view takes its size from the specs alone, not from contentSize; content longer than the
     * view is reached only by scrolling.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final int width = getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        final int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);

        // Children are measured after this view's own dimensions are set, and the pass may scroll
        // to the selected child.
        measureChildren(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * child is the direct child holding or containing the newly focused view. Its index becomes
     * the selection, and it is scrolled to the start before the framework records the focus.
     */
    @Override
    public void requestChildFocus(View child, View focused) {
        LogUtils.debug("FocusToFirstScrollView", "requestChildFocus child = " + child + "\nfocused = " + focused, new Object[0]);
        selectedPosition = indexOfChild(child);
        scrollToChildFocus(child);
        super.requestChildFocus(child, focused);
    }

    /**
     * An interceptor returning true consumes the request and skips the default focus handling;
     * false, or no interceptor, falls through to the framework.
     */
    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        LogUtils.debug("FocusToFirstScrollView", "requestFocus direction = " + direction + " previouslyFocusedRect = " + ((previouslyFocusedRect != null) ? previouslyFocusedRect.toShortString() : "null"), new Object[0]);
        boolean intercept = false;
        if (null != focusInterceptor) {
            intercept = focusInterceptor.onRequestFocus(direction, previouslyFocusedRect);
        }
        if (intercept) {
            return intercept;
        }
        return super.requestFocus(direction, previouslyFocusedRect);
    }

    /**
     * Detaches the old adapter and clears every child so no view is rebound across adapters.
     * Attaching the new adapter then fires notifyChanged and fills the view at once. Setting the
     * same adapter again does nothing.
     */
    public void setAdapter(Adapter adapter) {
        if (this.adapter != adapter) {
            if (null != this.adapter) {
                Adapter.attachObserver(this.adapter, null);
            }
            this.adapter = adapter;
            removeAllViews();
            if (this.adapter != null) {
                Adapter.attachObserver(this.adapter, this.adapterObserver);
            }
        }
    }

    /**
     * Offsets depend on the divider, so a layout pass is requested to recompute them.
     */
    public void setDividerSize(int value) {
        dividerSize = value;
        requestLayout();
    }

    public void setFocusInterceptor(FocusInterceptor focusInterceptor) {
        this.focusInterceptor = focusInterceptor;
    }

    public void setFocusSearchInterceptor(FocusSearchInterceptor focusSearchInterceptor) {
        this.focusSearchInterceptor = focusSearchInterceptor;
    }

    public void setOnFocusSearchListener(FocusSearchListener focusSearchListener) {
        this.focusSearchListener = focusSearchListener;
    }

    public void setOrientation(int orientation) {
        if (this.orientation != orientation) {
            this.orientation = orientation;
            requestLayout();
        }
    }

    /**
     * Resolution order is focusSearchInterceptor, then focusSearchListener, then the built-in
     * rule; the first non-null result is returned.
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
        if (null != focusSearchListener) {
            View pv = null;
            pv = focusSearchListener.onFocusSearch(focused, direction);
            if (pv != null) {
                return pv;
            }
        }
        // In horizontal mode, left and right are searched only among this view's descendants. When
        // nothing lies that way the focused view is returned, so focus stays at the row's end
        // instead of leaving the view.
        if (orientation == LinearLayout.HORIZONTAL) {
            foundView = null;
            if (direction == View.FOCUS_LEFT) {
                foundView = FocusFinder.getInstance().findNextFocus(this, focused, direction);

                if (null == foundView) {
                    foundView = focused;
                }
                return foundView;
            }
            if (direction == View.FOCUS_RIGHT) {
                foundView = FocusFinder.getInstance().findNextFocus(this, focused, direction);

                if (null == foundView) {
                    foundView = focused;
                }
                return foundView;
            }
        }
        return super.focusSearch(focused, direction);
    }


}
