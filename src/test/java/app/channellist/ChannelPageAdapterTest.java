package app.channellist;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.lanvezo.ott.data.entity.stream.Channel;
import com.lanvezo.ott.data.entity.stream.ChannelPage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import adapter.HeaderFooterAdapter;

/** The smart screen's channel list, loaded page by page into its absolute slots. */
@RunWith(RobolectricTestRunner.class)
public class ChannelPageAdapterTest {

    private static ChannelPage page(int pageIndex, int hasNext, int size) {
        List<Channel> channels = new ArrayList<>();
        for (int i = 0; i < size; i++) channels.add(new Channel("CH" + ((pageIndex - 1) * 20 + i), "", "", 0, 0, "", "", "", pageIndex, 0));
        return new ChannelPage("PKG", pageIndex, hasNext, 0, channels);
    }

    @Test
    public void aPagePastTheAnnouncedCountGrowsTheList() {
        Context context = RuntimeEnvironment.getApplication();
        LiveChannelTextListAdapter adapter = new LiveChannelTextListAdapter(context, page(1, 1, 20), 20);
        new HeaderFooterAdapter(context, adapter);
        adapter.insertPage(page(2, 1, 5), true);
        assertEquals(25, adapter.getItemCount());
        assertEquals("CH20", adapter.getItemForPosition(20).getCode());
    }

    /** The option menu (OptionMenuAdapter in a FocusToFirstScrollView row): each item is as high as the row, one after another. */
    @Test
    public void optionMenuItemsFillTheRowsHeight() {
        android.app.Activity a = org.robolectric.Robolectric.buildActivity(android.app.Activity.class).setup().get();
        com.lanvezo.widget.FocusToFirstScrollView row = new com.lanvezo.widget.FocusToFirstScrollView(a);
        OptionMenuAdapter<String> adapter = new OptionMenuAdapter<>(item -> item);
        row.setAdapter(adapter);
        adapter.setItems(java.util.Arrays.asList("Standard", "Child", "Elder"));
        a.setContentView(row, new android.view.ViewGroup.LayoutParams(1000, 400));
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(3, row.getChildCount());
        assertEquals(400, row.getChildAt(1).getHeight());
        assertEquals(row.getChildAt(0).getWidth(), row.getChildAt(1).getLeft());
    }
}
