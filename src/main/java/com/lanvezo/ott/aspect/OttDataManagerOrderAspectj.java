/*
 * Gates order calls on login state. Both advices run the order only when the user is in logon
 * state and has a non-empty phone number. Otherwise they open the logon activity and then close
 * the current order through CurrentOrderManager instead of ordering. The Observable variant
 * returns the proceeded result when it runs and an empty Observable in every other case.
 */
package com.lanvezo.ott.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import android.text.TextUtils;

import com.lanvezo.ott.utils.LogUtils;

import io.reactivex.Observable;

import app.login.UserLoginManager;

import app.order.current.CurrentOrderManager;

/**
 *
 *  订购管理
 */
public class OttDataManagerOrderAspectj {
    public static OttDataManagerOrderAspectj instance = null;
    public static Throwable initError = null;

    public static OttDataManagerOrderAspectj getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.lanvezo.ott.aspect.OttDataManagerOrderAspectj", initError);
    }

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static void createInstance() {
        instance = new OttDataManagerOrderAspectj();
    }

    /**
     * order 订购 Observable 执行
     */
    public Object execOrderObservableAnnotation(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtils.debug("VideoDetailActivityOrderAspectj", "debugkk-execution stack call before by AnnoOttDataManagerGetOrderObservable");

        // This is the default result when the gate fails or proceed throws an Exception, so
        // subscribers get completion with no items rather than null.
        Object retObservable = Observable.empty();
        if (UserLoginManager.getInstance().isInUserLogonState() && !TextUtils.isEmpty(UserLoginManager.getInstance().getUserPhone())) {
            // Only Exception is caught and swallowed here, so an Error thrown by the order body
            // still propagates to the caller.
            try {
                retObservable = joinPoint.proceed();
            } catch (Exception e) {
            }
        } else {
            LogUtils.debug("VideoDetailActivityOrderAspectj", "debugkk-execution stack call jump to userlogon");
            // The logon screen is opened before the current order is closed.
            UserLoginManager.openUserLogonActivity();
            LogUtils.debug("VideoDetailActivityOrderAspectj", "debugkk-execution stack call close current activity trigger order");
            clearOrderCache();
        }
        LogUtils.debug("VideoDetailActivityOrderAspectj", "debugkk-execution stack call end by AnnoOttDataManagerGetOrderObservable");
        return retObservable;
    }

    /**
     * order 订购 执行
     */
    public void execOrderAnnotation(ProceedingJoinPoint joinPoint) throws Throwable {
        LogUtils.debug("VideoDetailActivityOrderAspectj", "debugkk-execution stack call before by AnnoOttDataManagerOrder");

        // This is the same gate as the Observable variant; a logged-in user without a phone number
        // is still sent to logon.
        if (UserLoginManager.getInstance().isInUserLogonState() && !TextUtils.isEmpty(UserLoginManager.getInstance().getUserPhone())) {
            try {
                // Exceptions from the order body are swallowed and the method returns normally.
                joinPoint.proceed();
            } catch(Exception e) {
            }
        } else {
            UserLoginManager.openUserLogonActivity();
            LogUtils.debug("VideoDetailActivityOrderAspectj", "debugkk-execution stack call close current activity trigger order");
            clearOrderCache();
        }
        LogUtils.debug("VideoDetailActivityOrderAspectj", "debugkk-execution stack call end by AnnoOttDataManagerOrder");
    }

    /**
     * 清除订购缓存
     */
    public final void clearOrderCache() {
        CurrentOrderManager.getInstance().closeCurrentOrder();
    }
}
