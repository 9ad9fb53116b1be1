package com.lanvezo.inside.upgrade.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.test.platform.app.InstrumentationRegistry;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.lang.reflect.Field;
import java.util.function.Supplier;

import download.UpgradeCheck;
import download.UpgradeInfo;
import stubserver.StubServer;

/** The download-and-install service (bestv.ott.action.install.apk.service) asks, downloads with progress and installs. */
@RunWith(RobolectricTestRunner.class)
public class ApkDownloadInstallServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<FragmentActivity> top;

    @Before
    public void setUp() throws Exception {
        // GlobalContext (and the download managers made from it) keep the application of the first test in this JVM
        Field context = GlobalContext.class.getDeclaredField("mContext");
        context.setAccessible(true);
        context.set(GlobalContext.getInstance(), app);
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false); // a TV has no touch mode
        top = Robolectric.buildActivity(FragmentActivity.class).setup(); // the screen the dialog shows on
    }

    @After
    public void tearDown() {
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

    /** The service started as the market's JumpUtil starts it, for the stand-in's release (hash as given); its dialog confirmed. */
    private Dialog startAndConfirm(String md5) throws InterruptedException {
        Upgrade release = ((UpgradeInfo) UpgradeCheck.getInstance().queryBeansUpgradeVersion(StubServer.baseUrl(), 0, 10000).getResultObj()).upgrade;
        Bundle b = new Bundle();
        b.putString("appName", "BesTV");
        b.putString("packageName", app.getPackageName());
        b.putString("versionName", release.getLastedVersion());
        b.putString("versionCode", "990");
        b.putString("downloadUrl", release.getFileURL());
        b.putString("downloadMD5", md5 == null ? release.getFileHash() : md5);
        b.putString("downloadSize", String.valueOf(release.getSoftSize()));
        b.putString("versionDesc", release.getDesc());
        Intent intent = new Intent("bestv.ott.action.install.apk.service").setPackage(app.getPackageName()).putExtras(b);
        assertEquals(ApkDownloadInstallService.class.getName(), app.getPackageManager().resolveService(intent, 0).serviceInfo.name);
        Robolectric.buildService(ApkDownloadInstallService.class, intent).create().startCommand(0, 1);
        Dialog dialog = waitFor(() -> ShadowDialog.getLatestDialog());
        assertNotNull(dialog);
        dialog.getWindow().getDecorView().restoreDefaultFocus(); // a TV's window out of touch mode focuses its first view
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER)); // OK on the remote
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.down_load_progressBar).getVisibility()); // downloading
        return dialog;
    }

    @Test
    public void packageIsDownloadedAndHandedToTheInstallScreen() throws Exception {
        startAndConfirm(null);
        Intent upgrade = waitFor(() -> shadowOf(app).getNextStartedActivity());
        assertEquals("bestv.ott.action.inside.upgrade", upgrade.getAction());
        String apk = upgrade.getStringExtra("path");
        assertTrue(apk.endsWith("/qcxj-9.9.0.apk") && new File(apk).isFile());
    }

    @Test
    public void packageWithWrongHashShowsTheFailure() throws Exception {
        Dialog dialog = startAndConfirm("00000000000000000000000000000000");
        String fail = app.getString(R.string.apk_install_download_fail);
        assertNotNull(waitFor(() -> fail.equals(((TextView) dialog.findViewById(R.id.apk_dialog_msg)).getText().toString()) ? true : null));
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.apk_dialog_positive).getVisibility());
    }
}
