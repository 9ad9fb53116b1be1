/*
 * Gson model of one schedule entry: transformTime turns its time strings into epoch milliseconds,
 * and concatImageUrl uses startTimeMills to build a screenshot path. Call transformTime before
 * concatImageUrl, or the date part stays at the epoch day.
 */
package com.lanvezo.ott.data.entity.jx

import com.lanvezo.ott.utils.LogUtils

import java.text.SimpleDateFormat
import java.util.Date

import com.google.gson.annotations.SerializedName

data class JxSchedule (
    @SerializedName("ChannelCode")
    val channelCode : String = "",
    @SerializedName("Id")
    val id : String = "",
    @SerializedName("Name")
    val name : String = "",
    @SerializedName("Desc")
    val desc : String ="",
    @SerializedName("StartTime")
    val startTime:String = "",
    @SerializedName("StartTimeMills")
    var startTimeMills:Long = 0 ,
    @SerializedName("EndTime")
    val endTime:String = "" ,
    @SerializedName("EndTimeMills")
    var endTimeMills:Long = 0 ,
    @SerializedName("ScheduleLookbackUrl")
    val scheduleLookbackUrl:String = "" ,
    @SerializedName("LiveUrl")
    val liveUrl:String = ""  ,
    @SerializedName("PSUrl")
    val psUrl:String = ""  ,
    @SerializedName("ShotCut")
    val shotCut:String = "" ,
    @SerializedName("ScheduleCode")
    val scheduleCode:String = "",
    @SerializedName("ImageUrl")
    val imageUrl:String = ""
        ){

    // Builds the screenshot path: /screenShootCenter/<date>/<channel>/<schedule>.jpg
    fun concatImageUrl():String{
        // The local time zone decides which day a given millisecond value falls on.
        val sdf = SimpleDateFormat("yyyy-MM-dd")
        var date = ""
        try {
            date = sdf.format(Date(startTimeMills))
        } catch (e: Exception) {
            e.printStackTrace()
        }
        // Slashes and colons are stripped so the values cannot add path segments; the schedule
        // code also loses dots.
        val ch= channelCode.replace("[/:]".toRegex(),"")
        val pro = scheduleCode.replace("[/:.]".toRegex(),"")
        return "/screenShootCenter/$date/$ch/$pro.jpg"
    }
    fun transformTime() {
        val sdf = SimpleDateFormat("yyyyMMddHHmmss")
        // Reset first so an unparsable or empty startTime leaves 0 rather than a stale value;
        // input must match the 14-digit yyyyMMddHHmmss pattern.
        startTimeMills = 0
        try {
            startTimeMills = sdf.parse(startTime).time
        } catch (e: Exception) {
            LogUtils.error("JxSchedule", "error in parseDate. " + e.message)
        }

        // Parsed on its own, so a bad endTime does not undo a good startTime.
        endTimeMills = 0
        try {
            endTimeMills = sdf.parse(endTime).time
        } catch (e: Exception) {
            LogUtils.error("JxSchedule", "error in parseDate. " + e.message)
        }
    }
}
