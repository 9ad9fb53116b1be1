package com.lanvezo.ott.baseservices;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.content.Intent;
import android.os.Looper;

import com.lanvezo.ott.utils.uiutils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.config.ConfigManager;
import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** The app-status receiver MyApplication registers runs the post-login steps on the logined broadcast only. */
@RunWith(RobolectricTestRunner.class)
public class AppStatusReceiverTest {

    @Test
    public void loginedBroadcastRunsPostLoginSteps() {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();   // the post-login steps go to the servers: point the app at the stand-in
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        uiutils.setPreferenceKeyIntValue("insideUpgradeMode", 7);

        app.sendBroadcast(new Intent("bestv.ott.action.OTT_STARTED"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(7, uiutils.getPreferenceKeyIntValue("insideUpgradeMode", -1));

        app.sendBroadcast(new Intent("bestv.ott.action.logined"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, uiutils.getPreferenceKeyIntValue("insideUpgradeMode", -1));
    }
}
