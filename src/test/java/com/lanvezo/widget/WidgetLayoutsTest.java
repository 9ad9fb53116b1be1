package com.lanvezo.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.LayoutInflater;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.widget.cell.FlowTypeChangeCellViewGroup;
import com.lanvezo.widget.cell.FocusChangeCellView;
import com.lanvezo.widget.cell.TypeChangeCellViewGroup;
import com.lanvezo.widget.video.AudioCellVideoView;
import com.lanvezo.widget.video.VideoStreamView;
import com.lanvezo.widget.view.AudioMediaView;
import com.lanvezo.widget.floor.AudioViewWithTitle;
import com.lanvezo.widget.floor.BottomFunctionView;
import com.lanvezo.widget.floor.FloorViewWithTitle;
import com.lanvezo.widget.floor.RecommendBeanViewFactory;
import com.lanvezo.widget.floor.TabFloorViewGroup;
import com.lanvezo.widget.floor.TimeLineViewWithTitle;
import com.lanvezo.widget.floor.VideoFloorViewWithTitle;
import com.lanvezo.widget.floor.VideoListFloorView;
import com.lanvezo.widget.cell.ListVideoViewWithTitle;

import cell.CellView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import databinding.AudioFollowBinding;

/**
 * The home floor cells build from their layouts: every view the cell code finds by id is there,
 * with the type the code casts it to (a missing or mistyped child throws while constructing).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class WidgetLayoutsTest {

    private AppCompatActivity activity;

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        GlobalContext.getInstance().init(activity.getApplicationContext());
    }

    @Test
    public void recommendCellsInflateTheirLayouts() {
        TypeChangeCellViewGroup cell = new TypeChangeCellViewGroup(activity);
        assertNotNull(cell.cellHolder);
        assertNotNull(cell.titleView);
        assertNotNull(cell.flowVideoHolder);

        FlowTypeChangeCellViewGroup flowCell = new FlowTypeChangeCellViewGroup(activity);
        assertNotNull(flowCell.backImage);

        FocusChangeCellView focusCell = new FocusChangeCellView(activity);
        assertNotNull(focusCell.descriptionView);

        VideoStreamView streamCell = new VideoStreamView(activity);
        assertNotNull(streamCell.findViewById(R.id.cell_guide_video));
    }

    @Test
    public void factoryBuildsEveryCellType() {
        RecommendBeanViewFactory factory = new RecommendBeanViewFactory();
        int[] showTypes = {-100, -101, 0, 4, 6, 8, 15, 17, 18, 19, 21, 28, 29, 31};
        for (int showType : showTypes) {
            CellView view = factory.createView(activity, showType);
            assertNotNull("show type " + showType, view.asView());
        }
    }

    @Test
    public void floorsAndStatusBarBuild() {
        assertNotNull(new TabFloorViewGroup(activity).getFloorView());
        assertNotNull(new FloorViewWithTitle(activity).floorView);
        assertNotNull(new TimeLineViewWithTitle(activity));
        assertNotNull(new VideoFloorViewWithTitle(activity));
        assertNotNull(new VideoListFloorView(activity));
        assertNotNull(new BottomFunctionView(activity));
        assertNotNull(new ListVideoViewWithTitle(activity).videoViewGroup);
        // 0 is not the scrolling audio type, so the floor holds the follow view (data-bound layout).
        assertNotNull(new AudioViewWithTitle(activity, 0).floorView);
        assertTrue(new StatusBarView(activity).getChildCount() > 0);
    }

    @Test
    public void audioFloorViewsBind() {
        FrameLayout parent = new FrameLayout(activity);
        AudioFollowBinding binding = AudioFollowBinding.inflate(LayoutInflater.from(activity), parent, true);
        assertTrue(binding.videoView instanceof AudioCellVideoView);
        assertNotNull(binding.leftSelectPanel);
        assertNotNull(binding.customProgressView);
        assertEquals(binding.getRoot(), parent.getChildAt(0));

        AudioMediaView card = (AudioMediaView) LayoutInflater.from(activity).inflate(R.layout.audio_item, parent, false);
        assertNotNull(card.findViewById(R.id.root));
        assertNotNull(card.findViewById(R.id.video_view));
    }
}
