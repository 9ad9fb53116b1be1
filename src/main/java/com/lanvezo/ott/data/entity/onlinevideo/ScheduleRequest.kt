/*
 * Bundles program request entries into one schedule request.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class ScheduleRequest(
        val cond: List<ScheduleProgramRequest>
)
