/*
 * Applies two reflective tweaks to a MediaPlayer in order. First it invokes a no-argument
 * disableProxyListener found through ReflectionCache. Then it reads the private mSaveLogThread
 * field and that object's mHandler, and quits the handler's looper. A missing member or any
 * exception skips that step, so apply does not throw from either.
 */
package app.player3

import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

internal object PlayerWorkarounds {
    fun apply(player: MediaPlayer) {
        disableProxy(player)
        stopLogThread(player)
    }

    private fun disableProxy(player: MediaPlayer) {
        val method = ReflectionCache.findMethod("android.media.MediaPlayer", "disableProxyListener")
        if (method != null) {
            try {
                method.invoke(player)
            } catch (_: Exception) {
            }
        }
    }

    private fun stopLogThread(player: MediaPlayer) {
        try {
            val logField = player.javaClass.getDeclaredField("mSaveLogThread")
            logField.isAccessible = true
            val saveLogThread = logField.get(player)

            val logHandlerField = saveLogThread.javaClass.getDeclaredField("mHandler")
            logHandlerField.isAccessible = true
            val logHandlerObj = logHandlerField.get(saveLogThread)

            val logHandler = logHandlerObj as? Handler
            logHandler?.looper?.quit()
        } catch (_: Exception) {
        }
    }
}
