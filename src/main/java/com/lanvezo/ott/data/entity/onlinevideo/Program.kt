/*
 * Holds one program's listing fields as an immutable value, each with a default so it can be built
 * with no arguments.
 */
package com.lanvezo.ott.data.entity.onlinevideo

/**
 * isFinish is true only when isFinished equals 1, so 0 or 2 both read as unfinished;
 * lastEpisodeDisplayType alone defaults to 1.
 */
data class Program(val name: String = "",
                   val code: String = "",
                   val icon1: String = "",
                   val icon2: String = "",
                   val icon3: String = "",
                   val length: Int = 0,
                   val type: Int = 0,
                   val cpDisplayName: String = "",
                   val episodeNumber: Int = 0,
                   val updateEpisodeNumber: Int = 0,
                   val isFinished: Int = 0,
                   val rating: String = "",
                   val markPosition: Int = 0,
                   val markUrl: String = "",
                   val lastEpisodeDisplayType: Int = 1) {

    /**
     * 是否完结
     */
    val isFinish: Boolean
        get() = isFinished == 1
}
