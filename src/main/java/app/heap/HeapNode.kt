package app.heap

/**
 * Implemented by items an IndexedHeap tracks. Removal sets the heap to null and the index to -1.
 */
interface HeapNode {
    /** Gets the heap the node currently resides in. */
    fun getHeap(): IndexedHeap<*>?
    /** Sets the heap. This should be called whenever the heap changes. */
    fun setHeap(heap: IndexedHeap<*>?)
    /** Sets the index of the node in the heap. */
    fun setIndex(index: Int)
    /** Gets the index of the node in the heap. */
    fun getIndex(): Int
}
