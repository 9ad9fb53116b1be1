package com.lanvezo.inside.upgrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.lanvezo.ott.utils.GlobalContext;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

import download.InsideUpgradeManager;

/** The install interface service hands an .apk "upgrade_file" to the upgrade screen; anything else is refused. */
@RunWith(RobolectricTestRunner.class)
public class InsideUpgradeIntfServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // GlobalContext (and the upgrade manager made from it) keep the application of the first test in this JVM
        Field context = GlobalContext.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(GlobalContext.getInstance(), app);
        InsideUpgradeManager.instance = null;
    }

    private void start(String file) {
        Intent intent = new Intent("bestv.ott.action.inside.upgrade.service.intf").setPackage(app.getPackageName()).putExtra("upgrade_file", file);
        assertEquals(InsideUpgradeIntfService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        Robolectric.buildService(InsideUpgradeIntfService.class, intent).create().startCommand(0, 1);
    }

    @Test
    public void apkFileGoesToTheUpgradeScreen() {
        start("/data/upgrade/qcxj-9.9.0.apk");
        Intent upgrade = shadowOf(app).getNextStartedActivity();
        assertEquals("bestv.ott.action.inside.upgrade", upgrade.getAction());
        assertEquals("/data/upgrade/qcxj-9.9.0.apk", upgrade.getStringExtra("path"));
    }

    @Test
    public void otherFileIsRefused() {
        start("/data/upgrade/qcxj-9.9.0.zip");
        assertNull(shadowOf(app).getNextStartedActivity());
    }
}
