package com.lanvezo.ott.utils.def;

/**
 * Constants are logged by name, so renaming one changes the log output.
 */
public enum LogInfoBehavior {
    UNDEFINED,
    AAA,
    PS_AUTH, //PS
    WAG_ORDER, //WAG
    LOG_REPORT,
    VOICE,
    APK_UPGRADE,
    APK_UPGRADE_REPORT,
    DXSS_NMG_THIRD_AUTH,// DXSS 第三方鉴权
    DXSS_NMG_THIRD_ORDER,//DXSS 第三方订购
    DXSS_NMG_ASYNC_HISTORY,//DXSS 历史记录
    DXSS_NMG_ASYNC_COLLECT,//DXSS 收藏
    DXSS_NMG_ANTI_UNAUTH_LINK, //防盗链认证
}
