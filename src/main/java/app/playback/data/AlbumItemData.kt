/*
 * Adapts an AlbumItem into a ProgramInfo. Codes and title come from the item, with empty-string
 * fallbacks. The report tag comes from the optional extras, and index, position and recommendQos
 * are fixed values.
 */
package app.playback.data

import android.os.Bundle

import com.lanvezo.ott.data.entity.onlinevideo.AlbumItem

import recommend.model.ProgramInfo

class AlbumItemData(val item: AlbumItem, val extra: Bundle?, private val uploadBi: Boolean) : ProgramInfo {

    override val itemCode: String
        get() = item.itemCode ?: ""
    override val index: Int
        get() = 1
    override val categoryCode: String
        get() = item.parentCode ?: ""
    override val tag: String
        get() = extra?.getString("reportPkg") ?: ""
    override val isHighlight: Boolean
        get() = uploadBi
    override val channelName: String
        get() = item.title ?: ""
    override val recommendQos: String
        get() = ""
    override val position: Int
        get() = 1

    override fun hashCode(): Int {
        return item.hashCode()
    }

    /**
     * Equal instances need the same item, the same extras and the same highlight flag. Because
     * hashCode uses only the item, equal instances always hash alike. Bundle does not override
     * equals, so extras match only when they are the same instance or both null.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AlbumItemData) return false
        if (this.item != other.item) return false
        if (this.extra != other.extra) return false
        return this.isHighlight == other.isHighlight
    }

    override fun toString(): String {
        return "AlbumItemData(item=$item, extra=$extra, isUploadBI=$isHighlight)"
    }


}
