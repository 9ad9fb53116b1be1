/*
 * Application entry point that chooses a startup path from the current process name.
 * attachBaseContext installs BoostMultiDex and calls the AspectJ afterMultiDex hook, except in the
 * BoostMultiDex optimize process and the upgrade process. In those two processes onCreate does no
 * business setup. The ":appstore" process gets only the initAppStore hook. Every other process
 * gets full setup: router, config, env and auth contexts, receivers, signature check and activity
 * tracking.
 */
package com.lanvezo.ott.baseservices;

import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.Toast;

import com.lanvezo.ott.annotation.AnnoAfterMultiDex;
import com.lanvezo.ott.annotation.AnnoAssemble2BProgramFunc;
import com.lanvezo.ott.annotation.appstore.AppStoreInitAnnotation;
import com.lanvezo.ott.aspect.MyApplicationAspectJ;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ProcessUtils;
import com.lanvezo.ott.utils.SecureUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;
import com.bytedance.boost_multidex.BoostMultiDex;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import authen.ott.AuthenOttContext;

import app.config2.ConfigContext;

import app.env.EnvOttContext;

import com.therouter.TheRouter;

import startup.JoinPointLinker;

import tracker.ActivityTracker;

public class MyApplication extends Application {
    /**
     * Static join-point description for afterMultiDex. It is built once by the static initializer
     * and reused by every afterMultiDex call.
     */
    public static JoinPoint.StaticPart afterMultiDexJoinPoint = null;

    static {
        initJoinPoints();
    }

    private void showRunError() {
        // A duration of 0 is Toast.LENGTH_SHORT.
        Toast.makeText(getApplicationContext(), R.string.run_error_signature, 0).show();
    }

    public static void initJoinPoints() {
        Factory factory = new Factory("MyApplication.java", MyApplication.class);
        // The signature strings describe afterMultiDex(Context) returning void, so they must be
        // kept in step with that method.
        afterMultiDexJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("2", "afterMultiDex", "com.lanvezo.ott.baseservices.MyApplication", "android.content.Context", "context", "", "void"), 62);
    }

    public static void killApp() {
        // Kills the current process immediately; no lifecycle callbacks run.
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    @AppStoreInitAnnotation
    private void initAppStore(Application application) {
    }

    public final boolean isAppStoreProcess(String processName) {
        boolean notNull = StringUtils.isNotNull(processName);
        boolean appStoreProcess = false;
        // Only names ending in ":appstore" match, for example "pkg:appstore". A null name gives
        // false.
        if (notNull && processName.endsWith(":appstore")) {
            appStoreProcess = true;
        }
        LogUtils.debug("MyApplication", "isAppStoreProcess=" + appStoreProcess, new Object[0]);
        return appStoreProcess;
    }

    public final boolean isZeroConfigProcess(String processName) {
        // True for the BoostMultiDex optimize process and for the exact upgrade process name, with
        // case ignored.
        if (BoostMultiDex.isOptimizeProcess(processName)) {
            return true;
        }
        return "com.lanvezo.inside.upgrade".equalsIgnoreCase(processName);
    }

    public static final void onAfterMultiDex_aroundBody0(MyApplication myApplication, Context context, JoinPoint joinPoint) {
    }

    // Shows an error and kills the process when the APK signature is not valid.
    public final void validateApkSignature() {
        // Only the default process runs the check, so other processes never show the error or get
        // killed here.
        if (!ProcessUtils.INSTANCE.isDefaultProcess(getApplicationContext())) {
            return;
        }
        LogUtils.debug("MyApplication", "start apk validate detect", new Object[0]);
        if (!SecureUtils.isValidClient(getApplicationContext(), getString(R.string.bestv_sign_string))) {
            // The error toast is posted to the main thread at once and the process is killed 3000
            // ms later, leaving the message visible for about three seconds.
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    MyApplication.this.showRunError();
                }
            });
            handler.postDelayed(new Runnable() {
                @Override // java.lang.Runnable
                public final void run() {
                    MyApplication.killApp();
                }
            }, 3000L);
        }
    }

    @Override // android.content.ContextWrapper
    public void attachBaseContext(Context context) {
        // This runs before super.attachBaseContext and before the process name is known, so it
        // applies in every process.
        TheRouter.setInitEnabled(false);
        super.attachBaseContext(context);
        String curProcessName = ProcessUtils.INSTANCE.getCurProcessName(context);
        if (isZeroConfigProcess(curProcessName)) {
            LogUtils.debug("MyApplication", "not run BoostMultiDex install in zero-config process", new Object[0]);
            // The upgrade process still initialises GlobalContext without installing dexes. The
            // optimize process gets neither step.
            if ("com.lanvezo.inside.upgrade".equalsIgnoreCase(curProcessName)) {
                GlobalContext.getInstance().init(this);
                return;
            }
            return;
        }
        LogUtils.debug("MyApplication", "start run BoostMultiDex install", new Object[0]);
        long startTime = System.currentTimeMillis();
        // Dex install comes first; GlobalContext.init and the afterMultiDex hook run only after it
        // completes.
        BoostMultiDex.install(context);
        LogUtils.debug("MyApplication", "BoostMultiDex install done, consume " + (System.currentTimeMillis() - startTime) + "ms", new Object[0]);
        GlobalContext.getInstance().init(this);
        afterMultiDex(this);
    }

    @AnnoAfterMultiDex
    public final void afterMultiDex(Context context) {
        // A join point is built for each call and passed to the aspect's around advice together
        // with this instance and the context, via JoinPointLinker.
        JoinPoint joinPoint = Factory.makeJP(afterMultiDexJoinPoint, this, this, context);
        MyApplicationAspectJ myApplicationAspectJ = MyApplicationAspectJ.getInstance();
        myApplicationAspectJ.aroundAfterMultiDex(new JoinPointLinker(new Object[]{this, context, joinPoint}).linkClosureAndJoinPoint(69648));
    }

    @AnnoAssemble2BProgramFunc
    public final void assemble2BProgram(Context context) {
    }

    @Override // android.app.Application
    public void onCreate() {
        LogUtils.debug("StartTracer", "Application 创建了！距离打开电源" + SystemClock.elapsedRealtime(), new Object[0]);
        String curProcessName = ProcessUtils.INSTANCE.getCurProcessName(getBaseContext());
        if (isZeroConfigProcess(curProcessName)) {
            LogUtils.debug("MyApplication", "not run business codes in zero-config process", new Object[0]);
            // super.onCreate is called on every path. On the full path it runs only after the
            // contexts, receivers and assemble hook below.
            super.onCreate();
            return;
        }
        if (isAppStoreProcess(curProcessName)) {
            LogUtils.debug("MyApplication", "init AppStore with context, return", new Object[0]);
            super.onCreate();
            initAppStore(this);
            return;
        }
        // TheRouter's locator is set up before registerDataClearBroadcastReceiver asks TheRouter
        // for a LifecyclePlugin service.
        TheRouter.initLocator(this);
        ConfigContext.getInstance().init(this);
        EnvOttContext.getInstance().init2(this);
        AuthenOttContext.getInstance().init(this);
        AppReceiverRegistry.INSTANCE.registerAppStatusReceiver(this);
        AppReceiverRegistry.INSTANCE.registerDataClearBroadcastReceiver(this);
        uiutils.setPreferenceKeyBooleanValue("weblive", false);
        assemble2BProgram(this);
        super.onCreate();
        // The signature check runs after super.onCreate. A failed check schedules the toast and
        // the kill but does not stop the lines that follow.
        validateApkSignature();
        registerActivityLifecycleCallbacks(new ActivityTracker());
        LogUtils.debug("StartTracer", "Application 创建结束！", new Object[0]);
    }

    @Override // android.app.Application
    public void onTerminate() {
        super.onTerminate();
        // Receivers are unregistered only in the default process, which mirrors the check used for
        // the signature validation.
        if (ProcessUtils.INSTANCE.isDefaultProcess(getApplicationContext())) {
            AppReceiverRegistry.INSTANCE.unregisterAllReceiver(this);
        }
    }
}
