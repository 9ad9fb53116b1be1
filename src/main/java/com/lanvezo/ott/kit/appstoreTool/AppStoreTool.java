/*
 * Static helpers that ask an app store service for app version and download details. getAppInfo
 * sends a package list through requestApkInfo and keeps the first entry of the parsed reply.
 * getAppStoreApkUrl posts a JSON body to a dynamic or default host and returns the APK URL and md5
 * only when the reply's package name and version code match the caller's. getFtpDownloadAppInfo
 * maps a plain text reply to AppInstallInfo. Each method logs and swallows its errors and returns
 * null instead, and the two POST requests take identity fields from the AuthenProxy user profile.
 */
package com.lanvezo.ott.kit.appstoreTool;

import android.text.TextUtils;
import android.util.Pair;

import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.HttpUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.Response;

import org.json.JSONObject;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import com.lanvezo.ott.marketing.utils.AppInfoResult;
import com.lanvezo.ott.marketing.utils.AppInstallInfo;

import app.order.OttDataManager;

public class AppStoreTool {
    private final static String TAG = "AppStoreTool";
    private final static String APP_STORE_HOST_DEFAULT = "http://appmarket.example/pomme-service/ott";
    /**
     * Key for the module service lookup; when the lookup yields a non-null host, it replaces
     * APP_STORE_HOST_DEFAULT.
     */
    private static final String APP_STORE_HOST_NEW = "SERVICE_APP_STORE_HOST_NEW";//应用商店动态地址

    // 1. 获取app版本信息
    public static AppInstallInfo getAppInfo(String requestUrl, String packageList){
        // requestApkInfo only writes the 3000 to its log line, so this value does not bound how
        // long the request takes.
        BesTVResult r = AppStoreTool.requestApkInfo(requestUrl, packageList, 3000);
        AppInstallInfo installInfo = null;
        try {
            // A failed request, a missing body or an empty result list each throw inside this try,
            // so the method returns null in those cases.
            JSONObject body = new JSONObject((String)r.getHttpResult().getObj());
            LogUtils.debug(TAG, "body=" + body.toString());
            AppInfoResult result = JsonUtils.ObjFromJson(body, AppInfoResult.class);
            LogUtils.debug(TAG, "result,code =" + result.getCode() + ",msg:" + result.getMsg());
            // Only the first entry is used, even when packageList names several packages.
            installInfo = result.getResult().get(0);
            LogUtils.debug(TAG, "installInfo=" + installInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installInfo;
    }

    // 2. 从新应用商店获取应用的版本信息和下载地址 ：如果没有获取到版本信息和下载地址，则返回null
    // 注意：此方法带网络请求
    public static Pair<String, String> getAppStoreApkUrl(String projectCode, String popstoreVersion, String packageName, int version) {
        // Catching Throwable means a reply without "retCode" (a null get, then a
        // NullPointerException) or with malformed JSON also ends in null.
        try {
            String appStoreHost = APP_STORE_HOST_DEFAULT;
            String host = AuthenProxy.getInstance().getModuleService(APP_STORE_HOST_NEW);
            if (StringUtils.isNotNull(host)) {
                appStoreHost = host;
            }
            LogUtils.debug(TAG, "getAppStoreApkUrl moduleAddress: " + appStoreHost);

            UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
            JsonObject params = new JsonObject();
            // A device serial number, when present, is sent as userId in place of the profile's
            // user ID.
            String serialNumber = ConfigManager.getInstance().getSerialNumber();
            if (StringUtils.isNotNull(serialNumber)) {
                params.addProperty("userId", StringUtils.safeString(serialNumber));
            } else {
                params.addProperty("userId", StringUtils.safeString(userProfile.getUserID()));
            }

            params.addProperty("userGroup", StringUtils.safeString(userProfile.getUserGroup2()));
            params.addProperty("userToken", StringUtils.safeString(userProfile.getUserToken()));
            params.addProperty("appId", projectCode);
            // "from" is sent only when popstoreVersion is set; otherwise the service receives only
            // user fields and appId.
            if (StringUtils.isNotNull(popstoreVersion)) {
                params.addProperty("from", popstoreVersion);
            }

            String jsonParams = params.toString();
            LogUtils.debug(TAG, "getAppStoreApkUrl appId:" + projectCode + ", from:" + popstoreVersion);

            // Blocking POST to "<host>/appdetails/v1" with a 60 second timeout.
            Response serverResponse = HttpUtils.httpPost(appStoreHost+"/appdetails/v1", jsonParams, 60 * 1000);
            // A non-successful response is closed here, and the next check then skips it, so only
            // successful responses get their body read.
            if (serverResponse != null && !serverResponse.isSuccessful()) {
                serverResponse.close();
            }
            if(serverResponse != null && serverResponse.isSuccessful()) {
                String resultStr = serverResponse.body().string();
                LogUtils.debug(TAG, "getAppStoreApkUrl result: " + resultStr);
                if (StringUtils.isNotNull(resultStr)) {
                    JsonObject json = JsonParser.parseString(resultStr).getAsJsonObject();
                    if (json != null) {
                        int retCode = json.get("retCode").getAsInt();
                        // Any retCode other than 200 falls through to the error log and null.
                        if (retCode == 200) {
                            JsonArray itemInfos = json.getAsJsonArray("itemInfos");
                            if (itemInfos != null && itemInfos.size() > 0) {
                                // Only the first item in itemInfos is checked.
                                JsonObject itemInfo  = itemInfos.get(0).getAsJsonObject();
                                if (itemInfo != null) {
                                    String apkPackage = null;
                                    if(itemInfo.get("packageName")!=null){
                                        apkPackage = itemInfo.get("packageName").getAsString();
                                    }
                                    LogUtils.debug(TAG, "getAppStoreApkUrl apkPackage: " + apkPackage);

                                    int apkVersion = 0;
                                    if(itemInfo.get("versionCode")!=null){
                                        apkVersion = itemInfo.get("versionCode").getAsInt();
                                    }
                                    LogUtils.debug(TAG, "getAppStoreApkUrl apkVersion: " + apkVersion);

                                    // Example: with packageName "com.a.b" and version 12, a reply
                                    // of "COM.A.B" with versionCode 12 matches, because case is
                                    // ignored. A versionCode of 13, or a missing one (left at 0),
                                    // gives no match.
                                    if (!TextUtils.isEmpty(apkPackage) && apkVersion > 0 && apkPackage.equalsIgnoreCase(packageName) && apkVersion == version) {
                                        String apkUrl = "";
                                        if(itemInfo.get("apkUrl")!=null){
                                            apkUrl = itemInfo.get("apkUrl").getAsString();
                                        }
                                        LogUtils.debug(TAG, "getAppStoreApkUrl apkUrl: " + apkUrl);

                                        // md5 stays "" when absent, and the pair is still returned
                                        // as long as apkUrl is set.
                                        String md5 = "";
                                        if(itemInfo.get("md5")!=null){
                                            md5 = itemInfo.get("md5").getAsString();
                                        }
                                        LogUtils.debug(TAG, "getAppStoreApkUrl md5: " + md5);

                                        // An empty or missing apkUrl drops through to the null
                                        // return even after a match.
                                        if (StringUtils.isNotNull(apkUrl)) {
                                            LogUtils.debug(TAG, "getAppStoreApkUrl success");
                                            return new Pair<String, String>(apkUrl, md5);
                                        }
                                    } else {
                                        LogUtils.debug(TAG, "getAppStoreApkUrl packageName/versionCode not math");
                                    }
                                }
                            }
                        }
                    }
                }
            }
            LogUtils.debug(TAG, "getAppStoreApkUrl error, return null");
        } catch (Throwable e) {
            LogUtils.debug(TAG, "e: " + e.getMessage());
            e.printStackTrace();
        }
        return null;
    }

    // 3. ftp方式获取应用版本信息
    public static AppInstallInfo getFtpDownloadAppInfo(String requestUrl) {
        AppInstallInfo installInfo = null;
        try {
            LogUtils.debug(TAG, "getFtpDownloadAppInfo srvAddress=" + requestUrl);
            // Fetches the reply as text with a 5000 timeout; a null body leaves installInfo null.
            String body = OttDataManager.INSTANCE.fetchServerText(requestUrl, 5000);
            if (body != null){
                LogUtils.debug(TAG, "body=" + body);
                // A parse failure, or a null result that makes toString throw, is caught and
                // leaves null or a partial result.
                installInfo = JsonUtils.ObjFromJson(body, AppInstallInfo.class);
                LogUtils.debug(TAG, "installInfo=" + installInfo.toString());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return installInfo;
    }

    /**
     * 批量查询接口
     * @param url 地址
     * @param packageName 包名
     * @param timeoutMsec timeout in msec, only logged
     */
    public static BesTVResult requestApkInfo(String url, String packageName, int timeoutMsec) {
        LogUtils.debug(TAG, "enter requestApkInfo(" + url + ", " + packageName + ", " + timeoutMsec + ")");

        BesTVResult result = new BesTVResult();
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        List<BasicNameValuePair> paramsList = new ArrayList<BasicNameValuePair>();
        // Starts as a failure, so any path that never reaches postParamsSync reports failure.
        result.setFailedReturn();

        // A null package list returns a parameter error without touching the network.
        if (packageName == null) {
            result.setParamErrReturn();
            LogUtils.debug(TAG, "leave play : return " + result + ", invalid package name.");
            return result;
        }

        try {
            // Form fields for the POST; a null user profile throws here and ends in the exception
            // branch.
            paramsList.add(new BasicNameValuePair("userGroup2", StringUtils.safeString(userProfile.getUserGroup2())));
            paramsList.add(new BasicNameValuePair("userId", StringUtils.safeString(userProfile.getUserID())));
            paramsList.add(new BasicNameValuePair("userToken", StringUtils.safeString(userProfile.getUserToken())));
            paramsList.add(new BasicNameValuePair("platform", StringUtils.safeString("ott")));
            paramsList.add(new BasicNameValuePair("applist", StringUtils.safeString(packageName)));

            String urlInfo = StringUtils.safeString(url);
            Map<String, String> paramsMap = ParamConverter.INSTANCE.paramList2Map(paramsList);

            // The returned result replaces the local one completely, so its state comes only from
            // postParamsSync.
            result = OttDataManager.INSTANCE.postParamsSync(urlInfo, paramsMap);
        } catch (Throwable e) {
            e.printStackTrace();
            // Only reached when something throws before or inside postParamsSync, so the status is
            // set on the original failed result object.
            result.setExceptionReturn(e);
        }

        LogUtils.debug(TAG, "leave getApkInfo : return " + result);
        return result;
    }

}
