/*
 * Binds the ActivityLifecycleHandler interface to a new ThrottleImpl for no-argument TheRouter
 * Interceptor lookups, and returns null for all other requests; it contributes no flow tasks.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.lanvezo.ott.throttle.ThrottleImpl;

import com.therouter.flow.Digraph;

import com.therouter.inject.Interceptor;

import app.countdown2.ActivityLifecycleHandler;

@Keep
public class ServiceProvider__TheRouter__1673779955 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        // The result is chosen only by the exact class identity of serviceClass, so the binding
        // holds whatever the implementation class is called.
        if (ActivityLifecycleHandler.class.equals(serviceClass) && args.length == 0) {
            return (T) new ThrottleImpl();
        }
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
    }
}
