package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.lanvezo.ott.pay.PayAgentActivity;
import com.lanvezo.ott.utils.GlobalContext;

import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

import stubserver.PayHandler;
import stubserver.StubServer;

/** Another app asks for play auth: an item the user has not ordered is unauthorised, one of a product the user ordered may play. */
@RunWith(RobolectricTestRunner.class)
public class AuthProviderTest {
    private static final String PARAM = "{\"itemCode\":\"P1001\",\"productCode\":\"VIP_MONTH\",\"categoryCode\":\"C_MOVIE\"}";

    @After
    public void logOut() { // DataCache outlives the test
        DataCache.getInstance().setLogined(false);
        DataCache.getInstance().getTerminal().setPlaySrvAddress("");
        DataCache.getInstance().getTerminal().setUserID("");
        app.config.ConfigManager.getInstance().getAuthConfig().setUserID("");
        AuthenProxy.getInstance().setOssLogined(false); // AuthenProxy re-reads its status only when not logged in
    }

    @Test
    public void unpaidItemIsNotAuthorised() throws Exception {
        JSONObject result = play("u-13800000002");
        assertEquals(-2003, result.getInt("resultCode")); // the pay stand-in's "not ordered"
    }

    @Test
    public void orderedProductIsAuthorised() throws Exception {
        JSONObject result = play("u-13800000001"); // VIP_MONTH among this user's orders (accounts.json)
        assertEquals(0, result.getInt("resultCode"));
        assertEquals(1, result.getJSONObject("resultObj").getInt("returnCode")); // may play
    }

    @Test
    public void orderEndsUnpaidWhenThePayScreenIsLeft() throws Exception {
        // the pay screen is started through GlobalContext, which keeps the JVM's first Application: this one here
        java.lang.reflect.Field context = GlobalContext.class.getDeclaredField("mContext");
        context.setAccessible(true);
        Object saved = context.get(GlobalContext.getInstance());
        context.set(GlobalContext.getInstance(), RuntimeEnvironment.getApplication());
        // another app's query arrives on a binder thread, so the main thread runs the pay screen meanwhile
        Future<String> order = Executors.newSingleThreadExecutor().submit(() -> {
            try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                    Uri.parse("content://com.lanvezo.ott.qcxj.provider.auth/order"), null, PARAM, new String[]{"30000"}, null)) {
                c.moveToFirst();
                return c.getString(0);
            }
        });
        Intent pay = null;
        for (int i = 0; i < 200 && pay == null; i++) {
            Thread.sleep(25);
            pay = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertEquals("bestv.ott.action.pay", pay.getAction());
        ActivityController<PayAgentActivity> screen = Robolectric.buildActivity(PayAgentActivity.class, pay).setup();
        screen.get().onBackPressed(); // the user leaves the pay screen without paying
        screen.pause().stop().destroy(); // what the system does with a finished activity
        JSONObject result = new JSONObject(order.get(10, TimeUnit.SECONDS));
        context.set(GlobalContext.getInstance(), saved);
        assertEquals(5, result.getJSONObject("resultObj").getInt("returnCode")); // cancelled: not paid
    }

    /** Play auth of P1001 (product VIP_MONTH) for a logged-in user, with the AuthParam JSON another app passes. */
    private static JSONObject play(String userId) throws Exception {
        PayHandler.reset(); // nothing paid (other tests may have marked a product paid)
        DataCache.getInstance().getTerminal().setPlaySrvAddress(StubServer.baseUrl()); // as the login leaves it
        DataCache.getInstance().getTerminal().setUserID(userId);
        app.config.ConfigManager.getInstance().getAuthConfig().setUserID(userId); // as the open stores it: requests carry it
        DataCache.getInstance().setLogined(true);
        AuthenProxy.getInstance().setOssLogined(false);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.lanvezo.ott.qcxj.provider.auth/play"), null, PARAM, new String[]{"30000"}, null)) {
            c.moveToFirst();
            return new JSONObject(c.getString(0));
        }
    }
}
