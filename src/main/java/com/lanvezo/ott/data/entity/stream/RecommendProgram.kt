package com.lanvezo.ott.data.entity.stream

import b0.d_2
import app.cache.CacheUnit
import java.util.Collections

data class RecommendProgram(
    val recmdID: String? = "",
    val programs: List<Program>? = Collections.emptyList()
) : CacheUnit() {

    /**
     * Null when programs is null; each pair is (name, code).
     */
    fun parseProgramToTitle(): List<d_2<String, String>>? {
        return programs?.map { d_2(it.name, it.code) }
    }

    /**
     * Uses the argument, not this object's programs.
     */
    fun parseProgramToTitle(programs: List<Program>): List<d_2<String, String>> {
        return programs.map { d_2(it.name, it.code) }
    }

    /**
     * Inner pair is (code, name), the reverse of parseProgramToTitle.
     */
    fun parseViewAndTitlepair(viewIdToProgram: Map<String, Program>): List<d_2<String, d_2<String, String>>> {
        return viewIdToProgram.map { d_2<String, d_2<String, String>>(
            it.key,
            d_2(
                it.value.code,
                it.value.name
            )
        ) }
    }
}
