/*
 * Splits an album list block into request-sized pages and stores each page in DataCache2 under the
 * same key, using the same paging as the inherited ProgrammeCache and its fetch for reads. submit
 * casts its data to AlbumListResult, so a null or other type throws.
 */
package app.cache

import com.lanvezo.ott.data.entity.onlinevideo.AlbumListResult
import com.lanvezo.ott.utils.LogUtils

class AlbumListCache : ProgrammeCache() {
    override fun submit(key: String, page: Int, cacheSize: Int, dataObj: Any?) {
        dataObj as AlbumListResult
        cacheAlbumList(key, cacheSize, dataObj)
    }


    fun cacheAlbumList(key: String?, requestSize: Int, programmeResult: AlbumListResult?) {
        LogUtils.debug(TAG, "cacheAlbumList, key=" + key)

        if (programmeResult == null) {
            return
        }

        // Each fetched block covers five request pages, so block pageIndex 3 starts at page
        // (3-1)*5+1 = 11.
        val startPage = (programmeResult.pageIndex - 1) * 5 + 1
        // Ceiling division: count 23 with requestSize 5 gives 4 + 1 = 5 pages, the last holding 3
        // albums.
        val pageCount = programmeResult.count / requestSize + if (programmeResult.count % requestSize == 0) 0 else 1
        val albumList = programmeResult.albums

        for (index in 0 until pageCount) {
            val subResult = AlbumListResult()
            val page = startPage + index
            subResult.pageIndex = page
            subResult.pageSize = requestSize
            subResult.totalCount = programmeResult.totalCount
            if (index == pageCount - 1) {
                // The last page takes every remaining album, so its count comes from albums.size
                // rather than from count.
                subResult.albums = albumList.subList(index * requestSize, albumList.size)
                subResult.count = albumList.size - index * requestSize
            } else {
                subResult.albums = albumList.subList(index * requestSize, (index + 1) * requestSize)
                subResult.count = requestSize
            }
            DataCache2.getInstance().addPageUnitData(key, page, requestSize, subResult)
        }
    }


    companion object {
        private const val TAG = "AlbumListCache"
    }
}
