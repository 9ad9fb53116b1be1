package app.poster;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.ui.view.multitypeposterwall.PosterWallMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import grid.GridConfig;

/** A category poster wall's poster, reused for the next page: it shows the new item's score, or none. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class ItemPosterAdapterTest {
    @Test
    public void reusedPosterOfAnUnratedItemDropsTheOldScore() {
        FrameLayout parent = new FrameLayout(Robolectric.buildActivity(Activity.class).setup().get());
        ItemPosterAdapter adapter = new ItemPosterAdapter(new GridConfig(2, 5, 8, 8));
        View poster = adapter.bindPosterView(null, parent, PosterWallMode.GRID_POSTER, item("Tea House", "8.5"));
        TextView score = poster.findViewById(R.id.poster_head_score);
        assertEquals("8.5", score.getText().toString());
        adapter.bindPosterView(poster, parent, PosterWallMode.GRID_POSTER, item("Old Roads", ""));
        assertEquals("", score.getText().toString());
    }

    private static Item item(String title, String score) {
        Item item = new Item();
        item.setTitle(title);
        item.setRatinglevel(score);
        return item;
    }
}
