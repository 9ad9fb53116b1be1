/*
 * Gson model pairing a program name, read from JSON key keyname, with its schedules.
 */
package com.lanvezo.ott.data.entity.jx

import java.util.ArrayList

import com.google.gson.annotations.SerializedName

data class JxProgram(
    @SerializedName("keyname")
    val programName: String,
    @SerializedName("schedules")
    val schedules: ArrayList<JxSchedule> )
