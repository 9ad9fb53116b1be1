/*
 * Declares what a player must support: lifecycle, transport, seeking, speed, volume, track
 * navigation, a PlayState listener and start and end bounds.
 */
package app.playback

import app.playback.state.PlayState

interface PlayController2 {
    fun prepare()
    fun release()
    fun reset()

    fun start()
    fun pause()
    fun stop()

    fun seekTo(position: Long)
    fun setSpeed(speed: Int)

    fun setVolume(volume: Int)

    fun previous()
    fun next()

    fun getListener(): PlayState
    fun setListener(listener: PlayState)
    fun setStartPosition(position: Long)
    fun setEndPosition(position: Long)
}
