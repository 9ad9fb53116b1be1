package com.lanvezo.ott.data.entity.licences;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.data.entity.stream.ProgramPreview;
import com.lanvezo.ott.proxy.authen.AuthenProxy;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import app.authen.AuthProxy2;
import app.config.ConfigManager;
import app.licence.Licences;
import app.order.OttDataManager;
import app.preview.PreviewView;
import app.preview.ProgramPreviewEpgCallback;
import app.preview.ProgramPreviewWrapper;
import stubserver.StubServer;

/** What the players show over a programme: its licence lines and the seek-preview sprites of an episode. */
@RunWith(RobolectricTestRunner.class)
public class LicencesAndPreviewTest {

    @Before
    public void bootAuth() {
        ContentValues v = new ContentValues();
        for (String k : new String[]{"OssSvr", "OssLoginBaseUrl", "OssOpenBaseUrl"}) v.put(k, StubServer.baseUrl());
        RuntimeEnvironment.getApplication().getContentResolver()
                .update(Uri.parse("content://com.lanvezo.ott.qcxj.provider.config/local"), v, null, null);
        ConfigManager.getInstance().refreshConfig();
        AuthProxy2.getInstance().open3("", 30000);
        assertTrue(AuthenProxy.getInstance().ossLogin().isSuccessed());
    }

    @After
    public void logOut() { // login state outlives the test
        DataCache.getInstance().setOpened(false);
        DataCache.getInstance().setLogined(false);
        AuthenProxy.getInstance().setOssLogined(false);
        app.qos.QosManager.initialized = false; // the login's post-login steps start QoS with this test's receivers
    }

    @Test
    public void licenceLinesOfAProgrammeAndNoneForAnUnknownCode() {
        Licences licences = new Licences(new RecmdLicencesHelper().queryLicencesObservable("P1004").blockingFirst());
        assertEquals(2, licences.getLicenceLines().length);
        assertEquals("Film release licence (2023) No. 0417", licences.getLicenceLines()[0]);
        // the service error (unknown code) gives the empty licences
        assertTrue(new Licences(new RecmdLicencesHelper().queryLicencesObservable("NOPE").blockingFirst()).isBlank());
    }

    @Test
    public void previewOfAnEpisodeGivesItsSprites() throws Exception {
        List<ProgramPreview> shown = new ArrayList<>();
        PreviewView view = new PreviewView() {
            @Override public void showPreview(ProgramPreview preview) { shown.add(preview); }
            @Override public void showImages(List<Bitmap> images, int columns, int rows, int interval, int total) { }
            @Override public Context getPreviewContext() { return RuntimeEnvironment.getApplication(); }
        };
        OttDataManager.INSTANCE.getProgramStatus("S2001", 2, new ProgramPreviewEpgCallback(view));
        OttDataManager.INSTANCE.getProgramStatus("S2001", 9, new ProgramPreviewEpgCallback(view)); // no such episode: nothing shown
        for (int i = 0; i < 100 && shown.isEmpty(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, shown.size());
        ProgramPreviewWrapper sprites = new ProgramPreviewWrapper(shown.get(0));
        assertEquals(3, sprites.getUrls().size()); // 2700 s, one thumbnail per 10 s, 100 per 10x10 sprite
        assertTrue(sprites.getUrls().get(2), sprites.getUrls().get(2).endsWith("/preview/S2001/2/sprites_3.jpg"));
        assertEquals(10, sprites.getRows());
    }
}
