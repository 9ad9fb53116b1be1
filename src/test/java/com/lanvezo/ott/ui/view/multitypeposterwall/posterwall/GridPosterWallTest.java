package com.lanvezo.ott.ui.view.multitypeposterwall.posterwall;

import static org.junit.Assert.assertEquals;

import android.util.SparseArray;

import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import grid.GridConfig;

/** Paging of a poster wall: page n binds the posters keyed n * pageSize onward, up to the first gap. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class GridPosterWallTest {
    @Test
    public void rendersOnePageOfLoadedPosters() {
        GridConfig config = new GridConfig(2, 3, 8, 8);
        assertEquals(6, config.getPageSize());
        final List<List<String>> bound = new ArrayList<>();
        GridPosterWall<String> wall = new GridPosterWall<>(RuntimeEnvironment.getApplication(), config,
                (view, data, mode) -> bound.add(new ArrayList<>(data)));
        assertEquals(2, wall.getRowCount());
        assertEquals(3, wall.getColumnCount());
        SparseArray<String> posters = new SparseArray<>();
        for (int i = 0; i < 14; i++) {
            posters.put(i, "p" + i);
        }
        posters.remove(9);
        wall.renderPage(posters, PosterWallMode.GRID_POSTER, 1);
        wall.renderPage(posters, PosterWallMode.GRID_POSTER, 2);
        wall.renderPage(posters, PosterWallMode.GRID_POSTER, 0);
        assertEquals(Arrays.asList("p6", "p7", "p8"), bound.get(0));
        assertEquals(Arrays.asList("p12", "p13"), bound.get(1));
        assertEquals(Arrays.asList("p0", "p1", "p2", "p3", "p4", "p5"), bound.get(2));
    }
}
