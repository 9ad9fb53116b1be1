package com.lanvezo.message.activity;


import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Message;
import com.lanvezo.ott.service.DataTriggerService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.TimeUnit;

import app.config.ConfigManager;
import stubserver.StubServer;

/** Messages: the trigger service fetches the server's messages; the message centre lists them. */
@RunWith(RobolectricTestRunner.class)
public class MsgCenterActivityTest {

    private static void settle(long ms) throws InterruptedException {
        for (long t = 0; t < ms; t += 50) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(50, TimeUnit.MILLISECONDS);
        }
    }

    private static boolean shows(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    @Test
    public void fetchedMessagesAreListedInTheCentre() throws Exception {
        Application application = RuntimeEnvironment.getApplication();
        // The app's own open and login against the stand-in server, as the boot does.
        ContentValues v = new ContentValues();
        for (String key : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(key, StubServer.baseUrl());
        application.getContentResolver().update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        app.authen.AuthProxy2.getInstance().open3("", 30000);
        com.lanvezo.ott.proxy.authen.AuthenProxy.getInstance().ossLogin();

        Robolectric.buildService(DataTriggerService.class).create().startCommand(0, 1);
        boolean fetched = false;
        for (int i = 0; i < 100 && !fetched; i++) {
            settle(50);
            for (Message m : DataProxy.getInstance().getAllMessages()) fetched |= "Welcome".equals(m.getTitle());
        }
        assertTrue(fetched);

        MsgCenterActivity centre = Robolectric.buildActivity(MsgCenterActivity.class).setup().get();
        View root = centre.getWindow().getDecorView();
        for (int i = 0; i < 60 && !shows(root, "Welcome"); i++) settle(100);
        assertTrue(shows(root, "Welcome"));
    }
}
