package app.countdown2

import android.os.Handler
import android.os.Looper
import java.lang.ref.WeakReference

/**
 * Runs on the main looper and holds obj only weakly; get returns null once it is collected.
 */
open class WeakHandler<T>(obj: T) : Handler(Looper.getMainLooper()) {
   
     @JvmField var ref: WeakReference<T>? = WeakReference(obj)
         fun get(): T? = when {
         ref != null ->  ref!!.get()
        else -> null
    }
}
