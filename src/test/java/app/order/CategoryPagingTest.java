package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import app.authen.AuthProxy2;
import app.config.ConfigManager;
import stubserver.EpgHandler;
import stubserver.StubServer;

/** Category pages: one request fetches a block of five pages, the pages are cut from it; an unknown category fails. */
@RunWith(RobolectricTestRunner.class)
public class CategoryPagingTest {
    private static final String PROGRAMMES = "/OttService/QueryProgramee";
    private final AtomicInteger asked = new AtomicInteger();
    private final List<BesTVResult> got = Collections.synchronizedList(new ArrayList<>());

    @Before
    public void bootAuth() {
        login();
        EpgHandler epg = new EpgHandler();
        StubServer.register(PROGRAMMES, ex -> { asked.incrementAndGet(); epg.handle(ex); });
    }

    @After
    public void tearDown() { // login state and the counting handler outlive the test
        StubServer.register(PROGRAMMES, new EpgHandler());
        logout();
    }

    private ItemResult page(String category, int index) throws InterruptedException {
        int before = got.size();
        OttDataManager.INSTANCE.getCategoryListData(category, index, 3, got::add);
        for (int i = 0; i < 150 && got.size() == before; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        BesTVResult r = got.get(before);
        return r.isSuccessed() ? (ItemResult) r.getResultObj() : null;
    }

    /** the boot's open + login against the stand-in (the data tests share it) */
    public static void login() {
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        AuthProxy2.getInstance().open3("", 30000);
        assertTrue(AuthenProxy.getInstance().ossLogin().isSuccessed());
    }

    /** login state outlives the test */
    public static void logout() {
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        AuthenProxy.getInstance().setOssLogined(false);
        app.qos.QosManager.initialized = false; // the login's post-login steps start QoS with this test's receivers
    }

    @Test
    public void pagesAreCutFromOneFetchedBlock() throws Exception {
        ItemResult third = page("C_MOVIE", 3); // 7 movies, 3 a page
        assertEquals(1, third.getCount());
        assertEquals("P1007", third.getItems().get(0).getCode());
        assertEquals(7, third.getTotalCount());
        assertEquals(1, asked.get());

        ItemResult second = page("C_MOVIE", 2); // from the same block: no request
        assertEquals("P1004", second.getItems().get(0).getCode());
        assertEquals(1, asked.get());

        assertEquals(null, page("C_NOPE", 1)); // the service error of an unknown category
        assertFalse(got.get(2).isSuccessed());
    }
}
