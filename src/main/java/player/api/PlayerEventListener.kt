/*
 * Receives playback lifecycle, buffering, seek and info events from a VideoPlayer it is registered
 * on through setListener; onError returns a Boolean to its caller.
 */
package player.api

import android.os.Bundle

interface PlayerEventListener {
    fun onFirstFramePlay()
    fun onPrepared()
    fun onError(what: Int, extra: Int, extraObj: Bundle?): Boolean
    fun onCompleted()
    fun onStopped()
    fun onPlayerInfo(canPing: Boolean, what: Int, extra: Int, extraObj: Bundle?)
    fun onBufferEnd()
    fun onBuffering()
    fun onSeekCompleted()
}
