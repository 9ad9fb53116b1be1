package com.lanvezo.widget.floor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.google.gson.Gson;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.data.entity.stream.Floor;
import com.lanvezo.ott.utils.GlobalContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * A home floor as the launcher shows it: a 1 x 4 grid (row scaling 16:9) with three cells at columns 0..2.
 * Cells are sized from the grid and placed side by side, D-pad left/right stays in the floor, the focused cell shows
 * its focus frame, and a click is reported.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class, qualifiers = "w1280dp-h720dp-mdpi")
public class UnScrollFloorViewTest {
    private UnScrollFloorView floor;
    private final List<View> clicked = new ArrayList<>();

    @Before
    public void setUp() {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.setTheme(androidx.appcompat.R.style.Theme_AppCompat);
        GlobalContext.getInstance().init(activity.getApplicationContext());
        String json = "{\"code\":\"F1\",\"title\":\"Featured\",\"row\":1,\"col\":4,\"rowScaling\":\"16:9\",\"type\":0,\"recmds\":["
                + "{\"code\":\"R1\",\"left\":0,\"top\":0,\"width\":1,\"height\":1,\"items\":[{\"code\":\"P1\",\"title\":\"A\"}]},"
                + "{\"code\":\"R2\",\"left\":1,\"top\":0,\"width\":1,\"height\":1,\"items\":[{\"code\":\"P2\",\"title\":\"B\"}]},"
                + "{\"code\":\"R3\",\"left\":2,\"top\":0,\"width\":1,\"height\":1,\"items\":[{\"code\":\"P3\",\"title\":\"C\"}]}]}";
        floor = new UnScrollFloorView(activity);
        floor.setOnItemClickListener(clicked::add);
        floor.setFloorBean(new Gson().fromJson(json, Floor.class));
        activity.setContentView(floor, new FrameLayout.LayoutParams(1200, FrameLayout.LayoutParams.WRAP_CONTENT));
        floor.measure(View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        floor.layout(0, 0, 1200, floor.getMeasuredHeight());
    }

    @Test
    public void cellsAreSizedAndPlacedByTheGrid() {
        int gap = FloorView.getScaledGap(floor.getContext());
        int cellWidth = 1200 / 4 - gap;
        assertEquals(cellWidth * 9 / 16, floor.getMeasuredHeight());
        for (int i = 0; i < 3; i++) {
            View cell = floor.getChildAt(i);
            assertEquals(1200 * i / 4 + gap / 2, cell.getLeft());
            assertEquals(cellWidth, cell.getWidth());
            assertEquals(cellWidth * 9 / 16, cell.getHeight());
        }
    }

    @Test
    public void leftRightStayInTheFloorAndClicksAreReported() {
        View first = floor.getChildAt(0), second = floor.getChildAt(1), last = floor.getChildAt(2);
        assertSame(second, floor.focusSearch(first, View.FOCUS_RIGHT));
        assertSame(first, floor.focusSearch(second, View.FOCUS_LEFT));
        // No cell to the right of the last one: it keeps focus (shakes) instead of leaving the floor.
        assertSame(last, floor.focusSearch(last, View.FOCUS_RIGHT));
        // The focused cell shows its focus frame (the frame takes the cell's focused state).
        assertTrue(second.requestFocus());
        View frame = second.findViewById(R.id.focus_background);
        assertTrue(android.util.StateSet.stateSetMatches(new int[]{android.R.attr.state_focused}, frame.getDrawableState()));
        assertFalse(android.util.StateSet.stateSetMatches(new int[]{android.R.attr.state_focused}, first.findViewById(R.id.focus_background).getDrawableState()));
        second.performClick();
        assertEquals(1, clicked.size());
        assertSame(second, clicked.get(0));
    }
}
