package adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.view.View;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.list.BaseListAdapter;
import app.ui.holder.RecyclerHolder;

/** Channel/program lists: spacer header and footer around the rows, grid positions shifted by the headers. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderFooterAdapterTest {

    static class Rows extends BaseListAdapter<String> {
        final List<Integer> checked = new ArrayList<>();

        Rows(Context context, List<String> items) {
            super(context, items);
        }

        @Override public int getHeaderCount() { return 0; }
        @Override public int getItemLayoutId() { return 0; }
        @Override public void bindItem(RecyclerHolder holder, String item, int position) { }
        @Override public void handleVoiceClick(RecyclerHolder holder, View view, int position, boolean select, boolean click) {
            checked.add(position);
        }
        @Override public String getItemForPosition(int position) { return items.get(position); }
    }

    @Test
    public void rowsSitBetweenHeaderAndFooter() {
        Context context = RuntimeEnvironment.getApplication();
        Rows rows = new Rows(context, Arrays.asList("CCTV-1", "CCTV-2", "CCTV-3"));
        HeaderFooterAdapter adapter = new HeaderFooterAdapter(context, rows);
        adapter.addHeader(new View(context));
        adapter.addFooter(new View(context));

        assertEquals(5, adapter.getItemCount());
        assertEquals(1, adapter.getHeaderCount());
        // grid position 2 is the second channel; headers and footers are ignored
        adapter.onItemChecked(RecyclerHolder.of(context, new View(context)), null, 2, true, true);
        adapter.onItemChecked(RecyclerHolder.of(context, new View(context)), null, 0, true, true);
        adapter.onItemChecked(RecyclerHolder.of(context, new View(context)), null, 4, true, true);
        assertEquals(Arrays.asList(1), rows.checked);
    }
}
