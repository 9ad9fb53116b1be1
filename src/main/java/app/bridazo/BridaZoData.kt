/*
 * Adapts an optional ItemDetail and an optional Bundle of extras into ProgramInfo. Each property
 * is read on demand, and a missing source falls back to an empty string or 1. equals compares all
 * three constructor values, while hashCode uses only the item detail.
 */
package app.bridazo

import android.os.Bundle
import com.lanvezo.ott.data.entity.onlinevideo.ItemDetail
import recommend.model.ProgramInfo

class BridaZoData(
    private val itemDetail: ItemDetail?, private val extra: Bundle?,
    private val isUploadBI: Boolean
) : ProgramInfo {

    override val itemCode: String
        get() {
            // The detail's code wins, and the "itemCode" extra is used only when the detail or its
            // code is null.
            return itemDetail?.code ?: extra?.getString("itemCode") ?: ""
        }

    override val categoryCode: String
        get() {
            return extra?.getString("categoryCode") ?: ""
        }

    override val tag: String
        get() {
            return extra?.getString("reportPkg") ?: ""
        }

    override val recommendQos: String
        get() {
            return extra?.getString("recommendQos") ?: ""
        }

    override val index: Int
        get() {
            // A null Bundle and a missing key both give 1.
            return extra?.getInt("videoType", 1) ?: 1
        }

    override val position: Int
        get() {
            return extra?.getInt("playType", 1) ?: 1
        }

    override val isHighlight: Boolean
        get() {
            return isUploadBI
        }

    override val channelName: String
        get() {
            return itemDetail?.name ?: ""
        }

    override fun hashCode(): Int {
        // Objects that are equal share an equal itemDetail, so hashing on it alone agrees with
        // equals.
        return itemDetail?.hashCode() ?: 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is BridaZoData) return false
        val that = other
        if (itemDetail != that.itemDetail) return false
        // Bundle does not override equals, so two separate Bundles with identical contents compare
        // unequal here.
        if (extra != that.extra) return false
        return isHighlight == that.isHighlight
    }

    override fun toString(): String {
        return "BridaZoData(itemDetail=$itemDetail, extra=$extra, isUploadBI=${isHighlight})"
    }
}
