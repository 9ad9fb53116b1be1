/*
 * Carries a program's episode and release counters, with every field required except
 * lastEpisodeDisplayType, which defaults to 1.
 */
package com.lanvezo.ott.data.entity.onlinevideo

import app.batch.GoodKeyed

data class ScheduleProgram(val programCode: String,
                           val episodeNum: Int,
                           val updateEpisodeNum: Int,
                           val isFinished: Int,
                           val type: Int,
                           val released: Int,
                           val lastEpisodeDisplayType: Int = 1) : GoodKeyed<String> {
    /**
     * The GoodKeyed key is programCode, so two entries with the same code share one key.
     */
    override val uniqueKey: String
        get() = programCode

    companion object {

        const val EPISODE_TYPE_FUN = 2
    }
}
