package app.qos;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.function.BooleanSupplier;

import app.qos.log.PageVisitedEvnoRio;
import stubserver.LogHandler;
import stubserver.StubServer;

/** A QoS record is posted to <LogAddress>/service/stblog; a refused one is queued and sent again on screen-off. */
@RunWith(RobolectricTestRunner.class)
public class QosManagerSendTest {

    @Before
    public void setUp() {
        LogHandler.clear();
        QosManager.pendingLogs.clear();
        QosManager.initialized = false; // a receiver registered during an earlier test is gone: register again
        QosManager.getInstance().init();
    }

    private static PageVisitedEvnoRio log(int type) {
        PageVisitedEvnoRio log = new PageVisitedEvnoRio();
        log.setServerAddress(StubServer.baseUrl()); // the user profile's LogAddress after login
        log.setPageName("DiagnosisPage");
        log.setLogType(type);
        return log;
    }

    private static boolean waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.getAsBoolean(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(50);
        }
        return done.getAsBoolean();
    }

    @Test
    public void recordIsPostedToTheLogServer() throws Exception {
        QosManager.getInstance().sendEvnoRio(log(21));
        assertTrue(waitFor(() -> LogHandler.received().contains("qos 21")));
    }

    @Test
    public void refusedRecordIsQueuedThenFlushedOnScreenOff() throws Exception {
        PageVisitedEvnoRio bad = log(7); // a type the log server does not take
        bad.setNeedRetryWhenFailed(true);
        QosManager.getInstance().sendEvnoRio(bad);
        assertTrue(waitFor(() -> QosManager.pendingLogs.contains(bad)));
        assertFalse(bad.isNeedRetryWhenFailed());
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        assertTrue(waitFor(() -> QosManager.pendingLogs.isEmpty()));
    }
}
