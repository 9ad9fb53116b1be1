/*
 * Keeps one process-wide list of CompletionListener callbacks, reached through getInstance, and
 * calls onCompleted on each live one when notified. Entries are weak references, so a listener
 * that is never unregistered can still be garbage collected. Cleared entries are pruned only when
 * a new listener registers.
 */
package app.util.time

import app.callback.CompletionListener
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference

class ChildInfoObserverUtils {
    /**
     * Registration does not keep a listener alive; a collected listener leaves a cleared reference
     * behind.
     */
    private val observers = emptyList<WeakReference<CompletionListener>>().toMutableList()

    companion object {
        private val instance = ChildInfoObserverUtils()

        @JvmStatic
        fun getInstance(): ChildInfoObserverUtils {
            return instance
        }
    }

    fun notifyAllChildInfoObserver() {
        LogUtils.debug("ChildInfoObserverUtils", "notifyAllChildInfoObserver ${observers.size}")
        if (observers.isNotEmpty()) {
            // Iterating over a copy lets a listener register or unregister inside onCompleted
            // without a ConcurrentModificationException. Cleared references are skipped by the
            // safe call.
            for (observer in observers.toList()) {
                LogUtils.debug("ChildInfoObserverUtils", "notifyAllChildInfoObserver ${observer.get()}")
                observer.get()?.onCompleted()
            }
        }
    }


    fun registerChildInfoObserver(childInfoObserver: CompletionListener) {
        LogUtils.debug("ChildInfoObserverUtils", "registerChildInfoObserver childInfoObserver = $childInfoObserver")
        // Walking from the end keeps removeAt from shifting entries that have not been checked
        // yet.
        for (i in observers.size - 1 downTo 0) {
            if (observers[i].get() == null) {
                observers.removeAt(i)
            }
        }

        var isRegistered = false
        // Matching uses equals, so registering the same listener twice keeps a single entry.
        for (weakReference in observers) {
            val observer = weakReference.get()
            if (childInfoObserver == observer) {
                isRegistered = true
            }
        }
        if (!isRegistered) {
            observers.add(WeakReference(childInfoObserver))
        }
    }

    fun unregisterChildInfoObserver(childInfoObserver: CompletionListener) {
        // Holds the last matching index, or -1 when the listener is not found, in which case
        // nothing is removed; at most one entry goes.
        var unregisterChildInfoObserver = -1
        for (weakReference in observers) {
            val observer = weakReference.get()
            if (childInfoObserver == observer) {
                unregisterChildInfoObserver = observers.indexOf(weakReference)
            }
        }
        LogUtils.debug("ChildInfoObserverUtils", "unregisterChildInfoObserver = $childInfoObserver index = $unregisterChildInfoObserver")
        if (unregisterChildInfoObserver >= 0 && unregisterChildInfoObserver < observers.size) {
            observers.removeAt(unregisterChildInfoObserver)
        }
    }
}
