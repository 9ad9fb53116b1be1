package scopes

import fragments.RecommendFragment
import util.ElementCollection

/**
 * Appends [collection] to this collection. A [LinkedHashSet] receiver is extended in place,
 * any other receiver is copied into a new [LinkedHashSet] first.
 */
operator fun <E> Collection<E>?.plus(collection: Collection<E>): Collection<E>? {
    // An empty addition returns the receiver as is, even when it is null.
    if (collection.isEmpty()) return this
    if (this == null) return collection
    // The receiver itself is mutated here, so other holders of this set see the new elements.
    if (this is LinkedHashSet<E>) {
        addAll(collection)
        return this
    }
    val set = LinkedHashSet<E>(this)
    set.addAll(collection)
    return set
}

/**
 * Returns the elements of [scopes] that are neither null nor [RecommendFragment.Empty],
 * in the same order as in the source.
 */
fun filterNotEmptyScops(scopes: Iterable<RecommendFragment?>): ElementCollection<RecommendFragment> {
    val result = ElementCollection<RecommendFragment>()
    for (scope in scopes) {
        if (scope != null && scope != RecommendFragment.Empty) {
            result.add(scope)
        }
    }
    return result
}
