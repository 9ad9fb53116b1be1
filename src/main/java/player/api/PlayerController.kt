package player.api

import android.os.Bundle

/**
 * Obtained from VideoPlayer.getController; listeners are added and removed by instance.
 */
interface PlayerController {
    /**
     * 返回视频总播放时长(ms)
     */
    val duration: Long

    /**
     * 获取当前时间
     */
    val position: Long

    val extras: Bundle?

    fun isPlaying(): Boolean

    fun pause()

    fun reset()

    fun addListener(listener: PlayerStateListener)
    fun removeListener(listener: PlayerStateListener)

    /** The ad playlist controller has no UI of its own. */
    fun show() {}

    fun close() {}
}
