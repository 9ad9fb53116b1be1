/*
 * Routes launcher jump URIs to activities. jump chooses a path by the URI prefix. App-store URIs
 * go to handleAppstorePosition, whose background task opens the installed app, enters the app
 * store, or asks an install service to download the app. Diagnosis URIs open a diagnosis UI. Any
 * other URI is parsed as "action:param" and launched as an intent. The isHandleingAppstorePosition
 * flag is set before that task starts and cleared when it delivers its result, and while it is set
 * a second app-store jump is refused. Error toasts are posted through a main-looper handler so
 * that code on the background thread can raise them.
 */
package com.lanvezo.ott.marketing.utils;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.widget.Toast;

import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.List;

public class JumpUtil {

    private static final String TAG = "JumpUtil";

    /**
     * This context serves package-manager queries, resources, toasts and activity or service
     * starts. Many methods dereference it without a null check.
     */
    private Context mContext;

    // 解析跳转后的数据格式
    private static final int UNKNOW = -1;
    /**
     * Keys and segment indexes for the SparseArray built by parseUri. Only SCHEME and PARAM are
     * stored as keys; ACTIVITY_ID is only compared as the index of the second colon segment.
     */
    private static final int SCHEME = 0;
    private static final int ACTIVITY_ID = 1; // 从appstore启动的话则是模块名,否则是activity activityId
    private static final int PARAM = 2;

    /**
     * An installed app-store version code of 39 or lower counts as old. When no resource id is
     * given, enterAppstoreHandle then switches to the alternate "appstore1" action.
     */
    private static final int NEW_APPSTORE_MIN_VERSION= 39;
    private static final String APPSTORE_PACKAGE_NAME = "com.lanvezo.ott.appstore";

    public static final int TYPE_APP = 8;
    public static final int TYPE_URL = 5;

    /**
     * The action of the service that downloadAndInstall starts with the package's download
     * details.
     */
    private static final String APP_DOWNLOAD_INSTALL_ACTION = "bestv.ott.action.install.apk.service";

    /**
     * Set by handleAppstorePosition and cleared in that task's onPostExecute. While it is true,
     * jump shows a loading toast instead of starting another task.
     */
    private boolean isHandleingAppstorePosition;

    /**
     * Bound to the main looper so that toasts requested from the AsyncTask's background thread are
     * shown on the UI thread.
     */
    private Handler mUiHandle = new Handler(Looper.getMainLooper());

    public JumpUtil(Context context) {
        mContext = context;
    }


    /*
     * 默认返回的是true
     */

    private boolean checkActivityEnable(Intent intent) {
        LogUtils.debug(TAG, "checkActivityEnable" + ", intent= " + intent);
        ResolveInfo resolveInfo = null;
        if (intent != null) {
            resolveInfo = getResolveInfoByIntent(intent);
        } else {
            LogUtils.debug(TAG, "checkActivityEnable" + ", intent is null!");
        }
        LogUtils.debug(TAG, "checkActivityEnable" + ", info= " + resolveInfo);

        String packageName = null;
        if (resolveInfo != null) {
            packageName = resolveInfo.activityInfo.applicationInfo.packageName;
        } else {
            LogUtils.debug(TAG, "checkActivityEnable" + ", resolveInfo is null, intent=" + intent);
        }
        LogUtils.debug(TAG, "checkActivityEnable" + ", packageName= " + packageName);

        ApplicationInfo applicationInfo = null;
        if (packageName != null) {
            applicationInfo = getApplicationInfoByPackage(packageName);
        } else {
            LogUtils.debug(TAG, "checkActivityEnable" + ", packageName is null, intent=" + intent);
        }

        boolean isEnable = true;
        if (null != applicationInfo) {
            if (!applicationInfo.enabled) {
                LogUtils.debug(TAG, "checkActivityEnable" + ", packageName= " + packageName + " is disable!");
            }
            isEnable = applicationInfo.enabled;
        } else {
            // 如果为空就不知道怎么办了。。。现在只能返回可用状态
            LogUtils.debug(TAG, "checkActivityEnable" + ", applicationInfo is null, intent=" + intent);
        }

        return isEnable;
    }

    /**
     * Copies every install field into a Bundle as strings and hands the intent to
     * uiutils.startInternalService. A null info does nothing.
     */
    private void downloadAndInstall(AppInstallInfo installInfo) {
        if (installInfo != null) {
            LogUtils.debug(TAG, ">> @ downloadAndInstall" + ", info = " + installInfo.toString());

            Intent intent = new Intent();
            intent.setAction(APP_DOWNLOAD_INSTALL_ACTION);
            Bundle info = new Bundle();
            info.putString("appName", installInfo.appName);
            info.putString("packageName", installInfo.packageName);
            info.putString("versionName", installInfo.versionName);
            info.putString("versionCode", installInfo.versionCode);
            info.putString("downloadUrl", installInfo.downloadUrl);
            info.putString("downloadMD5", installInfo.downloadMD5);
            info.putString("downloadSize", installInfo.downloadSize);
            info.putString("versionDesc", installInfo.versionDesc);
            intent.putExtras(info);

            uiutils.startInternalService(mContext, intent);
        }
    }

    /**
     * params[0] is the module id and params[1] the resource id. For example,
     * ["Mod","Res","com.x.y"] gives "bestv.ott.action.appstore:Mod|Res", which
     * startActivitySafelyByUri turns into the action "bestv.ott.action.appstore" with the param
     * extra "Mod|Res".
     */
    private void enterAppstoreHandle(String[] params) {
        String activityId = null;
        String resourceId = null;
        if (params != null && params.length > 0) {
            activityId = params[0];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle" + ", activityId = "
                    + activityId);
        }
        if (params != null && params.length > 1) {
            resourceId = params[1];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle" + ", resourceId = "
                    + resourceId);
        }

        String gotoUri = "bestv.ott.action.appstore:";

        if(!TextUtils.isEmpty(activityId)){
            gotoUri = "bestv.ott.action.appstore:" + activityId.trim();

        }

        //应用配置了模块参数
        if(!TextUtils.isEmpty(resourceId)){
            // The resource is joined with "|" so that the store receives "module|resource" as one
            // param extra.
            gotoUri  = gotoUri + "|" + resourceId.trim();

        }else { // 模块参数为空，启动appstore首页，需要判断版本，兼容旧版本，新版appstore使用之前的启动action,旧版本appstore才使用appstore1

            // With no resource id, the store's home page is opened. An old store, or one not
            // installed at all (version -1), gets the "appstore1" action instead; for example,
            // "bestv.ott.action.appstore:Mod" becomes "bestv.ott.action.appstore1:Mod".
            if(isOldAppStoreVersion()){
                gotoUri  = gotoUri.replace("bestv.ott.action.appstore", "bestv.ott.action.appstore1");
            }
        }

        LogUtils.debug(TAG, ">> @ enterAppstoreHandle" + ", gotoUri = "
                + gotoUri);
        startActivitySafelyByUri(gotoUri, true);
    }

    /**
     * GET_META_DATA is requested, but callers only read the enabled flag from the result.
     */
    private ApplicationInfo getApplicationInfoByPackage(String packageName) {
        try {
            PackageManager pm = mContext.getPackageManager();
            return pm.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
        } catch (Exception e) {
            // 如果参数packageName不存在此出会抛出异常
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Returns -1 for an empty name or an unknown package. That -1 makes isOldAppStoreVersion treat
     * a missing store as old.
     */
    private int getInstallApkVersion(String packageName){

        if(TextUtils.isEmpty(packageName)){
            return -1;
        }
        PackageInfo packageInfo = null;
        Context context = mContext;
        if (context != null) {
            try {
                PackageManager pManager = context.getPackageManager();
                packageInfo = pManager.getPackageInfo(packageName, 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return -1;
            }
        }
        return packageInfo.versionCode;
    }
    /**
     * The service address is looked up under "SERVICE_APP_INFO" on each call, and the query runs
     * synchronously. An empty package name skips the network and returns null, just as a failed
     * query does.
     */
    private AppInstallInfo getPlatFormAppInfo(String hopeInstallAppPackageName) {

        LogUtils.debug(TAG, ">> @ getPlatFormAppInfo" + ",  hopeInstallAppPackageName = "
                + hopeInstallAppPackageName);

        AppInstallInfo installInfo = null;
        if (!TextUtils.isEmpty(hopeInstallAppPackageName)) {
            // 应用投资平台

            String srvAddress = AuthenProxy.getInstance().getModuleService(
                    "SERVICE_APP_INFO");
            LogUtils.debug(TAG, "get appInfo form appstore platform "
                    + "SrvAddress is: " + srvAddress);

            installInfo = AppStoreTool.getAppInfo(srvAddress,
                    hopeInstallAppPackageName);
        }
        return installInfo;
    }

    /**
     * MATCH_DEFAULT_ONLY limits the match to activities that accept CATEGORY_DEFAULT, the same
     * category startActivitySafelyByUri adds. Exceptions are swallowed and give null.
     */
    private ResolveInfo getResolveInfoByIntent(Intent intent) {
        ResolveInfo resolveInfo = null;
        try {
            PackageManager pm = mContext.getPackageManager();
            resolveInfo = pm.resolveActivity(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return resolveInfo;
    }

    /**
     * Only the second colon-separated segment is split on "|". For example,
     * "bestv.ott.action.appstore:Mod|Res|com.x.y" gives ["Mod","Res","com.x.y"]. A missing or
     * empty segment gives null.
     */
    private static String[] getUriParams(String uri) {
        SparseArray<String> jumpUri = parseUri(uri);
        if (jumpUri != null) {
            String params = jumpUri.get(PARAM);
            if (!TextUtils.isEmpty(params)) {
                return params.split("\\|");
            }
        }
        return null;
    }

    /**
     * The flag is raised before execute so that a jump arriving while the task is queued is
     * already refused. doInBackground returns a message for onPostExecute to toast, or null when
     * nothing needs to be shown.
     */
    private void handleAppstorePosition(final String uri) {
        LogUtils.debug(TAG, ">> @ handleAppstorePosition" + ", uri = " + uri);

        isHandleingAppstorePosition = true;
        new AsyncTask<Void, Void, String>() {

            /*
            1.如果机顶盒有appstore模块即进平台
            2.如果没有appstore模块就先调用平台接口,查询appinfo
            3.appinfo为null时，本地未安装此应用则提示配置错误，已安装则直接打开
            4.如果appinfo不为null，查询手机内是否已经安装此应用，判断是否需要更新
            */


            @Override
            public String doInBackground(Void... voids) {

                // An empty URI is reported as a configuration error and nothing is launched.
                if (TextUtils.isEmpty(uri)) {
                    return mContext.getResources()
                            .getString(R.string.launcher_postion_config_error);
                }

                String[] params = getUriParams(uri);
                String hopeInstallApp = null; // 包名
                // The target package is the third "|" field. With fewer fields it stays null, so
                // isAlreadyInstallApk is false and getPlatFormAppInfo returns null.
                if (params != null && params.length > 2) {
                    String temp = params[2];
                    if (!TextUtils.isEmpty(temp)) {
                        hopeInstallApp = temp.trim();
                    }
                }

                //appstore存在
                if(isAppStoreModuleExist()){
                    //已安装本应用
                    if(isAlreadyInstallApk(hopeInstallApp)){
                        // An activity answers the store action, so an installed target is opened
                        // directly through startApp, and otherwise the store itself is entered.
                        // Both calls run on this background thread.
                        startApp("bestv.ott.action.appstore",params);
                    }else{
                        enterAppstoreHandle(params);
                    }
                }else{

                    // With no store present, the platform is queried over the network, which is
                    // why this decision runs inside doInBackground.
                    AppInstallInfo appInstallInfo =
                            getPlatFormAppInfo(hopeInstallApp);


                    if (appInstallInfo == null){

                        // 本地是否安装此应用
                        if (!isAlreadyInstallApk(hopeInstallApp)){
                            // There is no platform info and no local copy, so nothing can be
                            // opened or installed and the store-position error is returned.
                            return mContext.getResources()
                                    .getString(R.string.launcher_appstore_postion_config_error);
                        }

                        startApp("bestv.ott.action.appstore",params);
                    }else{
                        // 本地是否安装此应用
                        if (isAlreadyInstallApk(hopeInstallApp)){

                            // The app is reinstalled only when the platform version code is
                            // strictly greater than the local one. Otherwise the installed copy is
                            // opened.
                            if(newerThanLocal(appInstallInfo,hopeInstallApp)){
                                downloadAndInstall(appInstallInfo);


                            }else{ // 本地已安装最新版，直接打开应用
                                startApp("bestv.ott.action.appstore",params);
                            }

                        }else{
                            // The app is not installed locally but the platform knows it, so the
                            // download is requested straight away.
                            downloadAndInstall(appInstallInfo);
                        }
                    }

                }

                return null;
            }

            @Override
            public void onPostExecute(String result) {
                // The flag is cleared here on the main thread, after the background work is
                // finished, which allows the next app-store jump.
                isHandleingAppstorePosition = false;

                if (!TextUtils.isEmpty(result)) {
                    Toast.makeText(mContext, result, Toast.LENGTH_SHORT).show();
                }
            }

        }.execute();
    }

    /**
     * Returns true only when PackageManager finds the package. An empty name, a null context or an
     * unknown package all give false.
     */
    private boolean isAlreadyInstallApk(String packageName){

        if(TextUtils.isEmpty(packageName)){
            return false;
        }
        PackageInfo packageInfo = null;
        Context context = mContext;
        if (context != null) {
            try {
                PackageManager pManager = context.getPackageManager();
                packageInfo = pManager.getPackageInfo(packageName, 0);

            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return packageInfo!=null?true:false;
    }

    /**
     * Returns true when any default-category activity handles the store action. This choice
     * decides between the local store path and the platform path.
     */
    private boolean isAppStoreModuleExist() {

        Context context = mContext;
        if (context != null) {
            PackageManager packageManager = context.getPackageManager();
            List<ResolveInfo> mApps;
            Intent intent = new Intent("bestv.ott.action.appstore");
            mApps = packageManager.queryIntentActivities(intent,
                    PackageManager.MATCH_DEFAULT_ONLY);


            if (mApps != null && !mApps.isEmpty()) {
                return true;
            }
        }
        return false;

    }
    /**
     * This is a prefix test on the trimmed URI, so "bestv.ott.action.appstore1:..." URIs also take
     * the app-store path.
     */
    private static boolean isAppstorePosition(String uri) {
        LogUtils.debug(TAG, ">> @ isAppstorePosition" + ", uri = " + uri);

        if (!TextUtils.isEmpty(uri)) {
            return uri.trim().startsWith("bestv.ott.action.appstore");
        }
        return false;
    }

    private static boolean isDiagnosisPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isDiagnosisPosition" + ", uri = " + uri);

        if (!TextUtils.isEmpty(uri)) {
            return uri.trim().startsWith("bestv.ott.action.diagnosis");
        }
        return false;
    }

    private boolean isOldAppStoreVersion(){
        return  getInstallApkVersion(APPSTORE_PACKAGE_NAME)<=NEW_APPSTORE_MIN_VERSION ;
    }
    /**
     * Parses the platform's versionCode string and compares it with the installed one. For
     * example, platform "12" against local 10 gives true. An equal version, a non-numeric code or
     * a package that is not installed gives false.
     */
    private boolean newerThanLocal(AppInstallInfo hopeinstallApp,
                                   String hopeInstallApp) {

        if (hopeinstallApp == null || TextUtils.isEmpty(hopeInstallApp)) {
            return false;
        }

        LogUtils.debug(TAG, ">> @ newerThanLocal" + ", info = "
                + hopeinstallApp.toString() + ", packageName = "
                + hopeInstallApp);

        Context context = mContext;
        if (context != null) {
            PackageInfo packageInfo;
            try {
                PackageManager pManager = context.getPackageManager();
                packageInfo = pManager.getPackageInfo(hopeInstallApp, 0);

                int platformVersion = Integer
                        .parseInt(hopeinstallApp.versionCode);
                if (platformVersion > packageInfo.versionCode) {

                    return true;
                }
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error(TAG,
                        "package not found at your deivce!");
            } catch (NumberFormatException ex) {
                LogUtils.error(
                        TAG,
                        "when package versionCode compared, found "
                                + "versionCode is not a valid number!");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    /**
     * For the store schema, the first two params are skipped and up to four of the rest fill slots
     * 0 to 3 in order; empty entries stay null. For example,
     * ["Mod","Res","com.x.y","com.x.y.Main","act.X","p"] gives
     * ["com.x.y","com.x.y.Main","act.X","p"]. Any other schema gets four nulls.
     */
    private String[] parseJumpInfo(String schema, String[] params) {
        if (params == null) {
            return null;
        }

        LogUtils.debug(TAG, ">> @ parseJumpInfo" + ", schema = " + schema);

        String[] jumpInfo = new String[4]; // 默认4个参数
        if ("bestv.ott.action.appstore".equals(schema)) {
            int offsetN = 0;
            for (int i = 2; i < params.length; i++, offsetN++) {
                // 去掉前两个，后面是插件项目参数
                if (offsetN >= jumpInfo.length) {
                    break;
                }
                if (!TextUtils.isEmpty(params[i])) {
                    jumpInfo[offsetN] = params[i].trim();
                }
            }
        }

        LogUtils.debug(TAG, ">> @ parseJumpInfo" + ", jumpInfo = " + jumpInfo);
        return jumpInfo;
    }

    /**
     * Splits on ":". Segment 0 is stored under SCHEME and segment 1 under PARAM, and any later
     * segments are dropped. For example, "a.b:X|Y" becomes {SCHEME:"a.b", PARAM:"X|Y"}. An empty
     * URI returns null rather than an empty array.
     */
    private static SparseArray<String> parseUri(String uri) {
        SparseArray<String> jumpUri = new SparseArray<>();
        if (TextUtils.isEmpty(uri)) {
            LogUtils.debug(TAG, "jump uri is null");
            return null;
        }

        String[] splits = uri.split(":");
        for (int i = 0; i < splits.length; i++) {
            String segment = splits[i];
            if (i == SCHEME) {
                jumpUri.put(SCHEME, segment);
            } else if (i == ACTIVITY_ID) {
                // 如果是appstore里面定义的跳转，只能有一个ACTIVITY，activity对应PARAM存储
                // 如果不是appstore，那种类型只能有两个activity|params，这里没办法判断
                // 所以统一当做activity And params 来处理
                jumpUri.put(PARAM, segment);
            }

        }
        return jumpUri;
    }

    /**
     * The message is the framework's android.R.string.unknownName. It is posted to the main
     * handler so that callers on background threads can use this method.
     */
    private void showStartActivityErrorTint() {
        if (mUiHandle != null) {
            mUiHandle.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, android.R.string.unknownName, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * The launch is always attempted, even when the app is disabled. With errorTint set, the
     * result is whether the launch succeeded, and a failure shows a toast. Without errorTint, a
     * disabled target app makes the result false whatever the launch did.
     */
    private boolean startActivitySafelyByUri(String uri, boolean errorTint) {

        boolean isEnable = true;
        Intent intent = new Intent();
        SparseArray<String> jumpUri = parseUri(uri);
        boolean isSuccess = false;
        if (jumpUri != null && jumpUri.size() > 0) {
            String action = jumpUri.get(SCHEME);
            if (action != null) {
                String param = jumpUri.get(PARAM);
                intent.setAction(action);
                // NEW_TASK allows the start to work from a context that is not an Activity.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                        | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                // 通过这个来区分Activity
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (param != null) {
                    intent.putExtra("param", param);
                }
                isEnable = checkActivityEnable(intent);
                isSuccess = uiutils.startActivitySafely(mContext, intent);
            }
        }

        if (!isSuccess && errorTint) {
            showStartActivityErrorTint();
        }

        if (!errorTint && !isEnable) {
            return false;
        } else {
            return isSuccess;
        }
    }

    /**
     * Example routes: "bestv.ott.action.appstore:Mod|Res|pkg" takes the background store path,
     * "bestv.ott.action.diagnosis..." opens the diagnosis UI, and "x.y.ACTION:data" starts that
     * action with the param extra "data" and no error toast.
     */
    public void jump(String uri) {
        LogUtils.error(TAG, ">> @ jump" + ", uri = " + uri);

        if (TextUtils.isEmpty(uri)) {
            return;
        }

        if (JumpUtil.isAppstorePosition(uri)) {
            // Only one app-store task runs at a time; a repeated jump while one is pending just
            // shows the loading message.
            if (!isHandleingAppstorePosition) {
                handleAppstorePosition(uri);
            } else {
                if (mContext != null) {
                    Toast.makeText(mContext, mContext.getResources().getString(R.string.launcher_appstore_postion_loading), Toast.LENGTH_SHORT).show();
                }
            }
        } else if (JumpUtil.isDiagnosisPosition(uri)) {
            DiagnosisLogUtils.startDiagnosisToolUI(mContext);
        } else {
            startActivitySafelyByUri(uri, false);
        }
    }

    /**
     * A null intent, or one whose target app is disabled, returns false without a launch attempt.
     * setFlags replaces any flags the caller set, leaving only NEW_TASK and RESET_TASK_IF_NEEDED.
     */
    public boolean startActivitySafelyByIntent(Intent intent, boolean errorTint) {
        if (intent == null) {
            if (errorTint) {
                showStartActivityErrorTint();
            }
            return false;
        }

        if (!checkActivityEnable(intent)){
            if (errorTint) {
                showStartActivityErrorTint();
            }
            return false;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        boolean isSuccess = uiutils.startActivitySafely(mContext, intent);
        if (!isSuccess && errorTint) {
            showStartActivityErrorTint();
        }

        return isSuccess;
    }

    /**
     * Builds the intent from the parseJumpInfo slots, and later slots win. The package launch
     * intent is replaced by an explicit component when a class is given, and that in turn is
     * replaced by a bare action intent when an action is given. The param extra is added last.
     */
    public void startApp(String schema, String[] params) {

        LogUtils.debug(TAG, ">> @ startApp" + ", schema = " + schema);

        String[] jumpInfo = parseJumpInfo(schema, params);
        if (jumpInfo == null) {
            return;
        }

        // Without a package name, a configuration error is shown through the handler, because this
        // method can run on the AsyncTask thread.
        if (TextUtils.isEmpty(jumpInfo[0])) {
            mUiHandle.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.launcher_postion_config_error, Toast.LENGTH_SHORT).show();
                }
            });

            return;
        }

        // getLaunchIntentForPackage returns null when the package has no launchable activity. If
        // no class or action then replaces it, startActivitySafelyByIntent receives null and shows
        // the error toast.
        Intent intent = mContext.getPackageManager().getLaunchIntentForPackage(jumpInfo[0]);
        // 这种方式只需要包名，无需其他参数

        if (!TextUtils.isEmpty(jumpInfo[1])) {
            // 工具类有这个参数
            intent = new Intent();
            ComponentName comName = new ComponentName(jumpInfo[0], jumpInfo[1]);
            intent.setComponent(comName);
        }

        // An action-only intent drops the package and component set above, so the launch depends
        // only on which activity resolves that action.
        if (!TextUtils.isEmpty(jumpInfo[2])) {
            // appstore需要使用这种方式
            intent = new Intent(jumpInfo[2]);
        }

        if (!TextUtils.isEmpty(jumpInfo[3])) {
            // appstore需要参数
            if (intent != null) {
                intent.putExtra("param", jumpInfo[3]);
            }
        }

        startActivitySafelyByIntent(intent, true);
    }
}
