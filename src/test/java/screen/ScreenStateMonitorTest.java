package screen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.service.ServiceScheduler;

/** Screen on/off reaches the monitor, which asks the scheduler to bring the tracker service back. */
@RunWith(RobolectricTestRunner.class)
public class ScreenStateMonitorTest {

    @Test
    public void screenOffAsksTheSchedulerToRestartTheService() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        ScreenStateMonitor monitor = new ScreenStateMonitor(app);
        monitor.start();
        ServiceScheduler scheduler = ServiceScheduler.getInstance(app);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        for (int i = 0; i < 100 && monitor.receiver.lastAction == null; i++) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        assertEquals(Intent.ACTION_SCREEN_OFF, monitor.receiver.lastAction);
        // message 1: start the tracker service unless it runs (the start itself needs the vendor's native library)
        assertTrue(scheduler.handler.hasMessages(1));
        scheduler.handler.removeMessages(1);
        monitor.release();
    }
}
