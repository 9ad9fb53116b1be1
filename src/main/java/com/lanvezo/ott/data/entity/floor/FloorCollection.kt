/*
 * Common shape for floor groupings: the floors they show, an integer type taken from
 * FloorCollectionType, and a content string.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor

interface FloorCollection {
    val floors: List<Floor>
    fun content(): String
    val type: Int

    /**
     * Implementers get this from their type alone, with no override needed.
     */
    fun isBackgroundVideo() : Boolean {
        return type == FloorCollectionType.SCROLL_VIDEO.type
                || type == FloorCollectionType.LIST_BACKGROUND_VIDEO.type
    }
}
