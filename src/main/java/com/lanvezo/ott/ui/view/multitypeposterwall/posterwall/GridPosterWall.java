/*
 * Lays posters out in a GridLayout whose rows and columns come from the config. A page is rendered
 * by gathering that page's items from the sparse data and passing them, with the mode, to the
 * binder, which fills the grid.
 */
package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.widget.GridLayout;

import posterwallapi.PosterBinder;
import posterwallapi.PosterRenderer;

import grid.GridConfig;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class GridPosterWall<T> extends GridLayout implements PosterRenderer<T> {
    public GridConfig params;
    public PosterBinder<T> binder;

    public GridPosterWall(Context context, GridConfig params, PosterBinder<T> binder) {
        super(context);
        this.params = params;
        this.binder = binder;

        setRowCount(params.getRowCount());
        setColumnCount(params.getColumnCount());
    }

    @Override
    public void renderPage(SparseArray<T> array, PosterWallMode mode, int index) {
        if(array != null) {
            int pageSize = params.getPageSize();
            List<T> dataArray = new ArrayList<>();
            // Page 2 with pageSize 8 scans keys 16 to 23; the first missing key ends the scan, so
            // a gap at key 18 yields only items 16 and 17.
            for(int i = index * pageSize; i < (index + 1) * pageSize; i ++) {
                T item = array.get(i);
                if(item == null) {
                    break;
                }
                dataArray.add(item);
            }
            if(binder != null) {
                LogUtils.showLog("GridPosterWall", "mViewBindProxy");
                binder.bind(this, dataArray, mode);
            }
        }
    }

    @Override
    public int indexOfChild(View view) {
        return super.indexOfChild(view);
    }
}
