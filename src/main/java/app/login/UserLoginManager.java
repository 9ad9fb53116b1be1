/*
 * Keeps the phone-login state of the user and sends login requests to the server. One lazily
 * created instance caches logon status, user id, user-info JSON and phone number. These values are
 * loaded from a content provider at /info and written back by saveUserLogonInfo, so the provider
 * is the shared record. Request methods build a parameter object, turn it into a map and hand it
 * to OttDataManager with the AAA base URL or the pay-agent address. Static helpers store per-key
 * tips in SharedPreferences, open the logon screen and broadcast the logon outcome.
 */
package app.login;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.pojo.OrderPrivileges;
import com.lanvezo.ott.manager.authen.pojo.UserInfo;
import com.lanvezo.ott.proxy.authen.AuthenProxy;
import com.lanvezo.ott.proxy.authen.UserProfile;
import com.lanvezo.ott.ui.utils.ErrorCodeUtils;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.StringUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.Iterator;

import app.config.ConfigManager;
import app.env.EnvOttContext;
import app.order.OttDataManager;
import authen.ott.AuthenOttContext;
import io.reactivex.Observable;

public class UserLoginManager {

    private static final String TAG = "UserLoginManager";

    /**
     * Action and extra key used by sendUserLogonResultBroadcast; receivers read a boolean under
     * "status".
     */
    public static String statusExtra = "status";
    public static String phoneLogonStatusAction = "com.lanvezo.ott.baseservices.phonelogon.status";
    public String authority = "com.lanvezo.ott.qcxj.provider.userlogon";
    /**
     * Built once from authority at construction, so reassigning authority later leaves the URI
     * used by load and save unchanged.
     */
    public Uri contentUri = Uri.parse("content://" + authority + "/info");
    public static UserLoginManager instance = null;
    /**
     * isInUserLogonState treats 0 as not logged on; handleLogonResult writes 1 for a logged-on
     * user.
     */
    public int logonStatus = 0;
    public String userId = null;
    public String userInfo = "";
    public String phoneNumber = "";

    public static void initialize() {

    }

    /**
     * The first call creates the instance and reads the stored logon info from the provider; later
     * calls return the same object without reloading.
     */
    public static UserLoginManager getInstance() {
        if (instance == null) {
            instance = new UserLoginManager();
            initialize();
            LogUtils.debug(TAG, "get userid - [" +
                    ConfigManager.getInstance().getAuthConfig().getUserID() + "]");
            instance.loadUserLogonInfo();
        }
        return instance;
    }

    /**
     * Takes the OSS login base URL at index 0 of the auth config; the channel, SMS and logout
     * requests all go to it.
     */
    public static String getAaaBaseUrl() {
        String baseUrl = StringUtils
                .safeString(ConfigManager.getInstance().getAuthConfig().getOssLoginBaseUrl(0));
        LogUtils.debug(TAG, "getAAABaseUrl - [" + baseUrl + "]");
        return baseUrl;
    }

    /**
     * Always asks the pay-agent address for order type "2", page "1" and a page size of size; for
     * a size of 30 the query carries PageSize=30 and Page=1.
     */
    public Observable<BesTVResult> getOrderList(int size) {
        Observable<BesTVResult> orderDoOnE = null;
        if (size <= 20) {
            OrderListParams orderListParams = OrderListParams
                    .create(
                            AuthenOttContext.getInstance(),
                            "2"
                            ,"1", String.valueOf(size));
            orderDoOnE = OttDataManager.INSTANCE.getParamsAsync(
                    getPayAgentAddress(), orderListParams.toParams());
        } else {
            OrderListParams orderListParams = OrderListParams
                    .create(
                            AuthenOttContext.getInstance(),
                            "2"
                            ,"1", String.valueOf(size));
            orderDoOnE = OttDataManager.INSTANCE.getParamsAsync(
                    getPayAgentAddress(), orderListParams.toParams());
        }
        return orderDoOnE;
    }

    public Observable<BesTVResult> sendChannelRequest() {
        ChannelParams channelParams = ChannelParams
                .create(AuthenOttContext.getInstance());
        initialize();
        return OttDataManager.INSTANCE.getUrlParams(getAaaBaseUrl(),
                channelParams.toParams());
    }

    public Observable<BesTVResult> verifySmsCode(String phoneNumber, String smsCode) {
        SmsVerifyParams smsVerifyParams = SmsVerifyParams
                .create(AuthenOttContext.getInstance(), phoneNumber, smsCode);
        initialize();
        return OttDataManager.INSTANCE.getUrlParams(getAaaBaseUrl(),
                smsVerifyParams.toParams());
    }

    /**
     * Unlike verifySmsCode, which uses getUrlParams, this map goes to postJsonAsync, so the two
     * SMS steps use different OttDataManager calls.
     */
    public Observable<BesTVResult> sendSmsCode(String phoneNumber, String bizSource) {
        SmsRequestParams smsRequestParams = SmsRequestParams
                .create(AuthenOttContext.getInstance(), phoneNumber, bizSource);
        initialize();
        return OttDataManager.INSTANCE.postJsonAsync(getAaaBaseUrl(),
                smsRequestParams.toParams());
    }

    /**
     * Synchronous form of sendChannelRequest; an IOException never leaves this method, it becomes
     * the returned result.
     */
    public BesTVResult requestChannelSync() {
        ChannelParams channelParams = ChannelParams
                .create(AuthenOttContext.getInstance());
        initialize();
        try {
            return OttDataManager.INSTANCE
                    .getParamsSync(getAaaBaseUrl(), channelParams.toParams());
        } catch (java.io.IOException e) {
            // A failed request comes back as an exception result, as the async path reports it.
            BesTVResult result = new BesTVResult();
            result.setExceptionReturn(e);
            return result;
        }
    }

    /**
     * Logs out the number cached in phoneNumber, so the state must already have been loaded or
     * saved; an empty cached number is sent as is. The variable is typed as ParamsRequest, but
     * toParams dispatches to the PhoneParams override, so the base method's exception is not
     * reached.
     */
    public Observable<BesTVResult> logout() {
        LogUtils.debug(TAG, "doUserLogout PhoneNumber-[" + phoneNumber + "]");
        ParamsRequest request = PhoneParams.create(AuthenOttContext.getInstance(), phoneNumber);
        initialize();
        return OttDataManager.INSTANCE.postParamsAsync(getAaaBaseUrl(), request.toParams());
    }

    /**
     * Maps a server error code to a phone-logon UI error type. For example, -7052 gives
     * SMS_FREQUENCY_7052, while 0 or any unlisted code keeps the default type.
     */
    public ErrorCodeUtils.ErrorType toErrorType(int errorCode) {
        ErrorCodeUtils.ErrorType errorType;
        errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_DEFAULT;
        //0、错误码为-9999：捕获到异常；
        //1、错误码为-7049：多业务渠道号为空；
        //2、错误码为-7050：多业务渠道号异常；
        //3、错误码为-7051：手机号不正确；
        //4、错误码为-7052：下发短信频率控制；
        //5、错误码为-7053：一小时内下发次数超过限制；
        //6、错误码为-7054：24小时内下发次数超过限制；
        //7、错误码为-7055：短信验证码校验超时；
        //8、错误码为-7056：短信验证码过期；
        //9、错误码为-7057：短信验证码错误
        switch (errorCode){
            case -9999:
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_EXCEPTION_9999;
                break;
            case -7049:
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_BIZ_EMPTY_7049;
                break;
            case -7050:
                 errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_BIZ_ABNORMAL_7050;
                break;
            case -7051:
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_PHONE_INVALID_7051;
                break;
            case -7052:
                 errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_7052;
                break;
            case -7053:
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_IN_HOUR_7053;
                break;
            case -7054:
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_SMS_FREQUENCY_IN_DAY_7054;
                break;
            case -7055:
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_SMS_TIMEOUT_7055;
                break;
            case -7056:
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_SMS_EXPIRE_7056;
                break;
            case -7057:
                errorType = ErrorCodeUtils.ErrorType.ERROR_TYPE_PHONELOGON_SMS_WRONG_7057;
                break;
            // Codes not listed above fall through and keep the default set before the switch.
            default:
        }
        return errorType;
    }

    public int getLogonStatus() {
       return logonStatus;
    }

    public String getUserInfoJson() {
        return this.userInfo;
    }

    /**
     * Copies the provider's columns at contentUri into the fields. When there are several rows,
     * the last one wins; a null cursor or one with no columns leaves the fields as they were.
     */
    public void loadUserLogonInfo() {
        Cursor cursor = AuthenOttContext.getInstance().getContext().getContentResolver()
                .query(contentUri, null, null, null, null);

        if(cursor != null && cursor.getColumnCount() > 0){
            // Any exception while reading ends the loop quietly, leaving values set before the
            // failure in place; the finally block still closes the cursor.
            try {
                while (cursor.moveToNext()) {
                    logonStatus = cursor.getInt(cursor.getColumnIndex("UserLogonStatus"));
                    userInfo = cursor.getString(cursor.getColumnIndex("UserInfo"));
                    userId = cursor.getString(cursor.getColumnIndex("UserId"));
                    phoneNumber = cursor.getString(cursor.getColumnIndex("UserPhone"));
                    LogUtils.debug("xxx",
                            "UserLoginManager.getUserLogonInfo mStatus-" + logonStatus
                                    + " mUserid-" + userId + " mUserInfo-" + userInfo + " mUserPhone-[" + phoneNumber+"]");
                }
            }catch (Exception e){
            }finally {
                cursor.close();
            }
        }else {
            if (cursor != null) {
                cursor.close();
            }
            LogUtils.debug("xxx", "UserLoginManager.getUserLogonInfo no result");
        }
    }

    public String getUserPhone(){
        return phoneNumber;
    }

    /**
     * Tips live in the private UserLoginTip preferences file, and a missing key reads as 0.
     */
    public static int getLoginTip(Context mContext, String key) {
        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("UserLoginTip", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, 0);
    }

    /**
     * Reads the same file as getLoginTip, but a missing key returns d instead of 0.
     */
    public static int getLoginTipWithDefault(Context mContext, String key, int d) {
        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("UserLoginTip", Context.MODE_PRIVATE);
        return sharedPreferences.getInt(key, d);
    }

    /**
     * Falls back to the second pay-agent address only when the first is null; an empty first
     * address is returned unchanged.
     */
    public static String getPayAgentAddress() {
        UserProfile userProfile = AuthenProxy.getInstance().getUserProfile();
        String agentAddress = userProfile.getPayAgentAddress();
        if (agentAddress == null) {
            agentAddress = userProfile.getPayAgentAddress2();
        }
        return agentAddress;
    }

    /**
     * Reloads from the provider first, so the check sees the latest saved user info, then parses
     * that JSON into UserInfo.
     */
    public boolean hasNoAdsPrivilege() {
        getInstance().loadUserLogonInfo();
        UserInfo userInfo = JsonUtils
                .ObjFromJson(getInstance().getUserInfoJson(), UserInfo.class);
        if (userInfo != null && userInfo.getMemberInfo() != null
                && userInfo.getMemberInfo().getOrderPrivileges().size() > 0) {
            Iterator iterator = userInfo.getMemberInfo().getOrderPrivileges().iterator();

            OrderPrivileges orderPrivileges;
            // Scans privileges until one has a non-empty code equal to no_ads and returns true
            // there; it returns false when the iterator runs out.
            do {
                if (!iterator.hasNext()) {
                    return false;
                }

                orderPrivileges = (OrderPrivileges) iterator.next();
            } while (TextUtils.isEmpty(orderPrivileges.getCode()) || orderPrivileges.getCode().compareTo("no_ads") != 0);

            return true;
        } else {
            return false;
        }
    }

    /**
     * Reloads before reading, so a status saved to the provider since the last load is seen; any
     * nonzero status counts as logged on.
     */
    public boolean isInUserLogonState() {
        getInstance().loadUserLogonInfo();
        int status = getInstance().getLogonStatus();
        boolean result = (status != 0);

        LogUtils.debug(TAG, "isInUserLogonState - " + result);
        return result;
    }

    /**
     * Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context;
     * setting it means the context from getContext2 need not be an Activity.
     */
    public static void openUserLogonActivity() {
        Context mContext = EnvOttContext.getInstance().getContext2();
        Intent intent = new Intent("bestv.ott.action.userlogon");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        uiutils.startActivitySafely(mContext, intent);
    }

    /**
     * apply updates the in-memory preferences at once and writes to disk in the background, so a
     * read right after already sees the new value.
     */
    public static void saveLoginTip(Context mContext, String key, int value) {
        SharedPreferences sharedPreferences = mContext
                .getSharedPreferences("UserLoginTip", Context.MODE_PRIVATE);
        sharedPreferences.edit().putInt(key, value).apply();
    }

    public static void sendUserLogonResultBroadcast(Context mContext, boolean result) {
        Intent intent = new Intent(phoneLogonStatusAction);
        intent.putExtra(statusExtra, result);
        LogUtils.debug(TAG, "sendUserLogonResultBroadcast---" + result);
        mContext.sendBroadcast(intent);
    }

    /**
     * A server login state of 2 is stored as status 1 (logged on); any other state, or a null
     * userInfo, is stored as 0.
     */
    public void handleLogonResult(String userId, String phoneNumber, UserInfo userInfo) {
        if (userInfo != null) {
            LogUtils.debug(TAG, "logonresult - loadUserInfo from server -" + JsonUtils.ObjToJson(userInfo) + " phoneNumber-[" + phoneNumber + "]");
            if (userInfo.getLoginState() == 2) {
                getInstance().saveUserLogonInfo(1, userId, JsonUtils.ObjToJson(userInfo), phoneNumber);
            } else {
                getInstance().saveUserLogonInfo(0, userId, JsonUtils.ObjToJson(userInfo), phoneNumber);
            }
        } else {
            LogUtils.debug(TAG, "logonresult - loadUserInfo from server null");
            // A null userInfo is still saved, with whatever JSON JsonUtils gives for null, so the
            // provider is reset to not logged on.
            getInstance().saveUserLogonInfo(0, userId, JsonUtils.ObjToJson(userInfo), phoneNumber);
        }

    }

    /**
     * Stores the trimmed id in the auth config only when the raw id is non-empty, so null or ""
     * keeps the previous id, while "  " passes the check and is stored as "".
     */
    public void saveUserId(String userid) {
        LogUtils.debug(TAG, "saveUserId set : " + (userid == null ? null : userid.trim()));
        if (!TextUtils.isEmpty(userid)) {
            ConfigManager.getInstance().getAuthConfig().setUserID(userid.trim());
        }

        LogUtils.debug(TAG, "saveUserId get : " + ConfigManager.getInstance().getAuthConfig().getUserID());
    }

    /**
     * Updates the singleton's user id in the auth config, then this object's fields, then pushes
     * the same four values to the provider through update, where loadUserLogonInfo reads them
     * back.
     */
    public void saveUserLogonInfo(int status, String userId, String userInfo, String phoneNumber) {
        getInstance().saveUserId(userId);
        this.logonStatus = status;
        this.userId = userId;
        this.userInfo = userInfo;
        this.phoneNumber = phoneNumber;
        ContentResolver resolver = AuthenOttContext.getInstance().getContext().getContentResolver();
        ContentValues values = new ContentValues();
        values.put("UserLogonStatus", status);
        values.put("UserId", userId);
        values.put("UserInfo", userInfo);
        values.put("UserPhone", this.phoneNumber);
        resolver.update(contentUri, values, null, null);
        LogUtils.debug("xxx",
                "UserLoginManager.setUserLogonInfo mStatus-" + this.logonStatus
                        + " mUserid-" + this.userId + " mUserInfo-" + this.userInfo + " mUserPhone-[" + this.phoneNumber+"]");
    }
}
