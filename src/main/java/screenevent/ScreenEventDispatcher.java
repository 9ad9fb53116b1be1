package screenevent;

import android.content.Context;

import app.service.ServiceScheduler;

/**
 * A screen on, off or unlock: the scheduler starts the tracker service again unless it is running.
 */
public class ScreenEventDispatcher {
    public static void dispatch(Context context) {
        ServiceScheduler.getInstance(context).handler.sendEmptyMessage(1);
    }
}
