package com.lanvezo.online.activity;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import androidx.recyclerview.widget.RecyclerView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import app.detail.binding.RecyclerDetailBinding;

/** The data-binding variant of the detail page binds act_video_detail_plus through the app's mapper. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailPlusActivityTest {

    @Test
    public void pageIsBoundThroughItsDataBindingLayout() {
        VideoDetailPlusActivity activity = Robolectric.buildActivity(VideoDetailPlusActivity.class).setup().get();

        assertTrue(activity.binding instanceof RecyclerDetailBinding);
        assertNotNull(activity.binding.getRoot().getBackground());
        assertTrue(activity.binding.getRoot().findViewById(R.id.rv_detail) instanceof RecyclerView);
    }
}
