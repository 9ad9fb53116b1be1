/*
 * Builds a vertical, scrollable list of category items from a BaseListAdapter inside a FrameLayout
 * and relays the items' click, focus and key events. The constructor calls initViews to inflate
 * the layout and register for scroll callbacks. setDataList or setDataListAndFocus then pushes
 * data into the adapter, has fillItems create or rebind one child per item, attaches this object
 * as every child's listener, and later focuses and scrolls to the chosen position. Focus changes
 * and scroll callbacks bring the focused item into view, and layout passes recompute the tail
 * shadow that shows while the last item is not fully visible.
 */
package com.lanvezo.ott.ui.view.linearview;

import android.content.Context;
import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.view.scrollview.ObservableScrollView;
import com.lanvezo.ott.ui.view.scrollview.ScrollCallbacks;
import com.lanvezo.ott.ui.view.scrollview.ScrollDirection;
import com.lanvezo.ott.utils.LogUtils;
import spacing.SpacingHelper;
import adapter.BaseListAdapter;
import listener.TailVisibleListener;

import java.util.List;
import java.util.Objects;

public class LinearCategoryList<T> extends FrameLayout implements View.OnKeyListener, ScrollCallbacks,
        View.OnFocusChangeListener, View.OnClickListener {

    /**
     * Supplies item count, views and selection state; final and set in the constructor before
     * initViews runs.
     */
    public final BaseListAdapter<T> adapter;

    /**
     * Told after each tail-shadow recomputation whether the last item is fully visible; may stay
     * null.
     */
    public TailVisibleListener tailVisibleListener = null;

    /**
     * Holds one child per adapter item after fillItems, so child indices are adapter positions.
     */
    public LinearLayout listLayout;

    public ObservableScrollView scrollView;

    public View.OnClickListener categoryClickListener = null;

    public View.OnFocusChangeListener focusChangeListener = null;

    public SpacingHelper spacingHelper;

    /**
     * When true, onScrolled re-runs scrollToView for the focused child; off by default.
     */
    public boolean autoScroll = false;

    /**
     * Last view picked by restoreFocus or setDataListAndFocus; setDataList and click handling
     * leave it unchanged.
     */
    public View selectedView;

    /**
     * initViews runs from here and is overridable, so an override executes before the subclass's
     * own field initializers.
     */
    public LinearCategoryList(Context context, BaseListAdapter<T> baseAdapter,
                              SpacingHelper spacingHelper) {
        super(context);
        adapter = baseAdapter;
        this.spacingHelper = spacingHelper;
        initViews();
    }


    @Override
    public synchronized void onScrolled(int currentScrollY, boolean firstScroll, boolean dragging) {
        LogUtils.debug("autoScrollView", String.format("currentScrollY=%1$d;myScrollY=%2$d", currentScrollY, scrollView.getScrollY()));

        View focusView = this.listLayout.getFocusedChild();
        if ((currentScrollY != 0) && !dragging && autoScroll && focusView != null) {
            scrollToView(focusView);
        }

    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollDirection scrollDirection) {
        LogUtils.debug("onUpOrCancelMotionEvent", String.format("currentScrollState=%1$s", String.valueOf(scrollDirection)));
    }


    /**
     * Computes item bounds arithmetically from the list's laid-out height, assuming every item has
     * the same height, instead of reading child views; it needs a non-zero item count, since the
     * division throws otherwise. An item above the viewport is scrolled to its top edge, one below
     * is scrolled until its bottom meets the viewport bottom, and one already fully visible causes
     * no scroll.
     */
    public void scrollToPosition(int index) {
        int scrollHeight = scrollView.getHeight();
        int measureHeight = listLayout.getHeight();
        int spacing = spacingHelper.getSpacing();
        int count = adapter.getCount();

        //the scroll view located position
        int top = scrollView.getScrollY();
        // Example: list height 1000, spacing 20, 5 items gives (1000 - 80) / 5 = 184; index 3 then
        // spans 612 to 796, and with scrollY 0 and a 500-tall viewport the else branch scrolls by
        // 796 - 0 - 500 = 296.
        final int itemHeight = (measureHeight - spacing * (count - 1)) / count;
        //get itemView's top
        top = index * (itemHeight + spacing);
        int bottom = top + itemHeight;
        int shouldScroll = top - scrollView.getScrollY();
        if (shouldScroll < 0) {
            //scroll-
            LogUtils.debug("autoScrollToIndex", "scroll -= " + shouldScroll);
            scrollView.scrollBy(0, shouldScroll);
        } else {
            //scroll+
            shouldScroll = bottom - scrollView.getScrollY() - scrollHeight;
            if (shouldScroll > 0) {
                LogUtils.debug("autoScrollToIndex", "scroll += " + shouldScroll);
                scrollView.scrollBy(0, shouldScroll);
            }
        }
    }

    /**
     * Nudges rather than fully reveals: when the item's on-screen top is at or above the scroll
     * view's top it scrolls up by half the item's visible height, and when its bottom is at or
     * below the scroll view's bottom it scrolls down by half. The first item never triggers the
     * upward step and the last never the downward one. Both rectangles are global visible
     * rectangles, so a partly clipped item moves by half of its visible part, and further focus or
     * scroll callbacks can nudge again.
     */
    public void scrollToView(View v) {
        Rect currentRect = new Rect();
        v.getGlobalVisibleRect(currentRect);
        Rect holderRect = new Rect();
        this.scrollView.getGlobalVisibleRect(holderRect);

        Rect listRect = new Rect();
        this.listLayout.getGlobalVisibleRect(listRect);
        LogUtils.debug("autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s;index=%3$d", currentRect.toString(), holderRect.toString(), listLayout.indexOfChild(v)));

        if (currentRect.top <= holderRect.top && listLayout.indexOfChild(v) != 0) {
            LogUtils.debug("-autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s", currentRect.toString(), holderRect.toString()));
            scrollView.scrollBy(0, (currentRect.top - currentRect.bottom) / 2);
        } else if (currentRect.bottom >= holderRect.bottom && listLayout.getChildCount() != listLayout.indexOfChild(v) + 1) {
            LogUtils.debug("+autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s", currentRect.toString(), holderRect.toString()));
            scrollView.scrollBy(0, (currentRect.bottom - currentRect.top) / 2);
        }
    }

    /**
     * Returns null for an index outside the children.
     */
    public View getItemView(int index) {
        return listLayout.getChildAt(index);
    }

    public int indexOfView(View v) {
        return listLayout.indexOfChild(v);
    }

    /**
     * listLayout and scrollView are usable only after this runs, and registering this object for
     * scroll callbacks is what drives onScrolled.
     */
    public void initViews() {
        addView(View.inflate(getContext(), R.layout.linear_category_list, null), LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listLayout = (LinearLayout) findViewById(R.id.video_sub_title_list);
        scrollView = (ObservableScrollView) findViewById(R.id.linear_category_list);
        scrollView.setScrollViewCallbacks(this);
    }

    /**
     * Rebinds each existing child in place through getView, whose return value is ignored, and
     * appends missing children, each one after the first with a top margin of the spacing;
     * trailing children past the item count are removed and that count is returned.
     */
    public int fillItems() {
        int i = 0;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (; i < adapter.getCount(); i++) {
            View convertView = listLayout.getChildAt(i);
            if (convertView == null) {
                if (i != 0) {
                    params.setMargins(0, spacingHelper.getSpacing(), 0, 0);
                    convertView = adapter.getView(i, convertView, listLayout);
                    if (convertView != null) {
                        listLayout.addView(convertView, params);
                    }
                } else {
                    params.setMargins(0, 0, 0, 0);
                    listLayout.addView(adapter.getView(i, convertView, listLayout));
                }
            } else {
                adapter.getView(i, convertView, listLayout);
            }
        }

        while (i < listLayout.getChildCount()) {
            listLayout.removeViewAt(i);
        }


        return i;
    }

    public void clearViews() {
        if (listLayout != null) {
            listLayout.removeAllViews();
        }
    }

    /**
     * Re-focuses the adapter's selected position; a position with no child does nothing.
     * requestFocus fires onFocusChange, whose scrollToView nudge comes before the scrollToPosition
     * here.
     */
    public void restoreFocus() {
        int selectedPosition = adapter.getSelectedPosition();
        View child = listLayout.getChildAt(selectedPosition);
        if (child != null) {
            child.requestFocus();
            scrollToPosition(selectedPosition);
            selectedView = child;
        }
    }


    /**
     * Shows list_tail_shadow while the last child is not wholly inside the scroll view's visible
     * rectangle and hides it otherwise; the listener gets true exactly when the shadow is hidden.
     * It is called on every focus change and layout pass, so the listener also hears repeats.
     */
    public void updateTailShadow() {
        if (listLayout.getChildCount() > 0) {
            View firstChild = listLayout.getChildAt(0);
            View lastChild = listLayout.getChildAt(listLayout.getChildCount() - 1);
            Rect firstChildRect = new Rect();
            firstChild.getGlobalVisibleRect(firstChildRect);
            Rect lastChildRect = new Rect();
            lastChild.getGlobalVisibleRect(lastChildRect);
            Rect scrollViewRect = new Rect();
            scrollView.getGlobalVisibleRect(scrollViewRect);


            if (scrollViewRect.contains(lastChildRect)) {
                findViewById(R.id.list_tail_shadow).setVisibility(INVISIBLE);
            } else {
                findViewById(R.id.list_tail_shadow).setVisibility(VISIBLE);
            }
            if (null != tailVisibleListener) {
                tailVisibleListener.onTailVisibilityChanged(scrollViewRect.contains(lastChildRect));
            }
        }
    }

    /**
     * Replaces the data and selection, rebuilds children via fillItems and makes this object every
     * child's focus, key and click listener, replacing listeners set on them before. Focus and
     * scroll are posted, so they run on the UI thread after this call returns. position must be
     * non-negative: a negative value passes the size check and getChildAt returns null. Unlike
     * setDataListAndFocus, it leaves selectedView unchanged.
     */
    public void setDataList(List<T> list, final int position) {
        Objects.requireNonNull(adapter, "baseAdapter cannot be null!");
        adapter.setData(list);
        adapter.setSelectedPosition(position);
        for (int consumeItem = fillItems(); consumeItem < listLayout.getChildCount(); consumeItem++) {
            listLayout.removeViewAt(consumeItem);
        }

        for (int i = 0; i < listLayout.getChildCount(); i++) {
            listLayout.getChildAt(i).setOnFocusChangeListener(this);
            listLayout.getChildAt(i).setOnKeyListener(this);
            listLayout.getChildAt(i).setOnClickListener(this);
        }
        if (listLayout.getChildCount() > position) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    listLayout.getChildAt(position).requestFocus();
                    scrollToPosition(position);
                }
            });
        }

        // Recomputes the tail shadow after each layout pass of listLayout; the listener is not
        // removed here, so each call of this method registers one more.
        listLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override

            public void onGlobalLayout() {
                updateTailShadow();
            }
        });
    }

    /**
     * Same rebuild as setDataList, but focus is requested only when focus is true; the child at
     * position is always recorded as selectedView, so a later requestFocus on the horizontal
     * subclass goes there, and it is always scrolled to.
     */
    public void setDataListAndFocus(List<T> list, final int position, final boolean focus) {
        Objects.requireNonNull(adapter, "baseAdapter cannot be null!");
        adapter.setData(list);
        adapter.setSelectedPosition(position);
        for (int consumeItem = fillItems(); consumeItem < listLayout.getChildCount(); consumeItem++) {
            listLayout.removeViewAt(consumeItem);
        }

        for (int i = 0; i < listLayout.getChildCount(); i++) {
            listLayout.getChildAt(i).setOnFocusChangeListener(this);
            listLayout.getChildAt(i).setOnKeyListener(this);
            listLayout.getChildAt(i).setOnClickListener(this);
        }
        if (listLayout.getChildCount() > position) {
            this.post(new Runnable() {
                @Override
                public void run() {
                    if (focus) {
                        listLayout.getChildAt(position).requestFocus();
                    }
                    selectedView = listLayout.getChildAt(position);
                    scrollToPosition(position);
                }
            });
        }

        listLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override

            public void onGlobalLayout() {
                updateTailShadow();
            }
        });

    }

    @Override
    public void onClick(View v) {
        if (categoryClickListener != null) {
            categoryClickListener.onClick(v);
        }

        if (v.getTag() != null) {
            adapter.setSelectedItem(v.getTag());
            fillItems();
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        updateTailShadow();
        if (focusChangeListener != null) {
            focusChangeListener.onFocusChange(v, hasFocus);
        }

        if (hasFocus) {
            scrollToView(v);
        }
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Consume DPAD_DOWN on the last item so focus stays in the list
        if (i == KeyEvent.KEYCODE_DPAD_DOWN && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int index = listLayout.indexOfChild(view);
            if (index == listLayout.getChildCount() - 1) {
                return true;
            }
        }

        return false;
    }


    public void setAutoScroll(boolean b) {
        autoScroll = b;
    }

    public void setOnCategoryClickListener(View.OnClickListener listener) {
        categoryClickListener = listener;
    }

    public void setOnCategoryFocusChangeListener(View.OnFocusChangeListener listener) {
        focusChangeListener = listener;
    }


    /**
     * Selects by item object and rebinds every child; focus and scroll position are untouched.
     */
    public void setSelectedItem(Object selectedItem) {
        adapter.setSelectedItem(selectedItem);
        fillItems();
    }

    /**
     * Selects, rebinds and scrolls, then reports the item to categoryClickListener as if clicked,
     * calling it directly rather than onClick, so the tag-based selection step does not run again;
     * a position with no child view still selects and scrolls but reports nothing.
     */
    public void setSelectedPosition(int selectedPosition) {
        adapter.setSelectedPosition(selectedPosition);
        fillItems();
        scrollToPosition(selectedPosition);
        View v = getItemView(selectedPosition);

        if (null != v) {
            if (null != categoryClickListener) {
                categoryClickListener.onClick(v);
            }
        }
    }

    public void setTailVisibleListener(TailVisibleListener listener) {
        this.tailVisibleListener = listener;
    }
}
