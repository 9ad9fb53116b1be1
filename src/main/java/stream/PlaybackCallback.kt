/*
 * Reports a playback change with error and stop flags, playing time, Recommend and player index.
 */
package stream

import com.lanvezo.ott.data.entity.stream.Recommend

interface PlaybackCallback {
    fun onPlaybackChanged(
        hasError: Boolean,
        isStopped: Boolean,
        playingTime: Long,
        recommend: Recommend,
        playerIndex: Int
    )
}
