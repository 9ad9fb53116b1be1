package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Child-mode favourites and schedules: insert, query, clear, each in its own table; history apart. */
@RunWith(RobolectricTestRunner.class)
public class ChildModeDataProviderTest {
    private static final String AUTH = "content://com.lanvezo.ott.qcxj.provider.child.data/";

    private int rows(ContentResolver r, String path) {
        try (Cursor c = r.query(Uri.parse(AUTH + path), null, null, null, null)) {
            return c.getCount();
        }
    }

    @Test
    public void favouritesSchedulesAndHistoryAreKeptApartAndCleared() {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("ItemCode", "P1001");
        v.put("ItemTitle", "River Town");
        v.put("CreateTime", "20261201000000");
        r.insert(Uri.parse(AUTH + "favorite"), v);
        assertEquals(1, rows(r, "favorite"));
        assertEquals(0, rows(r, "bookmark"));
        r.delete(Uri.parse(AUTH + "clearfavorite"), null, null);
        assertEquals(0, rows(r, "favorite"));

        r.insert(Uri.parse(AUTH + "schedule"), v); // followed programmes: their own table too
        assertEquals(1, rows(r, "schedule"));
        assertEquals(0, rows(r, "favorite"));
        r.delete(Uri.parse(AUTH + "clearschedule"), null, null);
        assertEquals(0, rows(r, "schedule"));
    }

    @Test
    public void insertGivesTheNewRowsUri() {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put("ItemCode", "P1002");
        Uri row = r.insert(Uri.parse(AUTH + "favorite"), v);
        assertTrue(String.valueOf(row), String.valueOf(row).startsWith(AUTH + "favorite/"));
    }
}
