/*
 * Aspect whose advice answers an intercepted call with the user's no-ads privilege flag instead of
 * running the original method. The singleton is built in the static block; if construction throws,
 * the error is kept in initError and getInstance reports it through NoAspectBoundException.
 */
package com.lanvezo.ott.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import com.lanvezo.ott.utils.LogUtils;

import app.login.UserLoginManager;

/**
 * 广告切面
 */
public class AdvertisingAspectj {
    public static AdvertisingAspectj instance = null;
    public static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static AdvertisingAspectj getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.lanvezo.ott.aspect.AdvertisingAspectj", initError);
    }

    public static void createInstance() {
        instance = new AdvertisingAspectj();
    }

    /**
     * 是否有跳过广告权益
     */
    public Object hasPreVideoAdvertisingPrivilege(ProceedingJoinPoint joinPoint) throws Throwable {
        boolean hasSkipAdPriv = UserLoginManager.getInstance().hasNoAdsPrivilege();
        LogUtils.debug("Advertising", "[AdvertisingAspectj.hasPreVideoAdvertisingPrivilege] hasSkipAdPriv=" + hasSkipAdPriv);
        // The boolean is boxed into the Object result, and joinPoint.proceed is not called here,
        // so the intercepted method body does not run.
        return hasSkipAdPriv;
    }

}
