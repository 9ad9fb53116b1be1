/*
 * Holds a mode menu response; info() renders it as {code,count}, for example {0,3}, or as
 * {code,null} when menuTypes is null.
 */
package com.lanvezo.ott.data.entity.mode

class ModeMenuResult(
        val code: String,
        val promptMessage: String,
        val bgPic: String,
        val menuTypes: List<ModeMenu>? = emptyList()
) {

    fun info(): String {
        return "{" + code + "," + menuTypes?.size + "}"
    }
}
