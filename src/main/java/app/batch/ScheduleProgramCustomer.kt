/*
 * Fixes BatchCustomer to the same String-keyed schedule program request and result types.
 */
package app.batch

import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest

interface ScheduleProgramCustomer : BatchCustomer<String, ScheduleProgram, ScheduleProgramRequest>
