/*
 * Holds an album's display fields and template types, and builds an action URI from them.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class LiteAlbum(
        val code: String = "",
        val name: String = "",
        val desc: String = "",
        val codePath: String = "",
        val poster: String = "",
        val bgPic: String = "",
        val templateType: Int = 0,
        val extendTemplateType: Int = 0
) {
    /**
     * Rebuilt on each read; for templateType 5 and code "a1", the string ends with "|5||a1||".
     */
    val uri: String
        get() = "bestv.ott.action.online.topic:|" + templateType + "||" + code + "||"
}
