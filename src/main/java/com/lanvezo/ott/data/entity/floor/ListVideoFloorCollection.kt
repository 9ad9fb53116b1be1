/*
 * Wraps a single Floor as a LIST_VIDEO collection; floors holds just that floor, which is added in
 * init.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor

class ListVideoFloorCollection (val floor: Floor) :FloorCollection {
    override val floors: MutableList<Floor> = emptyList<Floor>().toMutableList()
    override val type: Int
        get() {
            return FloorCollectionType.LIST_VIDEO.type
        }


    init {
        floors.add(floor)
    }

    /**
     * Puts the type first, then a comma, then the floor's own content.
     */
    override fun content(): String = "${type},${floor.content()}"


}
