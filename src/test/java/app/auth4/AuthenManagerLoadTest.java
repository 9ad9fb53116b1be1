package app.auth4;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import app.config.ConfigManager;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import android.content.Intent;
import com.lanvezo.ott.service.AutoLoginService;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.AuthHandler;
import stubserver.StubServer;

/** Start-up activation (open) and login (AutoLoginService) against the stand-in; and the failure path when it refuses. */
@RunWith(RobolectricTestRunner.class)
public class AuthenManagerLoadTest {

    @Before
    public void pointAtStandIn() {
        StubServer.start();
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
    }

    @After
    public void tearDown() {
        AuthHandler.refuse(false);
    }

    @Test
    public void autoLoginServiceOpensAndLogsIn() {
        Robolectric.buildService(AutoLoginService.class).create().get().onHandleIntent(new Intent());
        assertTrue(DataCache.getInstance().isOpened());
        assertTrue(DataCache.getInstance().isLogined());
        assertTrue(DataCache.getInstance().getTerminal().getEpgSrvAddress().startsWith(StubServer.baseUrl()));
    }

    @Test
    public void bindAccountBeforeTheLoginLogsInAndThenBinds() {
        BesTVResult result = AuthenManager.getInstance().bindAccount(null, 30000);
        assertTrue(DataCache.getInstance().isLogined());
        assertTrue(result.getRequestUrl(), result.getRequestUrl().contains("/OttService/BindUserAccount"));
    }

    @Test
    public void refusedOpenFailsAndStaysLoggedOut() {
        AuthHandler.refuse(true);
        BesTVResult result = AuthenManager.getInstance().load(null, 30000);
        assertFalse(result.isSuccessed());
        assertFalse(DataCache.getInstance().isLogined());
    }
}
