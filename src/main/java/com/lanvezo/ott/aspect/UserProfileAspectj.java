/*
 * Advice that answers an intercepted user ID lookup with the user ID from ConfigManager's auth
 * config, logging it first, without running the original method.
 */
package com.lanvezo.ott.aspect;

import org.aspectj.lang.NoAspectBoundException;
import org.aspectj.lang.ProceedingJoinPoint;

import com.lanvezo.ott.utils.LogUtils;

import app.config.ConfigManager;

/**
 * 获取userId 切面
 */
public class UserProfileAspectj {
    public static UserProfileAspectj instance = null;
    public static Throwable initError = null;

    static {
        try {
            createInstance();
        } catch (Throwable e) {
            initError = e;
        }
    }

    public static UserProfileAspectj getInstance() {
        if (instance != null) {
            return instance;
        }
        throw new NoAspectBoundException("com.lanvezo.ott.aspect.UserProfileAspectj", initError);
    }

    public static void createInstance() {
        instance = new UserProfileAspectj();
    }

    /**
     * 获取UserID
     */
    public Object getUserId(ProceedingJoinPoint joinPoint) {
        // The value comes from the auth configuration at call time, so it reflects whatever config
        // is loaded when the advised method is called.
        String userId = ConfigManager.getInstance().getAuthConfig().getUserID();
        LogUtils.debug("UserProfileAspectj", "saveUserId set : "+ userId);
        return userId;
    }
}
