/*
 * Adds up elapsed-realtime intervals based on player status. The constructor registers a listener
 * on the engine. STATUS_PLAYING calls pause(), which stamps resumedAt and sets paused. Any other
 * status calls resume(), which adds the time since resumedAt to accumulatedTime and clears both.
 * getPlayTime() includes the interval that is still open.
 */
package player.timer

import android.os.SystemClock
import app.player3.PlayerStatus
import player.PlayerEngine
import com.lanvezo.playerengine.player.Events

class PlayTimeTracker internal constructor(
        private val engine: PlayerEngine
) {

    private val eventListenerAdapter = object : Events.EventListenerAdapter() {
        override fun onStatusChanged(playerStatus: PlayerStatus) {
            if (playerStatus == PlayerStatus.STATUS_PLAYING) {
                pause()
            } else if (playerStatus != PlayerStatus.STATUS_PLAYING) {
                resume()
            }
        }
    }

    /**
     * 播放开始可以算作0。后续时常会被更新。
     **/
    private var accumulatedTime = 0L

    private var paused: Boolean = false

    /**
     * 本段计时的开始时间，0 表示当前未在计时。
     **/
    private var resumedAt: Long = 0

    init {
        engine.setEventListener(eventListenerAdapter)
    }

    /**
     * 返回累计播放时长，包含当前正在计时的部分。
     **/
    fun getPlayTime() : Long {
        val now = SystemClock.elapsedRealtime()
        // For example, with resumedAt at 1000, accumulatedTime at 2000 and now at 4000, it returns
        // 5000.
        if (resumedAt > 0 && now > resumedAt) {
            //正在播放，resumedAt一定不为0；加上距离resumedAt的播放时间。
            return accumulatedTime + (now - resumedAt)
        }
        return accumulatedTime
    }

    fun resume() {
        val now = SystemClock.elapsedRealtime()
        // When now equals resumedAt, nothing is added and paused stays true.
        if (paused && resumedAt > 0 && now > resumedAt) {
            accumulatedTime += now - resumedAt
            paused = false
            resumedAt = 0
        }
    }

    fun pause() {
        // While the engine reports its adapter ready, pause neither stamps nor flags.
        if (engine.isAdapterReady()) {
            return
        }
        // A repeated call keeps the first stamp, so that interval is not restarted.
        if (paused) {
            return
        }
        paused = true
        resumedAt = SystemClock.elapsedRealtime()
    }

}
