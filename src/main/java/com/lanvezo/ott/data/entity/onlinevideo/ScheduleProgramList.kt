/*
 * Wraps a list of schedule programs as a single object.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class ScheduleProgramList(
        val programs: List<ScheduleProgram>
)
