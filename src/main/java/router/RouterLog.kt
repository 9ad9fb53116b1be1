/*
 * Logs router messages and checks conditions. In debug mode, messages go to Log.d and the extra
 * block runs; otherwise they go to TheRouter's logger and the block is skipped. verify throws
 * IllegalArgumentException in debug mode and only logs otherwise.
 */
package router

import android.util.Log
import com.therouter.TheRouter

@Suppress("MemberVisibilityCanBePrivate")
internal object RouterLog {
    var logEnabled = true
    var debugMode = false

    fun log(tag: String, msg: String, block: () -> Unit = {}) {
        if (TheRouter.isDebug()) {
            Log.d("TheRouter::$tag", msg)
            block()
        } else {
            TheRouter.logger().invoke("TheRouter::$tag", msg)
        }
    }

    fun verify(condition: Boolean, tag: String, msg: String) {
        if (condition) {
            return
        }
        if (TheRouter.isDebug()) {
            throw (IllegalArgumentException("TheRouter::$tag::$msg"))
        } else {
            TheRouter.logger().invoke("TheRouter::$tag", msg)
        }
    }
}
