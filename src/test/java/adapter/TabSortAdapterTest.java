package adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.lanvezo.ott.data.entity.stream.NavPageFlow;
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** Tab sort: OK picks a tab up, left/right move it, and the new order is what gets saved. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class TabSortAdapterTest {

    private static NavPageFlowPair tab(String code, String name) {
        return new NavPageFlowPair(new NavPageFlow(null, code, null, name, 0, null, null, 0, ""), null);
    }

    private static List<String> codes(List<NavPageFlowPair> tabs) {
        List<String> out = new ArrayList<>();
        for (NavPageFlowPair t : tabs) {
            out.add(t.getCode());
        }
        return out;
    }

    private static KeyEvent down(int keyCode) {
        return new KeyEvent(KeyEvent.ACTION_DOWN, keyCode);
    }

    @Test
    public void pickedTabMovesRightAndOrderIsReported() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TabSortAdapter adapter = new TabSortAdapter();
        final int[] exchanged = {-1, -1};
        adapter.setOnTabExchangeListener((direction, position) -> {
            exchanged[0] = direction;
            exchanged[1] = position;
        });
        adapter.setData(Arrays.asList(tab("a", "精选"), tab("b", "电影"), tab("c", "少儿")));

        RecyclerView list = new RecyclerView(activity);
        list.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false));
        list.setAdapter(adapter);
        activity.setContentView(list, new FrameLayout.LayoutParams(1920, 400));
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 400);
        TabSortAdapter.TabHolder holder = (TabSortAdapter.TabHolder) list.findViewHolderForAdapterPosition(0);
        assertEquals("精选", holder.title.getText().toString());
        View item = holder.itemView;
        assertTrue(item.requestFocus());

        // RIGHT before picking the tab up is left to the normal focus search.
        assertTrue(!dispatch(item, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(Arrays.asList("a", "b", "c"), codes(adapter.getData()));

        assertTrue(dispatch(item, KeyEvent.KEYCODE_DPAD_CENTER));
        assertTrue(item.isSelected());
        assertTrue(dispatch(item, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(Arrays.asList("b", "a", "c"), codes(adapter.getData()));
        assertEquals(View.FOCUS_RIGHT, exchanged[0]);
        assertEquals(1, exchanged[1]);
        // The tab is now second; a further move past the last tab is refused.
        assertEquals(2, adapter.exchange(1, View.FOCUS_RIGHT));
        assertEquals(-1, adapter.exchange(2, View.FOCUS_RIGHT));
        assertEquals(Arrays.asList("b", "c", "a"), codes(adapter.getData()));
    }

    private static boolean dispatch(View item, int keyCode) {
        return item.dispatchKeyEvent(down(keyCode));
    }
}
