package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.NetworkUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The config provider as another app uses it: local settings and the cloud config are written and read back. */
@RunWith(RobolectricTestRunner.class)
public class ConfigProviderTest {
    private static final String AUTH = "content://com.lanvezo.ott.qcxj.provider.config/";
    private final ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();

    private String read(String path, String column) {
        try (Cursor c = resolver.query(Uri.parse(AUTH + path), null, null, null, null)) {
            c.moveToFirst();
            return c.getString(c.getColumnIndex(column));
        }
    }

    @Test
    public void localSettingIsWrittenAndReadBack() {
        ContentValues v = new ContentValues();
        v.put("UserAccount", "acct-7");
        v.put("OssSvr", "http://127.0.0.1:1");
        resolver.update(Uri.parse(AUTH + "local"), v, null, null);
        assertEquals("acct-7", read("local", "UserAccount"));
        assertEquals("http://127.0.0.1:1", read("local", "OssSvr"));
    }

    @Test
    public void clearedPasswordIsNotReadBack() {
        ContentValues v = new ContentValues();
        v.put("UserPassword", "123456");
        resolver.update(Uri.parse(AUTH + "local"), v, null, null);
        v.put("UserPassword", "");
        resolver.update(Uri.parse(AUTH + "local"), v, null, null);
        assertEquals("", read("local", "UserPassword"));
    }

    @Test
    public void ipAddressIsTheBoxAddress() {
        assertEquals(NetworkUtils.getIPAddress(null), read("local", "IPAddress"));
    }

    @Test
    public void cloudConfigOverridesTheConfigValue() {
        ContentValues v = new ContentValues();
        v.put("CloudConfigContent",
                "{\"VersionNo\":\"2\",\"Configurations\":[{\"ConfigName\":\"TM_MSG_MAX_COUNT\",\"ConfigValue\":\" 7 \"}]}");
        resolver.update(Uri.parse(AUTH + "cloud"), v, null, null);
        assertEquals("7", read("cloud", "MessageMaxCount"));
    }
}
