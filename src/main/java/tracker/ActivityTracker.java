package tracker;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lanvezo.ott.utils.LogUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the live activities of the process in creation order (weakly held), registered by
 * MyApplication. Lets the app finish them all on quit and find the top one.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static final String TAG = "ActivityTracker";
    public static final List<WeakReference<Activity>> activities = new ArrayList<>();
    /** The last page name recorded by a screen that is not an activity of its own. */
    public static String lastRecord = null;

    public static synchronized void finishAll() {
        for (WeakReference<Activity> ref : new ArrayList<>(activities)) {
            Activity activity = ref.get();
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        activities.clear();
    }

    /**
     * The most recently created activity still alive, or null when it is not a FragmentActivity.
     */
    public static synchronized FragmentActivity getTopActivity() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            Activity activity = activities.get(i).get();
            if (activity != null && !activity.isFinishing()) {
                return activity instanceof FragmentActivity ? (FragmentActivity) activity : null;
            }
        }
        return null;
    }

    public static void record(String page) {
        lastRecord = page;
        LogUtils.debug(TAG, "record " + page);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        synchronized (ActivityTracker.class) {
            activities.add(new WeakReference<>(activity));
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        synchronized (ActivityTracker.class) {
            for (int i = activities.size() - 1; i >= 0; i--) {
                Activity a = activities.get(i).get();
                if (a == null || a == activity) {
                    activities.remove(i);
                }
            }
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }
}
