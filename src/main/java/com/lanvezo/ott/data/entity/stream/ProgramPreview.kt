/*
 * Holds preview-image parameters for a program, each defaulting to zero or an empty string.
 */
package com.lanvezo.ott.data.entity.stream

data class ProgramPreview(

        val start: Int = 0,
        val interval: Int = 0,
        val size: String = "",
        val layout: String = "",
        val total: Int = 0,
        val imageNum: Int = 0,
        val duration: Int = 0,
        val path: String = ""
)
