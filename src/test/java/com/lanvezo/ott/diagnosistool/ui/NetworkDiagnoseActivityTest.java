package com.lanvezo.ott.diagnosistool.ui;

import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.webapp.MarketPageTest;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

/** The network diagnosis screen runs the steps after login and shows each step's result, the measured speed and the device address. */
@RunWith(RobolectricTestRunner.class)
public class NetworkDiagnoseActivityTest {

    private static void texts(View v, List<String> out) {
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) texts(((ViewGroup) v).getChildAt(i), out);
    }

    private Context previous;

    /** The boot's login; the speed step's test address (TM_CDN_TEST_ADDR) comes with the config fetched after it. */
    @Before
    public void bootLogin() throws Exception {
        previous = MarketPageTest.bootLoginHere();
    }

    @After
    public void putBack() throws Exception {
        MarketPageTest.putBackHere(previous);
    }

    @Test
    public void stepResultsAreShown() throws Exception {
        for (int i = 0; i < 200 && AuthenProxy.getInstance().getLocalModuleService("TM_CDN_TEST_ADDR").isEmpty(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(25);
        }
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
