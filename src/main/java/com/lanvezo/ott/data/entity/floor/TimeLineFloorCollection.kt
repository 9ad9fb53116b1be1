/*
 * Wraps one floor as a timeline collection whose type is always TIME_LINE; content() describes
 * only the constructor floor.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor

class TimeLineFloorCollection(val floor: Floor) : FloorCollection {
    override val floors = mutableListOf<Floor>()

    init {
        floors.add(floor)
    }

    override fun content() = "$type,${floor.content()}"

    override val type: Int
        get() = FloorCollectionType.TIME_LINE.type
}
