package com.lanvezo.ott.proxy.qos;

import static org.junit.Assert.assertEquals;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.utils.PagePathLogUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each page update extends the stored visit path; query returns it. */
@RunWith(RobolectricTestRunner.class)
public class PagePathStrProviderTest {
    @Test
    public void visitPathGrowsWithEachPage() {
        ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse("content://com.lanvezo.ott.qcxj.provider.pagepath/path");
        String page = "com.lanvezo.ott.setting.SettingActivity";
        ContentValues v = new ContentValues();
        v.put("KEY_PAGE_CLASS_STR", page);
        v.put("KEY_PAGE_ENTER_TIME_STR", "20261201000000");
        r.update(uri, v, null, null);
        r.update(uri, v, null, null);
        int code = PagePathLogUtils.getPageLogCode(page);
        try (Cursor c = r.query(uri, null, null, null, null)) {
            c.moveToFirst();
            assertEquals(";" + code + ";" + code, c.getString(0));
        }
    }
}
