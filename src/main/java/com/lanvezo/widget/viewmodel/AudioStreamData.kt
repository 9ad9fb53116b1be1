/*
 * Holds one item's card list and its matching auth keys, and works out whether the episodes run in
 * descending order.
 */
package com.lanvezo.widget.viewmodel

import com.lanvezo.widget.floor.child.audio.AudioFollowItem
import app.audio.floor.FollowCardData
import app.audio.floor.PlayItemKeys

data class AudioStreamData(
    val audioItem: AudioFollowItem,
    val count: Int,
    val viewData: List<FollowCardData>,
    val authParams: List<PlayItemKeys>,
) {

    var isReverse: Boolean = false

    /**
     * Compares the episodeIndex extras of the first two cards, counting missing or non-numeric
     * values as 0, so 10 followed by 9 sets isReverse; fewer than two cards leave it false.
     */
    init {
        // Episodes are in descending order when the first index is larger than the second
        if (viewData.size > 1) {
            val current = viewData[0].getExtra("episodeIndex").run { 
                this?.toIntOrNull()?:0 
            }
            val next = viewData[1].getExtra("episodeIndex").run {
                this?.toIntOrNull()?:0
            }
            isReverse = (current > next)
        }
    }
}
