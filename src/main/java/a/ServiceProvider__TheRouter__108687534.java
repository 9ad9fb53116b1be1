/*
 * Maps two service interfaces to new instances for TheRouter's Interceptor lookup. Each
 * interception call compares the requested class and, when there are no arguments, builds the
 * matching object; any other request returns null. addFlowTask registers nothing, which matches
 * the empty FLOW_TASK_JSON.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.therouter.flow.Digraph;

import com.therouter.inject.Interceptor;

import plugin.IntentHandler;
import plugin.LifecyclePlugin;

@Keep
public class ServiceProvider__TheRouter__108687534 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        // A new instance is built on every call, so callers that need to share one object must
        // hold on to it themselves.
        if (LifecyclePlugin.class.equals(serviceClass) && args.length == 0) {
            return (T) new app.playback2.ClearCacheReceiverRegistrar();
        }
        if (IntentHandler.class.equals(serviceClass) && args.length == 0) {
            return (T) new app.playback2.PlaybackIntentParser();
        }
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
    }
}
