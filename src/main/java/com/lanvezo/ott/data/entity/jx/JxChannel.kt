/*
 * Holds one program's schedules with the reply timestamp and URL; the defaults let
 * JxChannelSvrModel build it empty and fill it in afterwards.
 */
package com.lanvezo.ott.data.entity.jx

import java.util.ArrayList
import com.google.gson.annotations.SerializedName

data class JxChannel(
        @SerializedName("Schedules")
        var schedules: ArrayList<JxSchedule> = arrayListOf(),
        @SerializedName("CurrentDateTime")
        var currentDateTime: Long = 0L,
        @SerializedName("FlashUrl")
        var flashUrl: String? = "")
