/*
 * Adapts an AudioStreamData into a ProgramInfo. Codes and name come from its audio item, and the
 * report tag comes from the optional extras through StringUtils.safeString. Index is fixed at 2,
 * where AlbumItemData and NewsItemData use 1. Equality stays the default identity check.
 */
package app.playback.data

import android.os.Bundle

import com.lanvezo.ott.utils.StringUtils
import com.lanvezo.widget.viewmodel.AudioStreamData

import recommend.model.ProgramInfo

class AudioItemData(val streamData: AudioStreamData, val extra: Bundle?, private val uploadBi: Boolean) : ProgramInfo {

    override val isHighlight: Boolean
        get() = uploadBi
    override val position: Int
        get() = 1
    override val itemCode: String
        get() = streamData.audioItem.itemCode
    override val categoryCode: String
        get() = streamData.audioItem.categoryCode
    override val channelName: String
        get() = streamData.audioItem.name
    override val tag: String
        get() = StringUtils.safeString(extra?.getString("reportPkg"))
    override val index: Int
        get() = 2
    override val recommendQos: String
        get() = ""

}
