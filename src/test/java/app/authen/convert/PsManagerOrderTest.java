package app.authen.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import app.auth4.AuthenManager;
import app.config.ConfigManager;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.PayHandler;
import stubserver.StubServer;

/** After the boot login, an order through the payment stand-in comes back unpaid (2); only the test's own markPaid makes it paid (3). */
@RunWith(RobolectricTestRunner.class)
public class PsManagerOrderTest {

    @Test
    public void orderComesBackUnpaidUntilTheTestPays() {
        StubServer.start();
        PayHandler.reset();
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        assertTrue(AuthenManager.getInstance().load(null, 30000).isSuccessed());
        String userId = AuthenProxy.getInstance().getUserProfile().getUserID();

        AuthParam param = new AuthParam();
        param.setProductCode("VIP_MONTH");
        param.setItemCode("ITEM001");
        BesTVResult result = PsManager.getInstance().authSingleItem(param, 30000);
        assertEquals(2, ((AuthResult) result.getResultObj()).getReturnCode());

        PayHandler.markPaid(userId, "VIP_MONTH");
        result = PsManager.getInstance().authSingleItem(param, 30000);
        assertEquals(3, ((AuthResult) result.getResultObj()).getReturnCode());
    }
}
