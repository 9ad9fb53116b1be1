/*
 * Holds a one-shot static flag that decides whether the video detail screen re-runs authorization.
 * setDoDetailAuth arms it, as BesTVJSAuthAspectj does after a successful web order. The
 * isNeedCheckAuth advice returns the current value and resets it to false.
 */
package com.lanvezo.ott.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import com.lanvezo.ott.utils.LogUtils;

/**
 * 影片详情前置鉴权
 */
public class VideoDetailPresenterAspectj {
    public static VideoDetailPresenterAspectj instance = null;
    public static Throwable initError = null;
    /**
     * Static and shared by all callers; it starts false, so no check is requested until something
     * arms it.
     */
    public static boolean doDetailAuth = false;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static VideoDetailPresenterAspectj getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.lanvezo.ott.aspect.VideoDetailPresenterAspectj", initError);
    }

    public static void createInstance() {
        instance = new VideoDetailPresenterAspectj();
    }

    public static void setDoDetailAuth(boolean doAuth) {
        LogUtils.debug("Aspectj", "VideoDetailPresenterAspectj.setDoDetailAuth:" + doAuth);
        doDetailAuth = doAuth;
    }

    public static boolean isDoDetailAuth() {
        return doDetailAuth;
    }

    /**
     * 校验是需执行
     */
    public boolean isNeedCheckAuth(ProceedingJoinPoint joinPoint) {
        LogUtils.debug("Aspectj", "VideoDetailPresenterAspectj.around_VideoDetailPresenter_isNeedCheckAuth");
        boolean isNeedAuth = isDoDetailAuth();
        // The reset after reading makes the flag one-shot: after a successful order sets true, the
        // first call returns true and a second call returns false.
        setDoDetailAuth(false);
        return isNeedAuth;
    }
}
