/*
 * Runs AppInitializer once, on the first activity creation, and notifies the listener registered
 * under a created activity's class name. Listeners are held weakly, so a lambda that nothing else
 * holds can be collected and is then skipped. Each key maps to one listener, so registering again
 * under the same name replaces it, and the entry is removed when any activity of that class is
 * destroyed.
 */
package router

import android.app.Activity
import android.app.Application
import android.os.Bundle
import startup.AppInitializer
import java.lang.ref.WeakReference

object ActivityCallbacks : Application.ActivityLifecycleCallbacks {

    var initialized = false
    var listeners = HashMap<String, WeakReference<(activity: Activity) -> Unit>>()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        if (!initialized) {
            initialized = true
            AppInitializer.initialize()
        }
        listeners[activity.javaClass.name]?.get()?.invoke(activity)
    }

    override fun onActivityDestroyed(activity: Activity) {
        listeners.remove(activity.javaClass.name)
    }

    override fun onActivityStarted(activity: Activity) {
    }

    override fun onActivityResumed(activity: Activity) {
    }

    override fun onActivityPaused(activity: Activity) {
    }

    override fun onActivityStopped(activity: Activity) {
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
    }
}
