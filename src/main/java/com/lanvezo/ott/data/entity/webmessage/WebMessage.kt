/*
 * Message record: messageurl defaults to empty, TargetURI to null, TargetMode to zero.
 */
package com.lanvezo.ott.data.entity.webmessage

data class WebMessage(
    val messageurl: String = "",
    val TargetMode: Int = 0,
    val TargetURI: String? = null)
