/*
 * Resolves InitPlugin to a new LauncherInit for no-argument lookups through TheRouter's
 * Interceptor, and returns null for every other request; addFlowTask is empty, matching
 * FLOW_TASK_JSON.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.therouter.flow.Digraph;

import com.therouter.inject.Interceptor;

import plugin.InitPlugin;

import launcher.stream.LauncherInit;

@Keep
public class ServiceProvider__TheRouter__495883971 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        // The branch needs both the exact class match and an empty args array; if either fails,
        // the call falls through to null.
        if (InitPlugin.class.equals(serviceClass) && args.length == 0) {
            return (T) new LauncherInit();
        }
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
    }
}
