/*
 * Holds one page of cloud playback bookmarks and turns each bookmark into a category and item code
 * pair, in list order.
 */
package com.lanvezo.ott.data.entity.uds.response

import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam

/**
 * 播放历史信息
 */
data class BookmarkResult(val page: UdsPage? = null, val data: List<CloudBookmark>? = null) : UdsDataResult() {

    override fun programParam(): List<CategoryProgramParam> {
        // A null data list gives an empty result.
        return data?.map {
            CategoryProgramParam(it.categoryCode.orEmpty(), it.itemCode.orEmpty())
        }.orEmpty()
    }

}
