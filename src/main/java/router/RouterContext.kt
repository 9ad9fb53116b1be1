/*
 * Exposes the context currently held by AppContextHolder.
 */
package router

import android.content.Context

internal object RouterContext {

    val context: Context?
        get() = AppContextHolder.currentContext()
}
