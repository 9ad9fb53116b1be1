/*
 * Adapts an Item into a ProgramInfo. Title and code come from the item, category and report tag
 * come from the optional extras, and index, position and recommendQos are fixed values.
 */
package app.playback.data

import android.os.Bundle

import com.lanvezo.ott.data.entity.onlinevideo.Item

import recommend.model.ProgramInfo

class NewsItemData(val item: Item, val extra: Bundle?, private val uploadBi: Boolean) : ProgramInfo {

    override val channelName: String
        get() = item.title ?: ""
    override val isHighlight: Boolean
        get() = uploadBi
    override val itemCode: String
        get() = item.code ?: ""
    override val recommendQos: String
        get() = ""
    override val position: Int
        get() = 1
    override val index: Int
        get() = 1
    /**
     * The key is the lowercase categorycode, unlike the categoryCode key read by ItemDetailData
     * and JsPlayLogData.
     */
    override val categoryCode: String
        get() = extra?.getString("categorycode") ?: ""
    override val tag: String
        get() = extra?.getString("reportPkg") ?: ""

    override fun hashCode(): Int {
        return item.hashCode()
    }

    /**
     * hashCode uses only the item, so equal instances hash alike. Extras match only when they are
     * the same Bundle instance or both null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NewsItemData) return false
        if (this.item != other.item) return false
        if (this.extra != other.extra) return false
        return this.isHighlight == other.isHighlight
    }

    override fun toString(): String {
        return "NewsItemData(item=$item, extra=$extra, isUploadBI=$isHighlight)"
    }


}
