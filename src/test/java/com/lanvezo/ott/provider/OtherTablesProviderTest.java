package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Favourite, schedule, star and message tables each keep one row per key: a second insert of a key updates it. */
@RunWith(RobolectricTestRunner.class)
public class OtherTablesProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private int insertTwiceAndCount(String table, String keyColumn, String key) {
        String base = "content://com.lanvezo.ott.qcxj.provider." + table + "/";
        resolver.delete(Uri.parse(base + "clear"), null, null);
        for (String time : new String[]{"20261201000000", "20261202000000"}) {
            ContentValues v = new ContentValues();
            v.put(keyColumn, key);
            v.put("Title".equals(keyColumn) ? "PublishTime" : "CreateTime", "20261201000000");
            v.put("Uri", "bestv://" + time);
            resolver.insert(Uri.parse(base + table), v);
        }
        try (Cursor c = resolver.query(Uri.parse(base + "count"), null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        } finally {
            resolver.delete(Uri.parse(base + "clear"), null, null); // the app imports these rows into Room later
        }
    }

    @Test
    public void oneRowPerKey() {
        assertEquals(1, insertTwiceAndCount("favorite", "ItemCode", "P1001"));
        assertEquals(1, insertTwiceAndCount("schedule", "ItemCode", "S2001"));
        assertEquals(1, insertTwiceAndCount("star", "StarCode", "ST1"));
        assertEquals(1, insertTwiceAndCount("message", "Title", "Welcome"));
    }
}
