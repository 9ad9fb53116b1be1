/*
 * Numeric event types and string sub-codes sent to the web page through notifyVoiceEvent. The int
 * names the kind of event. A sub-code, where one applies, goes as the first string parameter.
 */
package com.lanvezo.ott.web.voice;

/**
 * Sub-code strings repeat across event types. For example, "0" means play under ES_VOICE_CTRL but
 * next page under ES_VOICE_TURN_PAGE, so a code only has meaning together with its event type.
 */
public interface WebVoiceConstant {
    public static final int ES_VOICE_PLAY = 1;
    public static final int ES_VOICE_SEARCH = 2;
    /* 控制  */
    public static final int ES_VOICE_CTRL = 3;
    //播放
    public static final String ES_VOICE_CTRL_PLAY = "0";
    //暂停
    public static final String ES_VOICE_CTRL_PAUSE = "1";
    //退出
    public static final String ES_VOICE_CTRL_EXIT = "2";
    //重新播放
    public static final String ES_VOICE_CTRL_RESTART = "3";
    //显示剧集选择UI
    public static final String ES_VOICE_CTRL_EPI = "4";
    //全屏
    public static final String ES_VOICE_CTRL_FULLSCREEN = "5";
    //小屏
    public static final String ES_VOICE_CTRL_SMALLSCREEN = "6";
    /**
     * WebVoice sends "7" instead of "0", and "8" instead of "1", when the weblive preference is
     * true.
     */
    public static final String ES_VOICE_CTRL_PLAY_DSJX = "7";
    public static final String ES_VOICE_CTRL_PAUSE_DSJX = "8";

    /**
     * The page sub-codes are not in spoken order: index is "2", last "3", first "4".
     */
    public static final int ES_VOICE_TURN_PAGE = 31;
    //下一页
    public static final String ES_VOICE_PAGE_NEXT = "0";
    //上一页
    public static final String ES_VOICE_PAGE_PREV = "1";
    //末页
    public static final String ES_VOICE_PAGE_LAST = "3";
    //首页
    public static final String ES_VOICE_PAGE_FIRST = "4";
    //指定页
    public static final String ES_VOICE_PAGE_INDEX = "2";

    /* 点播播放控制 播放相关  */
    //选集 上一个 下一个
    public static final int ES_VOICE_TURN_ITEM = 32;
    //上一个
    public static final String ES_VOICE_TURN_ITEM_PREV = "0";
    //下一个
    public static final String ES_VOICE_TURN_ITEM_NEXT = "1";
    /**
     * Carries a page and an item index as its two parameters, not a sub-code.
     */
    public static final int ES_VOICE_SELECT_INDEX = 33;

    /* 播放控制    */
    public static final int ES_VOICE_PLAY_SEEK = 44;
    public static final int ES_VOICE_PLAY_EPISODE_INDEX = 41;
    /*  快进*/
    public static final int ES_VOICE_PLAY_FORWARD = 42;
    /*  快退*/
    public static final int ES_VOICE_PLAY_BACKWARD = 43;


    /**
     * Event for page-declared commands, with the command key as the first parameter.
     */
    public static final int ES_VOICE_CMD = 51;
    public static final String ES_VOICE_PLAY_VOD = "0";
    public static final String ES_VOICE_PLAY_LIVE = "2";
    public static final String ES_VOICE_PLAY_TVOD = "3";


}
