package com.lanvezo.ott.annotation.hbydst;

/**
 * BMVoice 播放指令接口
 */
public interface HYBMVoicePlayAction {
    /**
     * 播放
     */
    void onBmVoicePlay();

    /**
     * 暂停
     */
    void onBmVoicePause();

    /**
     * 播放上一首
     */
    void onBmVoicePlayPrevious();

    /**
     * 播放下一首
     */
    void onBmVoicePlayNext();

    /**
     * 播放指定索引
     */
    void onBmVoicePlayIndex(int index);

    /**
     * 快进
     */
    void onBmVoiceFastForward(long time);

    /**
     * 快退
     */
    void onBmVoiceFastBackward(long time);

    /**
     * 跳到指定位置
     */
    void onBmVoiceSeekTo(long positionMs);

    /**
     * 设置码率
     */
    void onBmVoiceBitRate(String bitRate);

    /**
     * 设置播放速度
     */
    void onBmVoiceChangeSpeed(float speed);

    /**
     * 收藏/取消
     */
    void onBmVoiceCollect(boolean collect);

    /**
     * 返回
     */
    void onBmVoiceGoback();
}
