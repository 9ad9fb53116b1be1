/*
 * A video detail row that wraps a horizontally scrolling FocusedRecycleView in a LinearLayout.
 * bindRow stores the row bean and installs a new adapter built by RowViewFactory, and isAtEdge
 * lets a parent decide whether a left or right key should leave the row. When LowMemoryChecker
 * reports low memory, the list gets its own pool with capacity 0 for the seven listed poster row
 * types, and any shared pool passed to setRecycledViewPool is ignored.
 */
package com.lanvezo.online.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.countdown2.LowMemoryChecker;
import app.ui.detail.FocusedRecycleView;
import app.ui.detail.VideoDetailRowView;

import com.lanvezo.online.model.VideoDetailRowBean;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.widget.TabBlockLayoutManager;

/**
 * 滚动版的RowView
 */
public class ScrollRowView extends LinearLayout implements VideoDetailRowView {
    public FocusedRecycleView recyclerView;
    public VideoDetailRowBean rowBean;

    public ScrollRowView(Context context) {
        this(context, null);
    }

    public ScrollRowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollRowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The list is built in code and added as this layout's only child, filling its width.
        recyclerView = new FocusedRecycleView(context);
        recyclerView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        LinearLayoutManager layoutManager = new TabBlockLayoutManager(context);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);
        // Fixed size lets item changes skip a re-measure of the list; turning off child and
        // padding clipping lets items draw past the list's bounds.
        recyclerView.setCenterFocus(true);
        recyclerView.setHasFixedSize(true);
        recyclerView.setClipChildren(false);
        recyclerView.setClipToPadding(false);
        this.addView(recyclerView);

        // Capacity 0 for these view types means item views scrolled out are not kept for reuse.
        if (LowMemoryChecker.isLowMemory()) {
            // 重置回收池的容量
            RecyclerView.RecycledViewPool viewPool = new RecyclerView.RecycledViewPool();
            viewPool.setMaxRecycledViews(RowViewFactory.PosterRowType.TITLE.ordinal(), 0);
            viewPool.setMaxRecycledViews(RowViewFactory.PosterRowType.PROGRAM.ordinal(), 0);
            viewPool.setMaxRecycledViews(RowViewFactory.PosterRowType.SPOTLIGHT.ordinal(), 0);
            viewPool.setMaxRecycledViews(RowViewFactory.PosterRowType.STAR.ordinal(), 0);
            viewPool.setMaxRecycledViews(RowViewFactory.PosterRowType.POSITION_1X2.ordinal(), 0);
            viewPool.setMaxRecycledViews(RowViewFactory.PosterRowType.POSITION_1X1.ordinal(), 0);
            viewPool.setMaxRecycledViews(RowViewFactory.PosterRowType.ALBUM.ordinal(), 0);

            recyclerView.setRecycledViewPool(viewPool);
        }
    }

    /**
     * rowIndex is not used; each bind builds a fresh adapter that replaces the previous one.
     */
    @Override
    public void bindRow(VideoDetailRowBean rowBean, int rowIndex) {
        this.rowBean = rowBean;
        updateAdapter();
    }

    /**
     * Removes the list's child views directly while leaving the adapter in place.
     */
    @Override
    public void refresh() {
        LogUtils.debug("ScrollRowView_DEV", "clearAllViews");
        if (recyclerView == null ) return;
        recyclerView.removeAllViews();
    }

    /**
     * Returns this view itself, so a caller can bind and add it in one step.
     */
    public View updateAdapter() {
        recyclerView.setAdapter(RowViewFactory.createAdapter(rowBean));
        return this;
    }

    /**
     * True only when focus is on the first item and the list cannot scroll further left, or on the
     * last item and it cannot scroll further right; e.g. focus on item 0 while the list is still
     * scrolled gives false.
     */
    public boolean isAtEdge() {
        // 判断焦点是否已到达左右边缘
        if (recyclerView == null) return false;
        View focusedView = recyclerView.getFocusedChild();
        if (focusedView == null) {
            return false;
        }
        int pos = recyclerView.getChildAdapterPosition(focusedView);
        if (pos == 0 && !recyclerView.canScrollHorizontally(-1)) {
            return true;
        }
        return pos == recyclerView.getAdapter().getItemCount() - 1 && !recyclerView.canScrollHorizontally(1);
    }

    /**
     * Falls back to focusing the row itself if the list is missing.
     */
    public void requestFocusInside() {
        if (recyclerView != null) {
            recyclerView.requestFocus();
        } else {
            requestFocus();
        }
    }

    /**
     * Adds rather than replaces, so repeated calls stack listeners; a null listener is ignored.
     */
    public void setOnLayoutChangeListener(View.OnLayoutChangeListener layoutChangeListener) {
        if (recyclerView != null && layoutChangeListener != null) {
            recyclerView.addOnLayoutChangeListener(layoutChangeListener);
        }
    }

    /**
     * Under low memory the private zero-capacity pool set in the constructor is kept.
     */
    public void setRecycledViewPool(RecyclerView.RecycledViewPool pool) {
        if (LowMemoryChecker.isLowMemory()) {
            return;
        }
        if(recyclerView != null && pool != null){
            recyclerView.setRecycledViewPool(pool);
        }
    }
}
