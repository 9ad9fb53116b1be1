/*
 * Advice around an activity's resume and pause that may show a phone logon tip. After resume, if
 * the SHOW login tip setting is 0 and the user is not in logon state or has no phone number, a
 * one-shot timer fires 30 seconds later on the main thread and rechecks before starting the tip
 * activity. The pending timer is kept in subscription, and the pause advice disposes it, so
 * leaving the screen within 30 seconds cancels the tip.
 */
package com.lanvezo.ott.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.lanvezo.ott.authen.cache.DataCache;
import com.lanvezo.ott.utils.LogUtils;
import com.lanvezo.ott.utils.uiutils;

import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;

import app.login.UserLoginManager;

import io.reactivex.android.schedulers.AndroidSchedulers;

import io.reactivex.disposables.Disposable;

import io.reactivex.functions.Consumer;

/**
 * launcher 切面
 */
public class LauncherAspectj {
    public static LauncherAspectj instance = null;
    public static Throwable initError = null;
    /**
     * Pending delayed tip check, set by execAnnoOnResume and disposed and cleared by
     * execAnnoOnPause.
     */
    public Disposable subscription = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static LauncherAspectj getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.lanvezo.ott.aspect.LauncherAspectj", initError);
    }

    public static void createInstance() {
        instance = new LauncherAspectj();
    }

    /**
     * 登陆到登陆提示
     */
    public void execAnnoOnResume(ProceedingJoinPoint joinPoint) {
        // getThis is the intercepted object; the cast requires the advised method to belong to an
        // Activity, otherwise a ClassCastException is thrown.
        final Activity activity = (Activity) joinPoint.getThis();

        LogUtils.debug("LauncherAspectj", "around_execAnnoonResume begin [" + UserLoginManager.getLoginTip(activity,"SHOW") + "]");

        // The original onResume runs first; any throwable from it is printed and swallowed, so the
        // tip logic still runs after a failing resume.
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
        }

        // The tip is considered only when getLoginTip returns 0 for the SHOW key; any other value
        // skips both the timer and the log below.
        if (UserLoginManager.getLoginTip(activity,"SHOW") == 0 ) {
            if (!UserLoginManager.getInstance().isInUserLogonState() || TextUtils.isEmpty(UserLoginManager.getInstance().getUserPhone())) {
                // show the phone logon tip after 30 seconds unless the user logs on meanwhile
                subscription = Observable.just(1).delay(30, TimeUnit.SECONDS).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Integer>() {
                        @Override
                        public void accept(Integer value) throws Exception {
                        // The login state is checked again when the timer fires because it can
                        // change during the delay; the tip also requires DataCache to report
                        // logged in.
                        if(DataCache.getInstance().isLogined() && (!UserLoginManager.getInstance().isInUserLogonState() || TextUtils.isEmpty(UserLoginManager.getInstance().getUserPhone())) ) {
                            Intent intent = new Intent("bestv.ott.action.phonelogontip");
                            uiutils.startActivitySafely(activity, intent);
                        }
                        LogUtils.debug("LauncherAspectj", "around_execAnnoonResume isLogined:"+ DataCache.getInstance().isLogined());
                    }
                }, new Consumer<Throwable>() {
                    // Errors from the timer chain are only logged, so a failure shows no tip and
                    // nothing is rethrown.
                    @Override
                    public void accept(Throwable e) throws Exception {
                        LogUtils.debug("LauncherAspectj", "around_execAnnoonResume :"+ e.getMessage());
                    }
                });
            } else {
                LogUtils.debug("LauncherAspectj", "already logon,do not show login tip");
            }
        }
        UserLoginManager.getInstance();
        LogUtils.debug("LauncherAspectj", "around_execAnnoonResume end");
    }

    public void execAnnoOnPause(ProceedingJoinPoint joinPoint) {

        LogUtils.debug("LauncherAspectj", "around_execAnnoOnPause begin");

        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // Disposing here cancels a timer that has not fired yet; clearing the field afterwards
        // keeps a second pause from disposing it again.
        if (subscription != null) {
            subscription.dispose();
            subscription = null;
        }
        LogUtils.debug("LauncherAspectj", "around_execAnnoOnPause end");
    }
}
