package com.lanvezo.widget;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The home floor list (TvRecyclerView with centre focus and TabBlockLayoutManager, as ContentViewImpl sets it): focusing a cell of a floor scrolls
 * that floor to the middle of the list; the first floor is not pulled below the list's top, the last not above its bottom.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TvRecyclerViewTest {
    @Test
    public void focusedFloorIsScrolledToTheMiddle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TvRecyclerView list = new TvRecyclerView(activity);
        list.setLayoutManager(new TabBlockLayoutManager(activity));
        list.setCenterFocus(true);
        list.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                FrameLayout floor = new FrameLayout(parent.getContext());
                floor.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 300));
                View cell = new View(parent.getContext());
                cell.setFocusable(true);
                cell.setFocusableInTouchMode(true);
                floor.addView(cell, new FrameLayout.LayoutParams(200, 300));
                return new RecyclerView.ViewHolder(floor) { };
            }
            @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) { }
            @Override public int getItemCount() { return 10; }
        });
        activity.setContentView(list, new FrameLayout.LayoutParams(1280, 1000));
        settle();

        focusCellOfFloor(list, 2);   // floor 2 at 600..900 -> centred at 350
        assertEquals(350, floorTop(list, 2));
        assertEquals(2, list.getSelectedPosition());

        focusCellOfFloor(list, 3);   // one floor further down: it takes the middle
        assertEquals(350, floorTop(list, 3));

        focusCellOfFloor(list, 9);   // the last floor: its bottom stays on the list's bottom
        assertEquals(700, floorTop(list, 9));
    }

    private static void focusCellOfFloor(TvRecyclerView list, int position) {
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
        if (holder == null) {
            list.scrollToPosition(position);
            settle();
            holder = list.findViewHolderForAdapterPosition(position);
        }
        ((ViewGroup) holder.itemView).getChildAt(0).requestFocus();
        settle();
    }

    private static int floorTop(TvRecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView.getTop();
    }

    private static void settle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }
}
