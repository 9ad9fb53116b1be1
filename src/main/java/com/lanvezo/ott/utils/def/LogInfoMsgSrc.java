/*
 * This enum declares no constants, so its variables can hold only null.
 */
package com.lanvezo.ott.utils.def;

/**
 * 消息来源
 */
public enum LogInfoMsgSrc {
    ;
}
