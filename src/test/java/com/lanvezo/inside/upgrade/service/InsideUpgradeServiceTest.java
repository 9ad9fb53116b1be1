package com.lanvezo.inside.upgrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.GlobalContext;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.concurrent.TimeUnit;
import java.util.function.Supplier;

import app.auth4.AuthenManager;
import app.config.ConfigManager;
import download.InsideUpgradeManager;
import stubserver.StubServer;

/**
 * The upgrade from the start: the login starts the upgrade service, which asks the stand-in, downloads the newer package,
 * offers it in a dialog and hands it to the upgrade screen (which gives it to the installer).
 */
@RunWith(RobolectricTestRunner.class)
public class InsideUpgradeServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentActivity> top;
    private ServiceController<InsideUpgradeService> service;

    @Before
    public void logInAtStandIn() throws Exception {
        // GlobalContext (and the upgrade manager made from it) keep the application of the first test in this JVM
        Field context = GlobalContext.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(GlobalContext.getInstance(), app);
        InsideUpgradeManager.instance = null;
        String base = StubServer.baseUrl();
        ContentValues v = new ContentValues();
        v.put("OssSvr", base);
        v.put("OssLoginBaseUrl", base);
        v.put("OssOpenBaseUrl", base);
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        assertTrue(AuthenManager.getInstance().load(null, 30000).isSuccessed());
        top = Robolectric.buildActivity(FragmentActivity.class).setup(); // the screen the dialog shows on
    }

    @After
    public void tearDown() {
        if (service != null) {
            InsideUpgradeManager.getInstance().removeListener(service.get());
            service.destroy();
        }
        InsideUpgradeManager.getInstance().setAsyncUpgrade(false);
        top.destroy();
    }

    private static <T> T waitFor(Supplier<T> what) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            ShadowLooper.idleMainLooper();
            T t = what.get();
            if (t != null) return t;
            Thread.sleep(50);
        }
        return null;
    }

    private static Dialog shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d != null && d.isShowing() ? d : null;
    }

    /** Runs the service the login started and lets its first check (after TM_INSIDE_UPGRADE_DELAY) happen. */
    private void runService() {
        Intent started;
        do {
            started = shadowOf(app).getNextStartedService();
        } while (started != null && !"bestv.ott.action.inside.upgrade.service.upgrade".equals(started.getAction()));
        assertNotNull(started);
        service = Robolectric.buildService(InsideUpgradeService.class, started).create().startCommand(0, 1);
        ShadowLooper.idleMainLooper(61, TimeUnit.SECONDS);
    }

    @Test
    public void newerPackageIsDownloadedOfferedAndInstalled() throws Exception {
        runService();
        Dialog dialog = waitFor(InsideUpgradeServiceTest::shownDialog);
        assertNotNull(dialog);
        String apk = service.get().upgradeInfo.apkPath;
        assertTrue(apk.endsWith("/qcxj-9.9.0.apk") && new File(apk).isFile());

        dialog.findViewById(R.id.upgrade_dialog_positive).performClick();
        Intent upgrade = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("bestv.ott.action.inside.upgrade", upgrade.getAction());
        assertEquals(apk, upgrade.getStringExtra("path")); // UpgradeActivityTest: the screen hands it to the installer
    }

    @Test
    public void packageNotNewerThanTheInstalledAppIsNotOffered() throws Exception {
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 990;
        runService();
        assertNotNull(waitFor(() -> service.get().upgradeInfo != null && new File(service.get().upgradeInfo.apkPath).isFile() ? true : null));
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertNull(shownDialog()); // downloaded, but not offered
    }
}
