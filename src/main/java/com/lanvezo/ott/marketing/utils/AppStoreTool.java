/*
 * Fetches install details for one package from an app-platform service. requestApkInfo builds form
 * parameters from the current user profile and the package name, then posts them synchronously to
 * the given address. getAppInfo reads the response payload as a JSON string, maps it to an
 * AppInfoResult and returns its first entry. Any failure along that path makes getAppInfo return
 * null, and JumpUtil treats null as "the platform has no info for this package".
 */
package com.lanvezo.ott.marketing.utils;

import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

import app.order.OttDataManager;

/**
 * 应用工具类
 */
public class AppStoreTool {
    private static final String TAG = "AppStoreTool";

    /**
     * 从应用平台查询对应的package的应用包信息
     *
     * @param serviceAddress serviceAddress
     * @param packageName    packageName
     * @return AppInstallInfo
     */
    public static AppInstallInfo getAppInfo(String serviceAddress,
                                            String packageName) {
        BesTVResult res = requestApkInfo(serviceAddress,
                packageName, 3000);
        AppInstallInfo installInfo = null;
        // Several failures end in the catch and leave installInfo null: a non-string payload,
        // malformed JSON, a null result list, or an empty one, where get(0) throws.
        try {
            JSONObject responseBody = new JSONObject((String) res.getHttpResult().getObj());
            LogUtils.debug(TAG, "body=" + responseBody.toString());

            AppInfoResult result = JsonUtils
                    .ObjFromJson(responseBody, AppInfoResult.class);
            LogUtils.debug(TAG, "result,code =" + result.getCode() + ",msg:"
                    + result.getMsg());

            List<?> appInfos = result.getResult();
            // Only the first entry is used, since the request names a single package under
            // "applist".
            installInfo = (AppInstallInfo) appInfos.get(0);
            LogUtils.debug(TAG, "installInfo=" + installInfo.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installInfo;
    }


    /**
     * 根据包名请求APK信息
     *
     * @param serviceAddress serviceAddress
     * @param packageName packageName
     * @param connTimeout connTimeout
     * @return BesTVResult
     */
    public static BesTVResult requestApkInfo(String serviceAddress,
                                             String packageName, int connTimeout) {
        LogUtils.debug(TAG, "enter requestApkInfo(" + serviceAddress + ", " + packageName + ", "
                + connTimeout + ")");

        BesTVResult res = new BesTVResult();
        // The profile supplies the user group, id and token sent with every query, so it is read
        // before the package check.
        UserProfile up = AuthenProxy.getInstance().getUserProfile();
        List<BasicNameValuePair> arr = new ArrayList<BasicNameValuePair>();

        // The result starts in the failed state so that no path can report success by default. A
        // null package name returns a parameter error without sending any request.
        res.setFailedReturn();

        if (null == packageName) {
            res.setParamErrReturn();
            LogUtils.debug(TAG, "leave play : return " + res + ", invalid package name.");
            return res;
        }

        try {
            arr.add(new BasicNameValuePair("userGroup2", StringUtils
                    .safeString(up.getUserGroup2())));
            arr.add(new BasicNameValuePair("userId", StringUtils.safeString(up
                    .getUserID())));
            arr.add(new BasicNameValuePair("userToken", StringUtils
                    .safeString(up.getUserToken())));
            arr.add(new BasicNameValuePair("platform", StringUtils
                    .safeString("ott")));
            arr.add(new BasicNameValuePair("applist", StringUtils
                    .safeString(packageName)));

            // 应用查询

            res = OttDataManager.INSTANCE.postParamsSync(StringUtils
                            .safeString(serviceAddress),
                    ParamConverter.INSTANCE.paramList2Map(arr));
        } catch (Throwable e) {
            e.printStackTrace();
            // If the post throws, res is still the failed result created above, and the exception
            // is recorded on it.
            res.setExceptionReturn(e);
        }
        LogUtils.debug(TAG, "leave getApkInfo : return " + res);

        return res;
    }
}
