package com.lanvezo.ott.proxy.data

import com.google.gson.annotations.SerializedName

/**
 * Answer of OttService/GetMessage: the messages published after the given time.
 */
data class MessageResult(
    @SerializedName("Messages")
    val messages: List<Message> = emptyList()
)
