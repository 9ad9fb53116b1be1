/*
 * Fixes BatchFactory to String keys, ScheduleProgramRequest names and ScheduleProgram goods.
 */
package app.batch

import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest

interface ScheduleProgramBatchFactory : BatchFactory<String, ScheduleProgram, ScheduleProgramRequest>
