/*
 * Lays out the adapter-driven category items of its parent in a row inside a horizontal observable
 * scroll view, and keeps the focused item centred. The inherited constructor calls initViews,
 * which this class overrides to inflate the horizontal layout and register itself for scroll
 * callbacks. Inherited setDataList then calls the overridden fillItems, and focus and scroll
 * callbacks land in the overridden scrollToView. Left and right focus moves are kept inside the
 * row by focusSearch and onKey, and requestFocus redirects to selectedView when one is set.
 */
package com.lanvezo.ott.ui.view.linearview;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.ui.view.scrollview.HorizontalObservableScrollView;
import com.lanvezo.ott.ui.view.scrollview.ScrollViewCallbacks;
import com.lanvezo.ott.utils.LogUtils;
import spacing.SpacingHelper;
import adapter.BaseListAdapter;

public class HorizontalLinearCategoryList<T> extends LinearCategoryList implements ScrollViewCallbacks {
    /**
     * Assigned by initViews while the superclass constructor is still running, so it must stay
     * without an initializer: Java runs field initializers after the superclass constructor, and
     * one would overwrite the value.
     */
    public HorizontalObservableScrollView horizontalScrollView;

    public HorizontalLinearCategoryList(Context context, BaseListAdapter baseAdapter, SpacingHelper spacingHelper) {
        super(context, baseAdapter, spacingHelper);
    }



    @Override
    public synchronized void onScrolled(int currentScrollX, boolean firstScroll, boolean dragging) {
        LogUtils.debug("autoScrollView", String.format("currentScrollX=%1$d;myScrollX=%2$d", currentScrollX, horizontalScrollView.getScrollX()));

        View focusView = this.listLayout.getFocusedChild();
        if ((currentScrollX != 0) && !dragging && autoScroll && focusView != null) {
            scrollToView(focusView);
        }
    }

    @Override
    public void scrollToPosition(int index) {
        int scrollWidth = horizontalScrollView.getWidth();
        int measureWidth = listLayout.getWidth();
        int spacing = spacingHelper.getSpacing();
        int count = adapter.getCount();
        int top = horizontalScrollView.getScrollX();
        View currentChildView = listLayout.getChildAt(index);
        View nextChildView = null;
        if (index + 1 < listLayout.getChildCount()) {
            nextChildView = listLayout.getChildAt(index + 1);
        }

        int nextHalfHeight = 0;
        if (nextChildView != null) {
            nextHalfHeight = nextChildView.getMeasuredWidth() / 2;
        }

        int currentHalfHeight = currentChildView.getMeasuredWidth();
        int currentTopHalfHeight = currentChildView.getMeasuredWidth() / 2;
        int anchorYTop = currentChildView.getLeft();
        int anchorYBottom = anchorYTop + currentHalfHeight;
        int scrollHalfHeight = scrollWidth / 2;
        if(anchorYTop <= scrollHalfHeight) {
            LogUtils.debug("-autoScrollView");
            // Delta from the current offset to the centring offset, negated below; e.g. left 400,
            // width 200, viewport 1000, scrollX 600 gives 500 - 400 - 100 + 600 = 600, and
            // scrollBy(-600) brings the offset to 0, where the child's centre sits at 500.
            int shouldScroll = (scrollHalfHeight - anchorYTop - currentTopHalfHeight) + horizontalScrollView.getScrollX();
            horizontalScrollView.scrollBy(-shouldScroll, 0);
        } else if(anchorYBottom >= scrollHalfHeight) {
            LogUtils.debug("+autoScrollView");
            int shouldScroll = (anchorYBottom - currentTopHalfHeight) - scrollHalfHeight - horizontalScrollView.getScrollX();
            horizontalScrollView.scrollBy(shouldScroll, 0);
        }
    }


    @Override
    public void scrollToView(View v) {
        Rect holderRect = new Rect();
        this.horizontalScrollView.getGlobalVisibleRect(holderRect);

        int currentRenderHeight = v.getMeasuredWidth();
        int currentTopHalfHeight = v.getMeasuredWidth() / 2;
        Rect listRect = new Rect();
        this.listLayout.getGlobalVisibleRect(listRect);


        int anchorYTop = v.getLeft();
        int anchorYBottom = anchorYTop + currentRenderHeight;

        int index = this.listLayout.indexOfChild(v);

        LogUtils.debug("autoScrollView", String.format("currentRect=%1$s;holderRect=%2$s;index=%3$d", anchorYTop + "," + anchorYBottom, holderRect.toString(), index));


        if(anchorYTop <= holderRect.width() / 2) {
            LogUtils.debug("-autoScrollView");
            int shouldScroll = (holderRect.width() / 2 - anchorYTop - currentTopHalfHeight) + horizontalScrollView.getScrollX();
            horizontalScrollView.scrollBy(-shouldScroll, 0);
        } else if(anchorYBottom >= holderRect.width() / 2) {
            LogUtils.debug("+autoScrollView");
            int shouldScroll = (anchorYBottom - currentTopHalfHeight) - holderRect.width() / 2 - horizontalScrollView.getScrollX();
            horizontalScrollView.scrollBy(shouldScroll, 0);
        }

    }

    @Override
    public View focusSearch(View focused, int direction) {
        if (hasFocus()) {
            if (direction == View.FOCUS_LEFT || direction == View.FOCUS_RIGHT) {
                return FocusFinder.getInstance().findNextFocus(this, focused, direction);
            }
        }

        return super.focusSearch(focused, direction);
    }

    @Override
    public void initViews() {
        View v = View.inflate(getContext(), R.layout.linear_category_list_horizontal, null);
        addView(v, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        listLayout = (LinearLayout) findViewById(R.id.horizontal_video_sub_title_list);
        horizontalScrollView = (HorizontalObservableScrollView) findViewById(R.id.horizontal_linear_category_list);
        horizontalScrollView.setScrollViewCallbacks(this);
    }


    @Override
    public int fillItems() {
        int i = 0;
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        for (; i < adapter.getCount(); i++) {
            View convertView = listLayout.getChildAt(i);
            if (convertView == null) {
                if (i != 0) {
                    params.setMargins(spacingHelper.getSpacing(), 0, 0, 0);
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

    @Override
    public void updateTailShadow() {
        if (listLayout.getChildCount() > 0) {
            View firstChild = listLayout.getChildAt(0);
            View lastChild = listLayout.getChildAt(listLayout.getChildCount() - 1);
            Rect firstChildRect = new Rect();
            firstChild.getGlobalVisibleRect(firstChildRect);
            Rect lastChildRect = new Rect();
            lastChild.getGlobalVisibleRect(lastChildRect);
            Rect horizontalScrollViewRect = new Rect();
            horizontalScrollView.getGlobalVisibleRect(horizontalScrollViewRect);

            if (horizontalScrollViewRect.contains(lastChildRect)) {
                findViewById(R.id.horizontal_list_tail_shadow).setVisibility(INVISIBLE);
            } else {
                findViewById(R.id.horizontal_list_tail_shadow).setVisibility(VISIBLE);
            }
            if (null != tailVisibleListener) {
                tailVisibleListener.onTailVisibilityChanged(horizontalScrollViewRect.contains(lastChildRect));
            }

        }
    }

    /**
     * Sets the view that requestFocus hands focus to; passing null restores normal focus handling.
     */
    public void setSelectedView(View selectedView) {
        this.selectedView = selectedView;
    }

    @Override
    public boolean onKey(View view, int i, KeyEvent keyEvent) {
        // Consume DPAD_RIGHT on the last item so focus stays in the list
        if (i == KeyEvent.KEYCODE_DPAD_RIGHT && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int index = listLayout.indexOfChild(view);
            if (index == listLayout.getChildCount() - 1) {
                return true;
            }
        }

        return false;
    }

    @Override
    public boolean requestFocus(int direction, Rect previouslyFocusedRect) {
        LogUtils.debug("HorizontalLineCateList", " requestFocus " + selectedView);
        if (null != selectedView) {
            selectedView.requestFocus();
            return true;
        }

        return super.requestFocus(direction, previouslyFocusedRect);
    }


}
