package app.bridazo

import android.os.Bundle
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import recommend.model.ProgramInfo

class BridaZoData(
    private val itemDetail: ItemDetail?, private val extra: Bundle?,
    private val isUploadBI: Boolean
) : ProgramInfo {

    override fun getItemCode3(): String {
        // A code on itemDetail wins over the bundle's "itemCode"; an empty string is returned when
        // neither is present.
        return itemDetail?.code ?: extra?.getString("itemCode") ?: ""
    }

    override fun getCategoryCode2(): String {
        return extra?.getString("categoryCode") ?: ""
    }

    override fun getTag(): String {
        return extra?.getString("reportPkg") ?: ""
    }

    override fun getRecommendQos(): String {
        return extra?.getString("recommendQos") ?: ""
    }

    override fun getIndex(): Int {
        // Defaults to 1 both when the bundle is missing and when it lacks the key.
        return extra?.getInt("videoType", 1) ?: 1
    }

    override fun getPosition(): Int {
        return extra?.getInt("playType", 1) ?: 1
    }

    override fun isHighlight(): Boolean {
        return isUploadBI
    }

    override fun getChannelName(): String {
        return itemDetail?.name ?: ""
    }

    /**
     * Equal objects always share itemDetail, so hashing it alone stays consistent with equals.
     */
    override fun hashCode(): Int {
        return itemDetail?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BridaZoData) return false
        val that = other
        if (itemDetail != that.itemDetail) return false
        if (extra != that.extra) return false
        return isHighlight() == that.isHighlight()
    }

    override fun toString(): String {
        return "BridaZoData(itemDetail=$itemDetail, extra=$extra, isUploadBI=${isHighlight()})"
    }
}
