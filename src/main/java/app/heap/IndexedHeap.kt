package app.heap

import debug.DebugFlags

/**
 * An [IndexedHeap] is similar to [java.util.PriorityQueue] except that it tracks arbitrary item positions
 * in the backing array.
 */
class IndexedHeap<T>
        where T : app.heap.HeapNode, T : Comparable<T> {

    /** Backing data. May contain nulls after actual data. */
    private var items: Array<T?>? = null
    /** The number of items in the heap. */
    @Volatile
    private var _size: Int = 0

    /**
     * Adds an item to the heap.
     */
    internal fun add(item: T) {
        // A node that already belongs to any heap is rejected when assertions are on, because its
        // heap and index fields would be overwritten.
        if (DebugFlags.assertionsEnabled()) {
            if (item.getHeap() != null) {
                throw AssertionError()
            }
        }

        // The heap is recorded on the item first, so remove() can later tell a member from an item
        // that is in no heap.
        item.setHeap(this)

        var arr = ensureCapacity()
        val pos = _size
        // ensureCapacity ran against the old size, so slot pos always exists before the size grows
        // to cover it.
        setSize(pos + 1)
        arr[pos] = item
        item.setIndex(pos)
        siftUp(pos)
    }

    /**
     * Gets the smallest item in the heap and leaves it in the heap.
     */
    internal fun peek(): T? {
        val arr = items
        // Slot 0 holds the smallest item. This returns null before the first add, and after the
        // last removal because that slot is cleared.
        return arr?.get(0)
    }

    /**
     * Returns the size of the heap.
     */
    internal fun getSize(): Int {
        return _size
    }

    /**
     * Returns whether the heap is empty.
     */
    internal fun isEmpty(): Boolean {
        return getSize() == 0
    }

    internal fun peekThreadSafe(): T? {
        synchronized(this) {
            return peek()
        }
    }

    /**
     * Starts at 4 slots and doubles when full (4, 8, 16). Slots past the size stay null.
     */
    private fun ensureCapacity(): Array<T?> {
        var arr = items
        if (arr == null) {
            arr = arrayOfNulls<HeapNode>(4) as Array<T?>
            items = arr
        } else if (_size >= arr!!.size) {
            arr = arr.copyOf(_size * 2)
            items = arr
        }
        return arr!!
    }

    /**
     * Removes an item from the heap. Uses the internal index to find the item.
     * Does not verify that the object actually exists in the heap but will do
     * a quick state check and ignore invalid calls.
     */
    internal fun remove(item: T): Boolean {
        synchronized(this) {
            // An item in no heap has a null heap, so a repeated remove() returns false instead of
            // removing whatever sits at a stale index.
            if (item.getHeap() == null) {
                return false
            }
            val index = item.getIndex()
            if (DebugFlags.assertionsEnabled()) {
                if (index < 0) {
                    throw AssertionError()
                }
            }
            removeAt(index)
            return true
        }
    }

    /**
     * Removes and returns an object from the given index. It is an error if
     * doing so would cause the heap to contain a null entry.
     */
    private fun removeAt(index: Int): T {
        val checks = DebugFlags.assertionsEnabled()
        if (checks) {
            if (_size <= 0) {
                throw AssertionError()
            }
        }

        val arr = items!!
        // The last live item moves into the hole. If it is smaller than its new parent it must
        // rise; otherwise it may need to sink.
        setSize(getSize() - 1)
        if (index < _size) {
            swap(index, _size)
            // Example: index 5 has parent 2, and index 6 also has parent 2.
            val parent = (index - 1) / 2
            if (index > 0 && arr[index]!!.compareTo(arr[parent]!!) < 0) {
                swap(index, parent)
                siftUp(parent)
            } else {
                siftDown(index)
            }
        }
        // After the swap, the removed item sits in the old last slot, which is now one past the
        // size.
        val result = arr[getSize()]!!
        if (checks) {
            if (result.getHeap() !== this) {
                throw AssertionError()
            }
        }
        // Clearing heap and index lets add() accept this item again and makes a second remove() of
        // it a no-op.
        result.setHeap(null)
        result.setIndex(-1)
        arr[getSize()] = null
        return result
    }

    fun poll(): T? {
        synchronized(this) {
            if (_size > 0) {
                return removeAt(0)
            } else {
                return null
            }
        }
    }

    private fun setSize(size: Int) {
        this._size = size
    }

    private fun siftDown(i: Int) {
        var i = i
        while (true) {
            var child = i * 2 + 1
            if (child >= getSize()) {
                break
            }
            val arr = items
            val rightChild = child + 1
            // The smaller child is taken, so after a swap the parent is no greater than either
            // child.
            if (rightChild < getSize() && arr!![rightChild]!!.compareTo(arr!![child]!!) < 0) {
                child = rightChild
            }
            if (arr!![i]!!.compareTo(arr!![child]!!) > 0) {
                swap(i, child)
                i = child
            } else {
                break
            }
        }
    }

    private fun siftUp(i: Int) {
        var index = i
        while (index > 0) {
            val arr = items
            val parent = (index - 1) / 2
            if (arr!![parent]!!.compareTo(arr!![index]!!) > 0) {
                swap(index, parent)
                index = parent
            } else {
                break
            }
        }
    }

    private fun swap(a: Int, b: Int) {
        val arr = items
        val tmp = arr!![a]
        arr!![a] = arr!![b]
        arr!![b] = tmp
        // Both moved items are given their new slots, because remove() finds items only through
        // these indices.
        arr!![a]!!.setIndex(a)
        tmp!!.setIndex(b)
    }
}
