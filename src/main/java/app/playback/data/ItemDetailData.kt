/*
 * Wraps an ItemDetail as a ProgramInfo. Name and code come from the detail, while category, report
 * tag, recommendQos and the numeric playType and videoType come from the optional extras. Each
 * getter reads the bundle again, so later changes to it show through.
 */
package app.playback.data

import android.os.Bundle

import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail

import recommend.model.ProgramInfo

class ItemDetailData(val itemDetail: ItemDetail, val extra: Bundle?, private val uploadBi: Boolean) : ProgramInfo {

    override val isHighlight: Boolean
        get() = uploadBi
    /**
     * The detail code wins. The itemCode extra is used only when the code is null, and the empty
     * string only when both are missing.
     */
    override val itemCode: String
        get() = itemDetail.code ?: extra?.getString("itemCode") ?: ""
    /**
     * getInt returns the default 1 for a missing key, and the elvis gives 1 when extra is null.
     * The same holds for index and videoType.
     */
    override val position: Int
        get() = extra?.getInt("playType", 1) ?: 1
    override val index: Int
        get() = extra?.getInt("videoType", 1) ?: 1
    override val tag: String
        get() = extra?.getString("reportPkg") ?: ""
    override val recommendQos: String
        get() = extra?.getString("recommendQos") ?: ""
    override val categoryCode: String
        get() = extra?.getString("categoryCode") ?: ""
    override val channelName: String
        get() = itemDetail.name ?: ""

    override fun hashCode(): Int {
        return itemDetail.hashCode()
    }

    /**
     * Equal instances share the detail, which keeps hashCode, based on the detail alone,
     * consistent with this check.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ItemDetailData) return false

        if (this.itemDetail != other.itemDetail) return false
        if (this.extra != other.extra) return false
        return this.isHighlight == other.isHighlight
    }

    override fun toString(): String {
        return "ItemDetailData(itemDetail=$itemDetail, extra=$extra, isUploadBI=$isHighlight)"
    }


}
