/*
 * Linear layout manager that lets an interceptor pick the next focused view and maps views nested
 * inside items to their item's adapter position. When the host is a TvRecyclerView, it also passes
 * requests to scroll a child onto the screen to that view.
 */
package com.lanvezo.ott.uniform.valtaria.views;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.widget.TvRecyclerView;

import app.shine.view.ItemViewCreator;

public class MyGridLayoutManager extends LinearLayoutManager {

    /**
     * When this is null or returns null, the standard focus search runs.
     */
    public ItemViewCreator focusInterceptor;

    @Override
    public View onInterceptFocusSearch(View focused, int direction) {
        View result = null;
        if (focusInterceptor!=null){
            result = focusInterceptor.createView(this, focused, direction);
        }

        if (result != null){
            return result;
        }
        return super.onInterceptFocusSearch(focused, direction);
    }

    /**
     * Protected, so instances can only be created by subclasses or from within this package.
     */
    protected MyGridLayoutManager() {
        super(null);
    }

    // Walks up the hierarchy to the view that is a direct RecyclerView item
    public final View findItemViewAncestor(View v) {
        // Checks v first, then each parent in turn, and returns null when no view in the chain
        // carries RecyclerView layout params.
        if (null != v && v.getLayoutParams() instanceof RecyclerView.LayoutParams){
            return v;
        } else {
            return null == v ? null : findItemViewAncestor((View)v.getParent());
        }
    }

    @Override
    public boolean onRequestChildFocus(RecyclerView parent, RecyclerView.State state, View child, View focused) {
        return super.onRequestChildFocus(parent, state, child, focused);
    }

    @Override
    public int getPosition(View view) {
        // A focused view deep inside an item gets that item's position; if no item ancestor is
        // found, the view is passed to the base lookup unchanged.
        View itemView = findItemViewAncestor(view);
        return null != itemView ? super.getPosition(itemView) : super.getPosition(view);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate) {
        if (parent instanceof TvRecyclerView){
            return ((TvRecyclerView)parent).requestChildRectangleOnScreen(child, rect, immediate);
        }

        return super.requestChildRectangleOnScreen(parent, child, rect, immediate);
    }

    @Override
    public boolean requestChildRectangleOnScreen(RecyclerView parent, View child, Rect rect, boolean immediate, boolean focusedChildVisible) {
        // The five-argument form also goes to TvRecyclerView's three-argument method, so
        // focusedChildVisible is unused on that path.
        if (parent instanceof TvRecyclerView){
            return ((TvRecyclerView)parent).requestChildRectangleOnScreen(child, rect, immediate);

        }
        return super.requestChildRectangleOnScreen(parent, child, rect, immediate, focusedChildVisible);
    }
}
