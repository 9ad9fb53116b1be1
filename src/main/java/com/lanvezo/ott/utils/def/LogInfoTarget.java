/*
 * Each constant names the receiver, written as the fourth LogInfo record field.
 */
package com.lanvezo.ott.utils.def;

public enum LogInfoTarget {
    BESTV_APK,
    BESTV_AAA,
    BESTV_PS,
    BESTV_WAG,
    BESTV_UPGRADEAPK,
    DXSS_NMG,


}
