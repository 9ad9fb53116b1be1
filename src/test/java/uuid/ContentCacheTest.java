package uuid;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.google.gson.Gson;
import com.lanvezo.ott.data.entity.shortcut.ShortcutContent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Cache expiry of the worker's content cache: units older than an hour are dropped when read (Robolectric: it also fills DataCache2). */
@RunWith(RobolectricTestRunner.class)
public class ContentCacheTest {

    @Test
    public void freshUnitIsServedAndExpiredUnitIsDropped() {
        ContentCache cache = new ContentCache();
        ShortcutContent fresh = new ShortcutContent();
        // A unit restored with its original time stamp, two hours old.
        long twoHoursAgo = System.currentTimeMillis() - 2 * 60 * 60 * 1000L;
        ShortcutContent old = new Gson().fromJson("{\"pages\":[],\"cacheStartTime\":" + twoHoursAgo + "}", ShortcutContent.class);

        cache.putContentUnit("short_content_key", fresh);
        cache.putContentUnit("position_A", old);

        assertSame(fresh, cache.getContentUnit("short_content_key"));
        assertNull(cache.getContentUnit("position_A"));
        cache.putContentUnit("position_A", fresh);
        cache.clear();
        assertNull(cache.getContentUnit("position_A"));
    }
}
