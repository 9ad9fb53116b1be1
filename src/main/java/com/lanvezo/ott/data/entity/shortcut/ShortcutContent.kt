/*
 * Gson-mapped content unit whose "pages" array fills a nullable shortcut page list, plus an action
 * string for toggling the poster list.
 */
package com.lanvezo.ott.data.entity.shortcut

import com.lanvezo.ott.data.entity.ContentUnit

import com.google.gson.annotations.SerializedName

/**
 * 页面跳转内容配置，提供了用户需要跳转页面的内容配置
 */
data class ShortcutContent(@SerializedName("pages") val shortcutPages: List<ShortcutPage>? = emptyList()) : ContentUnit() {
    companion object {
        const val ACTION_POSTER_LIST_TOGGLE = "bestv.ott.action.poster.list.toggle"
    }
}
