package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.ConfigManager;
import stubserver.StubServer;

/** Another app opens and logs in through the authen provider, then reads the stored user profile from the user provider. */
@RunWith(RobolectricTestRunner.class)
public class AuthenUserProviderTest {
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    @After
    public void logOut() { // login state outlives the test
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        AuthenProxy.getInstance().setOssLogined(false);
        app.qos.QosManager.initialized = false;
    }

    private String first(String uri, String column) {
        try (Cursor c = resolver.query(Uri.parse(uri), null, "", new String[]{"30000"}, null)) {
            if (c == null) return null;
            c.moveToFirst();
            return c.getString(c.getColumnIndex(column));
        }
    }

    @Test
    public void openAndLoginThenTheProfileIsStored() throws Exception {
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        resolver.update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();

        String authen = "content://com.lanvezo.ott.qcxj.provider.authen/";
        assertEquals(0, new JSONObject(first(authen + "ossOpen", "Result")).getInt("retCode"));
        assertEquals(0, new JSONObject(first(authen + "ossLogin", "Result")).getInt("retCode"));

        String user = "content://com.lanvezo.ott.qcxj.provider.user/";
        assertFalse(first(user + "getUserProfile", "UserID").isEmpty());
        assertEquals(StubServer.baseUrl(), first(user + "getUserProfile", "EpgSrvAddress"));
        assertNull(first(user + "userinfo", "UserID")); // that path answers no cursor
    }
}
