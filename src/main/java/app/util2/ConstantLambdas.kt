/*
 * Shares single predicate and no-op lambda instances, cast to caller types, so callers avoid
 * allocating new ones.
 */
package app.util2

@JvmField @PublishedApi internal val alwaysTrue: (Any) -> Boolean = { true }
@Suppress("UNCHECKED_CAST")
inline fun <T> getAlwaysTrue(): (T) -> Boolean = alwaysTrue as (T) -> Boolean

@JvmField @PublishedApi internal val noOpTriConsumer: (Any, Any, Any) -> Unit = { _, _, _ -> }
inline fun getNoOpTriConsumer(): (Any, Any, Any) -> Unit = noOpTriConsumer
