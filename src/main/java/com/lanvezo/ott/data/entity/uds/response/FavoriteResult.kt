/*
 * Holds one page of cloud favorites and turns each favorite into a category and item code pair, in
 * list order.
 */
package com.lanvezo.ott.data.entity.uds.response

import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam

/**
 * 收藏信息
 */
data class FavoriteResult(val page: UdsPage? = null, val data: List<CloudFavorite>? = null) : UdsDataResult() {

    override fun programParam(): List<CategoryProgramParam> {
        // A null data list gives an empty result.
        return data?.map {
            CategoryProgramParam(it.categoryCode.orEmpty(),it.itemCode.orEmpty())
        }.orEmpty()
    }

}
