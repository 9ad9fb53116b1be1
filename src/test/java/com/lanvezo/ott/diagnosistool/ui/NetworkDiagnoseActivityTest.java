package com.lanvezo.ott.diagnosistool.ui;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.authen.cache.DataCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

import app.auth4.AuthenManager;
import app.config.ConfigManager;
import stubserver.StubServer;

/** J14: the network diagnosis screen runs the steps after login and shows each step's result, the measured speed and the device address. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseActivityTest {

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    @Test
    public void stepResultsAreShown() throws Exception {
        String base = StubServer.baseUrl();
        ContentValues v = new ContentValues();
        v.put("OssSvr", base);
        v.put("OssLoginBaseUrl", base);
        v.put("OssOpenBaseUrl", base);
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        assertTrue(AuthenManager.getInstance().load(null, 30000).isSuccessed());

        NetworkDiagnoseActivity a = Robolectric.buildActivity(NetworkDiagnoseActivity.class).setup().get();
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < 400; i++) {
            ShadowLooper.idleMainLooper(100, java.util.concurrent.TimeUnit.MILLISECONDS); // the speed step reads for 5 s of the clock
            shown.clear();
            texts(a.getWindow().getDecorView(), shown);
            if (shown.stream().anyMatch(t -> t.endsWith(" Mbps"))) break;
            Thread.sleep(50);
        }
        // net connect and server connect succeed at the stand-in, the speed step measures the stand-in's test download
        // (module TM_CDN_TEST_ADDR); no DNS server here: that step fails
        assertTrue(shown.toString(), shown.indexOf("成功") >= 0 && shown.lastIndexOf("失败") > shown.indexOf("成功"));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.endsWith(" Mbps")));
        assertTrue(shown.toString(), shown.stream().anyMatch(t -> t.startsWith("IP地址：")));
    }
}
