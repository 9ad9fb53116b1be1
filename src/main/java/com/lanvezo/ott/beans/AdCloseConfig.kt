/*
 * Holds whether an ad may be closed, after what delay, and with which hint.
 */
package com.lanvezo.ott.beans

data class AdCloseConfig (
    val allowClose: Boolean = false ,
    val closeDelayTime: Int = 0,
    val closeHint: String = ""
)
