/*
 * Holds the picture, title and URL of a launcher display entry, and can copy them from a
 * ShortcutItem.
 */
package com.lanvezo.ott.data.entity.launcher

import com.lanvezo.ott.data.entity.shortcut.ShortcutItem

data class DisplayMode(
        val Pic: String = "",
        val Title: String = "",
        val Url: String = ""
) {

    constructor(shortcutItem: ShortcutItem) : this(shortcutItem.pic, shortcutItem.title, shortcutItem.url)

}
