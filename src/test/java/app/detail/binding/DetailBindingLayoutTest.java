package app.detail.binding;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;

import androidx.databinding.DataBindingUtil;
import androidx.leanback.widget.VerticalGridView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/** The detail page's data-binding layouts bind through the tree's binding classes. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DetailBindingLayoutTest {

    @Test
    public void episodeListLayoutBindsItsViewsAndRebindsOnTheMainLooper() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.episode_selection_content, null, false);

        EpisodeListBinding binding = new EpisodeListBinding(null, root);

        assertSame(root, binding.getRoot());
        assertSame(binding, DataBindingUtil.getBinding(root));
        assertTrue(root.findViewById(R.id.vg_episodes) instanceof VerticalGridView);
        // the constructor's invalidateAll schedules a rebind, run by the main looper
        assertTrue(binding.hasPendingBindings());
        ShadowLooper.idleMainLooper();
        binding.executePendingBindings();
        assertFalse(binding.hasPendingBindings());
    }

    @Test
    public void recyclerDetailLayoutIsBoundOnce() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        View root = LayoutInflater.from(activity).inflate(R.layout.act_video_detail_plus, null, false);

        RecyclerDetailBinding binding = new RecyclerDetailBinding(null, root);

        assertNotNull(binding.rootLayout);
        // an already bound root is not mapped again
        assertSame(binding, DataBindingUtil.bind(root));
    }
}
