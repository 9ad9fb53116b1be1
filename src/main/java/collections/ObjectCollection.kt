/*
 * Empty read-only collection of nullable elements: size is zero, no element is contained, and
 * iteration yields nothing.
 */
package collections

/**
 * Read-only collection that holds no elements.
 */
open class ObjectCollection : Collection<Any?> {
    override val size: Int
        get() = 0

    override fun isEmpty(): Boolean = true

    override fun contains(element: Any?): Boolean = false

    /**
     * True only when the argument is also empty.
     */
    override fun containsAll(elements: Collection<Any?>): Boolean = elements.isEmpty()

    override fun iterator(): Iterator<Any?> = emptyList<Any?>().iterator()
}
