/*
 * Wraps a string-to-string map, which is empty by default.
 */
package com.lanvezo.ott.data.entity.onlinevideo

data class ContentScheduleMap(
        val data : Map<String, String> = emptyMap()
)
