package com.lanvezo.inside.upgrade.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.auth4.AuthenManager;
import app.config.ConfigManager;
import stubserver.StubServer;

/** The upgrade provider answers the normal-version query from the stand-in's release; other queries get no cursor. */
@RunWith(RobolectricTestRunner.class)
public class InsideUpgradeProviderTest {
    private static final String BASE = "content://com.lanvezo.ott.qcxj.inside.upgrade.provider/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @Test
    public void normalVersionQueryReportsTheNewerRelease() throws InterruptedException {
        String base = StubServer.baseUrl();
        ContentValues v = new ContentValues();
        v.put("OssSvr", base);
        v.put("OssLoginBaseUrl", base);
        v.put("OssOpenBaseUrl", base);
        resolver.update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        assertTrue(AuthenManager.getInstance().load(null, 30000).isSuccessed());

        try (Cursor c = resolver.query(Uri.parse(BASE + "queryNormalVersion"), null, null, null, null)) {
            c.moveToFirst();
            assertEquals("0", c.getString(c.getColumnIndex("RetCode")));
            assertEquals("1", c.getString(c.getColumnIndex("UpgradeStatus"))); // newer than installed: to download
            assertEquals("9.9.0", c.getString(c.getColumnIndex("UpgradeLastedVersion")));
            String apk = c.getString(c.getColumnIndex("UpgradeLocalFile"));
            assertTrue(apk.endsWith("/qcxj-9.9.0.apk"));
            for (int i = 0; i < 100 && !new File(apk).isFile(); i++) Thread.sleep(50);
            assertTrue(new File(apk).isFile()); // the query started the download
        }
    }

    @Test
    public void initVersionQueryIsNotAnswered() {
        assertNull(resolver.query(Uri.parse(BASE + "queryInitVersion"), null, null, null, null));
    }
}
