/*
 * Fixed-size buffer tied to a PoolOwner; push and pop both advance one cursor, which reset sets
 * back to zero.
 */
package app.heap

import pool.PoolOwner

class ObjectStack internal constructor(private val owner: PoolOwner, size: Int) {
    private var buffer: Array<Any?> = arrayOfNulls(size)
    private var position: Int = 0

    internal fun push(item: Any?) {
        // Pushing past the size given at construction throws ArrayIndexOutOfBoundsException.
        buffer!![position++] = item
    }

    fun getOwner(): PoolOwner? {
        return owner
    }

    fun reset() {
        position = 0
    }

    internal fun pop(): Any? {
        return buffer!![position++]
    }
}
