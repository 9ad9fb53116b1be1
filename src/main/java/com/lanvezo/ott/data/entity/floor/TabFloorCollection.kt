/*
 * Collects floors for one block code, with an optional text or image title.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor

data class TabFloorCollection(val blockCode: String) : FloorCollection {
    override val floors = mutableListOf<Floor>()

    var titleText: String? = null
    var titleImage: String? = null

    /**
     * Computed on each read: zero or one floor gives SINGLE, two or more give TAB.
     */
    override val type: Int
        get() = if (floors.size > 1) FloorCollectionType.TAB.type else FloorCollectionType.SINGLE.type

    fun addFloor(floor: Floor) {
        floors.add(floor)
    }

    override fun content() = "$type,$floors"
}
