/*
 * Hosts three poster renderers (grid, list and recommend) stacked full-size in one frame, shows at
 * most one at a time, and keeps their items in a sparse map keyed by absolute item position.
 * Appends store items and, once a renderer has been chosen, ask it to render a page; the renderer
 * hands the gathered items back through this object's bind. The walls are built on the first
 * attach or layout at which the shared GridConfig has a non-zero size, because the list wall sizes
 * its views from that config when it is constructed.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import posterwallapi.PageForwardListener;
import posterwallapi.PosterBinder;
import posterwallapi.PosterRenderer;

import grid.GridConfig;

import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.GridPosterWall;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.ListPosterWall;
import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.RecommendPosterWall;
import com.lanvezo.ott.voice.view.BestvFrameLayout;

import java.util.List;

public abstract class MultiTypePosterWall<T> extends BestvFrameLayout
        implements PosterBinder<T> {
    public GridPosterWall<T> gridWall;
    public ListPosterWall<T> listWall;
    public RecommendPosterWall<T> recommendWall;

    public GridConfig params;

    /**
     * Set once showInitialData runs and left true by reset, so the walls are never rebuilt.
     */
    public boolean initialized;
    /**
     * Page or row passed to renderPage on first show and by setPosterMode; createPosterWalls sets
     * it back to 0.
     */
    public int index;
    /**
     * Null until switchMode first runs; while it is null, appends and mode changes only store
     * state and render nothing.
     */
    public PosterRenderer<T> renderer;
    public PosterWallMode posterMode = PosterWallMode.GRID_POSTER;

    public PageForwardListener pageForwardListener;

    /**
     * Maps an absolute item position to its item; gaps are allowed, and the grid and list walls
     * end a page at the first missing key.
     */
    public SparseArray<T> listData;

    /**
     * -1 means unknown; appends only raise it to the count of stored entries, reset sets 0, and
     * setTotalSize overwrites it.
     */
    public int totalSize = -1;

    public MultiTypePosterWall(Context context, GridConfig params) {
        super(context);
        this.params = params;
        initialized = false;
    }

    private void showInitialData() {
        initialized = true;
        createPosterWalls();
        // Must follow createPosterWalls, since switchMode dereferences all three walls.
        switchMode(posterMode);
        // Renders the first page only if data was appended before the walls existed.
        if(listData.size() > 0) {
            if(renderer != null) {
                renderer.renderPage(listData, posterMode, index);
            }
        }
    }

    /**
     * Builds each wall at most once and passes this object as its binder; each wall fills the
     * frame, and visibility decides which one is seen.
     */
    public final void createPosterWalls() {
        setFocusable(false);
        setFocusableInTouchMode(false);

        if(listData == null) {
            listData = new SparseArray<>();
        }

        // Rewinds to the first page even when the walls already exist.
        index = 0;

        if(gridWall == null) {
            gridWall = new GridPosterWall<>(getContext(), params, this);
            gridWall.setFocusable(false);
            gridWall.setFocusableInTouchMode(false);
            addView(gridWall, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if(listWall == null) {
            listWall = new ListPosterWall<>(getContext(), params, this);
            listWall.setFocusable(false);
            listWall.setFocusableInTouchMode(false);
            addView(listWall, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }

        if(recommendWall == null) {
            recommendWall = new RecommendPosterWall<>(getContext(), params, this);
            recommendWall.setFocusable(false);
            recommendWall.setFocusableInTouchMode(false);
            addView(recommendWall, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    /**
     * With 4 columns and 2 rows, sourceCol 1 stores items from key 8 upward, while dstRow, not
     * sourceCol, picks the page that is rendered.
     */
    public void appendPageData(int sourceCol, int dstRow, List<T> data) {
        if(listData == null) {
            listData = new SparseArray<>();
        }
        // Items of a page start at page * columns * rows
        int base = sourceCol * params.getColumnCount() * params.getRowCount();
        for(int i = 0; i < data.size(); i ++) {
            listData.put(base + i, data.get(i));
        }

        // The count of stored entries drives this, not the highest key, so a gap keeps totalSize
        // below the last position.
        if(totalSize < listData.size()) {
            totalSize = listData.size();
        }

        if(renderer != null) {
            switchMode(posterMode);
            renderer.renderPage(listData, posterMode, dstRow);
        }
    }

    public void appendRowData(int row, List<T> data) {
        if(listData == null) {
            listData = new SparseArray<>();
        }
        // Same key formula as appendPageData: row 2 with 4 columns and 2 rows starts at key 16.
        int base = params.getColumnCount() * row * params.getRowCount();
        for(int i = 0; i < data.size(); i ++) {
            listData.put(base + i, data.get(i));
        }

        if(totalSize < listData.size()) {
            totalSize = listData.size();
        }

        if(renderer != null) {
            switchMode(posterMode);
            renderer.renderPage(listData, posterMode, row);
        }
    }

    public int getIndex() {
        return index;
    }

    public SparseArray<T> getListData() {
        return listData;
    }

    public GridConfig getPosterWallParams() {
        return params;
    }

    /**
     * Before the walls exist, this only records the mode, and showInitialData applies it later.
     */
    public void setPosterMode(PosterWallMode mode) {
        posterMode = mode;
        if(renderer != null) {
            switchMode(posterMode);
            renderer.renderPage(listData, posterMode, index);
        }
    }

    /**
     * After the walls are hidden, nothing shows until switchMode runs again, for example through
     * an append, because renderer is kept.
     */
    public void reset() {
        if (listData != null) {
            listData.clear();
        }
        totalSize = 0;
        index = 0;
        hideAllWalls();
    }

    public final void hideAllWalls() {
        if(gridWall != null) {
            gridWall.setVisibility(View.GONE);
        }
        if(listWall != null) {
            listWall.setVisibility(View.GONE);
        }
        if(recommendWall != null) {
            recommendWall.setVisibility(View.GONE);
        }
    }

    public boolean isInitialized() {
        return initialized;
    }

    public void setOnPageForwardListener(PageForwardListener listener) {
        this.pageForwardListener = listener;
    }

    public void setIndex(int idx) {
        index = idx;
    }

    public void setTotalSize(int size) {
        totalSize = size;
    }

    public final void switchMode(PosterWallMode type) {
        switch (type) {
            case RECOMMAND_POSTER:
                renderer = recommendWall;
                gridWall.setVisibility(View.GONE);
                listWall.setVisibility(View.GONE);
                recommendWall.setVisibility(View.VISIBLE);
                break;
            case LIST_POSTER:
                renderer = listWall;
                gridWall.setVisibility(View.GONE);
                listWall.setVisibility(View.VISIBLE);
                recommendWall.setVisibility(View.GONE);
                break;
            case GRID_POSTER:
            default:
                renderer = gridWall;
                gridWall.setVisibility(View.VISIBLE);
                listWall.setVisibility(View.GONE);
                recommendWall.setVisibility(View.GONE);
                break;
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        // Initialises here only if the config already has a size; otherwise onLayout does it after
        // layout.
        if(!initialized) {
            if (params.getWidth() != 0 && params.getHeight() != 0) {
                showInitialData();
            }
        }
        measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Fills the shared config from the laid-out size before any wall is built, because
        // ListPosterWall reads width and height in its constructor; a config that already has both
        // values is kept.
        if(params.getHeight() == 0 || params.getWidth() == 0) {
            params.setWidth(getWidth());
            params.setHeight(getHeight());
        }
        if(!initialized) {
            showInitialData();
        }
    }
}
