/*
 * Serves IndexedCursorSource requests from TheRouter's Interceptor with a new
 * app.provider2.CursorProvider when no arguments are given, and returns null otherwise; no flow
 * tasks are added.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.therouter.flow.Digraph;

import com.therouter.inject.Interceptor;

import app.provider.IndexedCursorSource;

@Keep
public class ServiceProvider__TheRouter__1737226937 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        if (IndexedCursorSource.class.equals(serviceClass) && args.length == 0) {
            // Each call constructs a new provider, so no state is shared between lookups made
            // through this class.
            return (T) new app.provider2.CursorProvider();
        }
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
    }
}
