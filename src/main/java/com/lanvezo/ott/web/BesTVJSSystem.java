/*
 * Exposes device details, installed-package and component checks, intent launching,
 * content-provider access, favorites and bookmarks, and app exit to a web page's JavaScript
 * through @JavascriptInterface methods. Most launch calls funnel into the startApk and
 * isComponentExisted overloads, which build or resolve an Intent for an activity, a service or a
 * broadcast. JSON strings from the page become typed intent extras, Bundles or ContentValues
 * through putIntentExtra and the convertJson helpers. Shared state is the Context from the
 * constructor, the WebView from setWebView, the exit callback from setSystemJSCallback and the
 * time of the last exit request. Most failures are logged and returned as false, an empty string
 * or a retCode of 0 instead of reaching the page.
 */
package com.lanvezo.ott.web;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.Toast;

import com.lanvezo.ott.annotation.AnnoJSSystemGetThirdUserInfo;
import com.lanvezo.ott.annotation.hbyd.HbydSASdkCodeAnnotation;
import com.lanvezo.ott.annotation.youku.YoukuAccountBindShowAnnotation;
import com.lanvezo.ott.baseservices.qcxj.R;
import com.lanvezo.ott.beans.ApkInfo;
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder;
import com.lanvezo.ott.kit.utils.SearchIntentJumpUtils;
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity;
import com.lanvezo.ott.proxy.data.DataProxy;
import com.lanvezo.ott.proxy.data.Favorite;
import com.lanvezo.ott.utils.AppUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.NetworkUtils;
import com.lanvezo.ott.utils.STBConfigUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.SysProp;
import com.lanvezo.ott.utils.uiutils;
import com.lanvezo.ott.web.bean.PackageEntity;
import com.lanvezo.ott.web.env.OttContext;

import app.config.ConfigManager;

import java.lang.reflect.Type;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import app.mode.ModeProxy;

import org.json.JSONArray;
import org.json.JSONObject;

import com.google.gson.reflect.TypeToken;

/**
 * A single instance holds one Context, one WebView and one exit callback, so each page bridged to
 * it shares the same exit timing and key-mode target.
 */
public class BesTVJSSystem {
    /**
     * Fallback package for getPackageInfoByName when the page passes no name, and the fixed
     * package whose versionCode getVersionCode reports.
     */
    private static final String BESTV_OTT_PACKAGE_NAME = "com.lanvezo.ott.baseservices.qcxj";
    private static final String TAG = "BesTVJSSystem";
    private static final String VALUE_EMPTY_STR = "";
    /**
     * Charset name handed to URLDecoder.decode in decodeJSONObject.
     */
    private static final String ENCODEING = "UTF-8";
    /**
     * Keys of the result object built by build(), which the favorite and bookmark methods return
     * to the page as a JSON string.
     */
    private static final String KEY_RETCODE = "retCode";
    private static final String KEY_RETMSG = "retMessage";
    private static final String KEY_ITEMCODE = "itemCode";
    private static final String KEY_ITEMTYPE = "itemType";
    private static final String KEY_ITEMPOSTER = "posterImgPath";
    private static final String KEY_ITEM = "item";
    private static final String KEY_ITEMTITLE = "title";
    private static final String KEY_ITEMCATEGORYCODE = "categoryCode";
    private static final String KEY_ITEMURI = "uri";
    private static final String KEY_ITEMPLAYTIME = "playTime";
    private static final String KEY_ITEMEPISODEINDEX = "episodeIndex";
    private static final String KEY_ITEMLENGTH = "duration";
    private static final String KEY_EXIST = "exist";
    /**
     * Values written under the "exist" key by existFavorite: 1 when a matching favorite row is
     * found, 0 when none is.
     */
    private static final int VALUE_EXIST = 1;
    private static final int VALUE_NOTEXIST = 0;
    /**
     * retCode values: 1 when the data call completed without an exception, 0 when parsing or the
     * data layer threw.
     */
    private static final int FAILURE_CODE = 0;
    private static final int SUCCESS_CODE = 1;
    /**
     * Window in milliseconds within which a second toastExit call counts as a confirmed exit.
     */
    private final static int EXIT_INTERVAL = 3000 ; //3000ms = 3s
    /**
     * Any Context is accepted, so activity launches go through startApk, which adds a new-task
     * flag so the launch can succeed from a non-Activity context.
     */
    private Context mContext;
    /**
     * Built once in the constructor and re-shown by toastExit, so repeated calls reuse the same
     * Toast instead of stacking new ones.
     */
    private Toast toast=null;
    /**
     * Time of the toastExit call that last showed the hint. It starts at 0, so the first call
     * always shows the toast.
     */
    private long mLastExitTime=0;
    /**
     * Stays null until setWebView is called; getKeyMode, setKeyMode and clearCache do nothing
     * useful until then.
     */
    private WebView mWebView;

    /**
     * Builds the exit-hint toast here, so the Context passed in must be usable for showing a Toast
     * when the bridge is created.
     */
    public BesTVJSSystem(Context activity) {
        LogUtils.debug(TAG, "enter BesTVJSSystem : activity = " + activity, new Object[0]);

        this.mContext = activity;
        this.toast = Toast.makeText(activity,R.string.toast_exit_info,Toast.LENGTH_SHORT);
        LogUtils.debug(TAG, "leave BesTVJSSystem.", new Object[0]);
    }

    /**
     * Must receive the app's own web view subclass, because getKeyMode and setKeyMode cast this
     * field to it and any other WebView would throw ClassCastException.
     */
    public void setWebView(WebView webView) {
        mWebView = webView;
    }

    /**
     * Returns 0 when no web view has been set yet; otherwise it reads the mode held by the web
     * view subclass.
     */
    @JavascriptInterface
    public int getKeyMode() {
        int keyMode = 0;
        if (mWebView != null) {
            keyMode = ((BesTVWebView) mWebView).getKeyMode();
        }
        LogUtils.debug(TAG, "[getKeyMode], keyMode: " + keyMode, new Object[0]);
        return keyMode;
    }

    /**
     * Forwards the mode to the web view. The log labels 0 as one mode and every other value as the
     * second, but the value itself is passed through unchanged.
     */
    @JavascriptInterface
    public void setKeyMode(int keyMode) {
        LogUtils.debug(TAG, "setKeyMode:" + (keyMode == 0 ? "linux" : "android"), new Object[0]);
        if (mWebView != null) {
            ((BesTVWebView) mWebView).setKeyMode(keyMode);
        }
    }

    /**
     * A fixed bridge version string that pages can check; it does not depend on the installed
     * package version.
     */
    @JavascriptInterface
    public String getVersion() {
        return "3.0";
    }
    public void setHomePage(String url) {
    }
    /**
     * The stored URL lives in the OttContext singleton, and the action-based startApk and the
     * three-argument startApp add it as the "lastUrl" extra of the intents they launch.
     */
    @JavascriptInterface
    public void setLastUrl(String url) {
        LogUtils.debug(TAG, "setLastUrl:" + url, new Object[0]);
        OttContext.getInstance().setLastUrl(url);
    }
    /**
     * Returns whatever the last setLastUrl stored in OttContext, shared across every bridge
     * instance.
     */
    @JavascriptInterface
    public String getLastUrl() {
        return OttContext.getInstance().getLastUrl();
    }

    /**
     * The hook body is empty; the bridge method below only logs and then calls it.
     */
    @YoukuAccountBindShowAnnotation
    private void showYoukuAccountBindActivityHook() {
    }
    @JavascriptInterface
    public void showYoukutAccountBindActivity() {
        LogUtils.debug(TAG, "qshowYoukutAccountBindActivity", new Object[0]);
        showYoukuAccountBindActivityHook();
    }
    /**
     * Returns a fixed six-character string regardless of the device.
     */
    @JavascriptInterface
    @HbydSASdkCodeAnnotation
    public String getSASdkCode() {
        return "000000";
    }

    /**
     * Returns an empty string on every call.
     */
    @AnnoJSSystemGetThirdUserInfo
    @JavascriptInterface
    public String getThirdUserInfo(){
        return VALUE_EMPTY_STR;
    }
    /**
     * Prefers the Ethernet MAC and asks for the Wi-Fi MAC only when the Ethernet lookup gives a
     * value StringUtils.isNull treats as empty.
     */
    @JavascriptInterface
    public String getMac() {
        String mac = NetworkUtils.getEthMacAddress();
        // The Wi-Fi lookup needs the Context, which is why only this branch uses mContext.
        if(StringUtils.isNull(mac)) {
            LogUtils.debug(TAG, "ETH Mac get Fail ,try to get WIFI Mac", new Object[0]);
            mac = NetworkUtils.getWifiMacAddress(this.mContext);
        }

        return mac;

    }

    /**
     * The page's argument is handed straight to NetworkUtils.getMacAddress; no Ethernet or Wi-Fi
     * fallback is applied here.
     */
    @JavascriptInterface
    public String getMacEx(String uri) {
        return NetworkUtils.getMacAddress(uri);
    }

    @JavascriptInterface
    public String getEthMac() {
        return NetworkUtils.getEthMacAddress();
    }

    @JavascriptInterface
    public String getWifiMac() {
        return NetworkUtils.getWifiMacAddress(this.mContext);
    }

    /**
     * Passes null as the argument to NetworkUtils.getIPAddress.
     */
    @JavascriptInterface
    public String getIP() {
        return NetworkUtils.getIPAddress(null);
    }

    /**
     * Returns the BMS authentication address from STBConfigUtils as the EPG server.
     */
    @JavascriptInterface
    public String getEpgServer() {
        LogUtils.debug(TAG, "getEpgServer", new Object[0]);
        return STBConfigUtils.getBmsAuthAddress();
    }

    /**
     * Any Throwable from ConfigManager, including a missing auth config, is logged and turned into
     * an empty string.
     */
    @JavascriptInterface
    public String getUserAccount() {
        String userAccount = "";
        try {

            userAccount = ConfigManager.getInstance().getAuthConfig().getUserAccount();
            LogUtils.debug(TAG, "getUserAccount() return " + userAccount, new Object[0]);
        } catch (Throwable el) {
            LogUtils.debug(TAG, el.toString(), new Object[0]);

        }
        return userAccount;
    }

    /**
     * Same pattern as getUserAccount: an empty string comes back when the config or the ID cannot
     * be read.
     */
    @JavascriptInterface
    public String getStbID() {
        String stbID = "";
        try {

            stbID = ConfigManager.getInstance().getConfig().getStbID();
            LogUtils.debug(TAG, "getStbID() return " + stbID, new Object[0]);
        } catch (Throwable el) {
            LogUtils.debug(TAG, el.toString(), new Object[0]);

        }
        return stbID;
    }

    /**
     * Any failure in SysProp.get leaves the empty-string default, so a missing key and a failed
     * read look the same to the page.
     */
    @JavascriptInterface
    public String getSysProperty(String key) {
        String value = "";
        try {
            value = SysProp.get(key);
            LogUtils.debug(TAG, "getSysProperty(" + key + ") return " + value, new Object[0]);
        } catch (Throwable el) {
            LogUtils.debug(TAG, el.toString(), new Object[0]);
        }
        return value;
    }

    /**
     * Not wrapped in try/catch, so an exception from SysProp.set reaches the JavaScript caller;
     * the call is logged at error level before it is made.
     */
    @JavascriptInterface
    public void setSysProp(String key, String value) {
        LogUtils.error(TAG, ">> @ setSysProp, key = " + key + ", value = " + value, new Object[0]);
        SysProp.set(key, value);
    }

    /**
     * getPackageInfo throws NameNotFoundException for an absent package, and that exception is
     * caught below, so the method returns false instead of failing.
     */
    @JavascriptInterface
    public boolean isPackageExisted(String pkg) {
        boolean existed = false;
        try {
            // Flags 0 asks only for basic package data, which is enough to prove the package is
            // installed.
            PackageInfo info = this.mContext.getApplicationContext().getPackageManager().getPackageInfo(pkg, 0);
            if (info != null) {
                existed = true;
            }
        } catch (Throwable el) {
            LogUtils.debug(TAG, el.toString(), new Object[0]);
        }
        LogUtils.debug(TAG, "isPackageExisted(" + pkg + ") return " + existed, new Object[0]);
        return existed;
    }

    /**
     * The three is*Existed methods pick the component kind by constant and delegate to
     * isComponentExisted with an implicit intent built from the action.
     */
    @JavascriptInterface
    public boolean isActivityExisted(String action) {
        return isComponentExisted(COMPONENT_ACTIVITY, action);
    }

    @JavascriptInterface
    public boolean isServiceExisted(String action) {
        return isComponentExisted(COMPONENT_SERVICE, action);
    }

    @JavascriptInterface
    public boolean isBroadcastReceiverExisted(String action) {
        return isComponentExisted(COMPONENT_BROADCAST, action);
    }

    /**
     * Launches through the action-based startApk, so the service also gets the "param" extra and,
     * when set, the "lastUrl" extra.
     */
    @JavascriptInterface
    public boolean startService(String action, String param) {
        return startApk(COMPONENT_SERVICE, action, param);
    }

    /**
     * Returns true only when uiutils.uriForward returns 0; any other return value or any Throwable
     * gives false.
     */
    @JavascriptInterface
    public boolean videoForward(String uri) {
        LogUtils.debug(TAG, "startUri(uri = "+uri, new Object[0]);
        boolean result = false;
        try {
            result = (uiutils.uriForward(mContext, uri)==0);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        return result;
    }
    /**
     * Does nothing for a null or empty string. Otherwise the JSON is parsed into ApkInfo and its
     * package name, version code, URL and MD5 go to the installer with a null final argument;
     * parse or install errors are only printed.
     */
    @JavascriptInterface
    public void installApk(String apkInfo) {
       try {
            if (StringUtils.isNotNull(apkInfo)) {
                ApkInfo apk = JsonUtils.ObjFromJson(apkInfo, ApkInfo.class);
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().installApk(apk.getPkgName(), apk.getPkgVersionCode(),
                        apk.getApkUrl(), apk.getApkMd5(), null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Behaves the same as jump(): both pass the URI unchanged to the recommend-view jump instance,
     * and only the log text differs.
     */
    @JavascriptInterface
    public void jumpToUri(String jumpUri) {
        LogUtils.debug(TAG, "jumpToNative:" + jumpUri, new Object[0]);
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(jumpUri);
    }
    @JavascriptInterface
    public void jump(String jumpUri){
        LogUtils.debug(TAG, "RecommendViewJumpUtil jump uri="+jumpUri, new Object[0]);
        RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(jumpUri);
    }

    /**
     * Argument order is swapped when calling the helper: param is passed before action.
     */
    @JavascriptInterface
    public void startActivity(String action, String param){
        SearchIntentJumpUtils.startApkByApkinfoOrIntentMsg(this.mContext, param, action);
    }

    /**
     * The two-argument form uses the action-based startApk, which adds "param" and, when set,
     * "lastUrl" extras and the new-task flags.
     */
    @JavascriptInterface
    public boolean startApp(String action, String param) {
        LogUtils.error(TAG, ">> @ startApp, action = "+action+", param = "+param, new Object[0]);
        return startApk(COMPONENT_ACTIVITY, action, param);
    }

    /**
     * Builds the intent from whichever parts are present: an action when non-empty, and an
     * explicit component only when both package and class names are non-empty.
     */
    @JavascriptInterface
    public boolean startServiceExt(String action, String packageName, String className, String mapStr) {
        LogUtils.error(TAG, ">> @ startServiceExt, action = "+action+
                ", packageName = "+packageName+", className = "+className+", param = "+mapStr, new Object[0]);

        Intent intent = new Intent();

        // With only an action and no package, the intent stays implicit and the system chooses the
        // target service.
        if(StringUtils.isNotNull(action)) {
            intent.setAction(action);
        }

        // A package without a class name (or the reverse) is ignored here, so the intent then
        // relies on the action alone.
        if(StringUtils.isNotNull(packageName) && StringUtils.isNotNull(className)) {
            intent.setClassName(packageName, className);
        }

        // Called outside the try block, so malformed JSON in mapStr is not turned into a false
        // result by this method.
        putIntentExtra(intent, mapStr);

        boolean isOk = false;

        // true means only that startService returned without throwing; it stays false when
        // mContext is null or any Exception is raised.
        try {
            if(this.mContext != null) {
                this.mContext.startService(intent);
                isOk = true;
            }

        } catch (Exception e) {
        }

        return isOk;
    }

    /**
     * The sticky flag is only logged; the intent is always sent through plain sendBroadcast.
     */
    @JavascriptInterface
    public boolean sendBroadcastExt(String action, String packageName, String className, String mapStr, boolean bSticky) {
        LogUtils.error(TAG, ">> @ sendBroadcastExt, action = "+action+
                ", packageName = "+packageName+", className = "+className+", param = "+mapStr+
                ", isSticky = "+bSticky, new Object[0]);

        Intent intent = new Intent();

        if(StringUtils.isNotNull(action)) {
            intent.setAction(action);
        }

        // A package alone narrows the broadcast to receivers in that package while keeping it
        // matched by action.
        if(StringUtils.isNotNull(packageName)) {
            intent.setPackage(packageName);
        }

        // When a class name is also given, setClassName makes the broadcast explicit to that
        // single receiver.
        if(StringUtils.isNotNull(packageName) && StringUtils.isNotNull(className)) {
            intent.setClassName(packageName, className);
        }

        putIntentExtra(intent, mapStr);

        boolean isOk = false;

        try {
            if(this.mContext != null) {
                this.mContext.sendBroadcast(intent);
                isOk = true;
            }

        } catch (Exception e) {
        }

        return isOk;
    }

    // Copies a JSON map of extras into the intent, keeping boolean/int/float types
    private void putIntentExtra(Intent intent, String mapStr) {
        // A null or empty mapStr leaves the intent without extras. Otherwise the JSON object is
        // read into a map and copied into one Bundle that is added in a single putExtras call.
        if(StringUtils.isNotNull(mapStr)) {
            LogUtils.debug(TAG, "putIntentExtra: param is " + mapStr, new Object[0]);
            // A TypeToken is needed so JsonUtils parses the string into a HashMap of String to
            // Object and not into a fixed bean type.
            Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
            HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtils.ObjFromJson(mapStr, type);

            Bundle bundle = new Bundle();

            for(Map.Entry<String, Object> entry : hashMap.entrySet()) {
                String key = entry.getKey();
                Object value = entry.getValue();

                // Types are checked in order Boolean, Integer, whole Double, Float, and anything
                // else is stored as its toString() text.
                if(value instanceof Boolean) {
                    bundle.putBoolean(key, (Boolean) value);
                } else if(value instanceof Integer) {
                    bundle.putInt(key, (Integer) value);
                } else if(value instanceof Double && (Double) value == Math.rint((Double) value)
                        && Math.abs((Double) value) <= Integer.MAX_VALUE) {
                    // Catches whole numbers that the parser returned as Double. Example: 5.0
                    // passes the rint test and becomes putInt 5; 2.5 fails it and ends up as the
                    // string "2.5"; 3.0E9 fails the Integer.MAX_VALUE bound and is stored as
                    // "3.0E9".
                    bundle.putInt(key, ((Double) value).intValue());
                } else if(value instanceof Float) {
                    bundle.putFloat(key, (Float) value);
                } else {
                    // Strings, nested maps and lists all reach this branch and are stored by their
                    // toString() text.
                    bundle.putString(key, value.toString());
                }
            }

            intent.putExtras(bundle);
        }
    }

    /**
     * Returns null when mContext is null or the package is not found; errors are logged and never
     * thrown.
     */
    private PackageInfo getPackageInfoByName(String packageName) {

        // A null or empty name falls back to the app's own package, so getPackageInfo("") reports
        // this app.
        if(StringUtils.isNull(packageName)) {
            packageName = BESTV_OTT_PACKAGE_NAME;
        }

        PackageInfo packageInfo = null;

        if(this.mContext != null) {
            try {
                packageInfo = this.mContext.getPackageManager().getPackageInfo(packageName, 0);
            } catch (PackageManager.NameNotFoundException ne) {
                LogUtils.error(TAG, ">> @ getPackageInfoByName, NameNotFoundException!!", new Object[0]);
                ne.printStackTrace();
            } catch (Exception e) {
                LogUtils.error(TAG, ">> @ getPackageInfoByName, exception occurs: ", new Object[0]);
                e.printStackTrace();
            }
        }

        return packageInfo;

    }

    /**
     * Returns a fixed upper-case code, not the name from the PackageManager.
     */
    @JavascriptInterface
    public String getPackageName() {
        return "QCXJ".toUpperCase(Locale.ROOT);
    }

    /**
     * Reads the versionCode of the fixed package constant; the result is an empty string when
     * mContext is null or the lookup fails.
     */
    @JavascriptInterface
    public String getVersionCode() {
        LogUtils.debug(TAG, ">> @ getVersionCode", new Object[0]);
        PackageInfo packageInfo = null;
        String versionCode = "";
        if(this.mContext != null) {
            try {
                // Looks up the constant package, not the running Context's package, so a
                // differently named build would report an empty string.
                packageInfo = this.mContext.getPackageManager().getPackageInfo(BESTV_OTT_PACKAGE_NAME, 0);
                if(packageInfo != null) {
                    versionCode = String.valueOf(packageInfo.versionCode);
                }
            } catch (PackageManager.NameNotFoundException ne) {
                LogUtils.error(TAG, ">> @ getVersionCode, NameNotFoundException!!", new Object[0]);
                ne.printStackTrace();
            } catch (Exception e) {
                LogUtils.error(TAG, ">> @ getVersionCode, exception occurs: ", new Object[0]);
                e.printStackTrace();
            }
        }

        LogUtils.debug(TAG, ">> @ getVersionCode, versionCode = "+versionCode, new Object[0]);
        return versionCode;
    }

    /**
     * Always returns a JSON string: when the package is not found the PackageEntity is serialized
     * with no fields set.
     */
    @JavascriptInterface
    public String getPackageInfo(String packageName) {
        LogUtils.debug(TAG, ">> @ getPackageInfo", new Object[0]);
        PackageInfo packageInfo = getPackageInfoByName(packageName);
        PackageEntity packageEntity = new PackageEntity();
        // Example: for a package with versionCode 12 and versionName "1.2" the entity holds that
        // name, 12 and "1.2" before JsonUtils turns it into JSON.
        if(packageInfo != null) {
            packageEntity.setPackageName(packageInfo.packageName);
            packageEntity.setVersionCode(packageInfo.versionCode);
            packageEntity.setVersionName(packageInfo.versionName);
        }
        // The JSON field names come from PackageEntity as serialized by JsonUtils.
        String json = JsonUtils.ObjToJson(packageEntity);
        LogUtils.debug(TAG, ">> @ getPackageInfo: "+ json, new Object[0]);
        return json;
    }

    /**
     * Extends the two-argument startApp with extrasStr, a JSON array of objects that each hold
     * "key" and "value". Example: [{"key":"id","value":7},{"key":"on","value":true}] adds int
     * extra id=7 and skips "on" because only Integer and String values are copied.
     */
    @JavascriptInterface
    public boolean startApp(String action, String param, String extrasStr) {
        LogUtils.error(TAG, ">> @ startApp, action = "+action+", param = "+param, new Object[0]);
        boolean isOk = false;
        try {

            Intent intent = new Intent(action);
            intent.putExtra("param", param);

            // The last URL the page stored with setLastUrl travels with the launch so the target
            // can return to it.
            if(StringUtils.isNotNull(OttContext.getInstance().getLastUrl())) {
                intent.putExtra("lastUrl", OttContext.getInstance().getLastUrl());
            }

            // Extras parsing has its own catch, so a bad extrasStr stops adding the remaining
            // extras but the activity is still launched with what was added before the error.
            try {
                if(!TextUtils.isEmpty(extrasStr)) {
                    JSONArray jsonArray = new JSONArray(extrasStr);
                    for(int i=0; i<jsonArray.length(); i++) {

                        // A non-string "key" throws ClassCastException here and ends the loop
                        // through the surrounding catch.
                        String key = (String)jsonArray.getJSONObject(i).get("key");
                        Object value = jsonArray.getJSONObject(i).get("value");

                        // org.json gives small whole numbers as Integer, so 7 is added as an int;
                        // longs, doubles, booleans and nested objects are silently dropped.
                        if(value instanceof Integer) {
                            intent.putExtra(key, (Integer)value);
                        } else if(value instanceof String) {
                            intent.putExtra(key, (String)value);
                        }
                    }
                }
            } catch (Exception e) {
            }

            // Goes through the Intent-based startApk, which adds the new-task flags before
            // launching.
            isOk = startApk(COMPONENT_ACTIVITY, intent);
        } catch (Throwable el) {
            el.printStackTrace();
        }
        return isOk;
    }


    /**
     * Nothing is sent and false is returned when mapStr is null or empty. The map is copied like
     * putIntentExtra but without the whole-Double rule, so a number parsed as Double is stored as
     * text such as "5.0".
     */
    @JavascriptInterface
    public boolean sendBroadcast(String action, String mapStr) {
        boolean isOk = false;
        try {
            // The Intent is created only inside this branch, so a broadcast with an action but no
            // extras is never sent by this method.
            if(StringUtils.isNotNull(mapStr)) {
                LogUtils.debug(TAG, "sendBroadcast: param is " + mapStr, new Object[0]);
                Type type = new TypeToken<HashMap<String, Object>>(){}.getType();
                HashMap<String, Object> hashMap = (HashMap<String, Object>) JsonUtils.ObjFromJson(mapStr, type);

                Bundle bundle = new Bundle();

                for(Map.Entry<String, Object> entry : hashMap.entrySet()) {
                    String key = entry.getKey();
                    Object value = entry.getValue();

                    // Order of checks is Boolean, Integer, Float, then toString() for every other
                    // value.
                    if(value instanceof Boolean) {
                        bundle.putBoolean(key, (Boolean) value);
                    } else if(value instanceof Integer) {
                        bundle.putInt(key, (Integer) value);
                    } else if(value instanceof Float) {
                        bundle.putFloat(key, (Float) value);
                    } else {
                        bundle.putString(key, value.toString());
                    }
                }

                // The action-only intent is implicit; any receiver that matches the action can get
                // it.
                Intent intent = new Intent(action);
                intent.putExtras(bundle);
                isOk = startApk(COMPONENT_BROADCAST, intent);
            }
        } catch (Throwable el) {
            el.printStackTrace();
            LogUtils.debug(TAG, "sendBroadcast: error: "+el.getMessage(), new Object[0]);
        }
        return  isOk;
    }


    /**
     * These values match the literal cases 0, 1 and 2 in isComponentExisted(int, Intent); both
     * places must change together.
     */
    private static final int COMPONENT_ACTIVITY = 0;
    private static final int COMPONENT_SERVICE = 1;
    private static final int COMPONENT_BROADCAST = 2;

    /**
     * Dispatches one prepared Intent by component kind and returns true unless that start or send
     * threw or the kind is not one of the three constants.
     */
    @JavascriptInterface
    public boolean startApk(int componentType, Intent intent) {
        boolean isOk = true;
        switch (componentType) {
            case COMPONENT_ACTIVITY:
                try {
                    // setFlags replaces any flags already on the intent. The new-task flag lets
                    // mContext start an activity when it is not an Activity, and reset-if-needed
                    // brings an existing task of the target app to a clean front.
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                    uiutils.startActivitySafely(this.mContext, intent);
                } catch (Throwable th) {
                    th.printStackTrace();
                    isOk = false;
                }
                break;
            case COMPONENT_SERVICE:
                try {
                    this.mContext.startService(intent);
                } catch (Throwable th) {
                    th.printStackTrace();
                    isOk = false;
                }
                break;
            case COMPONENT_BROADCAST:
                try {
                    this.mContext.sendBroadcast(intent);
                } catch (Throwable th) {
                    th.printStackTrace();
                    isOk = false;
                }
                break;
            // Any other componentType is treated as a failure without touching the intent.
            default:
                isOk = false;
        }
        LogUtils.debug(TAG, "startApk return " + isOk, new Object[0]);
        return isOk;
    }

    /**
     * Resolves the intent with the PackageManager for the requested component kind and reports
     * whether at least one match exists.
     */
    @JavascriptInterface
    public boolean isComponentExisted(int componentType, Intent intent) {
        List<ResolveInfo> resolveInfoList = null;
        boolean exist = false;
        try {
            switch (componentType) {
                // 0, 1 and 2 are COMPONENT_ACTIVITY, COMPONENT_SERVICE and COMPONENT_BROADCAST;
                // any other value leaves the list null, so the result is false.
                case 0:
                    resolveInfoList = this.mContext.getApplicationContext().getPackageManager().queryIntentActivities(intent, 0);
                    break;
                case 1:
                    resolveInfoList = this.mContext.getApplicationContext().getPackageManager().queryIntentServices(intent, 0);
                    break;
                case 2:
                    resolveInfoList = this.mContext.getApplicationContext().getPackageManager().queryBroadcastReceivers(intent, 0);
                    break;
            }
            // An empty list means nothing installed handles the intent, and it gives the same
            // false as a failed query.
            if (resolveInfoList != null && resolveInfoList.size() > 0) {
                exist = true;
            } else {
                exist = false;
            }
        } catch (Throwable th) {
            LogUtils.debug(TAG, "failed to check activity, because of : " + th.toString(), new Object[0]);
        }
        return exist;
    }

    /**
     * Despite the parameter name, the string is parsed as a full URI; the provider counts as
     * present when a query on it returns a non-null cursor.
     */
    @JavascriptInterface
    public boolean isProviderExisted(String authority) {
        boolean exist = false;
        try {
            Uri uri = Uri.parse(authority);
            Cursor cursor = this.mContext.getApplicationContext().getContentResolver().query(uri, null,
                    null, null, null);
            // The cursor is closed as soon as its presence is known, since only a non-null result
            // matters here.
            if (cursor != null) {
                exist = true;
                cursor.close();
            }
        } catch (Throwable th) {
            LogUtils.debug(TAG, "failed to check activity, because of : " + th.toString(), new Object[0]);
        }
        LogUtils.debug(TAG, "isProviderExisted(" + authority + ") return " + exist, new Object[0]);
        return exist;
    }

    /**
     * Returns the given column of the first row of a query on the URI, or an empty string when
     * there is no row or any error occurs.
     */
    public String getUriValue(Uri uri, String colum) {
        Cursor cursor = null;
        String value = "";
        try {
            cursor = this.mContext.getContentResolver().query(uri, null, null, null, null);
            // moveToFirst returns false for an empty cursor, which leaves the empty-string
            // default.
            if (cursor != null && cursor.moveToFirst()) {
                value = cursor.getString(cursor.getColumnIndex(colum));
            }
        } catch (Throwable th) {
            th.printStackTrace();
        } finally {
            // Closed in finally so the cursor is released on both the normal and the error paths.
            if (cursor != null) {
                cursor.close();
            }
        }

        LogUtils.debug(TAG, "getUriValue value=" + value, new Object[0]);
        return value;
    }

    /**
     * Parses the page's string into a Uri and hands it with the column name to getUriValue.
     */
    @JavascriptInterface
    public String getUriConfigValue(String uri, String colum) {
        LogUtils.debug(TAG, "getUriConfigValue :uriString=" + uri + ",columnName=" + colum, new Object[0]);
        return getUriValue(Uri.parse(uri), colum);
    }

    /**
     * The component is set explicitly from package and class, and mapStr is passed whole as the
     * "param" string extra without any JSON parsing; no "lastUrl" extra is added on this path.
     */
    @JavascriptInterface
    public boolean startApk(int componentType, String packageName, String clsName, String mapStr) {
        boolean isOk = false;
        LogUtils.debug(TAG, "startApk(" + componentType + ", " + packageName + ", " + clsName + ", " + mapStr + ")", new Object[0]);

        try {

            Intent intent = new Intent();
            intent.setClassName(packageName, clsName);
            // Left as raw text so the target component parses it itself.
            intent.putExtra("param", mapStr);

            isOk = startApk(componentType, intent);

        } catch ( Throwable el) {
            el.printStackTrace();
        }
        return isOk;
    }

    /**
     * Builds an implicit intent from the action, adds param as a string extra, and adds "lastUrl"
     * when OttContext holds one, then dispatches by component kind.
     */
    @JavascriptInterface
    public boolean startApk(int componentType, String action, String param) {
        boolean isOk = false;
        LogUtils.debug(TAG, "startApk(" + componentType + ", " + action + ", " + param, new Object[0]);
        try {
            Intent intent = new Intent(action);
            intent.putExtra("param", param);

            // An empty stored URL is left out instead of being sent as an empty extra.
            if(StringUtils.isNotNull(OttContext.getInstance().getLastUrl())) {
                intent.putExtra("lastUrl", OttContext.getInstance().getLastUrl());
            }

            isOk = startApk(componentType, intent);
        } catch (Throwable el) {
            el.printStackTrace();
        }
        return isOk;
    }

    /**
     * Returns the default display's pixel size as hand-built JSON, e.g. a 1920x1080 screen gives
     * {"w":1920,"h":1080}; the log shows further metrics that are not returned.
     */
    @JavascriptInterface
    public String getDisplaySize() {
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        Display display = wm.getDefaultDisplay();
        display.getMetrics(metrics);
        // Built by concatenation because the values are plain ints that need no escaping.
        String result = "{\"w\":" + metrics.widthPixels + ",\"h\":" + metrics.heightPixels + "}";
        LogUtils.showLog(TAG,"getDisplaySize : widthPixels = " + metrics.widthPixels + ", heightPixels = " + metrics.heightPixels
                + ", density = " + metrics.density + ", display.height=" + display.getHeight()
                + ", display.width=" + display.getWidth() + ", densityDpi=" + metrics.densityDpi
                + ", xdpi=" + metrics.xdpi + ", density=" + metrics.density, new Object[0]
        );
        return result;
    }

    /**
     * Holds a single callback; setting a new one replaces the old one, and null clears it so exit
     * requests do nothing.
     */
    public void setSystemJSCallback(SystemJSCallback cb) {
        if (mSystemJsCallback!=cb) mSystemJsCallback = cb;
    }

    /**
     * Checks for any component of the given kind that answers the action; any Throwable while
     * building the intent gives false.
     */
    @JavascriptInterface
    public boolean isComponentExisted(int componentType, String action) {
        boolean isOk = false ;
        try {
            Intent intent = new Intent(action);
            isOk = isComponentExisted(componentType, intent);
        } catch (Throwable th) {
        }
        LogUtils.debug(TAG, "isComponentExisted(" + componentType + ", " + action + ") return " + isOk, new Object[0]);
        return isOk;
    }

    /**
     * Checks for one explicit component by package and class name; an exception while building the
     * intent leaves false.
     */
    @JavascriptInterface
    public boolean isComponentExisted(int componentType, String packageName, String clsName) {
        boolean isOk = false;
        try {
            Intent intent = new Intent();
            intent.setClassName(packageName, clsName);
            isOk = isComponentExisted(componentType, intent);
        } catch (Throwable el) {
        }
        LogUtils.debug(TAG, "isComponentExisted(" + componentType + ", " + packageName + ", " + clsName + ") return " + isOk, new Object[0]);
        return isOk;
    }

    /**
     * Fixed at 0 on every call.
     */
    @JavascriptInterface
    public int getImmersionBarHeight() {
        return 0;
    }

    /**
     * JSON keys become typed extras through convertJsonToIntent, and the activity is started
     * directly with mContext and no added flags; errors are logged and not returned.
     */
    @JavascriptInterface
    public void updateByActionForActivity(String jsonStr, String action) {
        LogUtils.debug(TAG, "Enter updateByActionForActivity jsonString = "+jsonStr+", action = "+action, new Object[0]);
        try {
            Intent i = new Intent(action);
            if(!TextUtils.isEmpty(jsonStr)) {
                i = convertJsonToIntent(jsonStr, i);
                LogUtils.debug(TAG, "updateByActionForActivity intent = "+String.valueOf(i.getExtras()), new Object[0]);
            }

            // Unlike startApk, this call does not go through uiutils.startActivitySafely and sets
            // no flags of its own.
            this.mContext.startActivity(i);
        } catch (Exception e) {
            LogUtils.debug(TAG, "updateByActionForActivity exception", new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "updateByActionForActivity end", new Object[0]);
    }

    /**
     * Same JSON-to-extras path as the activity variant, sent as an implicit broadcast on the
     * action.
     */
    @JavascriptInterface
    public void updateByActionForBroadcast(String jsonStr, String action) {
        LogUtils.debug(TAG, "Enter updateByActionForBroadcast jsonString = "+jsonStr+", action = "+action, new Object[0]);
        try {
            Intent i = new Intent(action);
            if(!TextUtils.isEmpty(jsonStr)) {
                LogUtils.debug(TAG, "Enter updateByActionForBroadcast jsonString is not null", new Object[0]);
                i = convertJsonToIntent(jsonStr, i);
                LogUtils.debug(TAG, "updateByActionForBroadcast intent = "+String.valueOf(i.getExtras()), new Object[0]);
            }

            this.mContext.sendBroadcast(i);
        } catch (Exception e) {
            LogUtils.debug(TAG, "updateByActionForBroadcast exception", new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "updateByActionForBroadcast end", new Object[0]);
    }

    /**
     * Same JSON-to-extras path, started as a service addressed only by action.
     */
    @JavascriptInterface
    public void updateByActionForService(String jsonStr, String action) {
        LogUtils.debug(TAG, "Enter updateByActionForService jsonString = "+jsonStr+", action = "+action, new Object[0]);
        try {
            Intent i = new Intent(action);
            if(!TextUtils.isEmpty(jsonStr)) {
                i = convertJsonToIntent(jsonStr, i);
                LogUtils.debug(TAG, "updateByActionForService intent = "+String.valueOf(i.getExtras()), new Object[0]);
            }

            this.mContext.startService(i);
        } catch (Exception e) {
            LogUtils.debug(TAG, "updateByActionForService exception", new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "updateByActionForService end", new Object[0]);
    }

    /**
     * Addresses the activity by package and class; convertJsonToIntentWithClsPkg also sets the
     * launch flags before startActivity.
     */
    @JavascriptInterface
    public void updateByPkgClsNameForActivity(String jsonStr, String packageName, String className) {
        LogUtils.debug(TAG, "Enter updateByPkgClsNameForActivity jsonString = "+jsonStr+", packageName = "+packageName+", className = "+className, new Object[0]);
        try {
            Intent localIntent = new Intent();
            localIntent.setClassName(packageName, className);

            // The returned intent is the same object as localIntent, now holding the JSON extras
            // and the new flags.
            Intent i = convertJsonToIntentWithClsPkg(jsonStr, packageName, className, localIntent);
            if(!TextUtils.isEmpty(jsonStr)) {
                LogUtils.debug(TAG, "updateByPkgClsNameForActivity upgrade = "+String.valueOf(i.getExtras()), new Object[0]);
            }

            this.mContext.startActivity(i);
        } catch (Throwable th) {
            LogUtils.debug(TAG, "updateByPkgClsNameForActivity exception", new Object[0]);
            th.printStackTrace();
        }

        LogUtils.debug(TAG, "end updateByPkgClsNameForActivity", new Object[0]);
    }

    @JavascriptInterface
    public void updateByPkgClsNameForBroadcast(String jsonStr, String packageName, String className) {
        LogUtils.debug(TAG, "Enter updateByPkgClsNameForBroadcast jsonString = "+jsonStr+", packageName = "+packageName+", className = "+className, new Object[0]);
        try {
            Intent localIntent = new Intent();
            localIntent.setClassName(packageName, className);

            Intent i = convertJsonToIntentWithClsPkg(jsonStr, packageName, className, localIntent);
            if(!TextUtils.isEmpty(jsonStr)) {
                LogUtils.debug(TAG, "updateByPkgClsNameForBroadcast upgrade = "+String.valueOf(i.getExtras()), new Object[0]);
            }

            this.mContext.sendBroadcast(i);
        } catch (Throwable th) {
            LogUtils.debug(TAG, "updateByPkgClsNameForBroadcast exception", new Object[0]);
            th.printStackTrace();
        }

        LogUtils.debug(TAG, "end updateByPkgClsNameForBroadcast", new Object[0]);
    }

    @JavascriptInterface
    public void updateByPkgClsNameForService(String jsonStr, String packageName, String className) {
        LogUtils.debug(TAG, "Enter updateByPkgClsNameForService jsonString = "+jsonStr+", packageName = "+packageName+", className = "+className, new Object[0]);
        try {
            Intent localIntent = new Intent();
            localIntent.setClassName(packageName, className);

            Intent i = convertJsonToIntentWithClsPkg(jsonStr, packageName, className, localIntent);
            if(!TextUtils.isEmpty(jsonStr)) {
                LogUtils.debug(TAG, "updateByPkgClsNameForService upgrade = "+String.valueOf(i.getExtras()), new Object[0]);
            }

            this.mContext.startService(i);
        } catch (Throwable th) {
            LogUtils.debug(TAG, "updateByPkgClsNameForService exception", new Object[0]);
            th.printStackTrace();
        }

        LogUtils.debug(TAG, "end updateByPkgClsNameForService", new Object[0]);
    }

    /**
     * colum and key only appear in the log; the insert uses the URI and the values converted from
     * JSON.
     */
    @JavascriptInterface
    public void updateByProviderForInsert(String jsonStr, String uriStr, String colum, String key) {
        LogUtils.debug(TAG, "Enter updateByProviderForInsert jsonString = "+jsonStr+", uriString = "+uriStr+", where = "+colum+", condition = "+key, new Object[0]);
        try {
            Uri uri = Uri.parse(uriStr);
            // When jsonStr cannot be parsed, convertJsonToCV catches the error and returns the
            // ContentValues empty, so the insert still runs with no values.
            ContentValues cv = convertJsonToCV(jsonStr, new ContentValues());
            LogUtils.debug(TAG, "updateByProviderForInsert cv = "+cv.toString(), new Object[0]);

            this.mContext.getContentResolver().insert(uri, cv);
        } catch (Exception e) {
            LogUtils.debug(TAG, "updateByProviderForInsert exception", new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "end updateByProviderForInsert", new Object[0]);
    }

    /**
     * colum is passed as the selection clause and key as its single argument. Example: colum
     * "name=?" and key "volume" update only the rows whose name is "volume".
     */
    @JavascriptInterface
    public void updateByProviderForUpdate(String jsonStr, String uriStr, String colum, String key) {
        LogUtils.debug(TAG, "Enter updateByProviderForUpdate jsonString = "+jsonStr+", uriString = "+uriStr+", where = "+colum+", condition = "+key, new Object[0]);
        try {
            Uri uri = Uri.parse(uriStr);
            ContentValues cv = convertJsonToCV(jsonStr, new ContentValues());
            LogUtils.debug(TAG, "updateByProviderForUpdate cv = "+cv.toString(), new Object[0]);

            // The single-element argument array means colum should hold exactly one "?"
            // placeholder.
            int tmpInt = this.mContext.getContentResolver().update(uri, cv, colum, new String[] { key });
            LogUtils.debug(TAG, "updateByProviderForUpdate return tmpInt = "+tmpInt, new Object[0]);
        } catch (Exception e) {
            LogUtils.debug(TAG, "updateByProviderForUpdate exception", new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "end updateByProviderForUpdate", new Object[0]);
    }


    /**
     * Starts an explicit activity with the image URL in the "url" extra and the new-task flag so
     * it can start from any Context.
     */
    @JavascriptInterface
    public void updateCHRom(String updateImageUrl, String packageName, String className) {
        LogUtils.debug(TAG, "Enter updateCHRom", new Object[0]);
        try {
            Intent localIntent = new Intent();
            localIntent.setClassName(packageName, className);
            localIntent.putExtra("url", updateImageUrl);
            localIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            this.mContext.startActivity(localIntent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        LogUtils.debug(TAG, "updateCHRom end", new Object[0]);
    }

    /**
     * Writes the given server into the "value" column of the provider row whose name matches the
     * fixed key; this method has no try/catch, so provider errors reach the JavaScript caller.
     */
    @JavascriptInterface
    public void updateHWRom(String upgradeServer) {
        LogUtils.debug(TAG, "Enter updateHWRom", new Object[0]);
        Uri localUri = Uri.parse("content://stbconfig/stbconfig");
        ContentValues localContentValues = new ContentValues();
        localContentValues.put("value", upgradeServer);
        // The returned count is only logged; the page gets no indication of whether a row changed.
        long l = this.mContext.getContentResolver().update(localUri, localContentValues, "name=?", new String[] { "UpgradeServer" });
        LogUtils.debug(TAG, "content return is " + l, new Object[0]);
    }

    /**
     * Sends a broadcast on the given action with fixed forced-upgrade extras, and adds a "url"
     * extra only when model matches one of two known strings, ignoring case.
     */
    @JavascriptInterface
    public void updateZGRom(String model, String url1, String url2, String action) {
        LogUtils.debug(TAG, "Enter updateZGRom", new Object[0]);
        try {
            String localModel = Build.MODEL;
            String localVersion = Build.VERSION.INCREMENTAL;

            Intent localIntent = new Intent(action);
            localIntent.putExtra("type", "forceUpgrade");
            localIntent.putExtra("forceUpgrade", "1");
            localIntent.putExtra("has_ui", "0");
            // An empty model, or one that matches neither string, still sends the broadcast, just
            // without a "url" extra.
            if (!TextUtils.isEmpty(model)) {
                if (model.equalsIgnoreCase("CM101s")) {
                    localIntent.putExtra("url", url1);
                } else if (model.equalsIgnoreCase("CM201-2")) {
                    localIntent.putExtra("url", url2);
                }
            }

            mContext.sendBroadcast(localIntent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        LogUtils.debug(TAG, "updateZGRom end", new Object[0]);
    }

    /**
     * Starts a service limited to one fixed package, passing the image URL, an upgrade type and a
     * fixed destination file path as extras.
     */
    @JavascriptInterface
    public void updateJLRom(String updateImageUrl, String action) {
        LogUtils.debug(TAG, "Enter updateJLRom", new Object[0]);
        try {
            Intent localIntent = new Intent(action);
            localIntent.setPackage("com.um.umcpelistener");
            localIntent.setAction(action);
            localIntent.setFlags(268435456);
            localIntent.putExtra("url", updateImageUrl);
            localIntent.putExtra("upgradetype", "STB");
            localIntent.putExtra("destfile", "/cache/update.zip");
            mContext.startService(localIntent);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        LogUtils.debug(TAG, "updateJLRom end", new Object[0]);
    }

    /**
     * packageName and className are used only in the log; the component must already be set on
     * localIntent by the caller.
     */
    private Intent convertJsonToIntentWithClsPkg(String jsonStr, String packageName, String className, Intent localIntent) {
        LogUtils.debug(TAG, "Enter convertJsonToIntentWithClsPkg jsonString = "+jsonStr+", packageName = "+packageName+", className = "+className, new Object[0]);

        Intent i = localIntent;
        try {
            i = convertJsonToIntent(jsonStr, localIntent);
            // setFlags overwrites any earlier flags on the intent, and it runs after the JSON
            // extras are copied.
            i.setFlags(268435456);
        } catch (Exception e) {
            LogUtils.debug(TAG, "convertJsonToIntentWithClsPkg exception", new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "end convertJsonToIntentWithClsPkg", new Object[0]);
        return i;
    }

    /**
     * Copies each top-level JSON key into cv with a matching put overload; on a parse error cv is
     * returned with whatever was added before the failure.
     */
    private ContentValues convertJsonToCV(String jsonStr, ContentValues cv) {
        LogUtils.debug(TAG, "Enter convertJsonToCV jsonString = "+jsonStr, new Object[0]);
        try {
            // An empty or malformed string throws here and is caught below, leaving cv empty.
            JSONObject jsonObject = new JSONObject(jsonStr);
            Iterator<String> iterator = jsonObject.keys();
            while(iterator.hasNext()) {
                String key = iterator.next();
                Object value = jsonObject.get(key);
                if (value instanceof Boolean) {
                    cv.put(key, (Boolean) value);
                } else if (value instanceof Integer) {
                    cv.put(key, (Integer) value);
                } else if (value instanceof Double) {
                    cv.put(key, (Double) value);
                } else if (value instanceof String) {
                    cv.put(key, (String) value);
                } else if (value instanceof Long) {
                    cv.put(key, (Long) value);
                } else if (value == JSONObject.NULL) {
                    // A JSON null becomes an SQL NULL for that column, not the text "null".
                    cv.putNull(key);
                } else {
                    cv.put(key, value.toString());
                }
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "convertJsonToCV exception", new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "end convertJsonToCV", new Object[0]);
        return cv;
    }

    /**
     * Mutates and returns the same Intent. Example: {"a":1,"b":true,"c":1.5,"d":null,"e":{"x":1}}
     * adds int a=1, boolean b=true, double c=1.5, a null string d, and string e="{\"x\":1}".
     */
    private Intent convertJsonToIntent(String jsonStr, Intent localIntent) {
        LogUtils.debug(TAG, "Enter convertJsonToIntent jsonString = "+jsonStr, new Object[0]);

        Intent i = localIntent;
        try {
            // Empty input leaves the intent unchanged, which is why callers can pass it through
            // without checking first.
            if(!TextUtils.isEmpty(jsonStr)) {

                JSONObject jsonObject = new JSONObject(jsonStr);
                Iterator<String> iterator = jsonObject.keys();
                while(iterator.hasNext()) {
                    String key = iterator.next();
                    Object value = jsonObject.get(key);
                    if (value instanceof Boolean) {
                        i.putExtra(key, ((Boolean) value).booleanValue());
                    } else if (value instanceof Integer) {
                        i.putExtra(key, ((Integer) value).intValue());
                    } else if (value instanceof Double) {
                        i.putExtra(key, ((Double) value).doubleValue());
                    } else if (value instanceof String) {
                        i.putExtra(key, (String) value);
                    } else if (value instanceof Long) {
                        i.putExtra(key, ((Long) value).longValue());
                    } else if (value == JSONObject.NULL) {
                        // The cast picks the String overload of putExtra, so the key exists but
                        // holds null.
                        i.putExtra(key, (String) null);
                    } else {
                        // Nested objects and arrays are flattened to their JSON text, since Intent
                        // extras here take no JSONObject values.
                        i.putExtra(key, value.toString());
                    }
                }
            }
        } catch (Exception e) {
            LogUtils.debug(TAG, "convertJsonToIntent exception", new Object[0]);
            e.printStackTrace();
        }

        LogUtils.debug(TAG, "end convertJsonToIntent", new Object[0]);
        return i;
    }
    /**
     * Example: build(1, "") gives {"retCode":1,"retMessage":""}, which the favorite and bookmark
     * methods extend with further keys.
     */
    private JSONObject build(int retCode, String retMsg) {
        JSONObject json = new JSONObject();
        try {
            json.put(KEY_RETCODE, retCode);
            json.put(KEY_RETMSG, retMsg);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
    /**
     * URL-decodes the page's argument as UTF-8; on any error it returns "{}", which parses to an
     * empty object so every optString and optInt default applies.
     */
    private String decodeJSONObject(String json) {
        String decodeJsonStr = VALUE_EMPTY_STR;
        try {
            // URLDecoder turns '+' into a space, so a literal plus in a value must arrive as %2B.
            // Example: "%7B%22itemCode%22%3A%22a1%22%7D" decodes to {"itemCode":"a1"}.
            decodeJsonStr = URLDecoder.decode(json, ENCODEING);
        } catch (Exception e) {
            e.printStackTrace();
            // A null input or a bad escape such as "%zz" lands here.
            decodeJsonStr = "{}";
        }
        return decodeJsonStr;
    }
    /**
     * Adds one key to the given object in place and returns it; put errors are only printed.
     */
    private JSONObject appendKeyValue(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Returns retCode 1 once insertFavorite returns without throwing. Missing fields fall back to
     * empty strings and type 0, so a failed decode (which yields "{}") still inserts an empty
     * favorite and reports success.
     */
    @JavascriptInterface
    public String addOrUpdateFavorite(String str) {
        LogUtils.debug(TAG, "addOrUpdateFavorite str=" + str, new Object[0]);
        String decodeJsonStr = decodeJSONObject(str);
        LogUtils.debug(TAG, "addOrUpdateFavorite decodeJsonStr=" + decodeJsonStr, new Object[0]);
        JSONObject json = null;
        try {
            // Only malformed JSON or a data-layer exception makes the result retCode 0.
            JSONObject jsonItem = new JSONObject(decodeJsonStr);
            String itemCode = jsonItem.optString(KEY_ITEMCODE, "");
            int itemType = jsonItem.optInt(KEY_ITEMTYPE, 0);
            String poster = jsonItem.optString(KEY_ITEMPOSTER, "");
            String title = jsonItem.optString(KEY_ITEMTITLE, "");
            String categoryCode = jsonItem.optString(KEY_ITEMCATEGORYCODE, "");
            String uri = jsonItem.optString(KEY_ITEMURI, "");
            Favorite collect = new Favorite();
            collect.setType(itemType);
            collect.setBigIcon(poster);
            collect.setItemTitle(title);
            collect.setCategoryCode(categoryCode);
            collect.setItemCode(itemCode);
            collect.setUri(uri);
            // Whether this adds a row or replaces an existing one is decided by
            // DataProxy.insertFavorite.
            DataProxy.getInstance().insertFavorite(collect);
            json = build(SUCCESS_CODE, VALUE_EMPTY_STR);
        } catch (Exception e) {
            json = build(FAILURE_CODE, VALUE_EMPTY_STR);
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Deletes by item code and type; retCode 1 means only that deleteFavorite did not throw, not
     * that a row was removed.
     */
    @JavascriptInterface
    public String cancelFavorite(String str) {
        LogUtils.debug(TAG, "cancelFavorite str=" + str, new Object[0]);
        String decodeJsonStr = decodeJSONObject(str);
        LogUtils.debug(TAG, "addOrUpdateFavorite decodeJsonStr=" + decodeJsonStr, new Object[0]);
        JSONObject json = null;
        try {
            JSONObject jsonItem = new JSONObject(decodeJsonStr);
            String itemCode = jsonItem.optString(KEY_ITEMCODE, "");
            int itemType = jsonItem.optInt(KEY_ITEMTYPE, 0);
            DataProxy.getInstance().deleteFavorite(itemCode, itemType);
            json = build(SUCCESS_CODE, VALUE_EMPTY_STR);
        } catch (Exception e) {
            json = build(FAILURE_CODE, VALUE_EMPTY_STR);
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * retCode is 1 for both outcomes; the page must read "exist" (1 or 0) to know whether the
     * favorite is stored.
     */
    @JavascriptInterface
    public String existFavorite(String str) {
        LogUtils.debug(TAG, "existFavorite str=" + str, new Object[0]);
        String decodeJsonStr = decodeJSONObject(str);
        LogUtils.debug(TAG, "addOrUpdateFavorite decodeJsonStr=" + decodeJsonStr, new Object[0]);
        JSONObject json = null;
        try {
            JSONObject jsonItem = new JSONObject(decodeJsonStr);
            String itemCode = jsonItem.optString(KEY_ITEMCODE, "");
            int itemType = jsonItem.optInt(KEY_ITEMTYPE, 0);
            BaseDatabaseEntity item = DataProxy.getInstance().queryFavorite(itemCode, itemType);
            // When found, the stored code and type are echoed back, which may differ in form from
            // what the page sent.
            if (item != null) {
                json = build(SUCCESS_CODE, VALUE_EMPTY_STR);
                appendKeyValue(json, KEY_ITEMCODE, item.getItemCode());
                appendKeyValue(json, KEY_ITEMTYPE, item.getType());
                appendKeyValue(json, KEY_EXIST, VALUE_EXIST);
            } else {
                json = build(SUCCESS_CODE, VALUE_EMPTY_STR);
                appendKeyValue(json, KEY_EXIST, VALUE_NOTEXIST);
            }
        } catch (Exception e) {
            json = build(FAILURE_CODE, VALUE_EMPTY_STR);
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Looks up saved playback progress for one item and returns it under playTime and
     * episodeIndex.
     */
    @JavascriptInterface
    public String queryBookmark(String str) {
        LogUtils.debug(TAG, "queryBookmark str=" + str, new Object[0]);
        String decodeJsonStr = decodeJSONObject(str);
        LogUtils.debug(TAG, "queryBookmark decodeJsonStr=" + decodeJsonStr, new Object[0]);
        JSONObject json = null;
        try {
            JSONObject jsonItem = new JSONObject(decodeJsonStr);
            String itemCode = jsonItem.optString(KEY_ITEMCODE, "");
            int itemType = jsonItem.optInt(KEY_ITEMTYPE, 0);

            BaseDatabaseEntity item = DataProxy.getInstance().queryBookmark(itemCode, itemType);
            // retCode 1 is set before the lookup result is checked, so "no bookmark" is still a
            // success.
            json = build(SUCCESS_CODE, VALUE_EMPTY_STR);
            if (item != null) {
                appendKeyValue(json, KEY_ITEMCODE, item.getItemCode());
                appendKeyValue(json, KEY_ITEMTYPE, item.getType());
                appendKeyValue(json, KEY_ITEMPLAYTIME, item.getPlayTime());
                appendKeyValue(json, KEY_ITEMEPISODEINDEX, item.getEpisodeIndex());
            } else {
                // With no saved bookmark the page gets a start position: playTime 0 and episode 1.
                appendKeyValue(json, KEY_ITEMPLAYTIME, 0);
                appendKeyValue(json, KEY_ITEMEPISODEINDEX, 1);
            }
        } catch (Exception e) {
            json = build(FAILURE_CODE, VALUE_EMPTY_STR);
            e.printStackTrace();
        }
        return json.toString();
    }

    /**
     * Reads the current launcher mode string from the ModeProxy singleton.
     */
    @JavascriptInterface
    public String getLauncherMode() {
        return ModeProxy.INSTANCE.getModeStr();
    }

    @JavascriptInterface
    public boolean isChildMode() {
        return ModeProxy.INSTANCE.isChildMode();
    }

    /**
     * Always true, so pages can assume lifecycle support.
     */
    @JavascriptInterface
    public boolean lifecycleIsSupported() {
        return true;
    }

    /**
     * Does nothing until setWebView has been called.
     */
    @JavascriptInterface
    public void clearCache() {
        if (mWebView!=null) {
            // The true argument makes WebView clear disk-cached files as well as the in-memory
            // cache.
            mWebView.clearCache(true);
        }
    }
    /**
     * Opens the screencast screen inside this app: the intent is limited to the package of
     * OttContext's Context and carries the URL, name, item type and total time in one Bundle.
     */
    @JavascriptInterface
    public void startTVSceencast(String playUrl,String contentName,int itemType, int totalTime) {
        LogUtils.debug(TAG, "playUrl="+playUrl+", contentName="+contentName+", totalTime="+totalTime, new Object[0]);

        Intent intent = new Intent();
        intent.setAction("bestv.ott.action.dlna.screencast");
        // Uses OttContext's Context, not mContext, to find the package the intent is restricted
        // to.
        Context context = OttContext.getInstance().getContext();
        intent.setPackage(context.getPackageName());

        Bundle bundle = new Bundle();

        bundle.putString("playUrl", playUrl);
        bundle.putString("contentName", contentName);
        bundle.putInt("itemType", itemType);
        bundle.putInt("totalTime", totalTime);
        intent.putExtras(bundle);

        // The activity is started from the current top activity, so no new-task flag is added to
        // the intent.
        Activity act = AppUtils.getTopActivity();
        act.startActivity(intent);
    }

    /**
     * Same as exit(false): the page's close request goes through the double-press confirmation in
     * toastExit.
     */
    @JavascriptInterface
    public void close() {
        exit(false);
    }
    /**
     * Returns an empty string on every call.
     */
    @JavascriptInterface
    public String getWeChatPayId(){
        return VALUE_EMPTY_STR;
    }
    /**
     * Implemented by the host; onExit is the only way toastExit and exit() end the page or app.
     */
    public interface SystemJSCallback {
        void onExit();
    }

    /**
     * Set by setSystemJSCallback; while null, exit requests are silently ignored.
     */
    private SystemJSCallback mSystemJsCallback;

    /**
     * Two-step exit: the first call shows the hint toast and stores the time, and a call that
     * comes within EXIT_INTERVAL calls onExit. Example: calls at 10000 ms and 11500 ms differ by
     * 1500, so the second exits; 3000 ms exactly also exits, because the test is strictly greater.
     */
    @Deprecated
    @JavascriptInterface
    public void toastExit() {
        // Wall-clock time, so a change to the system clock between calls can shift the window.
        long mNowTime = System.currentTimeMillis();
        try {
            // A second call within EXIT_INTERVAL exits, otherwise show the hint toast
            if (mNowTime - mLastExitTime > EXIT_INTERVAL) {
                toast.show();
                // The time is stored only when the toast is shown, so after an exit a further call
                // within 3 s of that toast also exits.
                mLastExitTime = mNowTime;
            } else {
                if (mSystemJsCallback != null) mSystemJsCallback.onExit();
            }
        } catch (Throwable th){
            th.printStackTrace();
        }
    }

    /**
     * Exits immediately with no toast, but only when both the Context and the callback are set.
     */
    @JavascriptInterface
    public void exit() {
        LogUtils.debug(TAG, "call exit.", new Object[0]);
        try {
            // Exceptions from the host's onExit are caught and printed so they never reach the
            // JavaScript caller.
            if (mContext != null && mSystemJsCallback != null) mSystemJsCallback.onExit();
        } catch (Throwable th){
            th.printStackTrace();
        }
    }

    /**
     * true skips the confirmation and exits at once; false goes through toastExit's double-press
     * check.
     */
    @JavascriptInterface
    public void exit(boolean force) {
        LogUtils.debug(TAG, "enter exit(" + force + ")", new Object[0]);
        if (force) {
            exit();
        } else {
            toastExit();
        }
        LogUtils.debug(TAG, "leave exit.", new Object[0]);
    }
}
