package com.lanvezo.ott.ui.view.loopposter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.widget.FrameLayout;
import android.widget.RadioButton;

import com.google.gson.Gson;
import com.lanvezo.online.widget.recommend.RecommendView;
import com.lanvezo.ott.data.entity.onlinevideo.PositionItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The category page's recommend loop poster (RecommendView.setRecommendLoopData): item 0 shows first, each timer tick
 * shows the next item (title, checked indicator, tag), after the last it wraps to item 0; while focused it does not switch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class LoopPosterWithIndicatorTest {
    @Test
    public void ticksShowTheNextPosterAndWrapButNotWhileFocused() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RecommendView page = new RecommendView(activity);
        activity.setContentView(page, new FrameLayout.LayoutParams(1280, 560));
        List<PositionItem> items = new ArrayList<>();
        for (String title : new String[]{"A", "B", "C"}) {
            items.add(new Gson().fromJson("{\"Title\":\"" + title + "\"}", PositionItem.class));   // as the position answer parses
        }
        page.setRecommendLoopData(items);
        LoopPosterWithIndicator loop = page.loopPoster;
        loop.poster.timer.cancel();   // the test ticks by hand, not every 4 s
        assertShows(loop, items, 0);

        tick(loop);
        assertShows(loop, items, 1);
        tick(loop);
        tick(loop);
        assertShows(loop, items, 0);   // 3 items: the third tick wraps to the first

        assertTrue(loop.requestFocus());
        tick(loop);
        assertShows(loop, items, 0);   // focused: the poster holds still
    }

    private static void tick(LoopPosterWithIndicator loop) {
        loop.poster.timerTask.run();   // what the poster's Timer runs every interval
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertShows(LoopPosterWithIndicator loop, List<PositionItem> items, int index) {
        assertEquals(items.get(index), loop.getTag());
        assertEquals(items.get(index).getTitle(), loop.titleView.getText().toString());
        assertEquals(3, loop.indicatorGroup.getChildCount());
        assertTrue(((RadioButton) loop.indicatorGroup.getChildAt(index)).isChecked());
    }
}
