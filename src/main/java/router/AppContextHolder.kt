/*
 * Holds the application Context for the router code to read.
 */
package router

import android.annotation.SuppressLint
import android.content.Context

internal object AppContextHolder {
    @SuppressLint("StaticFieldLeak")
    var context: Context? = null

    fun currentContext(): Context? = context
}
