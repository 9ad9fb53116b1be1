package com.lanvezo.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A LinearLayoutManager (vertical unless told otherwise) whose focus search can be decided by a
 * FocusInterceptor first: a non-null view from the interceptor is the next focus (the focused
 * view itself keeps focus where it is); null lets the normal search run.
 */
public class TabBlockLayoutManager extends LinearLayoutManager {

    public interface FocusInterceptor {
        View onInterceptFocusSearch(LinearLayoutManager layoutManager, View focused, int direction);
    }

    private FocusInterceptor focusInterceptor;

    public TabBlockLayoutManager(Context context) {
        super(context);
    }

    public TabBlockLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public void setFocusInterceptor(FocusInterceptor focusInterceptor) {
        this.focusInterceptor = focusInterceptor;
    }

    public FocusInterceptor getFocusInterceptor() {
        return focusInterceptor;
    }

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        if (focusInterceptor != null) {
            View next = focusInterceptor.onInterceptFocusSearch(this, focused, direction);
            if (next != null) {
                return next;
            }
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        // TvRecyclerView brings its item on screen itself (centred when setCenterFocus is on).
        if (parent instanceof TvRecyclerView && child.getParent() == parent) {
            return ((TvRecyclerView) parent).requestChildRectangleOnScreen(child, rect, immediate);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        if (parent instanceof TvRecyclerView && child.getParent() == parent) {
            return ((TvRecyclerView) parent).requestChildRectangleOnScreen(child, rect, immediate);
        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }
}
