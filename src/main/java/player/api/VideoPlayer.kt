/*
 * Abstracts a player engine: open takes PlayerOptions, setDisplay binds a PlayerView, the playback
 * calls drive it, and events go to the listener from setListener; callExtra returns null unless
 * overridden.
 */
package player.api

import android.os.Bundle
import player.view.PlayerView

interface VideoPlayer {
    fun getController(): PlayerController
    fun open(options: PlayerOptions, extras: Bundle?)
    fun setDisplay(playerView: PlayerView)
    fun unbindView()
    fun detachView()
    fun prepare()
    fun getCurrentPosition(): Long
    fun getDuration(): Long
    fun start()
    fun pause()
    fun stop()
    fun reset()
    fun seekTo(pos: Long): Boolean
    fun setListener(listener: PlayerEventListener)
    fun getSource(): MediaSource
    fun release()
    fun callExtra(code: Int, vararg params: Any?): Any? = null
}
