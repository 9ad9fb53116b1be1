/*
 * Each constant names the channel kind, written as the first LogInfo record field.
 */
package com.lanvezo.ott.utils.def;

public enum LogInfoType {
    SDK,
    NETWORK,
    AIDL,
    INTENT,
    RECEIVER,
}
