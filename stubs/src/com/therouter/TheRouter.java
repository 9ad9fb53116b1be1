// Stand-in for TheRouter's core object (com.therouter.TheRouter of cn.therouter:router, not served
// here). Only the members the app calls:
// service lookup through the generated providers (package a, registered by router.RouterInitializer),
// the flow-task graph, the debug flag and logger, and explicit init from MyApplication.
package com.therouter;

import android.app.Application;
import android.content.Context;

import com.therouter.flow.Digraph;
import com.therouter.inject.RouterInject;

import java.lang.reflect.Method;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TheRouter {
    /** Flow event dispatched when the router has been set up. */
    public static final String THEROUTER_INITIALIZATION = "TheRouter_Initialization";
    /** Flow event dispatched when the first activity is created. */
    public static final String APP_ONSPLASH = "TheRouter_activity_splash";

    private static final RouterInject injector = new RouterInject();
    private static final Digraph digraph = new Digraph();
    private static volatile boolean initEnabled = true;
    private static volatile boolean inited = false;
    private static volatile boolean debug = false;
    private static Function2<String, String, Unit> logger = (tag, msg) -> Unit.INSTANCE;

    private TheRouter() {
    }

    /** Whether the router may set itself up on its own (false: the Application calls initLocator). */
    public static void setInitEnabled(boolean enabled) {
        initEnabled = enabled;
    }

    public static boolean isInitEnabled() {
        return initEnabled;
    }

    public static synchronized void initLocator(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        try {
            Class<?> init = Class.forName("router.RouterInitializer");
            init.getMethod("prepare").invoke(null);
            init.getMethod("installInterceptors").invoke(null);
            Method flow = init.getMethod("registerFlowTasks", Context.class, Digraph.class);
            flow.invoke(null, context, digraph);
        } catch (Throwable e) {
            logger.invoke("TheRouter::init", "no generated providers: " + e);
        }
        try {
            Object callbacks = Class.forName("router.ActivityCallbacks").getField("INSTANCE").get(null);
            Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            if (app instanceof Application) {
                ((Application) app).registerActivityLifecycleCallbacks((Application.ActivityLifecycleCallbacks) callbacks);
            }
        } catch (Throwable e) {
            logger.invoke("TheRouter::init", "no lifecycle callbacks: " + e);
        }
        digraph.dispatchTaskByEvent(THEROUTER_INITIALIZATION);
    }

    public static boolean isInited() {
        return inited;
    }

    public static RouterInject getInjector() {
        return injector;
    }

    public static Digraph getDigraph() {
        return digraph;
    }

    public static <T> T get(Class<T> clazz, Object... params) {
        return injector.get(clazz, params);
    }

    public static <T> T getService(Class<T> clazz) {
        return injector.get(clazz);
    }

    public static <T> T lookup(Class<T> clazz) {
        return injector.get(clazz);
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void setDebug(boolean value) {
        debug = value;
    }

    public static Function2<String, String, Unit> logger() {
        return logger;
    }

    public static void setLogger(Function2<String, String, Unit> value) {
        if (value != null) {
            logger = value;
        }
    }
}
