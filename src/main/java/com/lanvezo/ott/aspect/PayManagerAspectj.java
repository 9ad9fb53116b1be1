/*
 * Around advice for payment orders. It runs the order and, if that returns normally, sends a
 * channel request asynchronously. From the response it builds an AuthenLoginRet and hands its user
 * ID and user info, together with the currently stored phone number, to
 * UserLoginManager.handleLogonResult.
 */
package com.lanvezo.ott.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import com.lanvezo.ott.beans.BesTVResult;
import com.lanvezo.ott.manager.authen.pojo.AuthenLoginRet;
import com.lanvezo.ott.manager.authen.pojo.UserInfo;
import com.lanvezo.ott.utils.JsonUtils;
import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.functions.Consumer;

import app.login.UserLoginManager;

/**
 * 订购加开关
 */
public class PayManagerAspectj {
    public static PayManagerAspectj instance = null;
    public static Throwable initError = null;

    public static PayManagerAspectj getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.lanvezo.ott.aspect.PayManagerAspectj", initError);
    }

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static void createInstance() {
        instance = new PayManagerAspectj();
    }

    /**
     * 订购切面
     */
    public Object aroundPayOrder(ProceedingJoinPoint joinPoint) {
        LogUtils.showLog("PayManagerAspectj", "PayManager order in aspetc");
        Object result = null;
        // loadUserInfo runs only when proceed returns normally; if a throwable occurs it is
        // printed and null is returned as the order result.
        try {
            result = joinPoint.proceed();
            loadUserInfo();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        LogUtils.showLog("PayManagerAspectj", "PayManager order out aspetc");
        return result;
    }

    public void loadUserInfo() {
        LogUtils.debug("PayManagerAspectj", "logonresult - loadUserInfo");
        // The request is subscribed on the IO scheduler and its result is handled on the Android
        // main thread.
        UserLoginManager.getInstance().sendChannelRequest()
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<BesTVResult>() {
                    @Override
                    public void accept(BesTVResult besTVResult) throws Exception {
                        // The response's JSON object is turned back into text and parsed into
                        // AuthenLoginRet.
                        String retJson = besTVResult.getHttpResult().getJsonResult().getObj().toString();
                        AuthenLoginRet loginRet = JsonUtils.ObjFromJson(retJson, AuthenLoginRet.class);

                        UserInfo user = loginRet.getUserInfo();

                        // The userID from the response is what is passed on as the refresh token.
                        String refreshToken = loginRet.getUserID();
                        saveLoginInfo(refreshToken, user);
                    }
                });
    }

    public final void saveLoginInfo(String refreshToken, UserInfo user) {
        // The phone number comes from the current login state, not from the response, so the
        // stored number is passed back unchanged.
        String phoneNum = UserLoginManager.getInstance().getUserPhone();
        UserLoginManager.getInstance().handleLogonResult(refreshToken, phoneNum, user);
    }
}
