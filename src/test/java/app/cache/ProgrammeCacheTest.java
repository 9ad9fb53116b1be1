package app.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.lanvezo.ott.data.entity.onlinevideo.Item;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Paging of the category program cache: one fetched block of 5 pages is split into request-sized pages. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ProgrammeCacheTest {

    private static ItemResult block(int pageIndex, int count, int total) {
        List<Item> items = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Item item = new Item();
            item.setCode("P" + i);
            items.add(item);
        }
        ItemResult r = new ItemResult();
        r.setPageIndex(pageIndex);
        r.setCount(count);
        r.setTotalCount(total);
        r.setItems(items);
        return r;
    }

    @Test
    public void blockIsSplitIntoPagesOfTheRequestedSize() {
        ProgrammeCache cache = new ProgrammeCache();
        // Block 2 of a category holds request pages 6..10; 23 programs give pages 6, 7 and 8.
        cache.addProgrammeToCache("C_PAGING", 10, block(2, 23, 73));

        ItemResult page6 = (ItemResult) cache.fetch("C_PAGING", 6, 10);
        ItemResult page8 = (ItemResult) cache.fetch("C_PAGING", 8, 10);
        assertEquals(10, page6.getCount());
        assertEquals("P0", page6.getItems().get(0).getCode());
        assertEquals(3, page8.getCount());
        assertEquals("P20", page8.getItems().get(0).getCode());
        assertEquals(73, page8.getTotalCount());
        assertNull(cache.fetch("C_PAGING", 9, 10));
    }
}
