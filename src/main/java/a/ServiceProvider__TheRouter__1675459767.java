package a;

import android.content.Context;

import androidx.annotation.Keep;

import ed.a_2;
import ed.c_2;
import ed.f_2;

import gd.b_2;

import init.AppInitFlowKt;

@Keep
public class ServiceProvider__TheRouter__1675459767 implements b_2 {
    public static final String TAG = "Created by routerdev, and APT Version is 1.1.2.";
    public static final String THEROUTER_APT_VERSION = "1.1.2";
    /**
     * Keys and values mirror the names and second strings passed to the two registrations below,
     * so change both together.
     */
    public static final String FLOW_TASK_JSON = "{\"OTHER_WIDGET\":\"TheRouter_Initialization\",\"THIRD_WIDGET\":\"\"}";
    @Override
    public <T> T interception(Class<T> serviceClass, Object... args) {
        // This provider supplies no services; every lookup returns null.
        return null;
    }
    /**
     * Both anonymous objects capture context and use it only when run() is called, not at
     * registration.
     */
    public static void addFlowTask(final Context context, a_2 flowRegistry) {
        flowRegistry.b(new f_2(true, "OTHER_WIDGET", "TheRouter_Initialization", new c_2() {
            @Override
            public void run() {
                AppInitFlowKt.initOtherWidget(context);
            }

            @Override
            public String a0() {
                return "com.lanvezo.ott.baseservices.init.AppInitFlowKt.initOtherWidget(context);";
            }
        }));
        flowRegistry.b(new f_2(true, "THIRD_WIDGET", "", new c_2() {
            @Override
            public void run() {
                AppInitFlowKt.initThirdWidget(context);
            }

            @Override
            public String a0() {
                return "com.lanvezo.ott.baseservices.init.AppInitFlowKt.initThirdWidget(context);";
            }
        }));
    }
}
