/*
 * Interface whose implementers answer two boolean queries.
 */
package com.lanvezo.ott.annotation.hw;

/**
 * 是否显示语音助手界面图标
 */
public interface HWVisibleVoiceAction {
    // 是否显示
    public boolean useSdkVoice();
    /**
     * Abstract like useSdkVoice, so both must be implemented.
     */
    public boolean isLauncher();

}
