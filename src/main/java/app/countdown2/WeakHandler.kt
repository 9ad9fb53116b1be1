package app.countdown2

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Runs on the main looper and holds obj only weakly; get2 returns null once it is collected.
 */
open class WeakHandler<T>(obj: T) : Handler(Looper.getMainLooper()) {
   
     @JvmField var ref: WeakReference<T>? = WeakReference(obj)
         fun get2(): T? = when {
         ref != null ->  ref!!.get()
        else -> null
    }
}
