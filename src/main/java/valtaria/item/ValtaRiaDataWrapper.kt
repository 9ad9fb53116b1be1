package valtaria.item

import com.lanvezo.ott.data.entity.onlinevideo.Program
import com.lanvezo.ott.proxy.data.BaseDatabaseEntity

/**
 * One card of my collection: the stored record (bookmark, favourite, schedule or star) and, once
 * fetched, the EPG program it points at.
 */
class ValtaRiaDataWrapper(val entity: BaseDatabaseEntity) {
    var program: Program? = null

    override fun toString(): String {
        return "ValtaRiaDataWrapper(${entity.itemCode})"
    }
}
