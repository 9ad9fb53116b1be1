/*
 * Turns a raw recommendation response into a RecommendProgram for one scene. Each program gets a
 * pipe-separated status built from the scene id, this response's ids and the program's retrieve id
 * taken from extInfos.
 */
package com.lanvezo.ott.data.entity.stream

import com.lanvezo.ott.utils.LogUtils
import java.util.Collections

data class RawRecommendProgram(
        val recmdID: String? = "",
        val programs: List<Program>? = Collections.emptyList(),
        val strategyId: String? = "",
        val expId: String? = "",
        val appID: String? = "",
        val displayTracker: String? = "",
        val aiSource: String? = "",
        val extInfos: List<RecommendExtInfo>? = Collections.emptyList()
) {

    /**
     * Matches program codes ignoring case and takes the first hit; no match or null extInfos gives
     * an empty string.
     */
    private fun loadExtInfo(programCode: String): String {
        return extInfos?.firstOrNull { it.programCode.equals(programCode, true) }?.retrieveId ?: ""
    }

    // 格式：场景id|recmdID|strategyId|retrieveId|expId|appID|aiSource
    private fun buildRecommendInfo(sceneID: String, program: RawRecommendProgram, retrieveId: String): RecommendStatus {
        // Null fields are written as the text null, so a null expId yields
        // scene|rec|strat|ret|null|app|src.
        return RecommendStatus(true, "$sceneID|" +
                "${program.recmdID}|" +
                "${program.strategyId}|" +
                "$retrieveId|" +
                "${program.expId}|" +
                "${program.appID}|" +
                program.aiSource)
    }

    fun toRecommendProgram(sceneID: String): RecommendProgram {
        return RecommendProgram(
                recmdID = recmdID,
                programs = programs?.map {
                    // apply changes each Program object itself, so the returned list holds the
                    // same objects as programs.
                    it.apply {
                        recommendStatus = buildRecommendInfo(sceneID, this@RawRecommendProgram, loadExtInfo(it.code))
                        LogUtils.debug("RawRecommendProgram", "recommendStatus=$recommendStatus")
                    }
                }
        )
    }
}
