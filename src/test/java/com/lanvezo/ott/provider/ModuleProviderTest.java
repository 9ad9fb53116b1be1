package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Before any login has loaded module addresses, a module is answered from the config centre. */
@RunWith(RobolectricTestRunner.class)
public class ModuleProviderTest {
    @Test
    public void localModuleComesFromTheConfigCentre() {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.lanvezo.ott.qcxj.provider.module/moduleservice"),
                new String[]{"TM_USER_BOOKMARK_COUNT", "1"}, null, null, null)) {
            c.moveToFirst();
            assertEquals("50", c.getString(c.getColumnIndex("ServiceAddress")));
        }
    }
}
