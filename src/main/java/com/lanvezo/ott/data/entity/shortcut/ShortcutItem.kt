/*
 * Describes one shortcut entry read by Gson: picture, title, target url, a boot url with its
 * prompt, and an expand flag.
 */
package com.lanvezo.ott.data.entity.shortcut

import android.text.TextUtils

import com.google.gson.annotations.SerializedName

/**
 * 唯一确定一个跳转页面
 */
data class ShortcutItem(
        @SerializedName("pic") val pic: String = "",
        @SerializedName("title") val title: String = "",
        @SerializedName("url") val url: String = "",
        @SerializedName("bootUrl") val navUrl: String = "",
        @SerializedName("prompt") val navTitle: String = "",
        @SerializedName("expand") val expand: Int = 0
) {

    /**
     * Only an expand of exactly 1 counts; the default 0 or any other value means not always
     * expanded.
     */
    val isAlwaysExpand: Boolean
        get() = expand == 1

    /**
     * All six fields must match for two items to be equal; the generated hashCode covers the same
     * fields, so equal items hash alike.
     */
    override fun equals(other: Any?): Boolean {
        return (other is ShortcutItem
                && TextUtils.equals(this.pic, other.pic)
                && TextUtils.equals(this.title, other.title)
                && TextUtils.equals(this.url, other.url)
                && this.expand == other.expand
                && TextUtils.equals(this.navUrl, other.navUrl)
                && TextUtils.equals(this.navTitle, other.navTitle))
    }
}
