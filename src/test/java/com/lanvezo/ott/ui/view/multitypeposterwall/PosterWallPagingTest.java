package com.lanvezo.ott.ui.view.multitypeposterwall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.ui.view.multitypeposterwall.posterwall.ListPosterWall;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

import grid.GridConfig;
import posterwall.MultiPosterWallAdapter;

/**
 * The category page's poster wall (2 x 5, as PostVideoActivity builds it) with 23 posters: DOWN from the bottom row asks
 * the screen for the next page, which then shows; DOWN inside the page is left to focus search; UP from the top row goes
 * back to the cached first page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class PosterWallPagingTest {
    @Test
    public void dpadAtThePageEdgeTurnsThePage() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        MultiPosterWallAdapter<String> adapter = new MultiPosterWallAdapter<String>() {
            final GridConfig config = new GridConfig(2, 5, 8, 8);
            @Override public GridConfig getGridConfig() { return config; }
            @Override public View bindView(View convertView, ViewGroup parent, PosterWallMode mode, String data) {
                TextView view = convertView == null ? new TextView(parent.getContext()) : (TextView) convertView;
                view.setText(data);
                return view;
            }
            @Override public void onItemFocused(String data, ListPosterWall<String> listWall) { }
        };
        MultiPosterWallImplWithAdapter<String> wall = new MultiPosterWallImplWithAdapter<>(activity, adapter, false, false);
        List<Integer> requested = new ArrayList<>();
        wall.setOnPageChangedListener((pageIndex, totalCount, loaded, pageSize) -> requested.add(pageIndex));
        activity.setContentView(wall, new FrameLayout.LayoutParams(1200, 600));
        wall.setPosterMode(PosterWallMode.GRID_POSTER);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        wall.setPageData(1, 10, 23, posters(0, 10));

        ViewGroup grid = wall.gridWall;
        assertEquals("p7", ((TextView) grid.getChildAt(7)).getText().toString());
        // DOWN in the top row stays with focus search.
        assertFalse(press(grid.getChildAt(2), KeyEvent.KEYCODE_DPAD_DOWN));
        // DOWN in the bottom row: page 2 is not loaded yet, so the screen is asked for it.
        assertTrue(press(grid.getChildAt(7), KeyEvent.KEYCODE_DPAD_DOWN));
        assertEquals(List.of(2), requested);
        wall.setPageData(2, 10, 23, posters(10, 20));
        assertEquals(1, wall.getIndex());
        assertEquals("p12", ((TextView) grid.getChildAt(2)).getText().toString());
        // UP from the top row goes back to page 1, which is cached: shown without asking the screen.
        assertTrue(press(grid.getChildAt(2), KeyEvent.KEYCODE_DPAD_UP));
        assertEquals(0, wall.getIndex());
        assertEquals("p2", ((TextView) grid.getChildAt(2)).getText().toString());
        assertEquals(1, requested.size());
    }

    private static boolean press(View poster, int keyCode) {
        return poster.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
    }

    private static List<String> posters(int from, int to) {
        List<String> list = new ArrayList<>();
        for (int i = from; i < to; i++) {
            list.add("p" + i);
        }
        return list;
    }
}
