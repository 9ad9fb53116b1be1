/*
 * Reuses SingleFloorCollection's one-floor list and content, but reports LIST_BACKGROUND_VIDEO as
 * its type, which makes isBackgroundVideo true and changes the content prefix.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor

class ListBackgroundVideoFloorCollection(floor: Floor): SingleFloorCollection(floor) {
    override val type: Int
        get() {
            return FloorCollectionType.LIST_BACKGROUND_VIDEO.type
        }
}
