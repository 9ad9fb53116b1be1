/*
 * Wraps one Floor as a collection whose type comes from its recommends: AUDIO_RECOMMEND when the
 * first recommend has showType 30, AUDIO_FOLLOW otherwise.
 */
package com.lanvezo.ott.data.entity.floor

import com.lanvezo.ott.data.entity.stream.Floor

class AudioFloorCollection(val floor: Floor) : FloorCollection {
    /**
     * Created empty and filled in init, so floors holds exactly the one floor.
     */
    override val floors: MutableList<Floor> = emptyList<Floor>().toMutableList()
    override val type: Int
        get() {
            // Only the first recommend decides the type. Null or empty recmds gives AUDIO_FOLLOW.
            val isAudioRecommend  = floor.recmds?.firstOrNull()?.showType == 30
            return if(isAudioRecommend) {
                FloorCollectionType.AUDIO_RECOMMEND.type
            } else {
                FloorCollectionType.AUDIO_FOLLOW.type
            }
        }


    init {
        floors.add(floor)
    }

    /**
     * type is worked out again on each read, so the prefix follows the floor's current first
     * recommend.
     */
    override fun content() = "$type,${floor.content()}"
}
