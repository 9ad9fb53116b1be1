/*
 * Pairs a trace string with a timestamp that touch resets to now.
 */
package router

internal class TraceEntry(val trace: String) {
    var time: Long = System.currentTimeMillis()

    fun touch() {
        time = System.currentTimeMillis()
    }
}
