/*
 * Builds a SCROLL_VIDEO collection holding one copy of the given Floor, with its recommends cut
 * down to those of showType 25; the source floor is not changed.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor
import com.lanvezo.ott.data.entity.stream.Recommend

class BackgroundVideoFloorCollection(val floor: Floor) : FloorCollection{
    override val floors: MutableList<Floor> = emptyList<Floor>().toMutableList()

    init {
        //如果不是背景视频的就滤除掉
        val recommendList = floor.recmds
        // For example, recommends with showTypes 25, 30 and 25 leave two in the copy; a null
        // recmds gives an empty list, not null.
        val filterList = emptyList<Recommend>().toMutableList()
        recommendList?.forEach {
            if (it.showType == 25) {
                filterList.add(it)
            }
        }

        // Only the fields listed here are passed to the new Floor.
        floors.add(Floor(code = floor.code, blockCode = floor.blockCode,
                title = floor.title, titleImg = floor.titleImg, titleImgHeight = floor.titleImgHeight,
                row = floor.row, col = floor.col, showCol = floor.showCol, rowScaling = floor.rowScaling,
                type = floor.type, recmds = filterList.toList()))
    }

    /**
     * Built from the original floor, not the filtered copy held in floors.
     */
    override fun content(): String = "$type,${floor.content()}"

    override val type: Int
        get() = FloorCollectionType.SCROLL_VIDEO.type

}
