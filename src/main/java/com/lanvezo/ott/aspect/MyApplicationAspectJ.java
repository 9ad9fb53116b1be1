/*
 * Advice that installs PrivacyInstrumentation with the advised call's first argument taken as the
 * Context. aroundAfterMultiDex does this before it runs the original body.
 */
package com.lanvezo.ott.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import android.content.Context;

import privacy.hook.PrivacyInstrumentation;

/**
 * 应用 创建
 */
public class MyApplicationAspectJ {
    public static MyApplicationAspectJ instance = null;
    public static Throwable initError = null;
    public static MyApplicationAspectJ getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.lanvezo.ott.aspect.MyApplicationAspectJ", initError);
    }
    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static void createInstance() {
        instance = new MyApplicationAspectJ();
    }

    /**
     * onCreate
     */
    public void onAppCreate(ProceedingJoinPoint joinPoint) {
        Object[] args = joinPoint.getArgs();
        // Nothing is installed when the call has no arguments; a first argument that is not a
        // Context makes the cast throw ClassCastException.
        if (args != null && args.length > 0) {
            PrivacyInstrumentation.install( (Context) args[0] );
        }
    }

    /**
     * Around advice of MyApplication.afterMultiDex: installs the privacy hook, then runs the
     * original body.
     */
    public void aroundAfterMultiDex(ProceedingJoinPoint joinPoint) {
        onAppCreate(joinPoint);
        // Throwables from the original body are printed and swallowed, so the caller never sees
        // them.
        try {
            joinPoint.proceed();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
