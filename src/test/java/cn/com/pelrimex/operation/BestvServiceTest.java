package cn.com.pelrimex.operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import app.service.ServiceScheduler;

/**
 * The tracker service starts the screen monitor and the scheduler (the vendor's natives are no-ops here);
 * a delay saved by the tracker holds the scheduler back until it has run out.
 */
@RunWith(RobolectricTestRunner.class)
public class BestvServiceTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ServiceController<BestvService> service;

    @Before
    public void setUp() {
        ServiceScheduler.instance = null; // the scheduler keeps the context of the app it was made in
    }

    @After
    public void tearDown() {
        service.destroy();
        ServiceScheduler.instance.handler.removeCallbacksAndMessages(null);
        ServiceScheduler.instance = null;
    }

    @Test
    public void startsTheMonitorAndTheSchedulerWhichSeeTheScreenGoOff() {
        service = Robolectric.buildService(BestvService.class).create();
        assertTrue(ServiceScheduler.getInstance(app).started);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Intent.ACTION_SCREEN_OFF, service.get().tracker.receiver.lastAction);
    }

    @Test
    public void savedDelayHoldsTheSchedulerBack() {
        app.getSharedPreferences("service_util" + app.getPackageName(), Context.MODE_PRIVATE).edit()
                .putLong("request_time", System.currentTimeMillis()).putLong("delay_time", 3597).commit();
        service = Robolectric.buildService(BestvService.class).create();
        ServiceScheduler scheduler = ServiceScheduler.getInstance(app);
        assertFalse(scheduler.started);
        assertTrue(scheduler.handler.hasMessages(0)); // start() again when the delay is over
    }
}
