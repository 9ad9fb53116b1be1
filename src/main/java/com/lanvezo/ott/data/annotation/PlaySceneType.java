package com.lanvezo.ott.data.annotation;

/**
 * @description: 用来标记播放的场景
 */
public enum PlaySceneType {
    /**
     * 常用内容播详播放
     */
    DETAIL,
    /**
     * 精彩推荐播放
     */
    SMART,
    /**
     * 新闻列表播放
     */
    NEWS,
    /**
     * 专题底大屏播放
     */
    TOPIC_NEWS,
    /**
     * 大屏幕移动时播放
     */
    GUIDE,
    /**
     * 退出悬浮框后播放
     */
    TIPS_FULL,
    /**
     * 全屏时播放
     */
    DETAIL_FULLSCREEN,
    /**
     * JS 请求播放
     */
    JS_MEDIA_PLAYER,
    /**
     * 外廊 JS 请求播放
     */
    OUTER_JS_MEDIA_PLAYER,
    /**
     * 优酷播放
     */
    YOUKU_PLAY,
    /**
     * 视频流控件播放
     */
    VIDEO_STREAM_VIEW_PLAY,
    /**
     * 播放带有列表的赛事集锦的节目
     */
    LIST_GUIDE,
    /**
     * 音频跟随
     */
    AUDIO_FOLLOW,
}
