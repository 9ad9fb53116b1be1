/*
 * Hides or shows a fixed set of views once a single delayed message fires, with hideOnTimeout
 * choosing GONE or VISIBLE. restart pushes the deadline back, scheduleIfIdle starts it only when
 * none is pending, and cancel drops it.
 */
package app.action

import android.os.Handler
import android.os.Message
import android.view.View
import java.lang.ref.WeakReference

class HideViewsHandler(
    private val messageId: Int,
    private val delayMillis: Long,
    private val hideOnTimeout: Boolean,
    vararg views: View
) : Handler() {
    /**
     * Weak references let the views be collected while a message is still queued; cleared
     * references are skipped when it fires.
     */
    private val views: MutableList<WeakReference<View>> = ArrayList()

    init {
        for (view in views) {
            this.views.add(WeakReference(view))
        }
    }

    fun cancel() {
        if (hasMessages(messageId)) {
            removeMessages(messageId)
        }
    }

    fun restart() {
        cancel()
        sendEmptyMessageDelayed(messageId, delayMillis)
    }

    fun scheduleIfIdle() {
        if (!hasMessages(messageId)) {
            sendEmptyMessageDelayed(messageId, delayMillis)
        }
    }

    override fun handleMessage(msg: Message) {
        if (msg.what == messageId) {
            for (viewRef in views) {
                val view = viewRef.get() ?: continue
                view.visibility = if (hideOnTimeout) View.GONE else View.VISIBLE
            }
        } else {
            super.handleMessage(msg)
        }
    }

    companion object
}
