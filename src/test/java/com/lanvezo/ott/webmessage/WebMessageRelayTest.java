package com.lanvezo.ott.webmessage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.auth4.AuthenManager;
import app.config.ConfigManager;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.webmessage.service.ActMsgService;
import com.lanvezo.ott.webmessage.service.MSManager;
import com.lanvezo.ott.webmessage.service.OttContext;
import com.lanvezo.ott.webmessage.service.StartMsgService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

/** The web message relay hands the message to its service after login; the service fetches it and opens what it names. */
@RunWith(RobolectricTestRunner.class)
public class WebMessageRelayTest {

    @Before
    public void bootLogin() {
        // the services' context holder is process-wide: point it at this test's application
        OttContext.getInstance().setContext(RuntimeEnvironment.getApplication());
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

    private static Intent opened(Application app) throws InterruptedException {
        Intent opened = null;
        for (int i = 0; i < 200 && opened == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            opened = shadowOf(app).getNextStartedActivity();
            Thread.sleep(25);
        }
        return opened;
    }

    @Test
    public void relayHandsTheMessageToItsService() {
        Application app = RuntimeEnvironment.getApplication();
        Robolectric.buildActivity(BesTV_WebMessageActivity.class,
                new Intent("bestv.ott.action.WebActMsg").putExtra("param", "ACT001")).setup();
        Intent relayed = shadowOf(app).getNextStartedService();
        while (relayed != null && !"bestv.ott.action.WebActMsgService".equals(relayed.getAction())) {
            relayed = shadowOf(app).getNextStartedService();
        }
        assertNotNull(relayed);
        assertEquals("ACT001", relayed.getStringExtra("param"));
    }

    @Test
    public void actionMessageIsFetchedAndOpened() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent relayed = new Intent("bestv.ott.action.WebActMsgService").putExtra("param", "ACT001");
        Robolectric.buildService(ActMsgService.class, relayed).create().get().onHandleIntent(relayed);
        Intent opened = opened(app);
        assertEquals("bestv.ott.action.web", opened.getAction());
        assertEquals(StubServer.baseUrl() + "/PayAgent/card.jsp?from=message", opened.getStringExtra("url"));
    }

    @Test
    public void actionMessageUriOpensItsProgramme() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        tracker.ActivityTracker.activities.clear(); // process-wide: ActionControl would start from an earlier test's top activity
        Intent relayed = new Intent("bestv.ott.action.WebActMsgService").putExtra("param", "ACT002");
        Robolectric.buildService(ActMsgService.class, relayed).create().get().onHandleIntent(relayed);
        Intent opened = opened(app); // the message's target URI goes through ActionControl
        assertEquals("com.lanvezo.online.detail", opened.getAction());
        assertEquals("P1002", opened.getStringExtra("ItemCode"));
        assertEquals("C_MOVIE", opened.getStringExtra("CategoryCode"));
    }

    @Test
    public void startMessageIsFetchedOpenedAndTheFirmwareRemembered() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Intent start = new Intent("bestv.ott.action.WebStartMsgService");
        Robolectric.buildService(StartMsgService.class, start).create().get().onHandleIntent(start);
        Intent opened = opened(app);
        assertEquals("bestv.ott.action.web", opened.getAction());
        assertEquals(StubServer.baseUrl() + "/PayAgent/OrderList?from=start", opened.getStringExtra("url"));
        assertEquals(StringUtils.safeString(ConfigManager.getInstance().getConfig().getFirmwareVersion()),
                MSManager.getInstance().getLastFirmwareVersion());
    }
}
