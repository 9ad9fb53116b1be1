/*
 * Lifecycle plugin that listens for the CLEAR_CACHE_DATA broadcast between attach and detach.
 */
package app.playback2

import android.content.Context
import android.content.IntentFilter
import com.lanvezo.online.receiver.DataClearBroadcastReceiver
import com.lanvezo.ott.utils.uiutils
import plugin.LifecyclePlugin

class ClearCacheReceiverRegistrar : LifecyclePlugin {

    /**
     * A new receiver is created on each attach; detach unregisters whichever one the last attach
     * stored.
     */
    private var receiver: DataClearBroadcastReceiver? = null

    override fun attach(context: Context?) {
        receiver = DataClearBroadcastReceiver()
        val filter = IntentFilter().apply {
            addAction("bestv.ott.action.CLEAR_CACHE_DATA")
        }
        uiutils.registerReceiver(context, receiver, filter, null)
    }

    override fun detach(context: Context?) {
        context?.unregisterReceiver(receiver)
    }
}
