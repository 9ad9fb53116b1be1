/*
 * Describes one navigation entry by code, name, background picture, icons, first-page value and
 * url.
 */
package com.lanvezo.ott.data.entity.stream

data class NavPageFlow(
        val bgPic: String?,
        val code: String,
        val icon: String?,
        val name: String,
        val firstPage: Int = 0,
        val selectedIcon: String?,
        val unselectedIcon: String?,
        val isLocked: Int = 0,
        val url: String = ""
) {
    /**
     * Any isLocked value other than 1, including the default 0, means not fixed.
     */
    fun isTabFixed() = isLocked == 1
}
