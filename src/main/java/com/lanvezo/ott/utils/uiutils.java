/*
 * Static Android helpers that read and write one private SharedPreferences file, copy an asset to
 * disk, query the package manager, and start activities, services and broadcasts with fallbacks.
 * Activity launches go through startActivitySafely and its two for-result variants. When the
 * intent names no package, they first pin it to the base-services package and retry unpinned if
 * that throws, then call checkAppStartAction to broadcast which external package was opened.
 * Intents whose action passes isActionControlAction are instead handed to
 * jumpOnlineVideoImmediately, whose body runs only through OnlineVideoAspect's around advice and
 * the join-point descriptor that ajc$preClinit builds during class initialization. The static
 * initializer also fixes isIncludeAppstore once, and that flag decides which packages receive
 * start notices and internal broadcasts.
 */
package com.lanvezo.ott.utils;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.AssetManager;
import android.os.Handler;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.lanvezo.online.aop.OnlineVideoAspect;
import com.lanvezo.ott.annotation.AnnoActionControl;
import com.lanvezo.ott.annotation.hbyd.HbydRegisterBrocastAnnotation;
import com.lanvezo.ott.beans.CpIntentMessage;

import org.aspectj.lang.JoinPoint;
import org.aspectj.runtime.reflect.Factory;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class uiutils {
    /**
     * A resolved activity in this package is treated as naming no concrete target app, both in
     * resolveActivityByAction and in checkAppStartAction.
     */
    private static final String ANDROID_PACKAGE = "android";
    private static final String APPCONTROLLER_PACKAGE_NAME = "com.lanvezo.appmanager";
    private static final String APPCONTROLLER_SERVICE_CLASS =
            "com.lanvezo.ott.appcontroller.AppControllerService";
    /**
     * Extra keys read by receivers of the AppStart broadcast that sendAppStartAction builds.
     */
    private static final String APPOPEN_CLASSNAME = "className";
    private static final String APPOPEN_NEW_ACTION = "bestv.ott.action.appmanager.AppStart";

    private static final String APPOPEN_PACKAGENAME = "packageName";
    /**
     * The single private preferences file behind every get/set helper below; the setters and
     * getters must agree on this name and on each key's stored type.
     */
    public static final String PREFS_NAME = "BesTVPrefsFile";
    private static final String TAG = "UI_UTILS";
    /**
     * Static join-point descriptor for jumpOnlineVideoImmediately, filled in by ajc$preClinit
     * during class initialization, so it is set before any call can use it in Factory.makeJP.
     */
    private static JoinPoint.StaticPart ajc$tjp_0;
    /**
     * True when the app-controller service class is on this app's classpath; it chooses the
     * AppStart receiver package and whether sendInternalBroadcast also fans out to the controller
     * and appstore packages.
     */
    private static boolean isIncludeAppstore;

    static {
        // Runs first so the join-point descriptor exists before anything else in the class can
        // reach jumpOnlineVideoImmediately.
        ajc$preClinit();
        isIncludeAppstore = false;
        try {
            // Only tests that the class can be loaded; a ClassNotFoundException leaves the flag
            // false, and its stack trace is printed but not rethrown.
            Class.forName(APPCONTROLLER_SERVICE_CLASS);
            isIncludeAppstore = true;
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "isIncludeAppstore: " + isIncludeAppstore, new Object[0]);
    }

    /**
     * Copies asset fileName to pathString/fileName and returns the number of bytes written. It
     * returns 0 when a non-empty file already exists and overWrite is false, or when the asset
     * cannot be opened. If an IOException occurs mid-copy, it returns the count reached so far,
     * e.g. 3072 after three full 1024-byte buffers.
     */
    public static int CopyAssetsToFiles(String pathString, String fileName, boolean overWrite) {
        // Used only in log text; the asset is actually opened by bare name through the
        // AssetManager.
        String fileUri = String.format("file:///android_asset/%s", fileName);
        String localFileUri = String.format("%s/%s", pathString, fileName);
        byte[] buffer = new byte[1024];
        LogUtils.debug(TAG, String.format("enter CopyAssetsToFiles : fileName = %s", fileName),
                new Object[0]);
        LogUtils.debug(TAG, String.format("copy file %s to %s", fileUri, localFileUri),
                new Object[0]);
        int ret = 0;
        InputStream myInput = null;
        FileOutputStream file = null;
        try {
            myInput =
                    GlobalContext.getInstance().getContext().getAssets().open(fileName);
            File newFile = new File(pathString, fileName);

            boolean isExist = newFile.exists();
            // A missing file counts as empty, so it is always written, and an existing zero-length
            // file is rewritten even when overWrite is false.
            boolean isEmpty = true;
            if (isExist) {
                isEmpty = newFile.length() == 0;
            }
            if (isExist && !isEmpty && !overWrite) {
                LogUtils.debug(TAG, "leave CopyAssetsToFiles, file " + localFileUri + " exists.",
                        new Object[0]);
                // Early exit: the finally block still runs closeQuietly on this already-closed
                // stream and on the still-null output, and both calls do nothing harmful.
                myInput.close();
                return 0;
            }
            // Opening FileOutputStream truncates any existing file, so an overwrite replaces the
            // old content rather than appending to it.
            file = new FileOutputStream(newFile);
            ret = 0;
            while (true) {
                int read = myInput.read(buffer);
                // read returns -1 at end of stream; a 0 is also treated as the end, which stops
                // the loop.
                if (read <= 0) {
                    break;
                }
                file.write(buffer, 0, read);
                ret += read;
            }
            // Explicit closes let a failure on close surface as a logged IOException; the finally
            // block then repeats them quietly, and a second close has no effect.
            myInput.close();
            file.close();
        } catch (IOException e2) {
            LogUtils.debug(TAG, "Fail to CopyAssetsToFiles, becase of : " + e2.toString(),
                    new Object[0]);
        } finally {
            closeQuietly(myInput);
            closeQuietly(file);
        }
        LogUtils.debug(TAG, "leave CopyAssetsToFiles : ret = " + ret, new Object[0]);
        return ret;
    }

    /**
     * Builds the static join-point part that describes jumpOnlineVideoImmediately's signature
     * (owner class, parameter types and names, void return). Factory.makeJP combines it with the
     * actual arguments on each call.
     */
    private static void ajc$preClinit() {
        Factory factory = new Factory("uiutils.java", uiutils.class);
        ajc$tjp_0 = factory.makeSJP("method-execution",
                factory.makeMethodSig("a", "jumpOnlineVideoImmediately", "com.lanvezo.ott.utils.uiutils",
                        "android.content.Context:android.content.Intent", "context:intent", "", "void"),
                243);
    }

    /**
     * Resolves the intent to its best default activity, looks up the owning app and returns that
     * app's enabled flag. A null intent, no match or missing ApplicationInfo all fall through to
     * true, so only an app that exists and is disabled yields false.
     */
    public static boolean checkActivityEnable(Context context, Intent intent) {
        LogUtils.debug(TAG, "checkActivityEnable, intent= " + intent, new Object[0]);
        ResolveInfo info = null;
        String packageName = null;
        ApplicationInfo applicationInfo = null;
        if (intent != null) {
            // getResolveInfoByIntent returns null both for no match and for a lookup exception,
            // and both lead to the true result at the end.
            info = getResolveInfoByIntent(context, intent);
        } else {
            LogUtils.debug(TAG, "checkActivityEnable" + ", intent is null!", new Object[0]);
        }
        LogUtils.debug(TAG, "checkActivityEnable, info= " + info, new Object[0]);
        if (info != null) {
            packageName = info.activityInfo.applicationInfo.packageName;
        } else {
            LogUtils.debug(TAG,
                    "checkActivityEnable, resolveInfo is null, intent=" + intent, new Object[0]);
        }
        LogUtils.debug(TAG, "checkActivityEnable, packageName= " + packageName, new Object[0]);
        if (packageName != null) {
            applicationInfo = getApplicationInfoByPackage(context, packageName);
        } else {
            LogUtils.debug(TAG,
                    "checkActivityEnable, packageName is null, intent=" + intent, new Object[0]);
        }
        if (applicationInfo != null) {
            if (!applicationInfo.enabled) {
                LogUtils.debug(TAG, "checkActivityEnable, packageName= " + packageName
                        + " is disable!", new Object[0]);
            }
            return applicationInfo.enabled;
        }
        LogUtils.debug(TAG,
                "checkActivityEnable, applicationInfo is null, intent=" + intent, new Object[0]);
        return true;
    }

    /**
     * Works out which external package an intent opened and announces it with sendAppStartAction.
     * The component's package wins over a different explicit package. An intent with only an
     * action is resolved through the package manager. Null, the android package and this app's own
     * package are ignored. className stays empty unless a component is set.
     */
    private static void checkAppStartAction(Context context, Intent intent) {
        LogUtils.debug(TAG, "checkAppStartAction.", new Object[0]);
        if (context == null) {
            LogUtils.debug(TAG, "checkAppStartAction: context is null.", new Object[0]);
            return;
        }
        if (intent == null) {
            LogUtils.debug(TAG, "checkAppStartAction: intent is null.", new Object[0]);
            return;
        }
        String selfPackageName = context.getPackageName();
        String packageName = intent.getPackage();
        String className = "";
        String act = intent.getAction();
        LogUtils.debug(TAG, "checkAppStartAction: selfPackageName=" + selfPackageName, new Object[0]);
        LogUtils.debug(TAG, "checkAppStartAction: packageName=" + packageName + ",className="
                + className, new Object[0]);
        LogUtils.debug(TAG, "checkAppStartAction: action=" + act, new Object[0]);
        ComponentName componentName = intent.getComponent();
        if (componentName != null) {
            className = componentName.getClassName();
            String pName = componentName.getPackageName();
            // Example: package "a.b" with component "c.d/.X" gives packageName "c.d"; with the
            // same package on both, nothing changes.
            if (StringUtils.isNotNull(pName) && (StringUtils.isNull(packageName)
                    || !pName.equalsIgnoreCase(packageName))) {
                packageName = pName;
            }
        }
        // Only intents with neither a package nor a component reach action resolution; an intent
        // with no action as well ends with a null package and returns below.
        if (StringUtils.isNull(packageName) && StringUtils.isNotNull(act)) {
            PackageManager pm = context.getPackageManager();
            if (pm != null) {
                ResolveInfo ri = resolveActivityByAction(pm, act);
                if (ri != null && ri.activityInfo != null) {
                    packageName = ri.activityInfo.packageName;
                }
            }
        }
        LogUtils.debug(TAG, "checkAppStartAction: last packageName is:" + packageName, new Object[0]);
        // Both comparisons ignore case; the null test comes first, so equalsIgnoreCase is never
        // called on a null packageName.
        if (StringUtils.isNull(packageName) || ANDROID_PACKAGE.equalsIgnoreCase(packageName)
                || packageName.equalsIgnoreCase(selfPackageName)) {
            LogUtils.debug(TAG, "checkAppStartAction: packageName is null or self.", new Object[0]);
            return;
        }
        // className is a component class name here, or an empty string when the package came from
        // the intent or from action resolution.
        sendAppStartAction(context, packageName, className);
    }

    /**
     * Returns true only when some activity of this app matches the intent as a default activity
     * and this app's ApplicationInfo reports enabled. It decides on the first own-package match,
     * skips matches from other packages, and turns any exception into false.
     */
    public static boolean checkCurPackageActivityEnable(Context context, Intent intent) {
        try {
            // 65536 is PackageManager.MATCH_DEFAULT_ONLY, which keeps only activities that declare
            // CATEGORY_DEFAULT, as startActivity needs for implicit intents.
            List<ResolveInfo> list =
                    context.getPackageManager().queryIntentActivities(intent, 65536);
            if (list == null) {
                return false;
            }
            int N = list.size();
            String self_pkgName = context.getPackageName();
            for (int i = 0; i < N; i++) {
                ResolveInfo info = list.get(i);
                LogUtils.debug(TAG, "packageName=" + self_pkgName
                        + " info.activityInfo.packageName=" + info.activityInfo.packageName,
                        new Object[0]);
                // A match from another package falls through to the next entry; an empty list
                // returns false after the loop.
                if (info.activityInfo != null
                        && self_pkgName.equalsIgnoreCase(info.activityInfo.packageName)) {
                    LogUtils.debug(TAG,
                            "checkCurPackageActivityEnable, packageName= " + self_pkgName,
                            new Object[0]);
                    ApplicationInfo applicationInfo =
                            getApplicationInfoByPackage(context, self_pkgName);
                    boolean enabled = false;
                    if (applicationInfo != null) {
                        if (!applicationInfo.enabled) {
                            LogUtils.debug(TAG, "checkCurPackageActivityEnable, packageName= "
                                    + self_pkgName + " is disable!", new Object[0]);
                        }
                        enabled = applicationInfo.enabled;
                    } else {
                        LogUtils.debug(TAG,
                                "checkCurPackageActivityEnable, applicationInfo is null, intent="
                                        + intent,
                                new Object[0]);
                    }
                    // Returns here even when the flag is false, so later list entries are not
                    // examined once this app has matched.
                    return enabled;
                }
                LogUtils.debug(TAG, "packageName=" + self_pkgName + "  continue", new Object[0]);
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 128 is PackageManager.GET_META_DATA; any exception, including NameNotFoundException for an
     * unknown package, yields null.
     */
    public static ApplicationInfo getApplicationInfoByPackage(Context context,
            String packageName) {
        ApplicationInfo ai = null;
        try {
            ai = context.getPackageManager().getApplicationInfo(packageName, 128);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ai;
    }

    /**
     * Reads from the global context's PREFS_NAME file. Any Throwable, such as a ClassCastException
     * when the key holds another type or a failure to reach the global context, returns
     * defaultValue.
     */
    public static boolean getPreferenceKeyBooleanValue(String key, boolean defaultValue) {
        LogUtils.debug(TAG, String.format("enter getPreferenceKeyBooleanValue(%s).", key),
                new Object[0]);
        boolean ret = defaultValue;
        try {
            ret = GlobalContext.getInstance().getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyBooleanValue : ret = " + ret, new Object[0]);
        return ret;
    }

    /**
     * Same fallback rules as the boolean getter: a key stored as a non-int, or any failure,
     * returns defaultValue.
     */
    public static int getPreferenceKeyIntValue(String key, int defaultValue) {
        LogUtils.debug(TAG, "enter getPreferenceKeyIntValue(" + key + ", " + defaultValue + ").",
                new Object[0]);
        int ret = defaultValue;
        try {
            ret = GlobalContext.getInstance().getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getInt(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyIntValue.", new Object[0]);
        return ret;
    }

    /**
     * Same fallback rules: a key stored as an int rather than a long throws ClassCastException
     * here, and the caller gets defaultValue.
     */
    public static long getPreferenceKeyLongValue(String key, long defaultValue) {
        LogUtils.debug(TAG, "enter getPreferenceKeyLongValue(" + key + ").", new Object[0]);
        long ret = defaultValue;
        try {
            ret = GlobalContext.getInstance().getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getLong(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyLongValue : ret = " + ret, new Object[0]);
        return ret;
    }

    /**
     * Same fallback rules; a stored string read through another typed getter fails there, so use
     * this getter for string keys.
     */
    public static String getPreferenceKeyValue(String key, String defaultValue) {
        LogUtils.debug(TAG, String.format("enter getPreferenceKeyValue(%s).", key), new Object[0]);
        String ret = defaultValue;
        try {
            ret = GlobalContext.getInstance().getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyValue : ret = " + ret, new Object[0]);
        return ret;
    }

    /**
     * Returns the single best default-category match, or null when none matches or the lookup
     * throws.
     */
    public static ResolveInfo getResolveInfoByIntent(Context context, Intent intent) {
        try {
            return context.getPackageManager().resolveActivity(intent, 65536);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Builds an intent from a CpIntentMessage, or from its JSON text, and launches it through
     * startActivitySafely with FLAG_ACTIVITY_NEW_TASK. It returns 0 when that call reports success
     * and -1 otherwise. A null context, another params type, a null or empty string, or any
     * exception while building the intent all give -1.
     */
    public static <T> int intentParamForward(Context context, T params) {
        LogUtils.debug(TAG, "intentParamForward :" + params, new Object[0]);
        int ret = -1;
        if (context == null) {
            LogUtils.error(TAG, "the param is null or empty", new Object[0]);
            return -1;
        }
        try {
            CpIntentMessage message = null;
            if (params instanceof CpIntentMessage) {
                message = (CpIntentMessage) params;
            } else if (params instanceof String && StringUtils.isNotNull((String) params)) {
                message = JsonUtils.ObjFromJson((String) params, CpIntentMessage.class);
            } else {
                return -1;
            }
            Intent messageIntent = new Intent();
            // The class name is applied only together with a package; a class name given without a
            // package is ignored, which leaves an implicit intent driven by the action.
            if (StringUtils.isNotNull(message.getPackageName())) {
                messageIntent.setPackage(message.getPackageName());
                if (StringUtils.isNotNull(message.getClassName())) {
                    messageIntent.setClassName(message.getPackageName(), message.getClassName());
                }
            }
            if (StringUtils.isNotNull(message.getActionName())) {
                messageIntent.setAction(message.getActionName());
            }
            HashMap<String, Object> paramMap = message.getParams();
            if (paramMap != null && paramMap.size() > 0) {
                for (String key : paramMap.keySet()) {
                    Object value = paramMap.get(key);
                    // Boolean, Integer and Float values keep typed extras, while Double and every
                    // other type (e.g. a Long) are stored as toString text, so 2.5 arrives as the
                    // string "2.5". A null map value throws at toString and aborts the whole call
                    // with -1.
                    if (value instanceof Boolean) {
                        messageIntent.putExtra(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Integer) {
                        messageIntent.putExtra(key, ((Integer) value).intValue());
                    } else if (value instanceof Float) {
                        messageIntent.putExtra(key, ((Float) value).floatValue());
                    } else if (value instanceof Double) {
                        messageIntent.putExtra(key, value.toString());
                    } else {
                        messageIntent.putExtra(key, value.toString());
                    }
                }
            }
            // setFlags replaces flags rather than adding them; NEW_TASK is required when the
            // context is not an Activity.
            messageIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // For action-control actions startActivitySafely can divert to
            // jumpOnlineVideoImmediately and report success, so 0 does not prove that an activity
            // was started.
            if (!startActivitySafely(context, messageIntent)) {
                ret = -1;
            } else {
                ret = 0;
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "start activity fail.", new Object[0]);
            e.printStackTrace();
        }
        return ret;
    }

    /**
     * An exact, case-sensitive match against three action strings; a true result routes an intent
     * to jumpOnlineVideoImmediately in startActivitySafely and uriForward.
     */
    public static boolean isActionControlAction(String action) {
        if (TextUtils.isEmpty(action)) {
            return false;
        }
        if ("bestv.ott.action.online.main".equals(action)
                || "bestv.ott.action.online.topic".equals(action)
                || "bestv.ott.action.ranklist".equals(action)) {
            return true;
        }
        return false;
    }

    /**
     * Returns TRUE when any default-category match owned by this app has targetActivity set, as an
     * activity-alias entry does. An empty list, a null list or an exception gives FALSE, and the
     * result is never null.
     */
    private static Boolean isAliasActivityByIntent(Context context, Intent intent) {
        try {
            List<ResolveInfo> resolveInfos =
                    context.getPackageManager().queryIntentActivities(intent, 65536);
            if (resolveInfos == null) {
                return Boolean.FALSE;
            }
            int count = resolveInfos.size();
            String packageName = context.getPackageName();
            for (int i = 0; i < count; i++) {
                ResolveInfo resolveInfo = resolveInfos.get(i);
                if (resolveInfo.activityInfo != null
                        && packageName.equalsIgnoreCase(resolveInfo.activityInfo.packageName)
                        && !TextUtils.isEmpty(resolveInfo.activityInfo.targetActivity)) {
                    return Boolean.TRUE;
                }
            }
            return Boolean.FALSE;
        } catch (Exception e) {
            e.printStackTrace();
            return Boolean.FALSE;
        }
    }

    /**
     * Existence is tested by opening and then closing the asset; any Throwable, such as
     * FileNotFoundException or a null context, counts as absent.
     */
    public static boolean isAssetsFileExist(Context context, String paramString) {
        AssetManager am = null;
        boolean isExist = false;
        try {
            am = context.getAssets();
            InputStream assetStream = am.open(paramString);
            if (assetStream != null) {
                isExist = true;
                closeQuietly(assetStream);
            } else {
                isExist = false;
            }
        } catch (Throwable th) {
            isExist = false;
        }
        LogUtils.debug(TAG, "isAssetsFileExist(" + paramString + ") return " + isExist,
                new Object[0]);
        return isExist;
    }

    /**
     * Builds a join point from ajc$tjp_0 with no this or target (the method is static) and with
     * ctx and intent as arguments. It packs these into uiutils$AjcClosure1 in the order the
     * closure's run unpacks them and hands the closure to OnlineVideoAspect's around advice. What
     * the advice does with the closure is the whole effect of the call.
     */
    @AnnoActionControl
    private static void jumpOnlineVideoImmediately(Context ctx, Intent intent) {
        try {
            JoinPoint makeJP = Factory.makeJP(ajc$tjp_0, null, null, ctx, intent);
            OnlineVideoAspect.aspectOf().handleActionControlAnnotated(
                    new uiutils$AjcClosure1(new Object[] {ctx, intent, makeJP}).linkClosureAndJoinPoint(65536));
        } catch (Throwable throwable) {
            // rethrowUnchecked never returns; the throw keyword only marks this path as ending, so
            // checked throwables from the advice escape without being wrapped.
            throw rethrowUnchecked(throwable);
        }
    }

    /**
     * The annotation records the argument index of the context, receiver, filter and scheduler
     * handler. A null context does nothing, registration failures are printed and swallowed, and
     * receiver must not be null because its class name is logged first.
     */
    @HbydRegisterBrocastAnnotation(contextIndex = 0, filterIndex = 2, receiverIndex = 1,
            schedulerIndex = 3)
    public static void registerReceiver(Context context, BroadcastReceiver receiver,
            IntentFilter filter, Handler handler) {
        LogUtils.debug(TAG, "registerReceiver=" + receiver.getClass().getSimpleName(),
                new Object[0]);
        if (context != null) {
            try {
                context.registerReceiver(receiver, filter, null, handler);
            } catch (Throwable th) {
                th.printStackTrace();
            }
        }
    }

    /**
     * Resolves an action with the default category: first with flags 512, keeping the result when
     * it is not in the android package. Otherwise it retries with flags 0, and as a last step
     * takes the first entry of queryIntentActivities. It returns null when nothing matches or when
     * anything throws, including a match without activityInfo.
     */
    private static ResolveInfo resolveActivityByAction(PackageManager pm, String action) {
        try {
            Intent intent = new Intent();
            intent.setAction(action);
            intent.addCategory("android.intent.category.DEFAULT");
            LogUtils.debug(TAG, "resolveActivity:", new Object[0]);
            ResolveInfo ri = pm.resolveActivity(intent, 512);
            if (ri == null) {
                return null;
            }
            // A hit in the android package does not name a real target, so the lookups below are
            // tried instead.
            if (!ANDROID_PACKAGE.equalsIgnoreCase(ri.activityInfo.packageName)) {
                LogUtils.debug(TAG, "resolveActivity one", new Object[0]);
                return ri;
            }
            LogUtils.debug(TAG, "resolveActivity default", new Object[0]);
            ri = pm.resolveActivity(intent, 0);
            if (ri != null) {
                return ri;
            }
            LogUtils.debug(TAG, "resolveActivity first one:", new Object[0]);
            List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
            if (list == null || list.size() <= 0) {
                return null;
            }
            return list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Broadcasts the AppStart action with the opened package and class as extras, restricted to
     * one receiver package: base-services when isIncludeAppstore is true, otherwise the app
     * controller. The application context is preferred when available; failures are logged only.
     */
    private static void sendAppStartAction(Context context, String packageName, String className) {
        LogUtils.debug(TAG, "sendAppStartAction: action=bestv.ott.action.appmanager.AppStart",
                new Object[0]);
        LogUtils.debug(TAG, "sendAppStartAction: packageName=" + packageName + ",className="
                + className, new Object[0]);
        try {
            Intent intent = new Intent("bestv.ott.action.appmanager.AppStart");
            intent.putExtra(APPOPEN_PACKAGENAME, packageName);
            intent.putExtra(APPOPEN_CLASSNAME, className);
            if (isIncludeAppstore) {
                intent.setPackage("com.lanvezo.ott.baseservices.qcxj");
            } else {
                intent.setPackage(APPCONTROLLER_PACKAGE_NAME);
            }
            Context applicationContext = context.getApplicationContext();
            if (applicationContext != null) {
                applicationContext.sendBroadcast(intent);
            } else {
                context.sendBroadcast(intent);
            }
            LogUtils.debug(TAG, "sendAppStartAction: send.", new Object[0]);
        } catch (Exception e) {
            e.printStackTrace();
            LogUtils.debug(TAG, "sendAppStartAction: err.", new Object[0]);
        }
    }

    /**
     * Reuses the caller's intent and changes its target package on each send, so the caller sees
     * the last package that was set. Example: action "bestv.ott.action.logined" without the
     * appstore class gives four sends (base-services, service core, controller, appstore); with
     * it, only the first two. A throw stops the remaining sends.
     */
    public static void sendInternalBroadcast(Context context, Intent intent) {
        try {
            intent.setPackage("com.lanvezo.ott.baseservices.qcxj");
            context.sendBroadcast(intent);
            if (intent.getAction() != null && intent.getAction().equals("bestv.ott.action.logined")) {
                intent.setPackage("com.lanvezo.ott.bestvServiceCore");
                context.sendBroadcast(intent);
                if (!isIncludeAppstore) {
                    intent.setPackage(APPCONTROLLER_PACKAGE_NAME);
                    context.sendBroadcast(intent);
                }
            }
            if (!isIncludeAppstore) {
                intent.setPackage("com.lanvezo.ott.appstore");
                context.sendBroadcast(intent);
            }
        } catch (Throwable exc) {
            LogUtils.debug(TAG, "sendInternalBroadcast fail : " + exc.toString(), new Object[0]);
        }
    }

    /**
     * All setters write through the global context's PREFS_NAME file with apply(), which updates
     * the in-memory copy at once and writes to disk asynchronously, so a getter that follows sees
     * the new value. Errors are printed only.
     */
    public static void setPreferenceKeyBooleanValue(String key, boolean value) {
        LogUtils.debug(TAG,
                String.format("enter setPreferenceKeyBooleanValue(%s, %s).", key, Boolean.valueOf(
                        value)),
                new Object[0]);
        try {
            SharedPreferences.Editor editor = GlobalContext.getInstance().getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putBoolean(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave setPreferenceKeyBooleanValue.", new Object[0]);
    }

    /**
     * Values stored here must be read with getPreferenceKeyIntValue; reading them with the long or
     * string getter falls back to its default.
     */
    public static void setPreferenceKeyIntValue(String key, int value) {
        LogUtils.debug(TAG, "enter setPreferenceKeyIntValue(" + key + ", " + value + ").",
                new Object[0]);
        try {
            SharedPreferences.Editor editor = GlobalContext.getInstance().getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putInt(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave setPreferenceKeyValue.", new Object[0]);
    }

    /**
     * The long getter is the matching reader; an int stored under the same key would make it
     * return its default.
     */
    public static void setPreferenceKeyLongValue(String key, long value) {
        LogUtils.debug(TAG, String.format(Locale.getDefault(), "enter setPreferenceKeyLongValue(%s, %d).", key, Long
                .valueOf(value)), new Object[0]);
        try {
            SharedPreferences.Editor editor = GlobalContext.getInstance().getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putLong(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave setPreferenceKeyLongValue.", new Object[0]);
    }

    /**
     * A null value is passed to putString as it is, and what the editor does with it is outside
     * this class.
     */
    public static void setPreferenceKeyValue(String key, String value) {
        LogUtils.debug(TAG, String.format("enter setPreferenceKeyValue(%s, %s).", key, value),
                new Object[0]);
        try {
            SharedPreferences.Editor editor = GlobalContext.getInstance().getContext()
                    .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
            editor.putString(key, value);
            editor.apply();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave setPreferenceKeyValue.", new Object[0]);
    }

    /**
     * Returns true whenever both arguments are non-null, whatever the aspect does; unlike
     * startActivitySafely it skips the action and own-alias checks.
     */
    public static boolean startActionControlAliasActivity(Context context, Intent intent) {
        if (context == null || intent == null) {
            return false;
        }
        jumpOnlineVideoImmediately(context, intent);
        return true;
    }

    /**
     * An intent with a package gets one attempt. An intent without one is pinned to base-services
     * and, if that throws, retried with the package cleared; the caller's intent keeps whichever
     * package was last set. checkAppStartAction runs whether or not the launch succeeded. After a
     * successful pinned first attempt it sees the base-services package and announces that
     * package.
     */
    public static boolean startActivityForResultSafely(Activity activity, Intent intent,
            int requestCode) {
        boolean isSuccess = false;
        String previousPackageName = intent.getPackage();
        if (StringUtils.isNotNull(previousPackageName)) {
            try {
                LogUtils.debug(TAG, "startActivityForResultSafely with package : "
                        + previousPackageName, new Object[0]);
                activity.startActivityForResult(intent, requestCode);
                isSuccess = true;
            } catch (Throwable e) {
                LogUtils.debug(TAG, "startActivityForResultSafely with package fail : " + e.toString(),
                        new Object[0]);
            }
        } else {
            try {
                LogUtils.debug(TAG, "startActivityForResultSafely", new Object[0]);
                intent.setPackage("com.lanvezo.ott.baseservices.qcxj");
                activity.startActivityForResult(intent, requestCode);
                isSuccess = true;
            } catch (Throwable e) {
                LogUtils.debug(TAG, "startActivityForResultSafely fail : " + e.toString(),
                        new Object[0]);
            }
            // Reached only when the pinned attempt threw; clearing the package lets the system
            // resolve the intent normally.
            if (!isSuccess) {
                try {
                    LogUtils.debug(TAG, "startActivityForResultSafely try2", new Object[0]);
                    intent.setPackage(null);
                    activity.startActivityForResult(intent, requestCode);
                    isSuccess = true;
                } catch (Throwable e) {
                    LogUtils.debug(TAG, "startActivityForResultSafely try2 fail : " + e.toString(),
                            new Object[0]);
                }
            }
        }
        // Uses the intent as it was mutated above, so the announced package depends on which
        // attempt ran last.
        checkAppStartAction(activity, intent);
        return isSuccess;
    }

    /**
     * Same attempt order and intent mutation as the Activity variant, but launched through the
     * fragment so the result returns to it.
     */
    public static boolean startActivityForResultSafelyFromFragment(Fragment f, Intent intent,
            int requestCode) {
        boolean isSuccess = false;
        String previousPackageName = intent.getPackage();
        if (StringUtils.isNotNull(previousPackageName)) {
            try {
                LogUtils.debug(TAG, "startActivityForResultSafely with package : "
                        + previousPackageName, new Object[0]);
                f.startActivityForResult(intent, requestCode);
                isSuccess = true;
            } catch (Throwable e) {
                LogUtils.debug(TAG, "startActivityForResultSafely with package fail : " + e.toString(),
                        new Object[0]);
            }
        } else {
            try {
                LogUtils.debug(TAG, "startActivityForResultSafely", new Object[0]);
                intent.setPackage("com.lanvezo.ott.baseservices.qcxj");
                f.startActivityForResult(intent, requestCode);
                isSuccess = true;
            } catch (Throwable e) {
                LogUtils.debug(TAG, "startActivityForResultSafely fail : " + e.toString(), new Object[0]);
            }
            if (!isSuccess) {
                try {
                    LogUtils.debug(TAG, "startActivityForResultSafely try2", new Object[0]);
                    intent.setPackage(null);
                    f.startActivityForResult(intent, requestCode);
                    isSuccess = true;
                } catch (Throwable e) {
                    LogUtils.debug(TAG, "startActivityForResultSafely try2 fail : " + e.toString(),
                            new Object[0]);
                }
            }
        }
        // getActivity() is null for a detached fragment, and checkAppStartAction then returns
        // early without announcing anything.
        checkAppStartAction(f.getActivity(), intent);
        return isSuccess;
    }

    /**
     * Starts an activity while tolerating failures, and returns whether some attempt did not
     * throw. Action-control actions are diverted to jumpOnlineVideoImmediately, which reports true
     * and skips checkAppStartAction, unless this app has an enabled matching activity that is not
     * an alias. A component's package counts as explicit, so such intents get a single attempt.
     */
    public static boolean startActivitySafely(Context context, Intent intent) {
        boolean isSuccess = false;
        if (intent == null) {
            return false;
        }
        if (isActionControlAction(intent.getAction())) {
            // Example: this app has no enabled default match, so selfAlias is false and the intent
            // is diverted. An enabled own match that is an alias also diverts, while an enabled
            // own match that is not an alias falls through to a normal launch.
            boolean selfAlias = checkCurPackageActivityEnable(context, intent);
            boolean aliasValid = false;
            if (selfAlias) {
                aliasValid = isAliasActivityByIntent(context, intent).booleanValue();
            }
            if (!selfAlias || (selfAlias && aliasValid)) {
                jumpOnlineVideoImmediately(context, intent);
                return true;
            }
        }
        String previousPackageName = intent.getPackage();
        if (StringUtils.isNull(previousPackageName)) {
            // Taking the package from the component keeps explicit-component intents out of the
            // pinning fallback, which would set a package on the caller's intent.
            ComponentName componentName = intent.getComponent();
            if (componentName != null) {
                previousPackageName = componentName.getPackageName();
            }
        }
        if (StringUtils.isNotNull(previousPackageName)) {
            try {
                LogUtils.debug(TAG, "startActivitySafely with package : " + previousPackageName,
                        new Object[0]);
                context.startActivity(intent);
                isSuccess = true;
            } catch (Throwable e) {
                LogUtils.debug(TAG, "startActivitySafely with package fail : " + e.toString(),
                        new Object[0]);
            }
        } else {
            try {
                LogUtils.debug(TAG, "startActivitySafely", new Object[0]);
                // Mutates the caller's intent; if this attempt succeeds, the package stays set to
                // base-services.
                intent.setPackage("com.lanvezo.ott.baseservices.qcxj");
                context.startActivity(intent);
                isSuccess = true;
            } catch (Throwable e) {
                LogUtils.debug(TAG, "startActivitySafely fail : " + e.toString(), new Object[0]);
            }
            if (!isSuccess) {
                try {
                    LogUtils.debug(TAG, "startActivitySafely try2", new Object[0]);
                    intent.setPackage(null);
                    context.startActivity(intent);
                    isSuccess = true;
                } catch (Throwable e) {
                    LogUtils.debug(TAG, "startActivitySafely try2 fail : " + e.toString(),
                            new Object[0]);
                }
            }
        }
        // Runs after every attempt, successful or not, with the intent in its final mutated state.
        checkAppStartAction(context, intent);
        return isSuccess;
    }

    /**
     * Pins the caller's intent to the base-services package before starting the service;
     * exceptions such as a SecurityException are logged, not thrown.
     */
    public static void startInternalService(Context context, Intent intent) {
        try {
            intent.setPackage("com.lanvezo.ott.baseservices.qcxj");
            context.startService(intent);
        } catch (Throwable exc) {
            LogUtils.debug(TAG, "startInternalService fail : " + exc.toString(), new Object[0]);
        }
    }

    /**
     * Parses "action:param:operation" and sends the action with "param" and "operation" string
     * extras, either of which may be null. Example: "a.b.c:42:play" gives action "a.b.c", param
     * "42" and operation "play"; any fourth field is ignored. Only a null or empty input, an empty
     * action or an exception here gives -1, so a launch that startActivitySafely reports as failed
     * still returns 0.
     */
    public static int uriForward(Context context, String uri) {
        LogUtils.debug(TAG, "uriForward :" + uri, new Object[0]);
        if (StringUtils.isNull(uri) || context == null) {
            LogUtils.error(TAG, "the uri is null or empty", new Object[0]);
            return -1;
        }
        int ret = 0;
        String actionName = null;
        String operation = null;
        String param = null;
        // split drops trailing empty strings, so ":" yields a zero-length array and ":x" yields an
        // empty action; both cases reach the -1 return below.
        String[] uris = uri.split(":");
        if (uris == null || uris.length <= 0) {
            LogUtils.error(TAG, "the uri is null or empty", new Object[0]);
        } else {
            if (uris.length > 2) {
                operation = uris[2];
            }
            if (uris.length > 1) {
                param = uris[1];
            }
            if (uris.length > 0) {
                actionName = uris[0];
            }
        }
        if (StringUtils.isNull(actionName)) {
            LogUtils.error(TAG, "the uri actionName is null or empty", new Object[0]);
            return -1;
        }
        try {
            LogUtils.debug(TAG, "the uri detail is: actionName=" + actionName + ",param=" + param
                    + ",operation=" + operation, new Object[0]);
            Intent callActionIntent = new Intent();
            callActionIntent.setAction(actionName);
            callActionIntent.putExtra("operation", operation);
            callActionIntent.putExtra("param", param);
            if (isActionControlAction(actionName)) {
                // Action-control actions go straight to the aspect path with NEW_TASK and
                // MULTIPLE_TASK, without startActivitySafely's check for an enabled own activity
                // or alias.
                callActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                jumpOnlineVideoImmediately(context, callActionIntent);
            } else {
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK; an Activity context keeps the launch in the caller's
                // task.
                if (!(context instanceof Activity)) {
                    callActionIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivitySafely(context, callActionIntent);
            }
        } catch (Exception e) {
            LogUtils.error(TAG, "start activity fail , actionName is =" + actionName, new Object[0]);
            e.printStackTrace();
            ret = -1;
        }
        return ret;
    }

    /**
     * Same as the key/default overload but reads through the given context instead of the global
     * one; a null context is caught and returns defaultValue.
     */
    public static boolean getPreferenceKeyBooleanValue(Context context, String key,
            boolean defaultValue) {
        LogUtils.debug(TAG, "enter getPreferenceKeyBooleanValue(" + context + ", " + key + ").",
                new Object[0]);
        boolean ret = defaultValue;
        try {
            ret = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getBoolean(key, defaultValue);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        LogUtils.debug(TAG, "leave getPreferenceKeyBooleanValue : ret = " + ret, new Object[0]);
        return ret;
    }

    // Body of jumpOnlineVideoImmediately, run through the aspect's closure.
    public static final void jumpOnlineVideoImmediately_aroundBody0(Context context, Intent intent,
            JoinPoint joinPoint) {
    }

    /**
     * The unchecked cast to T is erased at runtime, so any Throwable, checked or not, is thrown
     * unwrapped. The RuntimeException return type lets callers write "throw rethrowUnchecked(t)".
     */
    private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
        throw (T) thrown;
    }

    /**
     * Accepts null and swallows IOException; the finally blocks rely on this after explicit
     * closes, since closing a stream a second time has no effect.
     */
    private static void closeQuietly(Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
