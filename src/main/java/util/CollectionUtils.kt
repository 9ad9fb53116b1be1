package util

/**
 * Collection helpers of the EPG entities. emptyList gives a new mutable list, so an entity's
 * default list can still be filled later.
 */
object CollectionUtils {
    @JvmStatic
    fun <T> emptyList(): MutableList<T> = ArrayList()
}
