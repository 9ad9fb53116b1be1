package com.lanvezo.ott.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.webkit.WebView;

import app.auth4.AuthenManager;
import app.config.ConfigManager;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.pay.PayAgentActivity;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.sign.SignWebActivity;
import com.lanvezo.ott.web.BesTVJSSystem;

import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The web pages load the URL built from their extras and the login's addresses, with their script bridges. */
@RunWith(RobolectricTestRunner.class)
public class WebPagesTest {

    static String loaded(Supplier<WebView> view) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView v = view.get();
            if (v != null && shadowOf(v).getLastLoadedUrl() != null) return shadowOf(v).getLastLoadedUrl();
            Thread.sleep(25);
        }
        return null;
    }

    static String started(WebActivity a) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (a.webView != null && a.webView.getStartUrl() != null && !a.webView.getStartUrl().isEmpty()) {
                return a.webView.getStartUrl();
            }
            Thread.sleep(25);
        }
        return null;
    }

    @Before
    public void bootLogin() {
        StubServer.start();
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        assertTrue(AuthenManager.getInstance().load(null, 30000).isSuccessed());
    }

    @Test
    public void myOrderPageLoadsThePayAgentOrderList() throws Exception {
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                new Intent("bestv.ott.action.myorder")).setup().get();
        String url = started(a);
        assertNotNull(url);
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/PayAgent/OrderList"));
        assertNotNull(shadowOf(a.webView).getJavascriptInterface("BesTVAuth"));
    }

    @Test
    public void systemBridgeGivesThePageTheDisplaySize() throws Exception {
        WebActivity a = Robolectric.buildActivity(WebActivity.class,
                new Intent("bestv.ott.action.help")).setup().get();
        assertNotNull(started(a));
        DisplayMetrics dm = new DisplayMetrics();
        a.getWindowManager().getDefaultDisplay().getMetrics(dm);
        BesTVJSSystem app = (BesTVJSSystem) shadowOf(a.webView).getJavascriptInterface("App");
        assertEquals("{\"w\":" + dm.widthPixels + ",\"h\":" + dm.heightPixels + "}", app.getDisplaySize());
    }

    @Test
    public void signWebLoadsTheUserCenter() throws Exception {
        SignWebActivity a = Robolectric.buildActivity(SignWebActivity.class).setup().get();
        String url = started(a);
        assertEquals(a.getUserCenterUrl(), url);
        assertTrue(url, url.startsWith(StubServer.baseUrl()));
    }

    @Test
    public void signWebClosedBeforeItsLoadStillSendsTheClose() {
        // opened for an order while the box is not logged in yet: the page's load waits for the login
        DataCache.getInstance().setLogined(false);
        AuthenProxy.getInstance().setOssLogined(false);
        Robolectric.buildActivity(SignWebActivity.class,
                new Intent("bestv.ott.action.usercenter").putExtra("notify", true)).setup().pause().stop().destroy();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .anyMatch(i -> "bestv.ott.action.bc.usercenter.close".equals(i.getAction())));
    }

    @Test
    public void payAgentLoadsTheOrderConfirmPage() throws Exception {
        PayAgentActivity a = Robolectric.buildActivity(PayAgentActivity.class, new Intent()
                .putExtra("AuthParam", "{\"ProductCode\":\"VIP_MONTH\",\"ItemCode\":\"ITEM001\"}")).setup().get();
        String url = loaded(() -> a.webView);
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/PayAgent?authstatus=2&t="));
        assertNotNull(shadowOf(a.webView).getJavascriptInterface("BesTVPayProxy"));
    }

    @Test
    public void payAgentAnswersThePageWhenThePayAppIsLeftWithoutResult() throws Exception {
        PayAgentActivity a = Robolectric.buildActivity(PayAgentActivity.class, new Intent()
                .putExtra("AuthParam", "{\"ProductCode\":\"VIP_MONTH\",\"ItemCode\":\"ITEM001\"}")).setup().get();
        loaded(() -> a.webView);
        a.startPay(0, 0, "com.example.action.PAY", "", "");       // the page hands the payment to a pay app
        a.onActivityResult(2000, Activity.RESULT_CANCELED, null);   // BACK there: no result intent
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(a.webView).getLastLoadedUrl().contains("payCallback"));
    }

    @Test
    public void simpleWebLoadsItsParam() throws Exception {
        String page = StubServer.baseUrl() + "/PayAgent/card.jsp";
        SimpleWebActivity a = Robolectric.buildActivity(SimpleWebActivity.class,
                new Intent().putExtra("param", page)).setup().get();
        String url = loaded(() -> a.webView);
        assertNotNull(url);
        assertTrue(url, url.startsWith(page));
    }
}
