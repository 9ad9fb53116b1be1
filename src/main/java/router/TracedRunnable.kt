/*
 * Runs the wrapped runnable, then block in a finally, so block runs even when run throws.
 */
package router

internal class TracedRunnable(val r: Runnable, val trace: String, private val block: () -> Unit) : Runnable {

    override fun run() {
        try {
            r.run()
        } finally {
            block()
        }
    }
}
