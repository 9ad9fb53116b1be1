/*
 * Exposes a log Bundle as a DetailedProgramInfo, reading each field from a named key with an empty
 * string or 1 as fallback. The item type, play type and report tag are captured at construction.
 * The other getters read the bundle on every call, so later edits to it affect only those getters.
 * badgeText, description and imageUrl return the videoClipCode, startDuration and endDuration
 * entries.
 */
package app.playback.data

import android.os.Bundle

import recommend.model.DetailedProgramInfo

class JsPlayLogData(val logData: Bundle?, private val uploadBi: Boolean) : DetailedProgramInfo {
    /**
     * A missing key and a null bundle both give 1, fixed from construction on.
     */
    private var itemType: Int = logData?.getInt("itemType", 1) ?: 1
    private var playType: Int = logData?.getInt("playType", 1) ?: 1
    private var reportPackage = logData?.getString("reportPkg") ?: ""

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is JsPlayLogData) return false
        if (this.logData != other.logData) return false
        return this.isHighlight == other.isHighlight
    }

    override fun hashCode(): Int {
        // Computes 31 * bundleHash + flagHash over the same two values equals compares, so equal
        // instances hash alike. A null bundle counts as 0.
        return 31 * (logData?.hashCode() ?: 0) + isHighlight.hashCode()
    }

    override fun toString(): String {
        return "JSPlayLogData(logData=$logData, isUploadBI=$uploadBi)"
    }

    override val index: Int
        get() = itemType

    override val position: Int
        get() = playType

    override val categoryCode: String
        get() = logData?.getString("categoryCode") ?: ""

    override val itemCode: String
        get() = logData?.getString("itemCode") ?: ""

    override val channelName: String
        get() = logData?.getString("channelName") ?: ""

    override val recommendQos: String
        get() = logData?.getString("recommendQos") ?: ""

    override val tag: String
        get() = reportPackage

    override val isHighlight: Boolean
        get() = uploadBi

    override val badgeText: String
        get() {
        return logData?.getString("videoClipCode") ?: ""
    }

    override val description: String
        get() {
        return logData?.getString("startDuration") ?: ""
    }

    override val imageUrl: String
        get() {
        return logData?.getString("endDuration") ?: ""
    }
}
