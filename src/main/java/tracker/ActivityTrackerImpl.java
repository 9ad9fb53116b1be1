package tracker;

import android.app.Activity;
import android.content.Context;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;

/**
 * The ActivityTracker service the router hands out: remembers the activity in front, as the base
 * activity attaches and detaches it.
 */
public class ActivityTrackerImpl implements app.provider.ActivityTracker {
    public static final String TAG = "ActivityTrackerImpl";
    public WeakReference<Activity> current = new WeakReference<>(null);
    public long lastInteraction = 0L;

    @Override
    public void onStart() {
        LogUtils.debug(TAG, "onStart");
    }

    @Override
    public void attachActivity(Activity activity) {
        current = new WeakReference<>(activity);
    }

    @Override
    public void detachActivity(Activity activity) {
        if (current.get() == activity) {
            current = new WeakReference<>(null);
        }
    }

    @Override
    public void release() {
        LogUtils.debug(TAG, "release");
    }

    @Override
    public Activity getCurrentActivity() {
        return current.get();
    }

    @Override
    public void init(Context context) {
        LogUtils.debug(TAG, "init");
    }

    @Override
    public void onUserIntraction() {
        lastInteraction = System.currentTimeMillis();
    }
}
