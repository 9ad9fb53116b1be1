package com.lanvezo.ott.splash;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.StubServer;

/** The guide screen runs the start steps (open, login, upgrade) against the stand-in server and closes when they are done. */
@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void startStepsRunThenTheSplashCloses() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        StubServer.start();
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        app.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();

        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, new Intent("bestv.ott.action.guide")).setup().get();
        for (int i = 0; i < 300 && !splash.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS);
            Thread.sleep(20);
        }
        assertTrue(splash.isFinishing());
    }
}
