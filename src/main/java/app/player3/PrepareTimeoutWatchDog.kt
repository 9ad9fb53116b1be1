/*
 * Enforces a configurable limit on how long preparation may take. The watchdog registers with
 * Events when constructed. onPreparing reads a seconds value from AuthenProxy and starts a
 * main-looper timer, onPrepared cancels it, and when the timer fires onTimeout runs once. release
 * cancels the timer and unregisters, so later events start no timer.
 */
package app.player3

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.playerengine.player.Events

internal class PrepareTimeoutWatchDog(
    private val events: Events,
    private val onTimeout: () -> Unit
) : Events.EventListenerAdapter(), Handler.Callback {
    private val handler = Handler(Looper.getMainLooper(), this)

    init {
        events.addListener(this)
    }

    fun release() {
        LogUtils.debug(TAG, "[PrepareTimeoutWatchDog.release]")
        stop()
        events.removeListener(this)
    }

    fun start(timeoutMs: Long) {
        LogUtils.debug(TAG, "[PrepareTimeoutWatchDog.start] timeoutMs=$timeoutMs")
        // Dropping any pending message first means the latest start call wins.
        handler.removeMessages(PREPARE_TIMEOUT)
        handler.sendEmptyMessageDelayed(PREPARE_TIMEOUT, timeoutMs)
    }

    fun stop() {
        LogUtils.debug(TAG, "[PrepareTimeoutWatchDog.stop]")
        handler.removeMessages(PREPARE_TIMEOUT)
    }

    override fun handleMessage(msg: Message): Boolean {
        if (msg.what == PREPARE_TIMEOUT) {
            handler.removeMessages(PREPARE_TIMEOUT)
            onTimeout()
        }
        return true
    }

    override fun onPrepared() {
        LogUtils.debug(TAG, "[PrepareTimeoutWatchDog.onPrepared]")
        stop()
    }

    override fun onPreparing() {
        val module = AuthenProxy.getInstance()?.getLocalModuleService("TM_SYS_PLAYER_PREPARE_FORCE_TIME_OUT")
        // A missing, non-numeric, zero or negative value starts no timer, while "30" gives a 30
        // 000 ms timeout.
        val prepareTimeoutSec = module?.toLongOrNull() ?: 0L
        LogUtils.debug(TAG, "[PrepareTimeoutWatchDog.onPreparing] prepare timeout=$prepareTimeoutSec")
        if (prepareTimeoutSec > 0) {
            start(prepareTimeoutSec * 1000L)
        }
    }

    companion object {
        private const val PREPARE_TIMEOUT = 0
        private const val TAG = "PlayerEngine"
    }
}
