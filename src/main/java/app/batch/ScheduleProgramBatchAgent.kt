/*
 * Binds SingleGoodBatchAgent to String-keyed schedule programs and holds one instance, built
 * eagerly on a DefaultBatchFactory, that getInstance always returns.
 */
package app.batch

import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest

class ScheduleProgramBatchAgent(programWatchingFactory: ScheduleProgramBatchFactory) : SingleGoodBatchAgent<String, ScheduleProgram, ScheduleProgramRequest>(programWatchingFactory) {

    companion object {
        private val instance = ScheduleProgramBatchAgent(DefaultBatchFactory())

        fun getInstance(): ScheduleProgramBatchAgent = instance
    }
}
