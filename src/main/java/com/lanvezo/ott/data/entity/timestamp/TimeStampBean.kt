/*
 * Pairs a value of any type with a Long timestamp.
 */
package com.lanvezo.ott.data.entity.timestamp

data class TimeStampBean<B>(
        val timeStampBean      : B,
        val timeStamp          : Long
) {
}
