/*
 * Sends an upgrade query to a server. queryUpgrade casts its argument to UpgradeParams and builds
 * form parameters from those params, the configured product model, the auth user profile and
 * Android build fields. It posts them to a URL looked up under local config key
 * INSIDE_UPGRADE_URL, with params.upgradeUrl passed as the second argument. The HTTP result is
 * converted into the returned BesTVResult using a new Upgrade object. Errors inside the request
 * are recorded in the result rather than thrown.
 */
package app.upgrade4;

import android.os.Build;

import com.lanvezo.inside.upgrade.reqproxy.Upgrade;
import com.lanvezo.ott.annotation.AnnoUpgradeQuery;
import com.lanvezo.ott.beans.BasicNameValuePair;
import com.lanvezo.ott.beans.BesTVHttpResult;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.utils.LocalConfigUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.ParamConverter;
import com.lanvezo.ott.utils.StringUtils;

import app.config.ConfigManager;
import app.order.OttDataManager;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 升级接口封装
 */
public class UpgradeRequest {

    @AnnoUpgradeQuery
    public static BesTVResult queryUpgrade(Object argObj, int offset) {
        LogUtils.debug(TAG, "enter upgradeApks(" + argObj + ", " + offset + ")");
        BesTVResult result = new BesTVResult();

        // The cast sits outside the try, so an argument of another type throws ClassCastException
        // to the caller instead of producing an error result. A null argument passes the cast and
        // is handled below.
        UpgradeParams params = (UpgradeParams) argObj;

        List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();

        // The result defaults to failure. The null check then overrides it with a parameter error,
        // or the try block replaces it with the converted response or an exception result.
        result.setFailedReturn();
        if(params == null){
            result.setParamErrReturn();
            LogUtils.debug(TAG, "leave upgradeOS : return " + result +
                    ", invalid param.");
            return result;
        }

        try{
            list.add(new BasicNameValuePair("UserID", StringUtils.safeString(params.userId)));
            list.add(new BasicNameValuePair("UserToken", StringUtils.safeString(params.userToken)));
            list.add(new BasicNameValuePair("TVID", StringUtils.safeString( params.tvId)));
            list.add(new BasicNameValuePair("TVProfile", StringUtils.safeString(params.tvProfile)));
            list.add(new BasicNameValuePair("Mode", StringUtils.intToString(params.mode)));
            list.add(new BasicNameValuePair("IpAddress", StringUtils.safeString(params.ipAddress)));
            list.add(new BasicNameValuePair("ChipType", StringUtils.safeString(params.chipType)));
            list.add(new BasicNameValuePair("ProductModel", StringUtils.safeString(params.productModel)));
            list.add(new BasicNameValuePair("OSProfile", StringUtils.safeString( params.osProfile)));

            list.add(new BasicNameValuePair("DeviceModel", StringUtils.safeString(ConfigManager.getInstance().
                    getConfig().getProductModel())));
            // getUserProfile is dereferenced directly, so a null profile throws
            // NullPointerException, which the catch below turns into an exception result.
            list.add(new BasicNameValuePair("DeviceInfo", StringUtils.safeString(AuthenProxy.getInstance().getUserProfile().getDeviceInfo())));
            // ApkCode is a fixed constant, upper-cased with Locale.ROOT so the value stays the
            // same under any default locale.
            list.add(new BasicNameValuePair("ApkCode", StringUtils.safeString("QCXJ".toUpperCase(Locale.ROOT))));
            list.add(new BasicNameValuePair("OSIncrementalVer", StringUtils.safeString(Build.VERSION.INCREMENTAL)));
            list.add(new BasicNameValuePair("OSSdkVer", StringUtils.intToString(Build.VERSION.SDK_INT)));
            list.add(new BasicNameValuePair("OSReleaseVer", StringUtils.safeString(Build.VERSION.RELEASE)));
            list.add(new BasicNameValuePair("OSBrand", StringUtils.safeString(Build.BRAND)));
            list.add(new BasicNameValuePair("OSProductName", StringUtils.safeString(Build.PRODUCT)));

            String url = StringUtils.safeString(LocalConfigUtils.getLocalConfigValue("INSIDE_UPGRADE_URL", params.upgradeUrl));
            // getObj's value is cast to BesTVHttpResult. Any other type throws ClassCastException,
            // which the catch below records.
            BesTVHttpResult rsp = (BesTVHttpResult) OttDataManager.INSTANCE.postParamsSync(
                    url,
                    ParamConverter.INSTANCE.paramList2Map(list)).getObj();
            result.convert(rsp, new Upgrade());
        } catch (Throwable e){
            e.printStackTrace();
            result.setExceptionReturn(e);
        }
        LogUtils.debug(TAG, "leave upgradeApks : return " + result);
        return result;
    }
    private final static String TAG = "UpgradeRequest";
}
