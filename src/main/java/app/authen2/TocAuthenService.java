/*
 * Extends the base authentication service so that a login result with code 0 also stores the user
 * ID, profile and phone number through UserLoginManager. afterLogin runs the parent's handling
 * first and then saveUserInfo, which reads both the typed result object and the raw JSON. The
 * first time a login carries a non-empty phone number, a one-time logout request is sent, guarded
 * by the stored "UserLogoutWhenFirstLogin" tip. judgePhoneLogoutResult then stores the returned
 * user ID, or for result code -2430 sends a channel request and passes its login result to
 * handleLogonResult.
 */
package app.authen2;

import android.text.TextUtils;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.impl.AuthenServiceImpl;
import com.lanvezo.ott.manager.authen.pojo.AuthenLoginRet;
import com.lanvezo.ott.manager.authen.pojo.UserInfo;
import com.lanvezo.ott.userlogin.PhoneLogoutResult;
import com.lanvezo.ott.utils.GlobalContext;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;
import app.login.UserLoginManager;
import io.reactivex.functions.Consumer;

import org.json.JSONException;
import org.json.JSONObject;

public class TocAuthenService extends AuthenServiceImpl {

    public TocAuthenService() {
        super();
    }

    /**
     * The parent's afterLogin runs before saveUserInfo, so the parent's handling of the result
     * comes before the user data is stored.
     */
    @Override
    public void afterLogin(BesTVResult result, Object o) {
        super.afterLogin(result, o);

        saveUserInfo(result);
    }

    // 处理登出后台登录的结果
    private void judgePhoneLogoutResult(BesTVResult besTVResult) {
        if (besTVResult != null) {
            final PhoneLogoutResult logoutResult = JsonUtils.ObjFromJson(
                    (JSONObject) besTVResult.getHttpResult().getJsonResult().getObj(),
                    PhoneLogoutResult.class);
            LogUtils.debug("TocAuthenServiceImpl", "judgePhoneLogoutResult -[" + besTVResult.getResultCode() +
                    "] result.getHttpResult().getResultCode()=" + besTVResult.getHttpResult().getResultCode(), new Object[0]);
            // An HTTP code of 0 stores only the returned user ID, with state flag 0 and empty
            // profile and phone values, replacing what saveUserInfo stored.
            if (besTVResult.getHttpResult().getResultCode() == 0) {
                LogUtils.debug("TocAuthenServiceImpl", "save userid -[" + logoutResult.getUserID() + "]", new Object[0]);
                UserLoginManager.getInstance().saveUserLogonInfo(0, logoutResult.getUserID(), "", "");
                LogUtils.debug("TocAuthenServiceImpl", "get userid - [" + ConfigManager.getInstance().getAuthConfig().getUserID() + "]", new Object[0]);
            } else {
                // Only business code -2430 triggers the channel request. Any other non-zero HTTP
                // outcome leaves the stored login info unchanged.
                if (besTVResult.getResultCode() == -2430) {
                    UserLoginManager.getInstance().sendChannelRequest()
                                    .subscribe(new Consumer<BesTVResult>() {
                                        @Override
                                        public void accept(BesTVResult besTVResult) throws Exception {
                                            LogUtils.debug("TocAuthenServiceImpl", "judgePhoneLogoutResult -[" + besTVResult.getResultCode() +
                                                    "] besTVResult.getHttpResult().getResultCode()=" + besTVResult.getHttpResult().getResultCode(), new Object[0]);
                                            // Both the HTTP code and the business code must be 0
                                            // before the JSON string is parsed into AuthenLoginRet
                                            // and handed on.
                                            if(besTVResult.getHttpResult().getResultCode() == 0
                                                    && besTVResult.getResultCode() == 0) {
                                                AuthenLoginRet authenLoginRet = JsonUtils.ObjFromJson(besTVResult.getHttpResult().getJsonResult().getObj().toString(), AuthenLoginRet.class);
                                                UserInfo userInfo = authenLoginRet.getUserInfo();
                                                String userID = authenLoginRet.getUserID();
                                                persistUserInfo(userID, userInfo);
                                            }
                                        }
                                    }, new Consumer<Throwable>() {
                                        @Override
                                        public void accept(Throwable throwable) throws Exception {
                                            TocAuthenService.this.onError(throwable);
                                        }
                                    });
                }
            }
        }
    }
    /**
     * thirdID and uid start as empty strings, so any field the JSON lacks is stored as "" rather
     * than null.
     */
    private void saveUserInfo(BesTVResult result) {
        String thirdID = "";
        String uid = "";
        LogUtils.debug("TocAuthenServiceImpl", "TocAuthen.saveUserInfo-" + JsonUtils.ObjToJson(result), new Object[0]);
        LogUtils.debug("TocAuthenServiceImpl", "TocAuthen.saveUserInfo-" + JsonUtils.ObjToJson(result.getResultObj()), new Object[0]);
        int resultCode = result.getResultCode();
        // Any non-zero result code returns before anything is stored or any logout is sent.
        if (resultCode != 0) {
            return;
        }

        // The typed object supplies the profile, and the raw JSON supplies PhoneNumber and UserID.
        AuthenLoginRet ret = (AuthenLoginRet) result.getResultObj();
        JSONObject jo = (JSONObject) result.getHttpResult().getJsonResult().getObj();

        UserInfo userInfo = ret.getUserInfo();
        try {
            // optString defaults a missing phone number to "". getString throws when UserID is
            // absent, and the catch then leaves uid as "" while keeping any phone number already
            // read.
            thirdID = jo.optString("PhoneNumber", "");
            uid = jo.getString("UserID");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        if (userInfo != null) {
            LogUtils.debug("TocAuthenServiceImpl", "logonresult - userInfo from server -" +JsonUtils.ObjToJson(userInfo), new Object[0]);
            // A login state of 2 is stored with flag 1; every other state, and a null profile, is
            // stored with flag 0.
            if (userInfo.getLoginState() == 2) {
                UserLoginManager.getInstance().saveUserLogonInfo(1, uid,
                        JsonUtils.ObjToJson(userInfo), thirdID);
            } else {
                UserLoginManager.getInstance().saveUserLogonInfo(0, uid,
                        JsonUtils.ObjToJson(userInfo), thirdID);
            }
        } else {
            LogUtils.debug("TocAuthenServiceImpl", "logonresult - userInfo from server null", new Object[0]);
            UserLoginManager.getInstance().saveUserLogonInfo(0, uid,
                    JsonUtils.ObjToJson(userInfo), thirdID);
        }

        // The tip defaults to 0 when never saved. It is set to 1 before the logout is sent, so
        // this block runs at most once, even if the request later fails.
        if (UserLoginManager.getLoginTipWithDefault(GlobalContext.getInstance().getContext()
            , "UserLogoutWhenFirstLogin", 0) == 0) {
            UserLoginManager.saveLoginTip(GlobalContext.getInstance().getContext()
                , "UserLogoutWhenFirstLogin", 1);

            // 用户登录之后，再登出后台登录
            if (!TextUtils.isEmpty(thirdID)) {
                UserLoginManager.getInstance().logout()
                    .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        judgePhoneLogoutResult(besTVResult);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // On a logout error, the stored logon info is cleared to flag 0 with empty
                        // ID, profile and phone values before the error is forwarded.
                        UserLoginManager.getInstance().saveUserLogonInfo(0, "", "", "");
                        TocAuthenService.this.onError(throwable);
                    }
                });
            }
        }
    }

    private void onError(Throwable e){}

    /**
     * Passes an empty string as the second argument of handleLogonResult, between the user ID and
     * the profile.
     */
    private void persistUserInfo(final String userId, final UserInfo userInfo) {
        UserLoginManager.getInstance().handleLogonResult(userId, "", userInfo);
    }
}
