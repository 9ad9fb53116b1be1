/*
 * One page of posters, with the page index and the overall total count.
 */
package com.lanvezo.online.model

data class PosterInfo(
        val pageIndex: Int,
        val totalCount: Int,
        val posters: List<PosterItem>
)
