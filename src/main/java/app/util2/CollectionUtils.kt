/*
 * Kotlin helpers that presize hash collections, add non-null values, map elements to indexes and
 * shrink array lists.
 */
package app.util2

inline fun <T> MutableCollection<in T>.addIfNotNull(obj: T?) {
  if (obj != null) add(obj)
}

// Capacity large enough to hold the expected number of entries without rehashing
@PublishedApi internal fun initialCapacity(capacity: Int): Int {
  // E.g. 9 gives 9 + 3 + 1 = 13; anything below 3, negatives included, gives 3.
  return if (capacity < 3) 3 else capacity + (capacity / 3) + 1
}

/**
 * A repeated element keeps its last index but its first position: [a, b, a] gives {a=2, b=1}.
 */
inline fun <K> Iterable<K>.indexMap(): Map<K, Int> {
  return linkedMapOf<K, Int>().also { map ->
    this.forEachIndexed { index, s -> map[s] = index }
  }
}

inline fun <E> newHashSet(expectedSize: Int): HashSet<E> {
  return HashSet(initialCapacity(expectedSize))
}

inline fun <E> newLinkedHashSet(expectedSize: Int): LinkedHashSet<E> {
  return LinkedHashSet(initialCapacity(expectedSize))
}

inline fun <K, V> newHashMap(expectedMapSize: Int): HashMap<K, V> {
  return HashMap(initialCapacity(expectedMapSize))
}

internal inline fun <T> ArrayList<T>.toCompactList(): List<T> = when (size) {
  0 -> emptyList()
  1 -> listOf(first())
  else -> this.apply { trimToSize() }
}
