package com.lanvezo.ott.data.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.proxy.data.RoomDatabaseHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

/**
 * bestv.ott.action.db.clear closes the Room database (later queries open it again) and the data-center
 * database behind the providers (the next insert opens it again). Own sandbox (instrumentedPackages): after
 * the broadcast the app's Room DAOs stay closed for inserts, which must not reach other test classes.
 */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.lanvezo.ott.data.db")
public class ClearDBDataReceiverTest {
    private static void clearBroadcast() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("bestv.ott.action.db.clear"));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void clearBroadcastClosesTheRoomDatabase() throws InterruptedException {
        RoomDatabaseHelper helper = RoomDatabaseHelper.Companion.getInstance();
        assertNull(helper.getBookmarkDao().queryBookmark("NO_SUCH_ITEM", false)); // opens it
        Thread.sleep(1000); // a first open starts DataCenterCallback's import thread; let it end
        clearBroadcast();
        assertFalse(helper.getDatabase().isOpen());
        assertNull(helper.getBookmarkDao().queryBookmark("NO_SUCH_ITEM", false));
    }

    @Test
    public void providerTableIsUsableAfterTheBroadcast() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        String base = "content://com.lanvezo.ott.qcxj.provider.bookmark/";
        resolver.delete(Uri.parse(base + "clear"), null, null);
        ContentValues v = new ContentValues();
        v.put("ItemCode", "P1001");
        v.put("CreateTime", "20261201000000");
        v.put("EpisodeIndex", 1);
        v.put("PlayTime", 60);
        assertNotNull(resolver.insert(Uri.parse(base + "bookmark"), v));
        clearBroadcast();
        v.put("ItemCode", "P1004");
        assertNotNull(resolver.insert(Uri.parse(base + "bookmark"), v));
        try (Cursor c = resolver.query(Uri.parse(base + "count"), null, null, null, null)) {
            c.moveToFirst();
            assertEquals(2, c.getInt(0));
        }
        resolver.delete(Uri.parse(base + "clear"), null, null);
    }
}
