package app.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;


import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.data.entity.stream.HomeScreen;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

import app.cache.StreamDataCache;
import stubserver.EpgHandler;
import stubserver.Stub;
import stubserver.StubServer;

/** Floors of a page flow: kept in memory for the floor cache period; a stale copy is served at once and refreshed. */
@RunWith(RobolectricTestRunner.class)
public class FloorCacheTest {
    private static final String FLOORS = "/epgService/v6/screen/normalFloors";
    private final AtomicInteger asked = new AtomicInteger();

    @Before
    public void bootAuth() {
        CategoryPagingTest.login();
        EpgHandler floors = new EpgHandler();
        StubServer.register(FLOORS, ex -> {
            if (String.valueOf(ex.getRequestURI().getQuery()).contains("PageFlowCode=PF_SERIES")) asked.incrementAndGet();
            floors.handle(ex);
        });
    }

    @After
    public void tearDown() { // login state and the counting handler outlive the test
        StubServer.register(FLOORS, new EpgHandler());
        CategoryPagingTest.logout();
    }

    @Test
    public void freshFloorsComeFromMemoryAndStaleOnesAreRefreshed() throws Exception {
        BesTVResult first = OttDataManager.INSTANCE.getPageRaw("PF_SERIES", false).blockingFirst();
        assertTrue(first.getResultObj() instanceof HomeScreen);
        assertEquals(1, asked.get());
        // the answer is handed on before it is cached (OttDataWorker.loadFloorDataByPage): wait for the memory copy
        for (int i = 0; i < 100 && StreamDataCache.INSTANCE.getCachedHomeScreen("PF_SERIES") == null; i++) Thread.sleep(20);

        assertTrue(OttDataManager.INSTANCE.getPageRaw("PF_SERIES", true).blockingFirst().isSuccessed());
        assertEquals(1, asked.get()); // within the floor period: no request

        // older than the period less its 10 s margin: the stale copy comes back at once, a refresh goes out
        HomeScreen cached = StreamDataCache.INSTANCE.getCachedHomeScreen("PF_SERIES");
        cached.setCacheTime(AuthenProxy.getInstance().getServerTime() - (StreamDataCache.INSTANCE.getFloorCachePeriod() - 10) * 1000L);
        assertTrue(OttDataManager.INSTANCE.getPageRaw("PF_SERIES", true).blockingFirst().getResultObj() instanceof HomeScreen);
        for (int i = 0; i < 100 && asked.get() < 2; i++) Thread.sleep(20);
        Thread.sleep(200);
        assertEquals(2, asked.get()); // one refresh

        assertFalse(OttDataManager.INSTANCE.getPageRaw("PF_NOPE", false).blockingFirst().isSuccessed());
    }

    @Test
    public void aSmartFloorWithAnEmptyRecommendationStillLoads() throws Exception {
        String smart = "/epgService/v6/screen/smartFloorsV2";
        StubServer.register(smart, ex -> {
            JsonObject answer = Stub.obj("epg.json").getAsJsonObject("smartScreen").deepCopy();
            answer.getAsJsonArray("floors").get(0).getAsJsonObject().getAsJsonArray("recmds")
                    .get(0).getAsJsonObject().add("items", new JsonArray()); // the first cell's recommendation: no items
            Stub.ok(ex, answer);
        });
        try {
            assertTrue(OttDataManager.INSTANCE.getUserState(false).blockingFirst().isSuccessed());
        } finally {
            StubServer.register(smart, new EpgHandler());
            OttDataManager.INSTANCE.getUserState(false).blockingFirst(); // the stand-in's floor cached again for later tests
        }
    }
}
