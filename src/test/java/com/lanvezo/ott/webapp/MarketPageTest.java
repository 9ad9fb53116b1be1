package com.lanvezo.ott.webapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import app.auth4.AuthenManager;
import app.cache.MarketDataCache;
import app.config.ConfigManager;
import app.market.MarketDialog;
import app.marketing.MarketingBridge;
import authen.ott.AuthenOttContext;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.data.entity.marketing.MarketRule;
import com.lanvezo.ott.manager.config.ConfigUpdater;
import com.lanvezo.ott.marketing.ui.BesTVMarketActivity;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.GlobalContext;

import java.lang.reflect.Field;
import java.util.function.Supplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** Pages whose address comes with the config the app fetches after login: the marketing page loads the page the market server
 * recommends for its key, with its script bridge; the help page loads the configured help address. */
@RunWith(RobolectricTestRunner.class)
public class MarketPageTest {
    private Context previousContext;

    static String loaded(Supplier<WebView> view) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            WebView v = view.get();
            if (v != null && shadowOf(v).getLastLoadedUrl() != null) return shadowOf(v).getLastLoadedUrl();
            Thread.sleep(25);
        }
        return null;
    }

    private static Field field(Class<?> c, String name) throws NoSuchFieldException {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f;
    }

    /**
     * One JVM runs every test, each with a new Application, while the app's start-once state stays with the first
     * one: GlobalContext and AuthenOttContext (ConfigUpdater's login receiver) keep an earlier Application, ConfigUpdater
     * the config version it last got, MarketDataCache the state of a fetch an earlier test left. Start them for this one.
     */
    @Before
    public void bootLogin() throws Exception {
        previousContext = bootLoginHere();
    }

    @After
    public void putBack() throws Exception {
        putBackHere(previousContext);
    }

    /** (the tests that need what the config center serves after login share it) Returns the Application to put back. */
    public static Context bootLoginHere() throws Exception {
        Context previousContext = GlobalContext.getInstance().getContext();
        field(GlobalContext.class, "mContext").set(GlobalContext.getInstance(), null);
        GlobalContext.getInstance().init(RuntimeEnvironment.getApplication());
        AuthenOttContext.getInstance().initialized = false;
        AuthenOttContext.getInstance().init(RuntimeEnvironment.getApplication());
        field(ConfigUpdater.class, "configVersion").set(null, "");
        MarketDataCache.INSTANCE.setDataStatus(0);

        StubServer.start();
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        assertTrue(AuthenManager.getInstance().load(null, 30000).isSuccessed());
        return previousContext;
    }

    public static void putBackHere(Context previousContext) throws Exception {
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        AuthenProxy.getInstance().setOssLogined(false);
        field(ConfigUpdater.class, "configVersion").set(null, "");
        MarketDataCache.INSTANCE.setDataStatus(0);
        app.qos.QosManager.initialized = false; // the login's post-login steps started QoS with this test's receivers
        field(GlobalContext.class, "mContext").set(GlobalContext.getInstance(), previousContext);
    }

    private static void waitForMarketConfig() throws InterruptedException {
        // the market server address (TM_MARKET_SRV) comes with the config the app fetches after login,
        for (int i = 0; i < 200 && AuthenProxy.getInstance().getLocalModuleService("TM_MARKET_SRV").isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        // and the app's own market fetch after login ends first (one running makes the page's fetch fail, as
        // MarketDataCache says): READY (2) or HAS_DATA (4)
        for (int i = 0; i < 200 && MarketDataCache.INSTANCE.getDataStatus() != 1 && MarketDataCache.INSTANCE.getDataStatus() != 3; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        for (int i = 0; i < 200 && MarketDataCache.INSTANCE.getDataStatus() != 2 && MarketDataCache.INSTANCE.getDataStatus() != 4; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
    }

    /** The marketing page for MKT001, its page loaded. */
    private static BesTVMarketActivity openMarketPage() throws Exception {
        waitForMarketConfig();
        BesTVMarketActivity a = Robolectric.buildActivity(BesTVMarketActivity.class,
                new Intent().putExtra("param", "MKT001")).setup().get();
        loaded(() -> a.webView);
        return a;
    }

    /** The market dialog over a plain activity, its rule's page (MKT001) loaded. */
    private static MarketDialog openMarketDialog() throws Exception {
        android.app.Activity home = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        MarketDialog dialog = new MarketDialog(home);
        MarketRule rule = new MarketRule();
        rule.setUrl(StubServer.baseUrl() + "/PayAgent/market.jsp?key=MKT001");
        dialog.setMarketRule(rule);
        dialog.loadMarketUrl();
        loaded(() -> dialog.webView);
        return dialog;
    }

    @Test
    public void marketPageLoadsTheRecommendedUrl() throws Exception {
        BesTVMarketActivity a = openMarketPage();
        assertEquals(StubServer.baseUrl() + "/PayAgent/market.jsp?key=MKT001", shadowOf(a.webView).getLastLoadedUrl());
        assertNotNull(shadowOf(a.webView).getJavascriptInterface("BesTvMarket"));
    }

    @Test
    public void marketDialogAddsItsTimestampAfterTheRuleUrlsQuery() throws Exception {
        String url = shadowOf(openMarketDialog().webView).getLastLoadedUrl();
        // the timestamp is one more parameter: key keeps its value
        assertTrue(url, url.matches(java.util.regex.Pattern.quote(StubServer.baseUrl() + "/PayAgent/market.jsp?key=MKT001&") + "\\d+"));
    }

    /** The bridge's failure text reaches both pages' failure callbacks as a JS string, so the script stays valid. */
    @Test
    public void failedAuthAndOrderReachThePageWithTheirMessageQuoted() throws Exception {
        for (WebView v : new WebView[]{openMarketPage().webView, openMarketDialog().webView}) {
            MarketingBridge bridge = (MarketingBridge) shadowOf(v).getJavascriptInterface("BesTvMarket");
            bridge.handleAuthResult(null);
            assertEquals("javascript:onAuthFailed(-1,\"Auth failed.\")", shadowOf(v).getLastLoadedUrl());
            bridge.handleOrderResult(null);
            assertEquals("javascript:onOrderFailed(-1,\"Order failed.\")", shadowOf(v).getLastLoadedUrl());
        }
    }

    @Test
    public void unknownKeyShowsTheErrorWithItsCode() throws Exception {
        waitForMarketConfig();
        Robolectric.buildActivity(BesTVMarketActivity.class, new Intent().putExtra("param", "MKT404")).setup();
        android.app.Dialog dialog = null;
        for (int i = 0; i < 200 && (dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog()) == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        assertNotNull(dialog);
        java.util.ArrayList<android.view.View> views = new java.util.ArrayList<>();
        // the market server answers no page for the key: the app's "获取营销规则失败" error, with its code
        dialog.getWindow().getDecorView().findViewsWithText(views, "错误信息2066", android.view.View.FIND_VIEWS_WITH_TEXT);
        assertEquals(1, views.size());
    }

    @Test
    public void helpPageLoadsTheConfiguredHelpAddress() throws Exception {
        waitForMarketConfig(); // TM_HELP_ comes with the same config as TM_MARKET_SRV
        WebActivity a = Robolectric.buildActivity(WebActivity.class, new Intent("bestv.ott.action.help")).setup().get();
        String url = WebPagesTest.started(a);
        assertTrue(url, url.startsWith(StubServer.baseUrl() + "/help/about.html?"));
    }
}
