package cn.com.pelrimex.operation;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import loader.LibraryLoader;
import screen.ScreenStateMonitor;
import app.service.ServiceScheduler;
import app.tracker.Tracker;

/**
 * Started and bound service that loads the codec library, then starts the screen monitor and the
 * scheduler.
 */
public class BestvService extends Service {

    public ScreenStateMonitor tracker;
    public LocalBinder binder = new LocalBinder();

    public class LocalBinder extends Binder {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public void onCreate() {
        // Any exception in these steps is swallowed, and the steps after it are skipped.
        try {
            synchronized (Tracker.libPending) {

                // The flag is cleared only after loadLibrary returns, so a failed load leaves it
                // set for a later start.
                if (Tracker.libPending) {
                    LibraryLoader.loadLibrary(this, "blcodec");
                    Tracker.libPending = false;
                }
            }
            Log.e("bst tracker", "Service Start");
            tracker = new ScreenStateMonitor(this);
            tracker.start();
            ServiceScheduler scheduler = ServiceScheduler.getInstance(getApplicationContext());
            scheduler.start();

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // 跟踪模块释放
        tracker.release();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

}
