/*
 * Integer UI type codes for floor cells, plus groupings of those codes: lists filled once in a
 * static initializer and fixed arrays. Each constant currently holds a distinct value. The
 * negative values are the invalid type and the locally defined types.
 */
package com.lanvezo.ott.data.entity.floor;

import java.util.ArrayList;
import java.util.List;

/**
 * Floor对应的UItype
 */
public class CellType {
    public static final int NORMAL = 11;          //普通的View
    public static final int POSTER = 12;          //Poster的View
    public static final int NEWS_VIDEO = 5;          //新闻视频
    public static final int LIVE_VIDEO = 9;           //直播
    public static final int FAV_HORIZONTAL = 22;      //常用内容-内容-横向
    public static final int PERSONAL_CENTER_HOR = 18;
    public static final int LOOP_PROGRAM = 10;        //循环节目
    public static final int JX_VIDEO = 13;            //精选推荐
    public static final int SCHEDULE = 26;            //时光轴
    public static final int SCH_HORIZONTAL = 27;
    public static final int LIST_VIDEO = 14;          //节目+焦点图+掩图
    public static final int LIST_VIDEO_NEW = 23;          //节目+焦点图+掩图
    public static final int DOUBLE_POSTER = 6;        //双海报
    public static final int LOOP_POSTER = 8;        //循环海报
    /**
     * Sentinel -1; the only negative code besides the local -100 and -101.
     */
    public static final int INVALID_SHOW_TYPE = -1;

    public static final int BACKGROUND_PLAY_VIDEO = 25; // 背景音视频
    public static final int YOUKU_GUIDE_VIDEO = 24; // 大屏幕(优酷播支Native模式）
    public static final int GUIDE_VIDEO = 4; // 大屏幕(android 播放）
    public static final int AUDIO_TYPE = 30;        //音频

    public final static int PERSONAL_CENTER_LOGON_V = 28; // 个人中心内容布局。用户已登录，底部有有下角logoV
    public final static int PERSONAL_CENTER_LOGON_H = 29; // 个人中心内容布局。用户已登录，底部有有下角logoH
    public final static int PERSONAL_CENTER_VERTICAL=17;
    public final static int PERSONAL_CENTER_USERLOGON=100; // 个人中心用户信息。用户已登录
    public final static int HIS_VERTICAL=15;; // 个人中心历史内容-内容-竖向
    public final static int FAV_VERTICAL=16; // 个人中心收藏内容-内容-竖向
    public final static int HIS_HORIZONTAL=21; // 个人中心历史内容-内容-横向
    public final static int VIP_RECOMMENDVIEW=19;; // 个人中心VIP特权-商品
    public final static int SPORT_LIVE=3;        // 体育直播，足球推荐提示
    public final static int SPORT_GAME_LIST=20; // 体育赛事列表


    ///////本地定义
    public static final int LOCAL_DEFINE_SMART_FLOOR = -101; // 自定义单片推荐
    public static final int LOCAL_DEFINE_CHILD_INFO =-100; //自定义儿童模式首页 动态焦点图

    public static final int AUDIO_FOLLOW_TYPE = 32;
    //焦点切换
    public static final int FOCUS_CHANGE = 31;
    /**
     * These lists are plain ArrayLists filled in the static block below: LIST_VIDEO_TYPES holds 14
     * and 23, TIME_LINE_TYPES holds 26, BACKGROUND_PLAY_TYPES holds 25, and AUDIO_TYPES holds 30
     * and 32.
     */
    public static final List<Integer> LIST_VIDEO_TYPES = new ArrayList<>();
    public static final List<Integer> TIME_LINE_TYPES =new ArrayList<>();
    public static final List<Integer> BACKGROUND_PLAY_TYPES = new ArrayList<>();
    public static final List<Integer> AUDIO_TYPES =new ArrayList<>();

    /**
     * The arrays group codes directly; NORMAL_VIEW_TYPES is 11 and 12.
     */
    public static final int[] NORMAL_VIEW_TYPES = {
            NORMAL,
            POSTER
    };

    /**
     * VIDEO_VIEW_TYPES holds 4, 5, 9, 10, 13 and 24, in that order.
     */
    public static final int[] VIDEO_VIEW_TYPES = {
            GUIDE_VIDEO,
            NEWS_VIDEO,
            LIVE_VIDEO,
            LOOP_PROGRAM,
            JX_VIDEO,
            YOUKU_GUIDE_VIDEO,
    };
    static {
        // Runs once when the class is initialised, so the lists are filled before any outside code
        // reads them; a code joins a group only if it is added here.
        LIST_VIDEO_TYPES.add(LIST_VIDEO);
        LIST_VIDEO_TYPES.add(CellType.LIST_VIDEO_NEW);

        TIME_LINE_TYPES.add(CellType.SCHEDULE);

        BACKGROUND_PLAY_TYPES.add(BACKGROUND_PLAY_VIDEO);

        AUDIO_TYPES.add(AUDIO_TYPE);
        AUDIO_TYPES.add(AUDIO_FOLLOW_TYPE);
    }
}
