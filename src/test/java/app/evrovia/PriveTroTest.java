package app.evrovia;

import static org.junit.Assert.assertTrue;

import android.content.ContentValues;
import android.net.Uri;

import com.lanvezo.ott.authen.cache.DataCache;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.auth4.AuthenManager;
import app.config.ConfigManager;
import stubserver.StubServer;

/** The network diagnosis steps run against the addresses the login handed out (the stand-in). */
@RunWith(RobolectricTestRunner.class)
public class PriveTroTest {

    @Before
    public void logInAtStandIn() {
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
    }

    private static boolean has(List<DiagnoseResult> results, DiagnoseType type, DiagnoseState state) {
        for (DiagnoseResult r : results) if (r.getType() == type && r.getState() == state) return true;
        return false;
    }

    @Test
    public void stepsReachTheServersAndReportEach() {
        // the steps run inside subscribe (no completion is sent, as the screen needs none)
        List<DiagnoseResult> results = new ArrayList<>();
        new PriveTro().diagnose(RuntimeEnvironment.getApplication()).subscribe(results::add);
        assertTrue(has(results, DiagnoseType.NET_CONNECT_CHECK, DiagnoseState.DONE_SUCCESS));
        assertTrue(has(results, DiagnoseType.SERVER_CONNECT_CHECK, DiagnoseState.DONE_SUCCESS));
        boolean epgReported = false;
        for (DiagnoseResult r : results) {
            if (r.getType() == DiagnoseType.SERVER_CONNECT_CHECK && String.valueOf(r.getValue()).startsWith("EPG")) epgReported = true;
        }
        assertTrue(epgReported);
        // no TM_CDN_TEST_ADDR in the module data: the speed step reports a failure
        assertTrue(has(results, DiagnoseType.CONNECT_SPEED_CHECK, DiagnoseState.DONE_FAIL));
    }
}
