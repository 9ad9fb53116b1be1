package app.playback.state

import java.util.LinkedList

/** A list that keeps at most maxSize entries: adding past it drops the oldest ones. */
class BoundedList<T>(val maxSize: Int) : LinkedList<T>() {

    @Synchronized
    fun addLastSafe(element: T) {
        addLast(element)
        while (size > maxSize) {
            pollFirst()
        }
    }
}
