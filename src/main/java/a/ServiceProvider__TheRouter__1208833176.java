/*
 * Answers TheRouter Interceptor lookups for ObjectAdapter with a new VideoStreamHolder when called
 * with no arguments, and returns null for anything else; it adds no flow tasks.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.therouter.flow.Digraph;

import com.therouter.inject.Interceptor;

import plugin.ObjectAdapter;

@Keep
public class ServiceProvider__TheRouter__1208833176 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        // Matching uses exact class equality, so a request for a subtype or supertype of
        // ObjectAdapter falls through to null.
        if (ObjectAdapter.class.equals(serviceClass) && args.length == 0) {
            return (T) new launcher.stream.VideoStreamHolder();
        }
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
    }
}
