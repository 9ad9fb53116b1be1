/*
 * Works out how much of a licence cover period is still left after a given elapsed time, and
 * whether cover is switched on, reading both settings from AuthenProxy's local module service with
 * defaults when a key has no value.
 */
package app.licence

import com.lanvezo.ott.proxy.authen.AuthenProxy
import java.util.concurrent.TimeUnit

object LicenceCover {
    fun remainingCoverMillis(millis: Long): Long {
        if (millis < 0) {
            return 0L
        }
        val authenProxy = AuthenProxy.getInstance()
        val coverDuration = authenProxy.getLocalModuleService("TM_PROGRAM_LICENCES_COVER_DURATION") ?: "10"
        // A missing or non-numeric value falls back to 10 s; with 10 s, millis=4000 gives 6000 and
        // millis=12000 gives 0.
        val coverDurationNumber = coverDuration.toLongOrNull() ?: 10L
        val coverMillis = TimeUnit.SECONDS.toMillis(coverDurationNumber)
        return when {
            coverMillis <= 0L -> 0L
            millis < coverMillis -> coverMillis - millis
            else -> 0L
        }
    }

    fun isCoverEnabled(): Boolean {
        val value = AuthenProxy.getInstance().getLocalModuleService("TM_PROGRAM_LICENCES_COVER") ?: "1"
        return value == "1"
    }
}
