/*
 * Builds a JxChannelMap for the requested program ids from a parsed reply, joining each id's
 * schedule list, its URL and the shared reply timestamp into a JxChannel.
 */
package com.lanvezo.ott.data.entity.jx

import java.util.ArrayList
import java.util.HashMap
import com.google.gson.annotations.SerializedName

data class JxChannelSvrModel(
        @SerializedName("Items")
        var items: HashMap<String, ArrayList<JxSchedule>>?,
        @SerializedName("CurrentDateTime")
        var currentDateTime: Long = 0L,
        @SerializedName("flashUrls")
        var itemUrls: HashMap<String, String>?) {
    fun transform(programIds: List<String>?): JxChannelMap {
        return JxChannelMap().apply {
            // A null id list gives an empty map; a duplicate id overwrites the same entry.
            programIds?.forEach {
                val itemSchedules = items?.get(it) ?: arrayListOf()
                val itemUrl = itemUrls?.get(it) ?: ""
                // Ids without a non-empty URL are left out entirely, even if they have schedules.
                if (itemUrl.isNotEmpty()) {
                    val channel = JxChannel()
                    channel.schedules = itemSchedules
                    if (channel.schedules.isEmpty()) {
                        // 对于配置了但却获取不到信息的节目，返回一个空的Schedule，至少能保证程序中能找到它
                        channel.schedules.add(JxSchedule(it))
                    } else {
                        // transformTime runs only on schedules from the reply, never on the
                        // placeholder.
                        channel.schedules.forEach { schedule -> schedule.transformTime() }
                    }
                    channel.flashUrl = itemUrl
                    channel.currentDateTime = currentDateTime
                    put(it, channel)
                }
            }
        }
    }
}
