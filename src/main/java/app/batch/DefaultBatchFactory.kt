/*
 * Fetches schedule programs for a list of requests by passing them to OttDataManager.getSchedules;
 * the shared ScheduleProgramBatchAgent uses it.
 */
package app.batch

import app.order.OttDataManager
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest
import io.reactivex.Observable

class DefaultBatchFactory : ScheduleProgramBatchFactory {
    override fun requestBatch(names: List<ScheduleProgramRequest>): Observable<List<ScheduleProgram>> {
        return OttDataManager.getSchedules(names)
    }
}
