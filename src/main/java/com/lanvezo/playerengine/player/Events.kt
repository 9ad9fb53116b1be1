/*
 * Keeps a list of player event listeners and passes each playback event to all of them in the
 * order they were added. Each listener is held once, because addListener skips one that is already
 * present by equals. Every dispatcher walks a copy of the list, so a listener may add or remove
 * listeners, itself included, during a callback without a ConcurrentModificationException, and a
 * listener added that way receives events only from the next dispatch. The list is a plain
 * ArrayList with no locking.
 */
package com.lanvezo.playerengine.player

import android.os.Bundle
import com.lanvezo.ott.annotation.hw.voice.HWPlayChangeAnno
import app.player3.PlayerStatus
import app.player3.PlayerType

class Events {

    private val listeners = ArrayList<PlayerEventListener>()

    /**
     * onError and onPlayerInfo receive exactly the codes and Bundle the dispatcher was given;
     * extras may be null.
     */
    interface PlayerEventListener {
        fun onPreparing()

        fun onPrepared()

        fun onPlayed()

        fun onStatusChanged(playerStatus : PlayerStatus)

        fun onBuffering()

        fun onBufferEnd()

        fun onCompleted()

        fun onError(what: Int, extra: Int, extras: Bundle?)

        fun onFirstFramePlay()

        fun onPlayerInfo(playerType: PlayerType, what: String, extras: Bundle?)

        fun onSeekCompleted()
    }

    /**
     * Implements every callback as a no-op, so a subclass overrides only the events it needs.
     */
    open class EventListenerAdapter : PlayerEventListener {

        override fun onPreparing() {}

        override fun onPrepared() {}

        override fun onPlayed() {}

        override fun onStatusChanged(playerStatus : PlayerStatus) {}

        override fun onBuffering() {}

        override fun onBufferEnd() {}

        override fun onCompleted() {}

        override fun onSeekCompleted() {}

        override fun onError(what: Int, extra: Int, extras: Bundle?) {}

        override fun onFirstFramePlay() {}

        override fun onPlayerInfo(playerType: PlayerType, what: String, extras: Bundle?) {}

    }

    fun addListener(listener: PlayerEventListener) {
        if (!listeners.contains(listener))
            listeners.add(listener)
    }

    /**
     * Removing a listener that was never added leaves the list unchanged.
     */
    fun removeListener(listener: PlayerEventListener) {
        listeners.remove(listener)
    }

    fun clearListeners() {
        listeners.clear()
    }

    fun notifyPreparing() {
        listeners.toList().forEach {
            it.onPreparing()
        }
    }

    fun notifyPrepared() {
        listeners.toList().forEach {
            it.onPrepared()
        }
    }

    fun notifyPlayed() {
        listeners.toList().forEach {
            it.onPlayed()
        }
    }

    /**
     * Dispatches a status change the same way as the notify methods, handing every listener the
     * same PlayerStatus.
     */
    @HWPlayChangeAnno
    fun onStatusChanged(playerStatus : PlayerStatus) {
        listeners.toList().forEach {
            it.onStatusChanged(playerStatus)
        }
    }

    fun notifyBuffering() {
        listeners.toList().forEach {
            it.onBuffering()
        }
    }

    fun notifyBufferEnd() {
        listeners.toList().forEach {
            it.onBufferEnd()
        }
    }

    fun notifyCompleted() {
        listeners.toList().forEach {
            it.onCompleted()
        }
    }

    fun notifySeekCompleted() {
        listeners.toList().forEach {
            it.onSeekCompleted()
        }
    }

    /**
     * Every listener gets the same Bundle instance, so a change one listener makes to extras is
     * seen by the listeners after it.
     */
    fun notifyError(what: Int, extra: Int, extras: Bundle?) {
        listeners.toList().forEach {
            it.onError(what, extra, extras)
        }
    }

    fun notifyFirstFramePlay() {
        listeners.toList().forEach {
            it.onFirstFramePlay()
        }
    }

    fun notifyPlayerInfo(playerType: PlayerType, what: String, extras: Bundle?) {
        listeners.toList().forEach {
            it.onPlayerInfo(playerType, what, extras)
        }
    }
}
