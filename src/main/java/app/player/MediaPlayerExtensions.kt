/*
 * Sets a MediaPlayer's playback speed, given in hundredths, by first calling invoke() reflectively
 * with a request Parcel. Only if that call throws does it fall back to PlaybackParams on API 23
 * and later. It returns whether either path accepted the speed.
 */
package app.player

import android.media.MediaPlayer
import android.os.Build
import android.os.Parcel
import com.lanvezo.ott.utils.LogUtils

object MediaPlayerExtensions {
    const val TAG = "MstExtensions"

    // Tries the player's hidden invoke() request first, then falls back to PlaybackParams.
    fun setPlaybackSpeed(player: MediaPlayer, speed: Int): Boolean {
        val request = Parcel.obtain()
        val reply = Parcel.obtain()
        try {
            val method = MediaPlayer::class.java.getMethod(
                "invoke",
                Parcel::class.java,
                Parcel::class.java
            )
            method.isAccessible = true
            // The request holds a fixed command code followed by the speed, and the reply is read
            // back as a single int.
            request.writeInt(61584)
            request.writeInt(speed)
            method.invoke(player, request, reply)
            return reply.readInt() == 1
        } catch (e: Exception) {
            try {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    val playbackParams = player.playbackParams
                    // Converts hundredths to a rate factor, so 150 becomes 1.5f.
                    playbackParams.speed = speed.toFloat() / 100
                    LogUtils.debug(TAG, "speed = " + playbackParams.speed)
                    player.playbackParams = playbackParams
                    LogUtils.debug(TAG, "setPlaybackParams success!")
                    return true
                }
            } catch (e1: Exception) {
                e1.printStackTrace()
            }
        } finally {
            request.recycle()
            reply.recycle()
        }
        // Reached when the fallback threw or the device is below API 23.
        return false
    }
}
