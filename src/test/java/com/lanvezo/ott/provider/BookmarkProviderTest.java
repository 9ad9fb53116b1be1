package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

import app.data.db.DataCenterDatabase;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The bookmark table as another app uses it: insert, query, count, delOldest, clear, clearLocal. */
@RunWith(RobolectricTestRunner.class)
public class BookmarkProviderTest {
    private static final String AUTH = "com.lanvezo.ott.qcxj.provider.bookmark";
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
        resolver.delete(Uri.parse("content://" + AUTH + "/clear"), null, null); // the database singleton outlives a test
    }

    @After
    public void tearDown() {
        resolver.delete(Uri.parse("content://" + AUTH + "/clear"), null, null); // the app imports these rows into Room later
    }

    private void add(String code, String createTime) {
        ContentValues v = new ContentValues();
        v.put("ItemCode", code);
        v.put("ItemTitle", "title " + code);
        v.put("CategoryCode", "C_MOVIE");
        v.put("Uri", "bestv://play/" + code);
        v.put("EpisodeIndex", 1);
        v.put("PlayTime", 60);
        v.put("CreateTime", createTime);
        assertNotNull(resolver.insert(Uri.parse("content://" + AUTH + "/bookmark"), v));
    }

    private int count() {
        try (Cursor c = resolver.query(Uri.parse("content://" + AUTH + "/count"), null, null, null, null)) {
            c.moveToFirst();
            return c.getInt(0);
        }
    }

    @Test
    public void aBookmarkWrittenAfterADowngradeStaysInTheFile() {
        SQLiteDatabase db = DataCenterDatabase.getInstance().getWritableDatabase();
        String path = db.getPath();
        db.setVersion(6); // last written by a newer app version
        DataCenterDatabase.getInstance().close();
        DataCenterDatabase.instance = null; // the next start opens it again
        add("P1001", "20261201000000");
        try (SQLiteDatabase file = SQLiteDatabase.openDatabase(path, null, SQLiteDatabase.OPEN_READONLY);
             Cursor c = file.rawQuery("select count(*) from userBookMark", null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
        }
    }

    @Test
    public void insertQueryCountDelOldestClear() {
        add("P1001", "20261201000000");
        add("P1004", "20261202000000");
        add("S2001", "20261203000000");
        assertEquals(3, count());
        try (Cursor c = resolver.query(Uri.parse("content://" + AUTH + "/bookmark"), null, "ItemCode=?",
                new String[]{"P1004"}, null)) {
            assertEquals(1, c.getCount());
        }
        resolver.delete(Uri.parse("content://" + AUTH + "/delOldest"), null, null);
        assertEquals(2, count());
        resolver.delete(Uri.parse("content://" + AUTH + "/clearLocal"), null, null);
        assertEquals(0, count());
    }

    @Test
    public void oldestIsDroppedBeyondTheConfiguredMaximum() {
        setMaxCount("2");
        try {
            dropOldest();
        } finally {
            setMaxCount("50"); // the config singleton outlives the test
        }
    }

    private void setMaxCount(String max) {
        ContentValues cfg = new ContentValues();
        cfg.put("CloudConfigContent",
                "{\"Configurations\":[{\"ConfigName\":\"TM_USER_BOOKMARK_COUNT\",\"ConfigValue\":\"" + max + "\"}]}");
        resolver.update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/cloud"), cfg, null, null);
    }

    private void dropOldest() {
        add("P1001", "20261201000000");
        add("P1002", "20261202000000");
        add("P1003", "20261203000000");
        assertEquals(2, count());
        try (Cursor c = resolver.query(Uri.parse("content://" + AUTH + "/bookmark"), null, "ItemCode=?",
                new String[]{"P1001"}, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
