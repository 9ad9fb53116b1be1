/*
 * These two constants fill the last field of each LogInfo record.
 */
package com.lanvezo.ott.utils.def;

/**
 * 链接模式
 * 同步、异步通讯
 */
public enum LogInfoCommunicationMode {
    Synchronous,
    Asynchronous
}
