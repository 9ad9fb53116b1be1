package com.lanvezo.ott.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.lanvezo.ott.baseservices.qcxj.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.StubServer;

/** Settings: the version screen checks the upgrade server, downloads the new release and offers to install it. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {

    @Test
    public void versionScreenFindsTheNewRelease() throws Exception {
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        app.authen.AuthProxy2.getInstance().open3("", 30000);
        com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();

        VersionActivity screen = Robolectric.buildActivity(VersionActivity.class).setup().get();
        TextView state = screen.findViewById(R.id.version_check_state);
        // the looper clock runs ahead of the real one, so the screen's "getting the new version" state
        // comes before the download poll (a real-time timer, first run after 1 s) reports the finished file
        for (int i = 0; i < 300 && !state.getText().toString().contains("已下载完成"); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
        }
        assertEquals("新版本9.9.0.1已下载完成，是否立即升级？", state.getText().toString());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ver_upgrade_now).getVisibility());
        screen.finish();
        java.util.Timer progress = ((app.upgrade.InsideUpgradeManager) screen.insideUpgrader).progressTimer;
        if (progress != null) progress.cancel(); // the download-progress poll outlives the screen
    }
}
