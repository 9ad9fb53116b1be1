package com.lanvezo.inside.upgrade;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/** The upgrade screen hands the APK at its "path" to the package installer; without a path it closes. */
@RunWith(RobolectricTestRunner.class)
public class UpgradeActivityTest {

    @Test
    public void apkIsHandedToTheInstaller() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getExternalFilesDir(null), "upgrade/qcxj-9.9.0.apk");
        apk.getParentFile().mkdirs();
        apk.createNewFile();
        Robolectric.buildActivity(UpgradeActivity.class,
                new Intent("bestv.ott.action.inside.upgrade").putExtra("path", apk.getPath()).putExtra("upgrade_mode", 0)).setup();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertNotNull(install);
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(install.getData().toString().startsWith("content://" + app.getPackageName() + ".fileprovider/"));
    }

    @Test
    public void withoutPathTheScreenCloses() {
        UpgradeActivity a = Robolectric.buildActivity(UpgradeActivity.class, new Intent("bestv.ott.action.inside.upgrade")).setup().get();
        assertTrue(a.isFinishing());
    }
}
