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

/**
 * Favourite, schedule, star and message tables: one row per key (a second insert of a key updates it), query by key,
 * delOldest drops the oldest row, clearLocal empties the table.
 */
@RunWith(RobolectricTestRunner.class)
public class OtherTablesProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private void insert(String base, String table, String keyColumn, String key, String time, String uri) {
        ContentValues v = new ContentValues();
        v.put(keyColumn, key);
        v.put("Title".equals(keyColumn) ? "PublishTime" : "CreateTime", time);
        v.put("Uri", uri);
        resolver.insert(Uri.parse(base + table), v);
    }

    private int count(String base) {
        try (Cursor c = resolver.query(Uri.parse(base + "count"), null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    private String uriOf(String base, String table, String keyColumn, String key) {
        try (Cursor c = resolver.query(Uri.parse(base + table), null, keyColumn + "=?", new String[]{key}, null)) {
            return c.moveToFirst() ? c.getString(c.getColumnIndex("Uri")) : null;
        }
    }

    private void check(String table, String keyColumn, String key) {
        String base = "content://com.lanvezo.ott.qcxj.provider." + table + "/";
        resolver.delete(Uri.parse(base + "clear"), null, null);
        try {
            // a message's key is its title and publish time; favourites take only a newer record
            insert(base, table, keyColumn, key, "20261201000000", "bestv://1");
            insert(base, table, keyColumn, key, "message".equals(table) ? "20261201000000" : "20261202000000", "bestv://2");
            insert(base, table, keyColumn, key + "2", "20261203000000", "bestv://3");
            assertEquals(table, 2, count(base));
            assertEquals(table, "bestv://2", uriOf(base, table, keyColumn, key));

            resolver.delete(Uri.parse(base + "delOldest"), null, null);
            assertEquals(table, null, uriOf(base, table, keyColumn, key));
            assertEquals(table, 1, count(base));

            resolver.delete(Uri.parse(base + "clearLocal"), null, null);
            assertEquals(table, 0, count(base));
        } finally {
            resolver.delete(Uri.parse(base + "clear"), null, null); // the app imports these rows into Room later
        }
    }

    @Test
    public void oneRowPerKeyQueryDelOldestClearLocal() {
        check("favorite", "ItemCode", "P1001");
        check("schedule", "ItemCode", "S2001");
        check("star", "StarCode", "ST1");
        check("message", "Title", "Welcome");
    }
}
