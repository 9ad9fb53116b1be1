package stream

/**
 * 自增序号, 超过 10000000 后从 1 重新开始.
 *
 */
object Counter {
    private var count = 0
    fun next(): Int {
        // After 10000000 the next value is 1, so 0 is never returned.
        return if (++count > 10000000) 1.also { count = it } else count
    }
}
