/*
 * Advice that watches a web order result and, when the order succeeds, arms the one-shot
 * detail-auth flag held by VideoDetailPresenterAspectj. It does not call proceed, so only this
 * logging and flag setting take place.
 */
package com.lanvezo.ott.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import com.lanvezo.ott.utils.LogUtils;

/**
 * 定制 -> 鉴权
 */
public class BesTVJSAuthAspectj {
    public static BesTVJSAuthAspectj instance = null;
    public static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static BesTVJSAuthAspectj getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.lanvezo.ott.aspect.BesTVJSAuthAspectj", initError);
    }

    public static void createInstance() {
        instance = new BesTVJSAuthAspectj();
    }

    /**
     * web订购结果切面
     */
    public void onWebOrderResult(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        // Only a single Integer argument is acted on; a call with no arguments, several arguments
        // or a non-Integer one is ignored without logging.
        if (args != null && args.length == 1 && args[0] instanceof Integer) {
            int orderResult = (int) args[0];
            LogUtils.debug("BesTVJSAuthAspectj", "around_BesTVJsAuth_onWebOrderResult:"+ orderResult);
            // A result code of 0 sets the flag to true; any other code leaves it unchanged, so a
            // true set earlier stays pending.
            if (orderResult == 0) {
                VideoDetailPresenterAspectj.setDoDetailAuth(true);
            }
        }
    }
}
