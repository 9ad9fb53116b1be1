/*
 * Default one-floor collection of type SINGLE; it is open so that subclasses can change only the
 * type.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor

open class SingleFloorCollection (val floor: Floor) :FloorCollection {
    override val floors: MutableList<Floor> = emptyList<Floor>().toMutableList()

    override val type: Int
        get() = FloorCollectionType.SINGLE.type

    init {
        floors.add(floor)
    }

    /**
     * Reads the overridable type, so a subclass's type also changes the prefix here.
     */
    override fun content(): String = "${type},${floor.content()}"

}
