/*
 * Turns position uris and recommendation items into Android launches: a uri shaped like
 * action:field|field|...:operation is split by parseUri and getUriParams, and jump picks a path
 * from the uri's prefix. App store and FTP download uris run a background task. That task checks
 * the installed package, may fetch install info from a module service, and then launches the app,
 * opens the app store or hands off to a download-and-install service. Meanwhile a shared busy flag
 * holds back a second app store uri. Third-party uris built by startThirdApp carry package, class,
 * extras, apk url and version code at fixed field positions, and lead either to a launch or to a
 * download dialog whose callback starts the app afterwards. Other uris become an action intent
 * with a param extra and go through a guarded start that reports failure with a toast posted to
 * the main thread.
 */
package com.lanvezo.ott.kit.forwardUri;

import kotlin.jvm.functions.Function0;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.lanvezo.ott.annotation.AnnoJumpUtilJump;
import com.lanvezo.ott.annotation.AnnoStartLightApp;
import com.lanvezo.ott.annotation.UserLogoutForZP;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.CpIntentMessage;
import com.lanvezo.ott.beans.IntentMessage;
import com.lanvezo.ott.data.entity.launcher.ItemBean;
import com.lanvezo.ott.data.entity.stream.Program;
import com.lanvezo.ott.data.entity.stream.RecommendItem;
import com.lanvezo.ott.marketing.utils.AppInstallInfo;
import com.lanvezo.ott.kit.appstoreTool.AppStoreTool;
import com.lanvezo.ott.kit.utils.SearchIntentJumpUtils;
import com.lanvezo.ott.proxy.appforward.AppForwardInfo;
import com.lanvezo.ott.proxy.appforward.AppForwardParam;
import com.lanvezo.ott.proxy.appforward.AppForwardUtils;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.proxy.err.WelteNixInfo;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.DiagnosisLogUtils;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import app.util.TimeCounter;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import com.google.gson.JsonObject;

public class RecommendViewJumpUtil {
    /**
     * Sparse key under which parseUri stores the first colon segment, the action; PARAM and
     * OPERATION key the second and third segments.
     */
    public static final int SCHEME = 0;
    public static final int TYPE_APP = 8;
    public static final int TYPE_URL = 5;
    /**
     * Prefix of uris built by startThirdApp; jump sends any uri starting with it to
     * startThirdpartyByUri, and parseJumpInfo reads its fields from position 4.
     */
    public static final String THIRD_APPSTORE_ACITON = "com.lanvezo.ott.thirdappstore";
    public static final String AI_SOURCE_BESTV_RECOMMEND = "1";
    /**
     * Prefix that jump routes to startLightAppByUri, which broadcasts the uri's intent rather than
     * starting an activity.
     */
    public static final String LIGHT_APP_ACITON = "com.lanvezo.ott.lightapp";

    private final static String TAG = "RecommendViewJumpUtil";
    private final static String CLASS = "RecommendViewJumpUtil.";

    /**
     * Prefix that jump routes to handleFtpDownloadAppPosition; it is also passed back as the
     * schema, so parseJumpInfo reads that uri's fields from position 2.
     */
    private final static String FTP_APPDOWNLOAD_ACTION_NAME = "com.lanvezo.ott.ftp.appdownload";

    /**
     * Version code returned by getInstallApkVersion when the package name is empty or the package
     * is not installed.
     */
    private static final int UNKNOW = -1;
    private static final int ACTIVITY_ID = 1;
    /**
     * Used both as the sparse key of the param segment and, in app store and FTP uris, as the
     * index of the package name among the pipe-separated fields.
     */
    private static final int PARAM = 2;
    private static final int OPERATION = 3;

    /**
     * Context for package queries, toasts and launches; both constructors store the application
     * context, while setContext stores whatever it is given.
     */
    private Context mCtx;

    /**
     * Busy flag shared by the app store and FTP download tasks: set before a task starts and
     * cleared in its onPostExecute. While it is set, jump answers another app store uri with a
     * loading toast.
     */
    private boolean isHandleingAppstorePosition;

    private static final String DATAURI_SEPARATOR = "*";
    private static final String APP_DOWNLOAD_INSTALL_ACTION = "bestv.ott.action.install.apk.service";
    //installed app store versions up to this code are treated as the old app store
    private static final int NEW_APPSTORE_MIN_VERSION = 39;
    private static final String APPSTORE_PACKAGE_NAME = "com.lanvezo.ott.appstore";

    /**
     * Bound to the main looper so toasts requested from AsyncTask workers or the io scheduler are
     * shown on the UI thread.
     */
    private final Handler mUiHandle = new Handler(Looper.getMainLooper());

    public RecommendViewJumpUtil(){
        mCtx = GlobalContext.getInstance().getContext();
    }

    public RecommendViewJumpUtil(Context ctx) {
        mCtx = ctx.getApplicationContext();
    }

    /**
     * 设置上下文对象
     * @param c 上下文对象
     */
    public void setContext(Context c) {
        mCtx = c;
    }

    /**
     * Starts the uri with the default new-task and multiple-task flags and no tint inside the
     * call, so the single error toast on failure comes from here.
     */
    public boolean gotoClass(String uri) {
        boolean result = startActivitySafelyByUri(uri, false);
        if (!result) {
            showStartActivityErrorTint();
        }
        return result;
    }

    /**
     * Same as above, but attaches the serializable under the serial extra; the uri's third
     * segment, if any, becomes the operation extra.
     */
    public boolean gotoClass(String uri, Serializable serial) {
        boolean result = startActivitySafelyByUri(uri, serial, false,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        if (!result) {
            showStartActivityErrorTint();
        }
        return result;
    }

    /**
     * Fills the caller's intent with the uri's action and param; its existing flags are replaced,
     * while extras already on it are kept.
     */
    public boolean gotoClass(String uri, Intent intent) {
        boolean result = startActivitySafelyByUri(uri, intent, false);
        if (!result) {
            showStartActivityErrorTint();
        }
        return result;
    }

    public void showStartActivityErrorTint() {
        // Posting lets this be called from worker threads, as happens when startAppWithInfo is
        // reached from the background tasks.
        mUiHandle.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(mCtx, R.string.err_start_app, Toast.LENGTH_SHORT).show();
            }
        });
    }

    public void jump(ItemBean bean) {
        LogUtils.debug(TAG, ">> @ jump, itemBean = " + bean);

        if (bean == null) {
            return;
        }

        String uri = bean.getUri();
        jump(uri);
    }

    /**
     * Jump to the third-party app when the program carries third info, otherwise to its online uri
     */
    public void jumpRecommend(Program recommend, Intent intent) {
        if (recommend == null) {
            return;
        }

        // A program with third-party info is launched through the third app store uri built from
        // that info. Otherwise its online uri is started with the recommendation quality parameter
        // added as an extra.
        if (needJumpThirdApp(recommend)) {
            jumpWithThirdInfoApp(recommend);
        } else {
            // The recommend status must be non-null on this path and in jumpWithThirdInfoApp.
            String qosParam = recommend.getRecommendStatus().getEvnoRioParam();
            if (intent == null) {
                intent = new Intent();
            }
            // The given intent is reused so extras the caller put on it travel together with this
            // one.
            intent.putExtra("RecommendQosParam", qosParam);
            jump(recommend.onlineUri(), intent);
        }
    }

    public boolean needJumpThirdApp(Program recommend) {
        if (recommend != null && !recommend.isThirdEmpty()) {
            return true;
        }
        return false;
    }

    public void jumpWithThirdInfoApp(Program recommend) {
        if (recommend == null || recommend.getThirdInfos() == null) {
            return;
        }

        // These three extras become key#value pairs in the uri, which convertExtraMapToIntent
        // turns back into intent extras when the installed app is started.
        Map<String, String> extra = new HashMap<String, String>();
        extra.put("content_id", recommend.getCode());
        extra.put("backtype", recommend.getThirdInfos().getBacktype());
        extra.put("RecommendQosParam", recommend.getRecommendStatus().getEvnoRioParam());
        startThirdApp(recommend.getThirdInfos().getApkurl(), recommend.getThirdInfos().getPkg(),
                recommend.getThirdInfos().getCls(), recommend.getThirdInfos().getVersioncode(), extra);
    }

    /**
     * Encodes the third-party target into a uri with the third app store prefix and routes it
     * through jump. Extras are written as key#value#key#value with the trailing separator removed,
     * so {content_id: c1, backtype: b} gives content_id#c1#backtype#b, in HashMap order, which is
     * not fixed.
     */
    public void startThirdApp(String apkurl, String pkg, String cls, String versioncode,
            Map<String, String> extra) {
        StringBuilder builder = new StringBuilder();
        builder.append(THIRD_APPSTORE_ACITON);
        StringBuilder extraBuilder = new StringBuilder();
        apkurl = StringUtils.safeString(apkurl);
        pkg = StringUtils.safeString(pkg);
        cls = StringUtils.safeString(cls);
        versioncode = StringUtils.safeString(versioncode);
        try {
            if (extra != null && !extra.isEmpty()) {
                Iterator<String> it = extra.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    extraBuilder.append(key);
                    extraBuilder.append("#");
                    extraBuilder.append(transferBesTVStr(extra.get(key)));
                    extraBuilder.append("#");
                }
                // Drops the final # left by the loop; this runs only after at least one pair was
                // appended, so the builder is never empty here.
                extraBuilder.deleteCharAt(extraBuilder.length() - 1);
            }
            // After the "|" split of the parameter segment the layout is: 0-3 empty, 4 pkg, 5 cls,
            // 6 empty action, 7 extras, 8 apk url, 9 versioncode. startThirdpartyByUri,
            // parseJumpInfo (offset 4) and isThirdPartyAppHaveNewVersion read these positions.
            // Example: "com.lanvezo.ott.thirdappstore:||||p|c||k#v|u|12|".
            builder.append(":||||");
            builder.append(pkg.trim()).append("|");
            builder.append(cls.trim()).append("||");
            builder.append(extraBuilder.toString()).append("|");
            builder.append(transferBesTVStr(apkurl)).append("|");
            // Because String.split drops trailing empty strings, an empty version code shortens
            // the parsed array to 9 fields, and an empty apk url as well shortens it to 8; the
            // length checks on positions 8 and 9 allow for this.
            builder.append(versioncode).append("|");

        } catch (Exception e) {
            // On an exception the partly built uri is still passed to jump below.
            e.printStackTrace();
        }
        jump(builder.toString());
    }

    /**
     * Escapes the four separators of the uri format so a value cannot split the uri: colon for
     * segments, pipe for fields, hash for pairs and asterisk for the data uri. convertKeyValueStr
     * reverses it. Example: a:b|c becomes a%3ab%7cc. Values that StringUtils.isNotNull rejects
     * give null.
     */
    private String transferBesTVStr(String str) {
        if (StringUtils.isNotNull(str)) {
            return str.trim().replace(":", "%3a").replace("|", "%7c").replace("#", "%23")
                    .replace("*", "%2a");
        }
        return null;
    }

    /**
     * 根据action跳转是不是合法
     * @param intent 跳转动作
     * @return 目标应用是否可用
     */
    public boolean checkActivityEnable(Intent intent) {
        LogUtils.debug(TAG, "checkActivityEnable, " + "intent= " + intent);
        ResolveInfo info = null;
        String packageName = null;
        ApplicationInfo applicationInfo = null;

        if (intent != null) {
            info = getResolveInfoByIntent(intent);
        } else {
            LogUtils.debug(TAG, "checkActivityEnable" + ", intent is null!");
        }

        LogUtils.debug(TAG, "checkActivityEnable, " +  "info= " + info);

        if (info != null) {
            packageName = info.activityInfo.applicationInfo.packageName;
        } else {
            LogUtils.debug(TAG, "checkActivityEnable, " + "resolveInfo is null, intent=" + intent);
        }

        LogUtils.debug(TAG, "checkActivityEnable, " + "packageName= " + packageName);

        if (packageName != null) {
            applicationInfo = getApplicationInfoByPackage(packageName);
        } else {
            LogUtils.debug(TAG, "checkActivityEnable, " + "packageName is null, intent=" + intent);
        }

        // The result is false only when the intent resolves to an activity whose application info
        // is found and disabled; a null intent, an unresolved intent or missing application info
        // all leave it true.
        boolean result = true;
        if (applicationInfo != null) {
            if (!applicationInfo.enabled) {
                LogUtils.debug(TAG, "checkActivityEnable, " + "packageName= " + packageName
                        + " is disable!");
            }
            result = applicationInfo.enabled;
        } else {
            LogUtils.debug(TAG, "checkActivityEnable, " + "applicationInfo is null, intent="
                    + intent);
        }

        return result;
    }

    /**
     * 根据包名得到ApplicationInfo对象
     * @param packageName 包名
     * @return (@ApplicationInfo)应用信息对象
     */
    public ApplicationInfo getApplicationInfoByPackage(String packageName) {
        ApplicationInfo applicationInfo = null;
        try {
            // Any lookup failure, including an unknown package, is caught and reported as null.
            applicationInfo = mCtx.getPackageManager().getApplicationInfo(packageName,
                    PackageManager.GET_META_DATA);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return applicationInfo;
    }

    /**
     * 根据启动Intent获取ResolveInfo
     * @param intent 跳转动作
     * @return (@ResolveInfo)应用信息对象
     */
    public ResolveInfo getResolveInfoByIntent(Intent intent) {
        ResolveInfo info = null;
        try {
            // MATCH_DEFAULT_ONLY limits resolution to activities that accept the default category,
            // the same category the action-based start methods add.
            info = mCtx.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return info;
    }

    private void startSettingByAction() {
        LogUtils.debug(TAG, ">> @ startSettingByAction ");
        startOtherModuleByAction("bestv.ott.action.bestvsetting");
    }

    /**
     * An AppForwardInfo registered under the setting key takes precedence and the fixed action is
     * the fallback; the about, net, system setting, my app and weather pages follow the same
     * pattern with their own keys.
     */
    public void startSettingPage() {
        LogUtils.debug(TAG, ">> @ startSettingPage ");
        AppForwardInfo info = AppForwardUtils.getInstance().getAppForwardInfo(
                "AppForwardSetting");
        if (info != null) {
            startActivityByForwardInfo(info);
        } else {
            startSettingByAction();
        }
    }

    private void startAboutByAction() {
        LogUtils.debug(TAG, ">> @ startAboutByAction");
        startOtherModuleByAction("bestv.ott.action.setting.about");
    }

    public void startAboutPage() {
        AppForwardInfo info = AppForwardUtils.getInstance().getAppForwardInfo(
                "AppForwardAbout");
        if (info != null) {
            startActivityByForwardInfo(info);
        } else {
            startAboutByAction();
        }
    }

    public void startNetSetting() {
        AppForwardInfo info = AppForwardUtils.getInstance().getAppForwardInfo(
                "AppForwardNetSetting");
        if (info != null) {
            startActivityByForwardInfo(info);
        } else {
            startNetSettingByAction(1);
        }
    }

    public void startSysSetting() {
        AppForwardInfo info = AppForwardUtils.getInstance().getAppForwardInfo(
                "AppForwardSysSetting");
        if (info != null) {
            startActivityByForwardInfo(info);
        } else {
            startSystemSettingByAction();
        }
    }

    public void startRecordByAction() {
        startOtherModuleByAction("com.lanvezo.ott.mytv");
    }

    public void startMyOrderByAction() {
        startOtherModuleByAction("bestv.ott.action.myorder");
    }

    public void startMyAppByAction() {
        LogUtils.debug(TAG, ">> @ startMyAppByAction");
        startOtherModuleByAction("bestv.ott.action.myapps");
    }

    public void startMyAppPage() {
        AppForwardInfo info = AppForwardUtils.getInstance().getAppForwardInfo(
                "AppForwardMyApp");
        if (info != null) {
            startActivityByForwardInfo(info);
        } else {
            startMyAppByAction();
        }
    }

    private void startSystemSettingByAction() {
        LogUtils.debug(TAG, ">> @ startSystemSettingByAction");
        startOtherModuleByAction("bestv.ott.action.setting.sys");
    }

    /**
     * Start net setting Activity by action name
     * 
     * @param type
     *            caller type, only logged
     */
    private void startNetSettingByAction(int type) {
        LogUtils.debug(TAG, ">> @ startNetSettingByAction, type = " + type);
        startOtherModuleByAction("bestv.ott.action.setting.net");
    }

    public void startSearchByAction() {
        startOtherModuleByAction("bestv.ott.action.search");
    }

    public void startWeatherPage(Intent weatherIntent) {
        AppForwardInfo info = AppForwardUtils.getInstance().getAppForwardInfo(
                "AppForwardWeather");
        if (info != null) {
            startActivityByForwardInfo(info);
        } else {
            // Without forward info the caller's intent is started through the enabled check, with
            // an error toast on failure.
            startActivitySafelyByIntent(weatherIntent, true);
        }
    }

    public void startMsgByAction() {
        startOtherModuleByAction("bestv.ott.intent.action.message");
    }

    /**
     * Starts the service with the passed context rather than mCtx.
     */
    public void startWebService(Context context) {
        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.service.webmsg");
        uiutils.startInternalService(context, intent);
    }

    /**
     * 通过注册的Intent跳转到对应Action的页面
     * @param info 应用信息
     */
    public void startActivityByForwardInfo(AppForwardInfo info) {
        // Builds the intent from the registered info: the action if set, and an explicit component
        // only when both package and class are set. Each non-null param adds one string extra.
        // ParamList must be non-null.
        Intent intent = new Intent();
        if (!TextUtils.isEmpty(info.ActionName)) {
            intent.setAction(info.ActionName);
        }

        if (!TextUtils.isEmpty(info.PackageName) && !TextUtils.isEmpty(info.ClassName)) {
            intent.setClassName(info.PackageName, info.ClassName);
        }

        for (AppForwardParam param : info.ParamList) {
            if(param == null){
                continue;
            }
            LogUtils.debug(TAG, "startActivityByForwardInfo" + " param.key= " + param.key
                    + ",param.value=" + param.value);
            intent.putExtra(param.key, param.value);
        }

        // The new-task flag is needed because mCtx is normally the application context, and
        // starting an activity from a non-activity context requires it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);

        if (!startActivitySafely(intent)) {
            showStartActivityErrorTint();
        }
    }

    /**
     * Implicit start by action with the default category; failure is reported only through the
     * error toast.
     */
    public void startOtherModuleByAction(String actionName) {
        LogUtils.debug(TAG, ">> @ startOtherModuleByAction, action = " + actionName);
        Intent intent = new Intent();
        intent.setAction(actionName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        intent.addCategory(Intent.CATEGORY_DEFAULT);
        if (!startActivitySafely(intent)) {
            showStartActivityErrorTint();
        }
    }

    /**
     * Dispatches on the trimmed uri prefix in a fixed order. The app store prefix is tested first,
     * so any uri beginning with it, including one with more characters directly after it, takes
     * the background app store path. A uri that matches no prefix goes to gotoClass.
     */
    @AnnoJumpUtilJump
    public void jump(String uri) {
        LogUtils.debug(TAG, ">> @ jump, uri = " + uri);
        if (isAppstorePosition(uri)) {
            // Only this branch checks the busy flag; a second app store request while a task runs
            // gets a loading toast instead of a second task.
            if (!isHandleingAppstorePosition) {
                handleAppstorePosition(uri);
            } else {
                if (mCtx != null) {
                    Toast.makeText(mCtx,
                            mCtx.getResources().getString(R.string.launcher_appstore_postion_loading),
                            Toast.LENGTH_SHORT).show();
                }
            }
        } else if (isThirdAppStorePosition(uri)) {
            startThirdpartyByUri(mCtx, THIRD_APPSTORE_ACITON, uri);
        } else if (isFtpAppDownloadPosition(uri)) {
            handleFtpDownloadAppPosition(FTP_APPDOWNLOAD_ACTION_NAME, uri);
        } else if (isDiagnosisPosition(uri)){
            DiagnosisLogUtils.startDiagnosisToolUI(mCtx);
        } else if (isLightAppPosition(uri)) {
            startLightAppByUri(uri);
        } else if (!TextUtils.isEmpty(uri)
                && uri.trim().startsWith("bestv.ott.action.zp.user.logout")) {
            performUserLogout();
        }else {
            gotoClass(uri);
        }
    }

    @UserLogoutForZP
    private void performUserLogout() {
    }

    /**
     * Runs in onPostExecute on the main thread; it clears the busy flag and shows the error text
     * returned by doAppStoreTask, if any.
     */
    private void doAppStoreExe(String postExecuteMsg) {
        isHandleingAppstorePosition = false;
        if (!TextUtils.isEmpty(postExecuteMsg)) {
            Toast.makeText(mCtx, postExecuteMsg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * Runs on the AsyncTask worker and returns an error message or null. The param fields of an
     * app store uri are, in order, activity id, resource id, package, class, action and extras, so
     * for the segment 12|r1|p the package to check is p.
     */
    private String doAppStoreTask(String uri) {

        if (TextUtils.isEmpty(uri)) {
            return mCtx.getResources().getString(R.string.launcher_postion_config_error);
        }

        String[] result = getUriParams(uri);
        String installAppPackageName = null;

        if (result != null && result.length > PARAM) {
            if (!TextUtils.isEmpty(result[PARAM])) {
                installAppPackageName = result[PARAM].trim();
            }
        }

        // When an app store activity resolves, an installed package is launched and a missing one
        // is shown in the app store. Without that activity, install info is fetched from the
        // platform service: a newer remote version or a missing package is downloaded and
        // installed, and an up-to-date one is launched. With no info, only an installed package
        // can still be launched.
        if (isAppStoreModuleExist()) {
            if (isAlreadyInstallApk(installAppPackageName)) {
                startApp("bestv.ott.action.appstore", result);
            } else {
                enterAppstoreHandle(result);
            }
        } else {
            AppInstallInfo installInfo = getPlatFormAppInfo(installAppPackageName);
            if (installInfo != null) {
                if (isAlreadyInstallApk(installAppPackageName)) {
                    if (newerThanLocal(installInfo, installAppPackageName)) {
                        downloadAndInstall(installInfo);
                    } else {
                        startApp("bestv.ott.action.appstore", result);
                    }
                } else {
                    downloadAndInstall(installInfo);
                }
            } else {
                if (isAlreadyInstallApk(installAppPackageName)) {
                    startApp("bestv.ott.action.appstore", result);
                } else {
                    // Not installed and no install info: the error text is returned for
                    // onPostExecute to show.
                    return mCtx.getResources().getString(R.string.launcher_appstore_postion_config_error);
                }
            }
        }
        return null;
    }

    /**
     * Rebuilds an app store uri from the activity and resource ids and starts it, with an error
     * toast on failure. Example: ids 12 and r1 give the app store action followed by :12|r1. Id 12
     * with no resource id gives :12, with the action renamed when the old app store is installed.
     */
    private void enterAppstoreHandle(String[] result) {
        String activityId = null;
        String resourceId = null;
        if (result != null && result.length > 0) {
            activityId = result[0];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle, activityId = " + activityId);
        }
        if (result != null && result.length > 1) {
            resourceId = result[1];
            LogUtils.debug(TAG, ">> @ enterAppstoreHandle, resourceId = " + resourceId);
        }

        String gotoUri = "bestv.ott.action.appstore:";
        if (!TextUtils.isEmpty(activityId)) {
            gotoUri = "bestv.ott.action.appstore:" + activityId.trim();
        }
        if (!TextUtils.isEmpty(resourceId)) {
            // The resource id is appended even when the activity id is empty, which produces the
            // action followed by :| and the resource id.
            gotoUri = gotoUri + "|" + resourceId.trim();
        } else if (isOldAppStoreVersion()) {
            // the old app store listens on a different action
            gotoUri = gotoUri.replace("bestv.ott.action.appstore", "bestv.ott.action.appstore1");
        }
        LogUtils.debug(TAG, ">> @ enterAppstoreHandle, gotoUri = " + gotoUri);
        startActivitySafelyByUri(gotoUri, true);
    }

    /**
     * True when at least one activity answers the app store action with the default category.
     */
    private boolean isAppStoreModuleExist() {
        boolean result = false;
        if (mCtx != null) {
            List<ResolveInfo> list = mCtx.getPackageManager().queryIntentActivities(
                    new Intent("bestv.ott.action.appstore"), PackageManager.MATCH_DEFAULT_ONLY);
            if (list != null && !list.isEmpty()) {
                result = true;
            }
        }
        return result;
    }

    /**
     * A missing app store gives UNKNOW, which fails the positive check, so it never counts as old.
     */
    private boolean isOldAppStoreVersion() {
        int installVersion = getInstallApkVersion(APPSTORE_PACKAGE_NAME);
        return installVersion > 0 && installVersion <= NEW_APPSTORE_MIN_VERSION;
    }

    private int getInstallApkVersion(String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return UNKNOW;
        }
        PackageInfo info = null;
        if (mCtx != null) {
            try {
                info = mCtx.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return info != null ? info.versionCode : UNKNOW;
    }

    /**
     * Hands the install info to the download-and-install service as string extras; nothing is sent
     * when info is null. startApkUpgrade sends the same keys.
     */
    private void downloadAndInstall(AppInstallInfo info) {
        if (info != null) {
            LogUtils.debug(TAG, ">> @ downloadAndInstall, info = " + info.toString());
            Intent intent = new Intent();
            intent.setAction(APP_DOWNLOAD_INSTALL_ACTION);
            Bundle bundle = new Bundle();
            bundle.putString("appName", info.appName);
            bundle.putString("packageName", info.packageName);
            bundle.putString("versionName", info.versionName);
            bundle.putString("versionCode", info.versionCode);
            bundle.putString("downloadUrl", info.downloadUrl);
            bundle.putString("downloadMD5", info.downloadMD5);
            bundle.putString("downloadSize", info.downloadSize);
            bundle.putString("versionDesc", info.versionDesc);
            intent.putExtras(bundle);
            uiutils.startInternalService(mCtx, intent);
        }
    }

    /**
     * Compares the platform's version code with the installed one; the result is false when info
     * is null, the code is not numeric or the package is not installed.
     */
    private boolean newerThanLocal(AppInstallInfo info, String packageName) {
        boolean hasNewVersion = false;
        if (info != null) {
            LogUtils.debug(TAG, ">> @ newerThanLocal, info = " + info.toString()
                    + ", packageName = " + packageName);
            // The parse happens here, outside isNewVersion's NumberFormatException handler, so a
            // non-numeric versionCode is caught here and counts as not newer.
            try {
                int versonCode = Integer.parseInt(info.versionCode);
                hasNewVersion = isNewVersion(versonCode, packageName);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        return hasNewVersion;
    }

    /**
     * True only when the package is installed and the given code is strictly greater than the
     * installed versionCode; an empty name, null context or any lookup error gives false. Example:
     * remote 12 against installed 11 is true, 11 against 11 is false.
     */
    private boolean isNewVersion(int versionCode, String packageName) {
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        LogUtils.debug(TAG, ">> @ isNewVersion, versioncode = " + versionCode
                + ", packageName = " + packageName);
        if (mCtx != null) {
            try {
                return versionCode > mCtx.getPackageManager().getPackageInfo(packageName, 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                LogUtils.error(TAG, "package not found at your deivce!");
                return false;
            } catch (NumberFormatException e) {
                LogUtils.error(TAG,
                        "when package versionCode compared, found versionCode is not a valid number!");
                return false;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
        return false;
    }

    /**
     * Queries launcher activities, restricted to the package through setPackage.
     */
    private List<ResolveInfo> findActivitiesForPackage(String packageName) {
        final PackageManager pm = mCtx.getPackageManager();
        final Intent mainIntent = new Intent(Intent.ACTION_MAIN, null);
        mainIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        mainIntent.setPackage(packageName);
        return pm.queryIntentActivities(mainIntent, PackageManager.MATCH_DEFAULT_ONLY);
    }

    /**
     * Returns the name of the first launcher activity whose package equals the requested one, or
     * null when there is none; entries with a null activity info are passed over.
     */
    public String getClassNameByPackage(String packageName) {
        String className = null;
        if (TextUtils.isEmpty(packageName)) {
            LogUtils.debug(TAG, "getClassNameByPackage" + ", packageName is null!!!");
            return className;
        }

        List<ResolveInfo> appInfolist = findActivitiesForPackage(packageName);

        int count = appInfolist != null ? appInfolist.size() : 0;
        LogUtils.debug(TAG, "getClassNameByPackage" + ", packageName: " + packageName);

        String infoPackageName = null;
        ResolveInfo info = null;
        ActivityInfo appInfo = null;
        for (int i = 0; i < count; i++) {
            info = appInfolist.get(i);
            appInfo = info != null ? info.activityInfo : null;
            infoPackageName = appInfo != null ? appInfo.packageName : null;
            LogUtils.debug(TAG, "getClassNameByPackage" + ", packName: " + infoPackageName);
            if (packageName.equals(infoPackageName)) {
                className = appInfo.name;
                break;
            }
        }
        return className;
    }

    /**
     * 根据包名获取启动Intent
     * @param packageName 包名
     * @return Intent启动Intent
     */
    public Intent getIntent(String packageName) {
        // Builds an explicit MAIN/LAUNCHER intent for the package's first launcher activity; it
        // returns null for an empty name or a package without one.
        if (TextUtils.isEmpty(packageName)) {
            return null;
        }

        String mainClass = getClassNameByPackage(packageName);

        if (TextUtils.isEmpty(mainClass)) {
            return null;
        }

        LogUtils.debug(TAG,
                "getIntent packageName is:" + packageName + ",className is:" + mainClass);

        Intent intent = new Intent(Intent.ACTION_MAIN);
        ComponentName component = new ComponentName(packageName, mainClass);
        intent.addCategory(Intent.CATEGORY_LAUNCHER);
        intent.setComponent(component);

        return intent;
    }

    /**
     * Builds, without starting, the same intent as the serializable start overload, from a sparse
     * array produced by parseUri. It returns null for a null or empty array and an empty intent
     * when there is no action. It does not copy the operation segment, so only a stored play
     * record can add an operation extra.
     */
    public Intent getIntent(String uri, Serializable serializable, SparseArray<String> sparse,
            int flag) {
        Intent intent = null;
        if (sparse != null && sparse.size() > 0) {
            intent = new Intent();
            String actionName = sparse.get(0);
            if (actionName != null) {
                String extra = sparse.get(2);
                intent.setAction(actionName);
                intent.setFlags(flag);
                // The clearTop extra is added only when the flags are exactly multiple-task plus
                // clear-top; any other combination, even one containing both, leaves it off.
                if (flag == (Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)) {
                    intent.putExtra("clearTop",true);
                }
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (extra != null) {
                    // %3a is the escaped colon; decoding it here hands the target colons that
                    // would otherwise have split the uri into extra segments.
                    if(extra.contains("%3a")) {
                        extra = extra.replace("%3a", ":");
                    }
                    intent.putExtra("param", extra);
                }

                if (serializable != null) {
                    intent.putExtra("serial", serializable);
                }
                setRecordTimeToIntent(intent, uri);

            }

        }
        return intent;
    }

    /**
     * 通过uri安全启动Activity
     * @param uri 统一资源定位
     * @param showTint 是否显示提示
     * @return 启动Activity结果
     */
    public boolean startActivitySafelyByUri(String uri, boolean showTint) {
        return startActivitySafelyByUri(uri, null, showTint,
                Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
    }

    /**
     * 通过uri安全启动Activity
     * @param uri 统一资源定位
     * @param showTint 是否显示提示
     * @param flag Intent启动标记
     * @return 启动Activity结果
     */
    public boolean startActivitySafelyByUri(String uri, boolean showTint, int flag) {
        return startActivitySafelyByUri(uri, null, showTint, flag);
    }

    /**
     * 通过uri安全启动Activity
     * @param uri 统一资源定位
     * @param intent 跳转动作
     * @param showTint 是否显示提示
     * @return 启动Activity结果
     */
    public boolean startActivitySafelyByUri(String uri, Intent intent, boolean showTint) {
        LogUtils.debug(TAG, "[startActivitySafelyByUri] intent");
        // A null intent gives false, with an optional tint. Otherwise the uri's action and param
        // are copied onto the intent, its flags are replaced, and it is started. When showTint is
        // false, a failed enabled check forces false even if the start succeeded; when it is true,
        // only the start result counts.
        if (intent == null) {
            if (showTint) {
                showStartActivityErrorTint();
            }
            return false;
        }

        boolean flag = true;
        SparseArray<String> sparse = parseUri(uri);
        boolean result = false;

        if (sparse != null && sparse.size() > 0) {
            String actionName = sparse.get(0);
            if (actionName != null) {
                String extra = sparse.get(PARAM);
                intent.setAction(actionName);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (extra != null) {
                    if (extra.contains("%3a")) {
                        extra = extra.replace("%3a", ":");
                    }
                    intent.putExtra("param", extra);
                }

                setRecordTimeToIntent(intent, uri);

                // Actions that uiutils treats as control actions skip the enabled check, which
                // leaves the flag true.
                if (!uiutils.isActionControlAction(intent.getAction())) {
                    flag = uiutils.checkActivityEnable(mCtx, intent);
                }
                result = startActivitySafely(intent);
            }
        }
        if (!result && showTint) {
            showStartActivityErrorTint();
        }
        if (!showTint && !flag) {
            return false;
        }else{
            return result;
        }
    }

    /**
     * 通过uri安全启动Activity
     * @param uri 统一资源定位
     * @param serializable 可以被序列化的数据
     * @param showTint 是否显示提示
     * @param flag Intent启动标记
     * @return 启动Activity结果
     */
    public boolean startActivitySafelyByUri(String uri, Serializable serializable, boolean showTint, int flag) {
        // Like the intent overload, but builds a new intent with the caller's flags and also
        // copies the third segment as the operation extra. Example: act:p1:op gives action act,
        // param p1 and operation op.
        boolean flagResult = true;
        Intent intent = new Intent();
        SparseArray<String> sparse = parseUri(uri);
        boolean result = false;

        if (sparse != null && sparse.size() > 0) {
            String actionName = sparse.get(0);
            if (actionName != null) {
                String extra = sparse.get(PARAM);
                intent.setAction(actionName);
                intent.setFlags(flag);

                if(flag == (Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP)) {
                    intent.putExtra("clearTop",true);
                }

                intent.addCategory(Intent.CATEGORY_DEFAULT);
                if (extra != null) {
                    if (extra.contains("%3a")) {
                        extra = extra.replace("%3a", ":");
                    }
                    intent.putExtra("param", extra);
                }

                if (serializable != null) {
                    intent.putExtra("serial", serializable);
                }

                String operation = sparse.get(OPERATION);
                LogUtils.debug(TAG, "operation=" + operation);
                if(!TextUtils.isEmpty(operation)){
                    if(operation.contains("%3a")) {
                        operation = operation.replace("%3a", ":");
                    }
                    intent.putExtra("operation", operation);
                }

                // A stored play record is written after the uri's operation, so when one exists it
                // replaces that extra.
                setRecordTimeToIntent(intent, uri);
                if (!uiutils.isActionControlAction(intent.getAction())) {
                    flagResult = uiutils.checkActivityEnable(mCtx, intent);
                }
                result = startActivitySafely(intent);
            }
        }

        if (!result && showTint) {
            showStartActivityErrorTint();
        }

        if (!showTint && !flagResult) {
            return false;
        }else{
            return result;
        }
    }

    /**
     * Looks up a play record for the uri and stores it as the operation extra when it is
     * non-empty; clearPlayRecord is called on every call, whether or not a record was found or the
     * intent is null.
     */
    private void setRecordTimeToIntent(Intent intent, String uri) {
        GuideVideoPlayRecordSource source = GuideVideoPlayRecordSource.INSTANCE;
        String playRecordValue = source.getPlayRecord(uri);
        if (intent != null && !TextUtils.isEmpty(playRecordValue)) {
            intent.putExtra("operation", playRecordValue);
        }
        source.clearPlayRecord();
    }

    /**
     * 通过Intent安全启动Activity
     * @param intent 跳转动作
     * @param showTint 是否显示提示
     * @return 启动Activity结果
     */
    public boolean startActivitySafelyByIntent(Intent intent, boolean showTint) {
        // Returns false, with an optional tint, for a null intent or one whose target fails the
        // enabled check; control actions skip the check. Flags set by the caller are replaced with
        // new-task and reset-task-if-needed before the start.
        if (intent == null) {
            if (showTint) {
                showStartActivityErrorTint();
            }
            return false;
        }

        boolean result = false;
        if (!uiutils.isActionControlAction(intent.getAction())) {
            // Here result first means the target failed the check; the variable is reused for the
            // start outcome below.
            result = !uiutils.checkActivityEnable(mCtx, intent);
        }
        if (result) {
            if (showTint) {
                showStartActivityErrorTint();
            }
            return false;
        }

        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        result = startActivitySafely(intent);
        if (!result && showTint) {
            showStartActivityErrorTint();
        }
        return result;
    }

    /**
     * Starts the package's launcher activity, and exceptions give false; a package without a
     * launcher activity passes a null intent on to startActivitySafely.
     */
    public boolean startActivitySafelyByPackageName(String packageName) {
        LogUtils.debug(TAG, "startActivitySafelyByPackageName" + ",packageName:"
                + packageName);
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        Intent intent = null;
        boolean result = false;
        try {
            intent = getIntent(packageName);
            result = startActivitySafely(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * 安全启动Activity
     * @param intent 跳转动作
     * @return 启动Activity结果
     */
    public boolean startActivitySafely(Intent intent) {
        // Each start in this class goes through here, so an exception from uiutils becomes a false
        // result instead of propagating.
        boolean result = false;
        try {
            result = uiutils.startActivitySafely(mCtx, intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public static SparseArray<String> parseUri(String uri) {
        SparseArray<String> sparse = new SparseArray<String>();
        if (TextUtils.isEmpty(uri)) {
            LogUtils.debug(TAG, CLASS + "position uri is null");
            return null;
        } else {
            String temp = null;
            String uri1 = null;
            // protect the colons inside http, https and Umai values from the segment split
            if (uri.contains("http:")) {
                temp = uri.replace("http:", "http%3a");
                uri = temp;
            }

            if (uri.contains("https:")) {
                temp = uri.replace("https:", "https%3a");
                uri = temp;
            }

            if (uri.contains("Umai:")) {
                temp = uri.replace("Umai:", "Umai%3a");
                uri = temp;
            }
            uri1 = uri;

            // A uri with no colon yields only the action, so PARAM and OPERATION stay absent.
            String[] s = uri1.split(":");
            String action = null;
            for (int i = 0; i < s.length; i++) {
                action = s[i];

                if (action.contains("Umai%3a")) {
                    action = action.replace("Umai%3a", "Umai:");
                }

                if (action.contains("http%3a")) {
                    action = action.replace("http%3a", "http:");
                }

                if (action.contains("https%3a")) {
                    action = action.replace("https%3a", "https:");
                }

                LogUtils.debug(TAG, "parseUri" + ", seg=" + action);
                if (i == 0) {
                    sparse.put(SCHEME, action);
                } else if (i == 1) {
                    sparse.put(PARAM, action);
                } else if (i == 2) {
                    sparse.put(OPERATION, action);
                }

            }
        }
        return sparse;
    }

    /**
     * Splits the param segment on pipes; null when the uri is empty or has no non-empty param
     * segment. Trailing empty fields are dropped by split, so p||q|| gives three fields, not five.
     */
    public static String[] getUriParams(String uri) {
        String[] result = null;
        SparseArray<String> sparse = parseUri(uri);
        if (sparse != null) {
            String params = sparse.get(PARAM);
            if(!TextUtils.isEmpty(params)){
                result = params.split("\\|");
            }
        }
        return result;
    }

    /**
     * Returns fields 3 and 4 of a valid smart uri, or null when getValidSmartUri rejects it.
     */
    public static String[] getChannelCode(String uri) {
        String[] result = null;
        String[] validSmartUri = getValidSmartUri(uri);
        if (validSmartUri != null) {
            result = new String[] { validSmartUri[3], validSmartUri[4] };
        }

        return result;
    }

    /**
     * First pipe field of the param segment, or null when the uri is empty or has no params.
     */
    public static String getPluginPkgName(String uri) {
        String packageName = null;
        if (!TextUtils.isEmpty(uri)) {
            String[] params = getUriParams(uri);
            if (params != null) {
                packageName = params[0];
            }
        }
        return packageName;
    }

    /**
     * A smart uri is valid only with exactly five param fields, the second equal to one of two
     * fixed codes and the fourth and fifth non-empty; otherwise null. Because split drops trailing
     * empties, a length of five already implies the fifth is non-empty.
     */
    public static String[] getValidSmartUri(String uri) {
        if (!isSmartPosition(uri)) {
            return null;
        }
        String[] result = getUriParams(uri);

        boolean isValid = false;

        if (result != null && result.length == 5) {
            if ((result[1].equals("15") || result[1].equals("20")) && !result[3].isEmpty()
                    && !result[4].isEmpty()) {
                isValid = true;
            }
        }

        return isValid ? result : null;
    }

    /**
     * The prefix tests in this block trim the uri first, so leading spaces do not prevent a match.
     */
    public static boolean isSmartPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isSmartPosition, uri = " + uri);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = uri.trim().startsWith("bestv.ott.action.online.stream");
        }
        return result;
    }

    public boolean isLightAppPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isLightAppPosition, uri = " + uri);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = uri.trim().startsWith(LIGHT_APP_ACITON);
        }
        return result;
    }

    public boolean isThirdAppStorePosition(String uri) {
        LogUtils.debug(TAG, ">> @ isThirdAppStorePosition, uri = " + uri);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = uri.trim().startsWith(THIRD_APPSTORE_ACITON);
        }
        return result;
    }

    public static boolean isAppstorePosition(String uri) {
        LogUtils.debug(TAG, ">> @ isAppstorePosition, uri = " + uri);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = uri.trim().startsWith("bestv.ott.action.appstore");
        }
        return result;
    }

    private boolean isFtpAppDownloadPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isFtpAppDownloadPosition, uri = " + uri);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = uri.trim().startsWith(FTP_APPDOWNLOAD_ACTION_NAME);
        }
        return result;
    }

    public static boolean isDiagnosisPosition(String uri) {
        LogUtils.debug(TAG, ">> @ isDiagnosisPosition, uri = " + uri);
        boolean result = false;
        if (!TextUtils.isEmpty(uri)) {
            result = uri.trim().startsWith("bestv.ott.action.diagnosis");
        }
        return result;
    }

    /**
     * Field 9 of a third-party uri holds the version code, optionally followed by more #-separated
     * values, and only the first is parsed. Example: 12#x against installed 11 gives true. A
     * missing field, a non-numeric code or an uninstalled package gives false.
     */
    private boolean isThirdPartyAppHaveNewVersion(String[] itemInfo, String packageName) {
        boolean hasNewVersion = false;
        if (itemInfo != null && itemInfo.length > 9) {
            String versioncodeStr = itemInfo[9].trim();
            if (!TextUtils.isEmpty(versioncodeStr)) {
                String[] strs = getParamsByRegex(versioncodeStr, "\\#");
                if (strs != null && strs.length > 0) {
                    String versoncode = strs[0];
                    if (!TextUtils.isEmpty(versoncode)) {
                        try {
                            hasNewVersion = isNewVersion(Integer.parseInt(versoncode), packageName);
                        } catch (NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
        return hasNewVersion;
    }

    /**
     * 判断是否需要安装：未安装或已安装版本低于指定版本时返回true
     * @param pkg 包名
     * @param versonCode 版本号
     * @return true or false
     */
    public boolean needInstallApk(String pkg, int versonCode) {
        if(TextUtils.isEmpty(pkg)){
            return false;
        }

        LogUtils.debug(TAG, ">> needInstallApk, versioncode = " + versonCode
                + ", packageName = " + pkg);

        if (mCtx != null) {
            PackageInfo info = null;
            try {
                info = mCtx.getPackageManager().getPackageInfo(pkg, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // An unknown package leaves info null and counts as needing install, as does a lower
            // installed version; equal versions do not.
            if(info == null || versonCode > info.versionCode){
                return true;
            }

        }
        return false;

    }

    /**
     * Returns true when the package is already at least the given version. Otherwise it returns
     * false, and when a url is given it opens the download dialog with url#md5 as the task id, md5
     * being appended only when non-empty. The message is the callback that builds the launch
     * intent after install. Example: url u and md5 m give u#m.
     */
    public boolean installApk(String packageName, int appVersion, String url, String md5,
            IntentMessage intentMessage) {
        if (needInstallApk(packageName, appVersion)) {
            if (!TextUtils.isEmpty(url)) {
                if (!TextUtils.isEmpty(md5)) {
                    url += "#" + md5;
                }
                startThirdAppByDownloadInfo(new String[] { packageName }, url, intentMessage);
            }
            return false;
        }
        return true;
    }

    /**
     * Query the app store for the package and start the download and install service
     * @param packageName 包名
     */
    public void startApkUpgrade(final String packageName) {
        // The install-info lookup runs on the io scheduler with no observer; exceptions are caught
        // inside, so completion is emitted in every case and nothing reaches the subscriber.
        Observable.create(new ObservableOnSubscribe<Object>() {
            @Override
            public void subscribe(ObservableEmitter<Object> emitter) throws Exception {
                try {
                    String srv = AuthenProxy.getInstance().getModuleService("SERVICE_APP_INFO");
                    LogUtils.debug(TAG, "startApkUpgrade-" + "----- appInfoSrvAddress= " + srv);

                    AppInstallInfo info = AppStoreTool.getAppInfo(srv, packageName);
                    if (info != null) {
                        Intent intent = new Intent();
                        intent.setAction(APP_DOWNLOAD_INSTALL_ACTION);
                        Bundle bundle = new Bundle();
                        bundle.putString("appName", info.appName);
                        bundle.putString("packageName", info.packageName);
                        bundle.putString("versionName", info.versionName);
                        bundle.putString("versionCode", info.versionCode);
                        bundle.putString("downloadUrl", info.downloadUrl);
                        bundle.putString("downloadMD5", info.downloadMD5);
                        bundle.putString("downloadSize", info.downloadSize);
                        bundle.putString("versionDesc", info.versionDesc);
                        intent.putExtras(bundle);
                        uiutils.startInternalService(mCtx, intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                emitter.onComplete();
            }
        }).subscribeOn(Schedulers.io()).subscribe();
    }

    /**
     * True when the package manager returns package info; empty names and a null context give
     * false.
     */
    public boolean isAlreadyInstallApk(String pkg) {
        boolean result = false;
        if (TextUtils.isEmpty(pkg)) {
            return result;
        }

        if (mCtx != null) {
            PackageInfo info = null;

            try {
                info = mCtx.getPackageManager().getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }

            if (info != null) {
                result = true;
            }
        }

        return result;
    }

    /**
     * Builds a broadcast from pipe fields 0 package, 1 class, 2 action, 3 MIME type and 4 extras;
     * the action and extras fields are required, and a missing one shows a config error toast.
     * Extras are #-separated key and value pairs, unescaped with convertKeyValueStr and then
     * URL-decoded as UTF-8, so k#a%20b gives k = a b.
     */
    @AnnoStartLightApp
    private void startLightAppByUri(String uri) {
        LogUtils.debug(TAG, ">> @ startLightAppByUri, uri = " + uri);
        try {
            String[] result = getUriParams(uri);
            if (result == null) {
                return;
            }

            String packagename = null;
            String componentname = null;
            String action = null;
            String type = null;
            String extra = null;

            int length = result.length;

            Intent intent = new Intent();
            if ((length > 0) && !TextUtils.isEmpty(result[0])) {
                packagename = result[0];
                intent.setPackage(packagename);
            }

            if ((length > 1) && !TextUtils.isEmpty(result[1])) {
                componentname = result[1];
                // setClassName with a context pairs the class with the context's own package, not
                // with field 0.
                intent.setClassName(mCtx, componentname);
            }

            if ((length > 2) && !TextUtils.isEmpty(result[2])) {
                action = result[2];
                intent.setAction(action);
            } else {
                Toast.makeText(mCtx,
                        mCtx.getResources().getString(R.string.launcher_postion_config_error),
                        Toast.LENGTH_SHORT).show();
                return;
            }

            if ((length > 3) && !TextUtils.isEmpty(result[3])) {
                type = result[3];
                intent.setType(type);
            }

            if ((length > 4) && !TextUtils.isEmpty(result[4])) {
                extra = result[4];
                String[] extras = getParamsByRegex(extra, "\\#");
                // An extras field that splits into nothing, such as a lone #, ends the call with
                // no broadcast and no toast.
                if (extras == null || extras.length < 1) {
                    return;
                }
                Bundle bundle = new Bundle();
                int arrayLength = extras.length;
                for (int i = 0; i < arrayLength; i += 2) {
                    // A trailing key without a value is dropped, and pairs with an empty side are
                    // skipped.
                    if (i + 1 >= arrayLength) {
                        break;
                    }

                    if (TextUtils.isEmpty(extras[i]) || TextUtils.isEmpty(extras[i + 1])) {
                        continue;
                    }

                    String key = convertKeyValueStr(extras[i]);
                    String value = convertKeyValueStr(extras[i + 1]);
                    bundle.putString(key, URLDecoder.decode(value, "UTF-8"));
                    LogUtils.debug(TAG, "convertExtraMapToIntent" + " key:"
                            + convertKeyValueStr(extras[i]) + ",value:"
                            + convertKeyValueStr(extras[i + 1]));
                }

                intent.putExtras(bundle);
                mCtx.sendBroadcast(intent);
            } else {
                Toast.makeText(mCtx,
                        mCtx.getResources().getString(R.string.launcher_postion_config_error),
                        Toast.LENGTH_SHORT).show();
            }

        } catch (Exception e) {
            // Any failure here, such as a bad percent escape in URLDecoder, ends in the config
            // error toast.
            LogUtils.debug(TAG, e.toString());
            Toast.makeText(mCtx,
                    mCtx.getResources().getString(R.string.launcher_postion_config_error),
                    Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 资源地址是否包含检验跳转 当资源URL包含有效的跳转应用市场, 中控按应用市场处理 bestv.ott.action.appstore
     * @param resourceId
     *            资源地址
     * @return 是否以应用市场action开头
     */
    public static boolean resUrlIncludeAppStoreAction(String resourceId) {
        if (TextUtils.isEmpty(resourceId)) {
            return false;
        }
        LogUtils.debug(TAG, "resUrlIncludeAppStoreAction, url = " + resourceId);
        // Unlike isAppstorePosition, the id is not trimmed, so leading spaces make this false.
        return resourceId.startsWith("bestv.ott.action.appstore");
    }

    /**
     * Runs doAppStoreTask off the main thread and hands its message to doAppStoreExe. The weak
     * reference means the task does not keep the util alive, and if the util has been collected
     * both steps do nothing.
     */
    public static class AppstoreAsyncTask extends AsyncTask<Void, Void, String> {
        private final String uri;
        private final WeakReference<RecommendViewJumpUtil> wJumpUtil;

        public AppstoreAsyncTask(RecommendViewJumpUtil util, String uri) {
            super();
            this.wJumpUtil = new WeakReference<RecommendViewJumpUtil>(util);
            this.uri = uri;
        }

        @Override
        public String doInBackground(Void... params) {
            if (wJumpUtil.get() != null) {
                return wJumpUtil.get().doAppStoreTask(uri);
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            if (wJumpUtil.get() != null) {
                wJumpUtil.get().doAppStoreExe(s);
            }
        }

    }

    /**
     * The flag is set before the task starts, so a second app store uri arriving meanwhile is
     * refused by jump.
     */
    private void handleAppstorePosition(String uri) {
        LogUtils.debug(TAG, ">> @ handleAppstorePosition, uri = " + uri);
        isHandleingAppstorePosition = true;
        new AppstoreAsyncTask(this, uri).execute();
    }

    /**
     * Same pattern for FTP downloads: doDownloadTask runs in the background and doDownloadPostExe
     * on the main thread, each skipped if the util is gone.
     */
    public static class DownloadAsyncTak extends AsyncTask<Void, Void, String> {
        private String uri;
        private String schema;
        private WeakReference<RecommendViewJumpUtil> wJumpUtils;

        public DownloadAsyncTak(RecommendViewJumpUtil util, String uri, String schema){
            this.wJumpUtils = new WeakReference<RecommendViewJumpUtil>(util);
            this.uri = uri;
            this.schema = schema;
        }

        @Override
        public String doInBackground(Void... voids) {
            if (wJumpUtils.get() != null) {
                return wJumpUtils.get().doDownloadTask(schema, uri);
            }

            return null;
        }

        @Override
        public void onPostExecute(String s) {
            if(wJumpUtils.get() != null){
                wJumpUtils.get().doDownloadPostExe(s);
            }
        }
    }

    /**
     * Clears the busy flag that handleFtpDownloadAppPosition set and shows any returned error
     * text.
     */
    private void doDownloadPostExe(String postExecuteMsg) {
        isHandleingAppstorePosition = false;
        if (!TextUtils.isEmpty(postExecuteMsg)) {
            Toast.makeText(mCtx, postExecuteMsg, Toast.LENGTH_SHORT).show();
        }

    }

    /**
     * An installed package is launched with the FTP schema, so parseJumpInfo reads class, action
     * and extras after the package at index 2. A missing package is looked up on the FTP service
     * and installed, or the error text is returned.
     */
    private String doDownloadTask(String schema, String uri) {
        if (TextUtils.isEmpty(uri)) {
            return mCtx.getResources().getString(R.string.launcher_postion_config_error);
        }

        String[] result = getUriParams(uri);
        String installAppPackageName = null;

        if (result != null && result.length > PARAM) {
            if (!TextUtils.isEmpty(result[PARAM])) {
                installAppPackageName = result[PARAM].trim();
            }
        }

        if (isAlreadyInstallApk(installAppPackageName)) {
            startApp(schema, result);
        } else {
            AppInstallInfo installInfo = getFtpDownloadAppInfo(uri, installAppPackageName);
            if (installInfo != null) {
                downloadAndInstall(installInfo);
            } else {
                return mCtx.getResources().getString(R.string.launcher_appstore_postion_config_error);
            }
        }
        return null;
    }

    /**
     * Sets the same busy flag as the app store path, so an app store uri during an FTP download
     * gets the loading toast.
     */
    public void handleFtpDownloadAppPosition(String schema, String uri) {
        LogUtils.debug(TAG, ">> @ handleFtpDownloadAppPosition, packageName = " + uri);
        isHandleingAppstorePosition = true;
        new DownloadAsyncTak(this, uri, schema).execute();
    }

    /**
     * Field 0 names a module service resolved through AuthenProxy, field 1 is appended as a path
     * segment, and field 2 is the package checked by the caller. Example: fields SRV|sub|p, with
     * SRV resolving to base, give the address base/sub. Any missing piece returns null.
     */
    private AppInstallInfo getFtpDownloadAppInfo(String uri, String hopeInstallAppPackageName) {
        LogUtils.debug(TAG, ">> @ getFtpDownloadAppInfo,  hopeInstallAppPackageName = "
                + hopeInstallAppPackageName);
        AppInstallInfo installInfo = null;
        if (!TextUtils.isEmpty(hopeInstallAppPackageName)) {
            /*
             * such, service + separator + targetPackageName
             */
            String[] result = getUriParams(uri);
            String serviceName = "";
            if (result != null && result.length > 0) {
                serviceName = result[0].trim();
            } else {
                return null;
            }
            if (TextUtils.isEmpty(serviceName)) {
                return null;
            }

            String service = AuthenProxy.getInstance().getModuleService(serviceName);
            if (TextUtils.isEmpty(service)) {
                return null;
            }

            String targetPackageName = "";
            if (result != null && result.length > 1) {
                targetPackageName = result[1].trim();
            }
            if (!TextUtils.isEmpty(targetPackageName)) {
                service = service + "/" + targetPackageName;
            }
            LogUtils.debug(TAG, "getFtpDownloadAppInfo SrvAddress is: " + service);
            installInfo = AppStoreTool.getFtpDownloadAppInfo(service);
        }
        return installInfo;
    }

    /**
     * Asks the app info module service for the package; null when the name is empty, otherwise
     * whatever AppStoreTool returns.
     */
    private AppInstallInfo getPlatFormAppInfo(String hopeInstallAppPackageName) {
        LogUtils.debug(TAG, ">> @ getPlatFormAppInfo,  hopeInstallAppPackageName = "
                + hopeInstallAppPackageName);
        AppInstallInfo installInfo = null;
        if (!TextUtils.isEmpty(hopeInstallAppPackageName)) {
            String service = AuthenProxy.getInstance()
                    .getModuleService("SERVICE_APP_INFO");
            LogUtils.debug(TAG, "get appInfo form appstore platform" + " SrvAddress is: " + service);
            installInfo = AppStoreTool.getAppInfo(service, hopeInstallAppPackageName);
        }
        return installInfo;
    }

    /**
     * Launches from the param fields selected by schema; an empty package is reported with a toast
     * posted to the main thread, because callers include the background tasks.
     */
    public void startApp(String schema, String[] pramInfo) {
        LogUtils.debug(TAG, ">> @ startApp, schema = " + schema);
        String[] jumpInfo = parseJumpInfo(schema, pramInfo, false);
        if (jumpInfo != null) {
            if (!TextUtils.isEmpty(jumpInfo[0])) {
                startAppWithInfo(schema, jumpInfo);
            } else {
                mUiHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCtx, R.string.launcher_postion_config_error,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            }
        }
    }

    /**
     * The package sits at field 4 of the layout written by startThirdApp. An installed package
     * with no newer version in field 9 is launched. Otherwise it is downloaded, through the apk
     * url or the version info, or sent to the app store.
     */
    public void startThirdpartyByUri(Context context, String schema, String uri) {
        LogUtils.debug(TAG, ">> @ startThirdpartyByUri, uri = " + uri);
        String[] result = getUriParams(uri);
        String packageName = null;
        if (result != null && result.length > 4) {
            packageName = result[4].trim();
        }

        if (TextUtils.isEmpty(packageName)) {
            String errorMsg = context.getResources().getString(R.string.launcher_postion_config_error);
            Toast.makeText(mCtx, errorMsg, Toast.LENGTH_SHORT).show();
            return;
        }

        if (isAlreadyInstallApk(packageName) && !isThirdPartyAppHaveNewVersion(result, packageName)) {
            startApp(schema, result);
            return;
        }
        downloadAndInstallThirdpartyByUri(result, schema);
    }

    /**
     * itemInfo is non-null here because the caller reaches this only after reading a package from
     * it. Field 8, the apk url, goes to the download dialog as the task id. Without it, field 9
     * with at least three #-separated values still opens the dialog, with an empty task id.
     * Otherwise the app store is used.
     */
    private void downloadAndInstallThirdpartyByUri(String[] itemInfo, String schema) {
        String downloadInfoStr = "";
        if (itemInfo != null && itemInfo.length > 8) {
            downloadInfoStr = itemInfo[8].trim();
        }

        if (!TextUtils.isEmpty(downloadInfoStr)) {
            startThirdAppByDownloadInfo(itemInfo, downloadInfoStr, schema);
        } else if (itemInfo.length > 9) {
            String appInfoStr = itemInfo[9].trim();
            LogUtils.debug(TAG, "appInfoStr:" + appInfoStr);
            if (!TextUtils.isEmpty(appInfoStr)) {
                String[] appInfo = appInfoStr.split("\\#");
                if (appInfo != null && appInfo.length >= 3) {
                    startThirdAppByDownloadInfo(itemInfo, downloadInfoStr, schema);
                    return;
                }
            }
            startThirdAppByAppstore(schema, itemInfo);
        } else {
            startThirdAppByAppstore(schema, itemInfo);
        }
    }

    /**
     * Reads jump info from fields 0 to 3 and needs a package or an action; with neither, a config
     * error toast is posted.
     */
    public void startThirdAppByAppstore(String schema, String[] pramInfo) {
        String[] jumpInfo = parseJumpInfo(schema, pramInfo, true);
        if (jumpInfo != null) {
            String packageName = jumpInfo[0];
            String action = jumpInfo[2];
            if (TextUtils.isEmpty(packageName) && TextUtils.isEmpty(action)) {
                mUiHandle.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(mCtx, R.string.launcher_postion_config_error,
                                Toast.LENGTH_SHORT).show();
                    }
                });
            } else {
                startAppWithInfo(schema, jumpInfo);
            }
        }
    }

    /**
     * Copies up to four non-empty, trimmed fields into package, class, action and extras; empty
     * fields stay null. It starts at field 0 for a third-party app store start, field 4 for other
     * third app store uris and field 2 for any other schema. Example: app store fields
     * act|res|p|c|a|e give p, c, a, e.
     */
    public String[] parseJumpInfo(String schema, String[] pramInfo, boolean isThirdPartyApp) {
        if (pramInfo == null) {
            return null;
        }

        LogUtils.debug(TAG, ">> @ parseJumpInfo, schema = " + schema);
        int len = 4;
        String[] jumpInfo = new String[len];
        if (THIRD_APPSTORE_ACITON.equals(schema) && isThirdPartyApp) {
            for (int i = 0, j = 0; i < pramInfo.length; i++, j++) {
                if (j >= len) {
                    break;
                }
                if (!TextUtils.isEmpty(pramInfo[i])) {
                    jumpInfo[j] = pramInfo[i].trim();
                }
            }
        } else if (THIRD_APPSTORE_ACITON.equals(schema)) {
            for (int i = 4, j = 0; i < pramInfo.length; i++, j++) {
                if (j >= len) {
                    break;
                }
                if (!TextUtils.isEmpty(pramInfo[i])) {
                    jumpInfo[j] = pramInfo[i].trim();
                }
            }
        } else {
            for (int i = 2, j = 0; i < pramInfo.length; i++, j++) {
                if (j >= len) {
                    break;
                }
                if (!TextUtils.isEmpty(pramInfo[i])) {
                    jumpInfo[j] = pramInfo[i].trim();
                }
            }
        }
        LogUtils.debug(TAG, ">> @ parseJumpInfo, jumpInfo = " + jumpInfo);
        return jumpInfo;
    }

    /**
     * Opens the download dialog and acts only on a successful install. A String callback, which
     * callers pass as the schema, relaunches through startApp; an IntentMessage callback starts
     * the intent built from it. A failed install or any other callback type does nothing.
     */
    public <T> void startThirdAppByDownloadInfo(String[] downloadInfo, String taskId,
            final T intentCallBack) {
        DownloadJumpAppUtil.InstallResult listener = succeeded -> {
            if (succeeded) {
                if (intentCallBack instanceof String) {
                    String uri = (String) intentCallBack;
                    if (!TextUtils.isEmpty(uri)) {
                        startApp(uri, downloadInfo);
                    }
                } else if (intentCallBack instanceof IntentMessage) {
                    IntentMessage obj = (IntentMessage) intentCallBack;
                    Intent intent = SearchIntentJumpUtils.CombineIntent(obj);
                    if (intent == null) {
                        return;
                    }
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    startActivitySafely(intent);
                }
            }
        };
        startThirdAppByDownloadListener(downloadInfo, taskId, listener);
    }

    /**
     * The listener is added to the util from the builder before the dialog is shown, so it is in
     * place when the install result is reported.
     */
    public void startThirdAppByDownloadListener(String[] downloadInfo, String taskId,
            DownloadJumpAppUtil.InstallResult listener) {
        DownloadJumpAppUtil util = DownloadJumpAppUtilBuilder
                .INSTANCE
                .getDownloadJumpAppUtilInstancs();
        util.addInstallResultListener(listener);
        util.showDownloadProgressDialog(mCtx, downloadInfo, taskId);
    }

    /**
     * Resolves the target in rising priority: the package's launch intent, then a launcher
     * activity of the package, then an explicit package and class. Last, when an action is given,
     * a new action intent keeps the package and class. App store schemas get the raw extras as
     * param, and others have them parsed into extras and a data uri. A null intent ends in the
     * error tint.
     */
    public void startAppWithInfo(String schema, String[] str) {
        String packageName = str[0];
        String className = str[1];
        String action = str[2];
        String extras = str[3];

        Intent intent = null;
        PackageManager pm = mCtx.getPackageManager();
        String finalPkg = packageName;
        String finalCls = className;
        String finalAct = action;

        if (!TextUtils.isEmpty(finalPkg)) {
            intent = pm.getLaunchIntentForPackage(finalPkg);
        }

        if (intent == null) {
            Intent startIntent = new Intent();
            startIntent.addCategory(Intent.CATEGORY_LAUNCHER);
            startIntent.setAction(Intent.ACTION_MAIN);
            if (!TextUtils.isEmpty(finalPkg)) {
                startIntent.setPackage(finalPkg);
                // The GET_DISABLED_COMPONENTS flag lets this resolution include disabled launcher
                // activities.
                ResolveInfo ri = pm.resolveActivity(startIntent, PackageManager.GET_DISABLED_COMPONENTS);
                if (ri != null && ri.activityInfo != null) {
                    intent = new Intent();
                    intent.setComponent(new ComponentName(ri.activityInfo.packageName, ri.activityInfo.name));
                }
            }
        }

        if (!TextUtils.isEmpty(finalCls) && !TextUtils.isEmpty(finalPkg)) {
            intent = new Intent();
            intent.setComponent(new ComponentName(packageName, className));
        }

        // 兼容只传ACTION时启动
        if (!TextUtils.isEmpty(finalAct)) {
            intent = new Intent(action);
            if (!TextUtils.isEmpty(finalPkg)) {
                intent.setPackage(packageName);
            }
            if (!TextUtils.isEmpty(finalCls) && !TextUtils.isEmpty(finalPkg)) {
                intent.setComponent(new ComponentName(packageName, className));
            }
        }

        if (isAppstorePosition(schema)) {
            if (!TextUtils.isEmpty(extras) && intent != null) {
                intent.putExtra("param", extras);
            }
        } else if (!TextUtils.isEmpty(extras) && intent != null) {
            convertExtraMapToIntent(intent, extras);
        }

        startActivitySafelyByIntent(intent, true);
    }

    /**
     * Splits the parameter string by the given regex
     * 
     * @param typeParam
     *            such as 886080|711
     * @param symbol
     *            Regex expression
     * @return String[], or null when typeParam is empty
     */
    public String[] getParamsByRegex(String typeParam, String symbol) {
        if (!TextUtils.isEmpty(typeParam)) {
            return typeParam.split(symbol);
        }
        return null;
    }

    public void convertExtraMapToIntent(Intent intent, String extras) {
        String keyVaueStr = extras;
        String dataUriStr = "";
        String dataUri;
        if (extras.contains("*")) {
            keyVaueStr = extras.substring(0, extras.indexOf("*"));
            // The data part keeps the asterisk, so splitting it on asterisks gives an empty first
            // element and the uri at index 1.
            dataUriStr = extras.substring(extras.indexOf("*"), extras.length());
            LogUtils.debug(TAG, "convertExtraMapToIntent" + " keyVaueStr:" + keyVaueStr
                    + ",====dataUriStr:" + dataUriStr);
        }

        if (!TextUtils.isEmpty(dataUriStr)) {
            String[] strs = getParamsByRegex(dataUriStr, "\\*");
            if (strs != null && strs.length >= 2 && !TextUtils.isEmpty(strs[1])) {
                dataUri = strs[1];
                intent.setData(Uri.parse(convertKeyValueStr(dataUri)));
            }
        }

        String[] strs = getParamsByRegex(keyVaueStr, "\\#");
        // An empty key part, as when extras start with an asterisk, leaves only the data uri set.
        if (strs == null ) {
            return;
        }

        int length = strs.length;
        // Split drops trailing empties, so a# also lands here and gives param a.
        if(length == 1){
            intent.putExtra("param", strs[0]);
            return;
        }

        for (int i = 0; i < length; i += 2) {
            if(i+1 >= length){
                break;
            }
            if (TextUtils.isEmpty(strs[i])
                    || TextUtils.isEmpty(strs[i + 1])) {
                continue;
            }
            String key = convertKeyValueStr(strs[i]);
            String value = convertKeyValueStr(strs[i + 1]);
            intent.putExtra(key, value);
            LogUtils.debug(TAG, "convertExtraMapToIntent" + " key:"
                    + convertKeyValueStr(strs[i]) + ",value:"
                    + convertKeyValueStr(strs[i + 1]));
        }
    }

    /**
     * Parses the same format as convertExtraMapToIntent into a JSON object and ignores the data
     * uri; an empty key part gives an empty object.
     */
    public JsonObject convertExtraMapToJson(String extras) {
        String keyVaueStr = extras;
        if (extras.contains("*")) {
            keyVaueStr = extras.substring(0, extras.indexOf("*"));
            String dataUriStr = extras.substring(extras.indexOf("*"), extras.length());
            LogUtils.debug(TAG, "convertExtraMapToIntent" + " keyVaueStr:" + keyVaueStr
                    + ",====dataUriStr:" + dataUriStr);
        }

        String[] strs = getParamsByRegex(keyVaueStr, "\\#");
        if (strs == null ) {
            return new JsonObject();
        }

        JsonObject jsonObject = new JsonObject();
        int length = strs.length;
        if(length == 1){
            jsonObject.addProperty("param", strs[0]);
            return jsonObject;
        }

        for (int i = 0; i < length; i += 2) {
           if(i+1 >= length){
               break;
           }
            if (TextUtils.isEmpty(strs[i])
                    || TextUtils.isEmpty(strs[i + 1])) {
                continue;
            }
            String key = convertKeyValueStr(strs[i]);
            String value = convertKeyValueStr(strs[i + 1]);
            jsonObject.addProperty(key, value);
            LogUtils.debug(TAG, "convertExtraMapToJson" + " key:"
                    + convertKeyValueStr(strs[i]) + ",value:"
                    + convertKeyValueStr(strs[i + 1]));
        }
        return jsonObject;
    }

    /**
     * Undoes the escaping of pipe, colon, hash and asterisk done when the uri was built; empty or
     * null input is returned unchanged.
     */
    public String convertKeyValueStr(String str) {
        if(TextUtils.isEmpty(str)){
            return str;
        }
        String value = str;
        if (value.contains("%7c")) {
            value = value.replace("%7c", "|");
        }
        if (value.contains("%3a")) {
            value = value.replace("%3a", ":");
        }

        if (value.contains("%23")) {
            value = value.replace("%23", "#");
        }

        if (value.contains("%2a")) {
            value = value.replace("%2a", "*");
        }
        return value;
    }

    /**
     * Items with a cloud play id are skipped. A smart uri with valid channel fields starts with an
     * empty programCode extra, and an invalid one shows a config error toast. A link type 23 item
     * with a non-negative episode number starts with LaunchEpisodeNum. Anything else goes through
     * jump(String), with timing steps logged around it.
     */
    public void jump(RecommendItem recommend) {
        LogUtils.debug(TAG, "jump item=" + recommend);
        if(recommend != null){
            if (StringUtils.isNotNull(recommend.getCloudPlayId())) {
                return;
            }

            String uri = recommend.getUri();

            // 根据smartUrl进行跳转
            if (isSmartPosition(uri)) {
                LogUtils.debug(TAG, "jump isSmartPosition uri =" + uri);
                String[] progInfo = getChannelCode(uri);
                if (progInfo != null) {
                    Intent jumpIntent = new Intent();
                    jumpIntent.putExtra("programCode", "");
                    startActivitySafelyByUri(uri, jumpIntent, true);
                } else {
                    Toast.makeText(mCtx, mCtx.getResources().getString(R.string.launcher_postion_config_error),
                            Toast.LENGTH_SHORT).show();
                }
            } else {
                if (recommend.getLaunchEpisodeNum() >= 0 && recommend.getLinkType() == 23) {
                    Intent jumpIntent = new Intent();
                    jumpIntent.putExtra("LaunchEpisodeNum", recommend.getLaunchEpisodeNum());
                    startActivitySafelyByUri(uri, jumpIntent, true);
                } else {
                    LogUtils.debug(TAG, "jump uri =" + uri);
                    TimeCounter.getInstance().logStep("jump uri start");
                    jump(uri);
                    TimeCounter.getInstance().logStep("jump uri end");
                }
            }
        }
    }

    /**
     * Same smart uri start as jump(RecommendItem), but with the given programCode; non-smart uris
     * and items with a cloud play id are ignored.
     */
    public void jumpToSmartPlay(RecommendItem recommend, String programCode) {
        if (recommend != null && !StringUtils.isNotNull(recommend.getCloudPlayId())) {
            String uri = recommend.getUri();
            if (isSmartPosition(uri)) {
                if (getChannelCode(uri) != null) {
                    Intent jumpIntent = new Intent();
                    jumpIntent.putExtra("programCode", programCode);
                    startActivitySafelyByUri(uri, jumpIntent, true);
                } else {
                    Toast.makeText(mCtx, mCtx.getResources().getString(R.string.launcher_postion_config_error),
                            Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    /**
     * Parses the entity's intent param JSON into a CpIntentMessage. If its package is not
     * installed, a failure dialog is shown and onCancel runs when that dialog is cancelled;
     * otherwise uiutils forwards the message. Parse or forward errors show a parse-failure toast,
     * and a missing param shows a parameter-error toast.
     */
    public void jumpToCPDetailPage(BaseDatabaseEntity entity, Function0<Boolean> onCancel) {
        if (entity != null && !TextUtils.isEmpty(entity.getIntentParam())) {
            try {
                CpIntentMessage message = JsonUtils.ObjFromJson(entity.getIntentParam(), CpIntentMessage.class);
                if (!isAlreadyInstallApk(message.getPackageName())) {
                    showOpenContentFailDialog(onCancel);
                    return;
                }
                uiutils.intentParamForward(mCtx, message);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(mCtx, "参数解析异常", Toast.LENGTH_SHORT).show();
            }
            return;
        }
        Toast.makeText(mCtx, "参数异常", Toast.LENGTH_SHORT).show();
    }

    /**
     * Shows a full-screen dialog with the error message and mapping code over the top activity;
     * the confirm button, the back key and the timeout all cancel it, which runs onCancel. The
     * no-argument Handler binds to the calling thread's looper, so this must run on a looper
     * thread.
     */
    private void showOpenContentFailDialog(Function0<Boolean> onCancel) {
        FragmentActivity topActivity = AppUtils.getTopActivity();
        WelteNixInfo info = ErrorCodeUtils.getErrorInfo(topActivity,
                ErrorCodeUtils.ErrorType.ERROR_TYPE_OPEN_THIRD_CONTENT_FAIL, 0);
        Dialog dialog = new Dialog(topActivity, R.style.CustomDialog);
        dialog.setContentView(R.layout.third_content_open_fail_layout);
        ((TextView) dialog.findViewById(R.id.tip)).setText(info.Message);
        ((TextView) dialog.findViewById(R.id.code)).setText("错误码：" + info.MappingCode);
        dialog.findViewById(R.id.confirm).setOnClickListener(view -> dialog.cancel());
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        dialog.setCancelable(true);
        dialog.setOnCancelListener(dialogInterface -> {
            LogUtils.debug(TAG, "cancel delete third data");
            if (onCancel != null) {
                onCancel.invoke();
            }
        });
        dialog.show();
        // close the dialog automatically after 3 seconds
        new Handler().postDelayed(() -> dialog.cancel(), 3000L);
    }

    /**
     * The four background or tool prefixes go through jump(String), which does not use the intent;
     * other uris go through gotoClass, so the intent's extras, such as the quality parameter,
     * reach the target.
     */
    public void jump(String uri, Intent intent){
        if (isAppstorePosition(uri) || isThirdAppStorePosition(uri) || isFtpAppDownloadPosition(uri) || isDiagnosisPosition(uri)) {
            LogUtils.error(TAG, "[jump] 智能推荐跳转到非详情页");
            jump(uri);
        } else {
            gotoClass(uri, intent);
        }
    }

}
