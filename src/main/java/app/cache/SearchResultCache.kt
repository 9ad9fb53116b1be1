/*
 * Splits a search result block into request-sized pages stored in DataCache2 under one key, as
 * ProgrammeCache does for items, and also sets the block's subTypeFacets on every page. Reads use
 * the inherited fetch. Null data is ignored, and any other type throws ClassCastException.
 */
package app.cache

import com.lanvezo.ott.annotation.hw.search.SearchV3CacheAnno
import com.lanvezo.ott.data.entity.onlinevideo.SearchResult
import com.lanvezo.ott.utils.LogUtils

class SearchResultCache : ProgrammeCache() {
    override fun submit(key: String, page: Int, cacheSize: Int, dataObj: Any?) {
        if (dataObj != null)
            cacheSearchResult(key, cacheSize, dataObj as SearchResult)
    }

    @SearchV3CacheAnno
    fun cacheSearchResult(key: String?, requestSize: Int, searchResult: SearchResult?) {
        LogUtils.debug(TAG, "cacheSearchResult, key=$key")

        if (searchResult == null) {
            return
        }

        // Block pageIndex 2 starts at page (2-1)*5+1 = 6.
        val startPage = (searchResult.pageIndex - 1) * 5 + 1
        // Ceiling division: count 10 with size 5 gives exactly 2 pages, and count 11 gives 3.
        val pageCount = searchResult.count / requestSize + if (searchResult.count % requestSize == 0) 0 else 1
        val items = searchResult.items

        for (index in 0 until pageCount) {
            val subResult = SearchResult()
            val page = startPage + index
            subResult.pageIndex = page
            subResult.pageSize = requestSize
            subResult.totalCount = searchResult.totalCount
            // Each page carries the facets of the whole block, not facets limited to its own
            // items.
            subResult.subTypeFacets = searchResult.subTypeFacets
            if (index == pageCount - 1) {
                subResult.items = items.subList(index * requestSize, items.size)
                // The last page's count is taken from items.size, so it holds whatever is left
                // after the full pages.
                subResult.count = items.size - index * requestSize
            } else {
                subResult.items = items.subList(index * requestSize, (index + 1) * requestSize)
                subResult.count = requestSize
            }
            DataCache2.getInstance().addPageUnitData(key, page, requestSize, subResult)
        }
    }

    companion object {
        private const val TAG = "SearchResultCache"
    }
}
