/*
 * Derives the channel page report fields for one PlayTask and exposes them through
 * ChannelPageInfo. The init block computes every field once at construction. Live tasks report the
 * task's own channel code and name. Otherwise the fields come from a spotlight when one with a
 * non-empty code is found, and from the program when not. The computed vars can still be
 * reassigned later. equals and hashCode look at the constructor values only, never at the derived
 * fields.
 */
package app.playback.data

import android.os.Bundle
import com.lanvezo.ott.data.entity.stream.SpotLight
import com.lanvezo.ott.ui.model.PlayTask
import recommend.model.ChannelPageInfo

class SmartPlayTaskData(
    val playTask: PlayTask,
    val extra: Bundle?,
    val isUploadBI: Boolean
) : ChannelPageInfo {

    override var channelCode: String
    override var channelName: String
    var spotCode: String
    var categoryPath: String
    var evnoRioParam: String
    var videoType: Int = 1
    var playType = 1
    var channelPage: String

    /**
     * The ChannelPageInfo getters map onto the report fields: itemCode is spotCode, categoryCode
     * is categoryPath, position is playType, index is videoType.
     */
    override val itemCode: String
        get() = spotCode

    override val categoryCode: String
        get() = categoryPath

    override val tag: String
        get() = extra?.getString("reportPkg") ?: ""

    override val recommendQos: String
        get() = evnoRioParam

    override val isHighlight: Boolean
        get() = isUploadBI

    override val position: Int
        get() = playType

    override val pageCode: String
        get() = channelPage

    override val index: Int
        get() = videoType

    init {
        // The spotlight on the task wins. Failing that, the index curSpotIndex (0 when absent) is
        // looked up in the first recommend item. getOrNull yields null for an out-of-range index,
        // so curSpotIndex 5 with two spotlights leads to the else branch below.
        val spotItem: SpotLight? = playTask.mSpotLight
            ?: playTask.mPlayItemBean?.let { bean ->
                bean.recommend?.items
                    ?.getOrNull(0)
                    ?.spotlights
                    ?.getOrNull(bean.recommend?.curSpotIndex ?: 0)
            }
        // Non-live tasks always report an empty channelCode, whichever branch below runs.
        channelCode = if (playTask.isLive) {
            playTask.channelCode
        } else {
            ""
        }
        channelPage = "ChannelPackage_ChannelPageV2"
        evnoRioParam = playTask.mPlayItemBean?.program?.recommendStatus?.evnoRioParam ?: ""
        // Exposed as position: 3 marks live playback, 1 anything else.
        playType = if (playTask.isLive) {
            3
        } else {
            1
        }
        // A spotlight whose code is empty is treated as no spotlight at all. Only this branch
        // forces videoType to 3, while the other copies it from the task.
        if (spotItem != null && spotItem.code.isNotEmpty()) {
            channelName = if (playTask.isLive) {
                playTask.channelName
            } else {
                spotItem.title
            }
            spotCode = if (playTask.isLive) {
                playTask.channelCode
            } else {
                spotItem.code
            }
            categoryPath = spotItem.categoryPath
            videoType = 3
        } else {
            channelName = if (playTask.isLive) {
                playTask.channelName
            } else {
                playTask.programTitle
            }
            spotCode = if (playTask.isLive) {
                playTask.channelCode
            } else {
                playTask.programCode ?: ""
            }
            // Without a spotlight, the category reported is the channel code, or empty when it is
            // null.
            categoryPath = playTask.channelCode ?: ""
            videoType = playTask.videoType
        }
    }

    /**
     * The hash covers only the play item bean and spotlight of playTask, not extra or isHighlight.
     */
    override fun hashCode(): Int {
        return 31 * (playTask.mPlayItemBean?.hashCode() ?: 0) + (playTask.mSpotLight?.hashCode() ?: 0)
    }

    /**
     * Two instances are equal when their task, extras and upload flag match, even if their derived
     * fields were reassigned differently afterwards.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SmartPlayTaskData) return false
        if (playTask != other.playTask) return false
        if (extra != other.extra) return false
        return isUploadBI == other.isUploadBI
    }

    override fun toString(): String {
        return "SmartPlayTaskData(playTask=$playTask, extra=$extra, isUploadBI=$isUploadBI)"
    }

}
