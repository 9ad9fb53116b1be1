/*
 * Keeps up to 30 schedule programmes keyed by programme code in a TimeStampLruCache. Entries older
 * than ten minutes read as absent and are removed when read.
 */
package app.cache

import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram

class ScheduleProgramCache {

    val scheduleProgramCache: TimeStampLruCache<String, ScheduleProgram> =
            TimeStampLruCache(30, timeoutMillis)


    fun cacheProgram(scheduleProgram: ScheduleProgram) {
        scheduleProgramCache.putData(scheduleProgram.programCode, scheduleProgram)
    }

    fun getProgram(programCode: String): ScheduleProgram? {
        return scheduleProgramCache.getData(programCode)
    }

    companion object {
        private const val timeoutMillis = 600000L //600s
    }

}
