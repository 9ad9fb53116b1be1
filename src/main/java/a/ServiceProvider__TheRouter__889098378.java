/*
 * Provides a new app.qos.QosManagerProxyImpl for StatsService when TheRouter's Interceptor asks
 * with no arguments. Any other class or argument list returns null, and no flow tasks are
 * registered.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.therouter.flow.Digraph;

import com.therouter.inject.Interceptor;

import app.provider.StatsService;

@Keep
public class ServiceProvider__TheRouter__889098378 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        // Matching uses equals on Class objects, so only StatsService itself is answered here.
        if (StatsService.class.equals(serviceClass) && args.length == 0) {
            return (T) new app.qos.QosManagerProxyImpl();
        }
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
    }
}
