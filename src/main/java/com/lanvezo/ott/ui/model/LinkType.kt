/*
 * Holds the integer codes that tag what a content link points to, such as on-demand programs,
 * columns, external URLs, topics, live programs or channels, program guides and multi-episode
 * sets.
 */
package com.lanvezo.ott.ui.model

object LinkType {
    /**
     * 点播节目
     */
    const val VOD = 1
    /**
     * 普通栏目
     */
    const val COLUMN = 4

    /**
     * 外链地址
     */
    const val URL = 5

    /**
     * 专题
     */
    const val TOPIC = 13

    /**
     * 专题下的栏目
     */
    const val TOPIC_COLUMN = 14

    /**
     * 直播节目
     */
    const val PROGRAM = 15

    /**
     * 第三方影院视频
     */
    const val JX_VIDEO = 16

    /**
     * 直播频道
     */
    const val LIVE_CHANNEL = 20

    /**
     * 电子节目单地址
     */
    const val OUTER_GUIDE_URL = 22

    /**
     * 多子集
     */
    const val SUB_EPISODES = 23
}
