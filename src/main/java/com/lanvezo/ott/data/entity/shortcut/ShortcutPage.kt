/*
 * Groups shortcut items under an integer page type read from the "type" key. The companion
 * constants name the type codes 1 through 8, and the default type of 0 matches none of them.
 */
package com.lanvezo.ott.data.entity.shortcut

import com.google.gson.annotations.SerializedName

/**
 * 快捷页面
 */
class ShortcutPage(
        @SerializedName("items") val shortcutItems: List<ShortcutItem>? = emptyList(),
        @SerializedName("type") val type: Int = 0) {
    /**
     * The codes run 1 to 8 with no gaps, so any other type value has no named meaning here.
     */
    companion object {
        /**
         * 普通页面
         */
        const val PAGE_TYPE_COMMON = 1

        /**
         * 全部分类页面
         */
        const val PAGE_TYPE_ALL_CATEGORY = 2

        /**
         * 同人推荐页面
         */
        const val PAGE_TYPE_POSTER_RECOMMEND = 3

        /**
         * 同人pagelist页面
         */
        const val PAGE_TYPE_POSTER_COMMON = 4

        /**
         * 全屏菜单类
         */
        const val PAGE_TYPE_TOP_FUN_MENU = 5

        /**
         * 首页分流显示模式
         */
        const val PAGE_TYPE_FLOW_PAGE_DISPLAY_MODE = 6

        /**
         * 底部功能类
         */
        const val BOTTOM_FUNCTION = 7

        /**
         * 状态功能栏
         */
        const val STATUS_ITEM = 8
    }
}
