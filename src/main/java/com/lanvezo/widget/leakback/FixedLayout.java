/*
 * Arranges one child view per adapter item in a grid with a fixed column count, 20 pixels between
 * columns and 33 between rows. setAdapter and onAdapterChanged feed updateViews, which creates,
 * rebinds or removes children through the adapter's presenter and keeps each ViewHolder in the
 * child's R.id.viewholder tag. onMeasure gives every child an equal share of the width, and
 * onLayout places the children and then focuses the child stored in focusedIndex. focusSearch
 * shakes the focused child instead of letting focus leave sideways, and getChildDrawingOrder
 * paints the focused child last.
 */
package com.lanvezo.widget.leakback;

import android.content.Context;
import android.graphics.Rect;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.Presenter;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.LogUtils;

import app.countdown2.ShakeFocusUtil;

public class FixedLayout extends ViewGroup {

    /**
     * Cells per row; onMeasure and onLayout divide by it, so it must be at least 1.
     */
    public final int columns;
    /**
     * Child index that onLayout focuses on its next pass; -1 means none, and onLayout resets it to
     * -1 after use.
     */
    public int focusedIndex = -1;
    public ObjectAdapter adapter;
    /**
     * Attached only to views created in updateViews, so a listener set later reaches only children
     * added after that.
     */
    public OnClickListener itemClickListener;
    public FixedLayout(Context context,int columns) {
        super(context);
        this.columns = columns;
        setClipToPadding(false);
        setClipChildren(false);
        setDescendantFocusability(FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
    }

    /**
     * Keeps exactly adapter.size() children: it reuses and rebinds the existing ones, then creates or
     * removes views only at the end.
     */
    public final void updateViews() {
        if (adapter == null) {
            return;
        }
        // The presenter is looked up once with a null item, so every item is shown through that
        // same presenter.
        Presenter presenter = adapter.getPresenter(null);
        // Three cases follow: more items than children, fewer, or equal counts; in each, the first
        // min(size, childCount) children are rebound in place.
        if (adapter.size() != getChildCount()) {
            if (adapter.size() - getChildCount() > 0) {
                for (int i = 0; i < getChildCount(); i++) {
                    View v = getChildAt(i);
                    if (null != v)
                        presenter.onBindViewHolder((Presenter.ViewHolder) v.getTag(R.id.viewholder), adapter.get(i));
                }
                // Example: 3 children and 5 items rebinds children 0 to 2 above, then creates
                // children 3 and 4 here.
                for (int i = getChildCount(); i < adapter.size(); i++) {
                    Presenter.ViewHolder holder = presenter.onCreateViewHolder(this);
                    addView(holder.view);
                    holder.view.setOnClickListener(itemClickListener);
                    holder.view.setTag(R.id.viewholder, holder);
                    presenter.onBindViewHolder(holder, adapter.get(i));
                }
            } else {
                // Captured before the loop because removeView shrinks getChildCount() on each
                // pass; 5 children and 2 items run the loop three times.
                int childs = getChildCount();
                for (int i = adapter.size(); i < childs; i++) {
                    // This always takes the current last child, so the first adapter.size() children
                    // survive in order.
                    View toremove = getChildAt(getChildCount() - 1);
                    if(null != toremove){
                        presenter.onUnbindViewHolder((Presenter.ViewHolder) toremove.getTag(R.id.viewholder));
                        removeView(toremove);
                    }
                }
                for (int i = 0; i < adapter.size(); i++) {
                    View v = getChildAt(i);
                    if (null != v)
                        presenter.onBindViewHolder((Presenter.ViewHolder) v.getTag(R.id.viewholder), adapter.get(i));
                }

            }

        } else {
            for (int i = 0; i < adapter.size(); i++) {
                View v = getChildAt(i);
                if (null != v)
                    presenter.onBindViewHolder((Presenter.ViewHolder) v.getTag(R.id.viewholder), adapter.get(i));
            }
        }



        // Clamps the pending focus target so onLayout can find it; when adapter.size() is 0 this
        // yields -1, meaning nothing to restore.
        if (focusedIndex >= adapter.size()) {
            focusedIndex = adapter.size() - 1;
        }
        requestLayout();
    }

    /**
     * Rebuilds every child, whatever range changed: the focused position is saved, all views are
     * dropped, and updateViews creates fresh ones that onLayout refocuses.
     */
    public void onAdapterChanged(int positionStart, int itemCount) {
        // indexOfChild gives -1 when no child holds focus, which leaves nothing to restore.
        focusedIndex = indexOfChild(getFocusedChild());
        removeAllViews();
        updateViews();
    }

    @Override
    public View focusSearch(View focused, int direction) {
        View nextFocusView = FocusFinder.getInstance().findNextFocus(this, focused, direction);
        LogUtils.debug("FixedLayout","focusSearch nextFocusView = " + nextFocusView,new Object[0]);
        // Only left and right are intercepted; up and down always fall through to the normal
        // search.
        if(direction == View.FOCUS_LEFT){
            if(nextFocusView == null){
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT);
                LogUtils.debug("FixedLayout", "shake left", new Object[0]);
                return focused;
            }
        }else if(direction == View.FOCUS_RIGHT){
            if(nextFocusView == null) {
                LogUtils.debug("FixedLayout", "shake right", new Object[0]);
                ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT);
                return focused;
            }
        }
        return super.focusSearch(focused, direction);
    }

    // Draw the focused child last so it stays on top
    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        if (focused != null) {
            int focusedIndex = indexOfChild(focused);
            if (focusedIndex >= 0) {
                // Example with 5 children and child 1 focused: the order becomes 0, 2, 3, 4, 1.
                if (i == childCount - 1) {
                    return focusedIndex;
                } else if (i >= focusedIndex) {
                    return i + 1;
                }
            }
        }
        return i;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Uses the width onMeasure wrote into the layout params; with 4 columns, width 200 and
            // child 5, x is 220 plus left padding and y is one row height plus 33 below the top
            // padding.
            int x = (i % columns) * (child.getLayoutParams().width + 20) + getPaddingLeft();
            int y = (i / columns) * (child.getMeasuredHeight() + 33) + getPaddingTop();
            child.layout(x, y, x + child.getLayoutParams().width, y + child.getMeasuredHeight());

        }
        // Focus is requested only once the children have positions; clearing the index stops later
        // layouts from moving focus again.
        if (focusedIndex != -1) {
            View child = getChildAt(focusedIndex);
            if (child != null) {
                child.requestFocus();
            }
            focusedIndex = -1;
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        final int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
        int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
        int effectiveWidth = parentWidth - getPaddingLeft() - getPaddingRight();

        // Example: 1000 pixels inside padding and 4 columns give (1000 - 3 * 20) / 4 = 235 pixels
        // per child.
        int childWidth = (effectiveWidth - (columns - 1) * 20) / columns;

        for (int index = 0; index < getChildCount(); index++) {
            View v = getChildAt(index);
            v.getLayoutParams().width = childWidth;
        }
        // Exact column width with unspecified height, so each child reports its own natural
        // height.
        measureChildren(MeasureSpec.makeMeasureSpec(childWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        // height calculation:
        int maxH = 0;
        for (int j = 0; j < getChildCount(); j++) {
            View child = getChildAt(j);
            maxH = Math.max(maxH, child.getMeasuredHeight());

        }
        // With no children, or only zero-height ones, the size set by super.onMeasure is kept.
        if(maxH > 0){
        // Row count is child count over columns rounded up; 10 children in 4 columns give 3 rows
        // and a height of 3 * maxH + 3 * 33, limited by the height spec.
        final int rows = getChildCount() / columns + ((getChildCount() % columns > 0) ? 1 : 0);
        setMeasuredDimension(parentWidth, resolveSizeAndState(maxH * rows + 33 * rows, heightMeasureSpec, 0));

        }
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    public boolean requestFocus(int direction, Rect rect) {
       if(rect != null){
           LogUtils.debug("FixedLayout","requestfocus ="+rect.toShortString(),new Object[0]);

       }else{
           LogUtils.debug("FixedLayout","requestfocus ="+direction+",hasfocus="+hasFocus()+","+getChildCount(),new Object[0]);

       }

        return super.requestFocus(direction, rect);
    }

    public void setAdapter(ObjectAdapter adapter) {
        this.adapter = adapter;
        updateViews();
    }

    public void setOnItemClickListner(OnClickListener listner){
        this.itemClickListener = listner;
    }
}
