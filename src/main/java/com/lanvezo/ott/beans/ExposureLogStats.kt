/*
 * Builds a content-exposure log record of type 54 that is sent immediately. It is built from an
 * ExposureMain and a detail string. toEvnoRioString joins the inherited header fields, the page
 * fields and the detail with '|'. convert2Object rebuilds a record from a database cursor row.
 * encode turns content entries into the detail string through batchFormat.
 */
package com.lanvezo.ott.beans

import android.database.Cursor
import com.lanvezo.ott.proxy.qos.SendPolicy
import com.lanvezo.ott.utils.LogUtils
import evnorio.BaseEvnoRio
import evnorio.DateFormatter
import java.util.Date

/**
 * 内容浏览日志
 */
class ExposureLogStats(private val exposureMain: ExposureMain, val detail: String? = "") : BaseEvnoRio() {

    /**
     * These inherited fields are set here so every instance carries them before toEvnoRioString
     * runs.
     */
    init {
        logType = 54
        sendPolicy = SendPolicy.POLICY_SEND_NOW
    }

    override fun toEvnoRioString(): String {
        // showTime is taken as epoch milliseconds by Date, and the formatted value fills both time
        // fields below.
        val collectTimeStr = DateFormatter.format2(Date(exposureMain.showTime))
        val builder = StringBuilder().apply {
            append(this@ExposureLogStats.logVersion).append('|')
            append(this@ExposureLogStats.logType).append('|')
            append(this@ExposureLogStats.tvProfile).append('|')
            append(this@ExposureLogStats.userID).append('|')
            append(collectTimeStr).append('|')
            append(this@ExposureLogStats.osProfile).append('|')
            append(this@ExposureLogStats.terminalType).append('|')
            append(this@ExposureLogStats.tvID).append('|')
            append(this@ExposureLogStats.userAccount).append('|')
            append(collectTimeStr).append('|')
            append(exposureMain.pageType).append('|')
            // Null floor and tab codes become empty strings so the field count stays fixed; a null
            // detail would be appended as "null".
            append(exposureMain.floorCode ?: "").append('|')
            append(exposureMain.tabCode ?: "").append('|')
            append(detail)
        }
        val evnoRio = builder.toString()
        LogUtils.debug(TAG, "toEvnoRioString, evnoRio: $evnoRio")
        return evnoRio
    }

    companion object {
        private const val TAG = "Qos:PositionClickEvnoRio"

        fun convert2Object(cursor: Cursor): ExposureLogStats? {
            // An empty cursor yields null; otherwise the row the cursor currently points at is
            // read.
            if (cursor.count < 1) {
                return null
            }

            val showTime = cursor.getLong(cursor.getColumnIndex("showtime"))
            val pageType = cursor.getInt(cursor.getColumnIndex("pagetype"))
            // By position in ExposureMain, the code column becomes floorCode and tcode becomes
            // tabCode.
            val id = cursor.getString(cursor.getColumnIndex("code"))
            val tabId = cursor.getString(cursor.getColumnIndex("tcode"))
            val detail = cursor.getString(cursor.getColumnIndex("detail"))
            return ExposureLogStats(ExposureMain(showTime, pageType, id, tabId), detail)
        }

        /**
         * Each entry ends with ';', as in ExposureLogManager.startExposure.
         */
        fun encode(content: List<ExposureContent>): String = batchFormat(content)
    }
}

/**
 * Concatenates the formatted entries, each ended by ';', so two entries give "a;b;"; a null list
 * gives an empty string.
 */
fun batchFormat(list: List<ExposureContent>?): String {
    return list?.joinToString("", "", "") { it.format() + ";" } ?: ""
}
