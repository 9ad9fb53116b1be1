/*
 * Resolves four service interfaces from app.provider to implementations in app.authen for
 * TheRouter's Interceptor lookup. The checks run in order, and the first exact class match with an
 * empty argument list returns a new instance; if nothing matches, the method returns null. No flow
 * tasks are registered.
 */
package a;

import android.content.Context;

import androidx.annotation.Keep;

import com.therouter.flow.Digraph;

import com.therouter.inject.Interceptor;

import app.provider.CursorQuery;
import app.provider.CursorSource;
import app.provider.ResultService;
import app.provider.TextTransformer;

@Keep
public class ServiceProvider__TheRouter__1427936369 implements Interceptor {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    public static final String FLOW_TASK_JSON = "{}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        // The branches test distinct classes, so reordering them changes nothing; supporting
        // another type means adding another equals check before the final null.
        if (TextTransformer.class.equals(serviceClass) && args.length == 0) {
            return (T) new app.authen.PlayAuthApiImpl();
        }
        if (ResultService.class.equals(serviceClass) && args.length == 0) {
            return (T) new app.authen.AccountApiImpl();
        }
        if (CursorQuery.class.equals(serviceClass) && args.length == 0) {
            return (T) new app.authen.ModuleProviderImpl();
        }
        if (CursorSource.class.equals(serviceClass) && args.length == 0) {
            return (T) new app.authen.CursorProviderImpl();
        }
        return null;
    }
    public static void addFlowTask(final Context context, Digraph flowRegistry) {
    }
}
