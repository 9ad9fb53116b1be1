/*
 * Each constant names the sender, written as the third LogInfo record field.
 */
package com.lanvezo.ott.utils.def;

/**
 * 信息源:
 * 1:BesTV内部
 * 2:DXSS
 */
public enum LogInfoSource {
    BESTV_APK,
    BESTV_AAA,
    BESTV_PS,
    BESTV_WAG,
    BESTV_UPGRADESRV,
    DXSS_NMG,
    DXSS_NMG_UPGRADESRV,

}
