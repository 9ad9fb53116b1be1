/*
 * Gives set-top-box configuration strings through four public getters. Each getter passes its own
 * STBCONFIG_* flag to the private getSTBConfigValue method, which carries HbydSTBConfigAnnotation.
 */
package com.lanvezo.ott.utils;

import com.lanvezo.ott.annotation.hbyd.HbydSTBConfigAnnotation;

/**
 * 盒子配置信息获取入口
 */
public class STBConfigUtils {

    /**
     * There are four flags, 0 to 3, and each is used by exactly one getter. Adding a value means
     * adding both a new flag and a getter for it.
     */
    public static final int STBCONFIG_USER_ACCOUNT = 0;

    public static final int STBCONFIG_USER_TOKEN = 1;

    public static final int STBCONFIG_AUTH_ADDRESS = 2;

    public static final int STBCONFIG_PLATFORM = 3;

    /**
     * 获取平台名称
     */
    public static String getPlatformName() {
        return getSTBConfigValue(STBCONFIG_PLATFORM);
    }

    /**
     * 获取盒子账号
     */
    public static String getUserAccount() {
        return getSTBConfigValue(STBCONFIG_USER_ACCOUNT);
    }

    /**
     * 获取BMS登录令牌
     */
    public static String getBmsUserToken() {
        return getSTBConfigValue(STBCONFIG_USER_TOKEN);
    }

    /**
     * 获取BMS授权地址
     */
    public static String getBmsAuthAddress() {
        return getSTBConfigValue(STBCONFIG_AUTH_ADDRESS);
    }

    @HbydSTBConfigAnnotation
    private static String getSTBConfigValue(int flag) {
        return "";
    }
}
