package com.lanvezo.widget;

import android.content.Context;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The vertical list of a list-video ("sxk") floor. Item changes are shown without animation and
 * the focused item keeps its place while it is redrawn over its neighbours.
 */
public class SxkRecyclerView extends RecyclerView {

    public SxkRecyclerView(Context context) {
        super(context);
        setItemAnimator(null);
        setChildrenDrawingOrderEnabled(true);
    }

    @Override
    public int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusIndex < 0) {
            return i;
        }
        if (i == childCount - 1) {
            return focusIndex;
        }
        return i >= focusIndex ? i + 1 : i;
    }
}
