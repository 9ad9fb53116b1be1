package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import android.content.Context;
import android.util.SparseArray;
import android.widget.FrameLayout;

import posterwallapi.PosterBinder;
import posterwallapi.PosterRenderer;

import grid.GridConfig;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import java.util.ArrayList;
import java.util.List;

/**
 * Binds items by position straight from the sparse array. It has no layout of its own.
 */
public class RecommendPosterWall<T> extends FrameLayout implements PosterRenderer<T> {
    public GridConfig params;
    public PosterBinder<T> binder;

    public RecommendPosterWall(Context context, GridConfig params, PosterBinder<T> binder) {
        super(context);
        this.params = params;
        this.binder = binder;
    }

    @Override
    public void renderPage(SparseArray<T> array, PosterWallMode mode, int index) {
        if(array != null) {
            int pageSize = params.getPageSize();
            List<T> dataArray = new ArrayList<>();
            // This loop does not stop at a gap. The end is capped by the highest key,
            // not by the number of stored entries, and a missing key adds null.
            for(int i = index * pageSize; i < Math.min((index + 1) * pageSize, array.size() == 0 ? 0 : array.keyAt(array.size() - 1) + 1); i ++) {
                dataArray.add(array.get(i));
            }
            if(binder != null) {
                binder.bind(this, dataArray, mode);
            }
        }
    }
}
