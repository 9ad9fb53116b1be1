package com.lanvezo.ott.annotation.hw;

import com.lanvezo.ott.annotation.hbydst.HYBMVoicePlayAction;

/**
 * 华为语音播放控制
 */
public interface HWVoicePlayAction extends HYBMVoicePlayAction {
    /**
     * 音乐名称
     */
    String getPlayTitle();

    /**
     * 歌手名称
     */
    String getPlayArtName();

    /**
     * 暂停/播放
     */
    void onPauseOrPlay();
}
