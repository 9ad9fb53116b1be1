/*
 * Mutable holder that pairs an optional smart floor with its tab list and a firstTab string.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair

class SmartFloorAndTabBean {
    var smartFloor : Floor? = null
    var tabs : List<NavPageFlowPair>? = null
    var firstTab : String? = null

    /**
     * Depends on each part's toString, so unset fields print as null, and firstTab is not
     * included.
     */
    fun content(): String {
        return "$smartFloor,$tabs"
    }

    fun tabContent(): String {
        return tabs.toString()
    }
}
