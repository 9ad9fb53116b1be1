/*
 * Splits an ItemResult block into request-sized pages stored in DataCache2, and reads single pages
 * back as an ActionCallback. Subclasses override submit to split other result types the same way.
 * fetch asks DataCache2 for the unit stored under the key, page and size, so a page is found only
 * if it was stored with the same requestSize.
 */
package app.cache

import com.lanvezo.ott.data.entity.onlinevideo.ItemResult
import com.lanvezo.ott.utils.LogUtils

import app.callback2.ActionCallback

open class ProgrammeCache : ActionCallback {
    override fun submit(key: String, page: Int, cacheSize: Int, dataObj: Any?) {
        // Null data is ignored. Data of any other type throws ClassCastException.
        if (dataObj != null)
            addProgrammeToCache(key, cacheSize, dataObj as ItemResult)
    }

    override fun fetch(key: String, requestPage: Int, requestSize: Int): Any? {
        return DataCache2.getInstance().getPageUnitData(
                key,
                requestPage,
                requestSize
        )
    }

    fun addProgrammeToCache(key: String?, requestSize: Int, programmeResult: ItemResult?) {
        LogUtils.debug(TAG, "addProgrammeToCache, key=$key")

        if (programmeResult == null) {
            return
        }

        // 每个缓存页包含 5 个请求页
        val startPage = (programmeResult.pageIndex - 1) * 5 + 1
        // requestSize must be positive, because zero throws ArithmeticException here. For example,
        // count 12 with size 5 gives 2 + 1 = 3 pages.
        val pageCount = programmeResult.count / requestSize + if (programmeResult.count % requestSize == 0) 0 else 1
        val items = programmeResult.items

        LogUtils.debug(TAG, "addProgrammeToCache, programmeCount=" + programmeResult.count + ", pageCount=" + pageCount)
        for (index in 0 until pageCount) {
            val subResult = ItemResult()
            val page = startPage + index
            subResult.pageIndex = page
            subResult.pageSize = requestSize
            subResult.totalCount = programmeResult.totalCount
            if (index == pageCount - 1) {
                // The last page takes the rest of the items, so count 12 with size 5 leaves 12 -
                // 10 = 2 items on page three.
                subResult.items = items.subList(index * requestSize, items.size)
                subResult.count = items.size - index * requestSize
            } else {
                subResult.items = items.subList(index * requestSize, (index + 1) * requestSize)
                subResult.count = requestSize
            }
            LogUtils.debug(TAG, "addPageUnitDataToCache, count=" + subResult.count)
            DataCache2.getInstance().addPageUnitData(key, page, requestSize, subResult)
        }
    }

    companion object {
        private const val TAG = "ProgrammeCache"
    }
}
