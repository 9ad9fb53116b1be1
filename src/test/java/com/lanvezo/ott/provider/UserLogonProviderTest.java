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

/** The phone-login status another app stores through update comes back from query. */
@RunWith(RobolectricTestRunner.class)
public class UserLogonProviderTest {
    @Test
    public void storedLogonStatusIsQueried() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.lanvezo.ott.qcxj.provider.userlogon/info");
        ContentValues v = new ContentValues();
        v.put("UserLogonStatus", 1);
        v.put("UserId", "u100");
        v.put("UserInfo", "{}");
        v.put("UserPhone", "13800000000");
        resolver.update(uri, v, null, null);
        try (Cursor c = resolver.query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(1, c.getInt(0));
            assertEquals("u100", c.getString(1));
            assertEquals("13800000000", c.getString(3));
        }
    }

    /** Before any web login has stored its user info, the web user query answers no row (it threw a NullPointerException). */
    @Test
    public void webUserInfoIsEmptyBeforeAWebLogin() {
        Uri uri = Uri.parse("content://com.lanvezo.ott.qcxj.provider.userlogon/queryWebUserInfo");
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, null, null, null, null)) {
            assertEquals(0, c.getCount());
        }
    }
}
