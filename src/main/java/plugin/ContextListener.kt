/*
 * Receives a possibly null Context on attach and on detach.
 */
package plugin

import android.content.Context

/**
 * Context的attach和detach.
 */
interface ContextListener {
    fun attach(context:Context?)
    fun detach(context: Context?)
}
