/*
 * Wraps a recommendation id and its program list as a cache unit, and maps programs to string
 * pairs.
 */
package com.lanvezo.ott.data.entity.stream

import androidx.core.util.Pair
import app.cache.CacheUnit
import java.util.Collections

data class RecommendProgram(
    val recmdID: String? = "",
    val programs: List<Program>? = Collections.emptyList()
) : CacheUnit() {

    /**
     * Gives null when programs is null, and an empty list for an empty one.
     */
    fun parseProgramToTitle(): List<Pair<String, String>>? {
        return programs?.map { Pair(it.name, it.code) }
    }

    fun parseProgramToTitle(programs: List<Program>): List<Pair<String, String>> {
        return programs.map { Pair(it.name, it.code) }
    }

    /**
     * Each map key becomes the outer first element, and the inner pair is code then name, the
     * reverse of the other methods.
     */
    fun parseViewAndTitlepair(viewIdToProgram: Map<String, Program>): List<Pair<String, Pair<String, String>>> {
        return viewIdToProgram.map { Pair<String, Pair<String, String>>(
            it.key,
            Pair(
                it.value.code,
                it.value.name
            )
        ) }
    }
}
