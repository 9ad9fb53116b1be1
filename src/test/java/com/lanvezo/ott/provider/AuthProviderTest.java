package com.lanvezo.ott.provider;

import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.P6PayHandler;
import stubserver.StubServer;

/** Another app asks for play auth of an item it has not paid for: the answer comes through the app's auth code, unauthorised. */
@RunWith(RobolectricTestRunner.class)
public class AuthProviderTest {
    @After
    public void logOut() { // DataCache outlives the test
        DataCache.getInstance().setLogined(false);
        DataCache.getInstance().getTerminal().setPlaySrvAddress("");
        DataCache.getInstance().getTerminal().setUserID("");
        AuthenProxy.getInstance().setOssLogined(false); // AuthenProxy re-reads its status only when not logged in
    }

    @Test
    public void unpaidItemIsNotAuthorised() throws Exception {
        P6PayHandler.reset(); // nothing paid (other tests may have marked a product paid)
        DataCache.getInstance().getTerminal().setPlaySrvAddress(StubServer.baseUrl()); // as the login leaves it
        DataCache.getInstance().getTerminal().setUserID("u-13800000002");
        DataCache.getInstance().setLogined(true);
        AuthenProxy.getInstance().setOssLogined(false);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(
                Uri.parse("content://com.lanvezo.ott.qcxj.provider.auth/play"), null,
                "{\"ItemCode\":\"P1001\",\"ProductCode\":\"VIP_MONTH\",\"CategoryCode\":\"C_MOVIE\"}", new String[]{"30000"}, null)) {
            c.moveToFirst();
            JSONObject result = new JSONObject(c.getString(0));
            assertEquals(-2003, result.getInt("resultCode")); // the pay stand-in's "not ordered"
        }
    }
}
