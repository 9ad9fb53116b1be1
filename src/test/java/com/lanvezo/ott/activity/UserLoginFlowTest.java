package com.lanvezo.ott.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import app.auth4.AuthenManager;
import app.config.ConfigManager;
import app.login.UserLoginManager;
import com.lanvezo.ott.authen.cache.DataCache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.gson.JsonParser;

import io.reactivex.functions.Consumer;
import io.reactivex.plugins.RxJavaPlugins;

import stubserver.AuthHandler;
import stubserver.PayHandler;
import stubserver.Stub;
import stubserver.StubServer;

/** Phone login after the boot login: number, SMS code, code typed -> logged in, ordered products listed (still after HOME and back); then logout. */
@RunWith(RobolectricTestRunner.class)
public class UserLoginFlowTest {

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The box opened (not logged in) against the stand-in server. */
    private static void openOnTheStubServer() {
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
    public void smsCodeLoginShowsOrderedProductsThenLogout() throws Exception {
        openOnTheStubServer();

        String phone = "13800000001";
        ActivityController<UserLoginActivity> controller = Robolectric.buildActivity(UserLoginActivity.class).setup();
        UserLoginActivity a = controller.get();
        a.phoneEdit.setText(phone);
        a.smsButton.performClick();
        waitFor(() -> a.sentPhoneNumber != null);
        assertEquals(phone, a.sentPhoneNumber);

        a.codeEdit.setText(AuthHandler.smsCodeFor(phone));
        a.agreeCheckBox.setChecked(true);
        a.confirmButton.performClick();
        waitFor(() -> a.privList != null && a.privList.getAdapter() != null);
        assertEquals(1, UserLoginManager.getInstance().getLogonStatus());
        assertNotNull(a.privList.getAdapter());
        assertEquals(2, a.privList.getAdapter().getItemCount());

        // HOME and back: the screen stops, then starts again with its list
        controller.pause().stop().restart().start().resume();
        shadowOf(Looper.getMainLooper()).idle();
        a.privList.requestLayout();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, a.privList.getAdapter().getItemCount());
        assertEquals(2, a.privList.getChildCount());

        UserLogoutActivity out = Robolectric.buildActivity(UserLogoutActivity.class).setup().get();
        waitFor(out::isFinishing);
        assertEquals(0, UserLoginManager.getInstance().getLogonStatus());
    }

    @Test
    public void failedFullOrderLoadKeepsTheFirstPage() throws Exception {
        openOnTheStubServer();

        // The pay agent: a first page of 20 says 25 orders in all; the request for all 25 then fails (connection dropped).
        AtomicInteger fullLoads = new AtomicInteger();
        StubServer.register("/PayAgent", ex -> {
            String query = String.valueOf(ex.getRequestURI().getRawQuery());
            if (!query.contains("OrderChannel")) {
                new PayHandler().handle(ex);
            } else if (query.contains("PageSize=20")) {
                Stub.sendEnvelope(ex, 0, "success", JsonParser.parseString("{\"OrderInfoPager\":{\"Totals\":25,\"OrderInfos\":[{"
                        + "\"id\":\"1\",\"productCode\":\"VIP_MONTH\",\"productName\":\"VIP Monthly\",\"price\":100,"
                        + "\"expireTime\":\"20991231235959\",\"orderType\":2,\"paymentStatus\":1}]}}"));
            } else {
                fullLoads.incrementAndGet();
                ex.close();
            }
        });
        List<Throwable> unhandled = new CopyOnWriteArrayList<>();
        Consumer<? super Throwable> appHandler = RxJavaPlugins.getErrorHandler();
        RxJavaPlugins.setErrorHandler(unhandled::add);
        try {
            String phone = "13800000001";
            UserLoginActivity a = Robolectric.buildActivity(UserLoginActivity.class).setup().get();
            a.phoneEdit.setText(phone);
            a.smsButton.performClick();
            waitFor(() -> a.sentPhoneNumber != null);
            a.codeEdit.setText(AuthHandler.smsCodeFor(phone));
            a.agreeCheckBox.setChecked(true);
            a.confirmButton.performClick();
            waitFor(() -> a.privList != null && a.privList.getAdapter() != null);
            assertEquals(1, a.privList.getAdapter().getItemCount());

            a.privList.setSelectedPosition(0);              // the first item selected: the rest are asked for
            waitFor(() -> fullLoads.get() > 0);
            waitFor(() -> !unhandled.isEmpty());
            assertTrue(fullLoads.get() > 0);
            assertEquals("[]", unhandled.toString());
            assertFalse(a.allOrdersLoaded);
            assertEquals(1, a.privList.getAdapter().getItemCount());
        } finally {
            RxJavaPlugins.setErrorHandler(appHandler);
            StubServer.register("/PayAgent", new PayHandler());
        }
    }
}
