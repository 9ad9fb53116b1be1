/*
 * Counts five-item pages by ceiling division: 12 items give 2 + 1 = 3 pages.
 */
package app.cache

object PageIndexCalculator {
    fun pageCount(totalCount: Int): Int {
        return totalCount / 5 + if (totalCount % 5 == 0) 0 else 1
    }
}
