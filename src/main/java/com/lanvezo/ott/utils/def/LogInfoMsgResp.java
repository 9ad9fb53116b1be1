/*
 * This enum declares no constants, so its variables can hold only null.
 */
package com.lanvezo.ott.utils.def;

/**
 * 响应消息
 */
public enum LogInfoMsgResp {
    ;
}
