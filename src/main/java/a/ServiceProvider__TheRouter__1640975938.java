/*
 * Hands TheRouter's Interceptor a new ActivityTrackerImpl for each no-argument ActivityTracker
 * request. Every other request gets null, and addFlowTask leaves the registry untouched, in line
 * with the empty FLOW_TASK_JSON.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.therouter.flow.Digraph;

import com.therouter.inject.Interceptor;

import app.provider.ActivityTracker;

import tracker.ActivityTrackerImpl;

@Keep
public class ServiceProvider__TheRouter__1640975938 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        // No instance is cached here, so two lookups return two separate trackers.
        if (ActivityTracker.class.equals(serviceClass) && args.length == 0) {
            return (T) new ActivityTrackerImpl();
        }
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
    }
}
