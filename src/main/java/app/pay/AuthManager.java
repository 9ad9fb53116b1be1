package app.pay;

import app.authen.convert.PsManager;
import app.login.UserLoginManager;

import com.lanvezo.ott.aspect.VideoDetailPresenterAspectj;
import com.lanvezo.ott.aspectj.acquision.pointcuts.PlayLogAspectJ;
import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.pojo.GetUserInfo;
import com.lanvezo.ott.manager.authen.pojo.UserInfo;
import com.lanvezo.ott.proxy.authen.AuthParam;
import com.lanvezo.ott.proxy.authen.AuthResult;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import org.json.JSONObject;

public class AuthManager extends PsManager {

    /**
     * The join point is built once for the execution of auth(AuthParam, int), so the play-log
     * aspect can be given the call and its arguments.
     */
    public static final org.aspectj.lang.JoinPoint.StaticPart authJoinPoint;

    static {
        org.aspectj.runtime.reflect.Factory factory = new org.aspectj.runtime.reflect.Factory("TocPsManager.java", AuthManager.class);
        authJoinPoint = factory.makeSJP("method-execution", factory.makeMethodSig("1", "auth",
                "com.lanvezo.ott.auth.TocPsManager", "com.lanvezo.ott.proxy.authen.AuthParam:int",
                "inParam:timeout", "", "com.lanvezo.ott.beans.BesTVResult"), 39);
    }

    @Override
    public BesTVResult auth(AuthParam inParam, int timeout) {
        // The join point is taken before super.auth so it holds the incoming arguments. afterAuth
        // receives it on every path.
        org.aspectj.lang.JoinPoint authJp = org.aspectj.runtime.reflect.Factory.makeJP(authJoinPoint, this, this, inParam, org.aspectj.runtime.internal.Conversions.intObject(timeout));

        BesTVResult result = super.auth(inParam, timeout);

        {
            UserInfo userInfo = JsonUtils.ObjFromJson(UserLoginManager.getInstance
                    ().getUserInfoJson(), UserInfo.class);
            AuthResult authResult = (AuthResult) result.getResultObj();
            String djson = JsonUtils.ObjToJson(userInfo);
            LogUtils.info("UserLoginManager", "UserLoginManager.auth() info-" + (userInfo == null ? "[is null]" : djson));
            // The server sync runs only for code 6500, or for 6100 when the locally stored user
            // has at least one order member.
            if (result.getResultCode() == 6500
                    || (result.getResultCode() == 6100 && userInfo != null && userInfo.getMemberInfo() != null && userInfo.getMemberInfo().getOrderMembers().size() > 0)) {
                LogUtils.info("UserLoginManager", "UserLoginManager.doSyncGetUserInfo() begin");
                BesTVResult resultX = UserLoginManager.getInstance().requestChannelSync();
                LogUtils.info("UserLoginManager", "UserLoginManager.doSyncGetUserInfo() end");
                LogUtils.debug("UserLoginManager", "UserLoginManager-" +
                        JsonUtils.ObjToJson(resultX.getResultObj())
                        + " pid[" + android.os.Process.myPid() + "] tid[" + android.os.Process.myTid() + "]");
                // Stays empty unless the sync succeeded and returned a JSONObject payload.
                String json = "";
                if (resultX.isSuccessed() && resultX.getHttpResult() != null
                        && resultX.getHttpResult().getJsonResult() != null
                        && resultX.getHttpResult().getJsonResult().getObj() instanceof JSONObject) {
                    json = resultX.getHttpResult().getJsonResult().getObj().toString();
                }
                LogUtils.debug("UserLoginManager", "UserLoginManager-" + json
                        + " pid[" + android.os.Process.myPid() + "] tid[" + android.os.Process.myTid() + "]");

                LogUtils.info("UserLoginManager", "UserLoginManager-" + json);

                LogUtils.debug("UserLoginManager", "UserLoginManager-" + json
                        + " pid[" + android.os.Process.myPid() + "] tid[" + android.os.Process.myTid() + "]");
                GetUserInfo ui = JsonUtils.ObjFromJson(json, GetUserInfo.class);
                if (ui != null) {
                LogUtils.debug("UserLoginManager", "UserLoginManager-" + ui.getUserID());
                UserInfo userInfoServer = ui.getUserInfo();
                LogUtils.debug("UserLoginManager", "UserLoginManager-" + "[" + userInfoServer.getLoginState() + "]");
                LogUtils.debug("UserLoginManager", "UserLoginManager-" + "[" + userInfoServer.getMemberInfo().getOrderMembers().size() + "]");
                LogUtils.debug("UserLoginManager", "UserLoginManager-" + "[" + userInfoServer.getMemberInfo().getOrderPrivileges().size() + "]");
                String userPhone = UserLoginManager.getInstance().getUserPhone();
                LogUtils.debug("UserLoginManager", "UserLoginManager-" + "userInfoServer.getLoginState()=[" + userInfoServer.getLoginState() + "]");
                // The stored phone is only kept for login state 2.
                String loginPhone = userInfoServer.getLoginState() == 2 ? userPhone : "";
                LogUtils.info("UserLoginManager", "UserLoginManager.saveUserInfo() begin");

                UserLoginManager.getInstance().handleLogonResult(ui.getUserID(), loginPhone, userInfoServer);
                LogUtils.info("UserLoginManager", "UserLoginManager.saveUserInfo() end");
                // The detail-auth flag is set only after the server user info has been passed to
                // handleLogonResult.
                VideoDetailPresenterAspectj.setDoDetailAuth(true);
                }
            }
        }
        PlayLogAspectJ.getInstance().handleAuthResult(authJp, result);


        return result;
    }


}
