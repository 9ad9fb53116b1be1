package com.lanvezo.ott.data.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.lanvezo.ott.data.entity.EpgResult;
import com.lanvezo.ott.data.entity.onlinevideo.ItemResult;
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditions;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import stubserver.StubServer;

/** The EPG services read category pages, filters and retrieval results from the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EpgServicesStubTest {
    private static String base;
    private static Retrofit retrofit;

    @BeforeClass
    public static void startServer() {
        base = StubServer.baseUrl();
        // The way EpgClient.createService builds each service: base URL + Gson converter.
        retrofit = new Retrofit.Builder().baseUrl(base + "/").addConverterFactory(GsonConverterFactory.create()).build();
    }

    @Test
    public void categoryPageIsPagedByIndexAndSize() throws Exception {
        EpgServices epg = retrofit.create(EpgServices.class);
        ItemResult page = epg.queryProgramme("C_MOVIE", "3", "3").execute().body().getResponse().getBody();
        assertEquals(7, page.getTotalCount());
        assertEquals(1, page.getCount());
        assertEquals("P1007", page.getItems().get(0).getCode());
    }

    @Test
    public void unknownCategoryAnswersTheServiceError() throws Exception {
        EpgResult<ItemResult> r = retrofit.create(EpgServices.class).queryProgramme("NOPE", "1", "10").execute().body();
        assertTrue(r.getResponse().getHeader().getRC() < 0);
    }

    @Test
    public void retrievalFiltersByTheChosenConditions() throws Exception {
        RetrieveConditions conditions = retrofit.create(EpgServices.class).getRetrieveConditions("C_MOVIE")
                .execute().body().getResponse().getBody();
        assertEquals("Tag", conditions.List.get(0).Type);

        Map<String, String> params = new HashMap<>();
        params.put("CategoryCode", "C_MOVIE");
        params.put("Tag", "drama");
        params.put("Area", "cn");
        params.put("PageIndex", "1");
        params.put("PageSize", "10");
        ItemResult hits = retrofit.create(SearchServices.class)
                .retrievePrograms(base + "/OttService/RetrievePrograms", params).execute().body().getResponse().getBody();
        assertEquals(2, hits.getTotalCount());
        assertEquals("P1001", hits.getItems().get(0).getCode());
        assertEquals("P1003", hits.getItems().get(1).getCode());
    }
}
