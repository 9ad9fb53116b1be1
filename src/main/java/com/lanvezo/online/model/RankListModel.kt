/*
 * Keeps the latest ranking-list position and the poster beans built from its items.
 * setRankPosition ignores null, stores the position and then rebuilds the list at once, so
 * getRankListPosters reflects the stored position.
 */
package com.lanvezo.online.model

import com.lanvezo.ott.data.entity.onlinevideo.Position

class RankListModel {
    fun setRankPosition(position: Position?) {
        if (position == null) return
        this.rankPosition = position
        parseRankListData(rankPosition)
    }

    private val posters = ArrayList<RankListPosterBean>()
    fun getRankListPosters(): List<RankListPosterBean> = posters

    private var rankPosition: Position? = null
    fun getRankPosition(): Position? = rankPosition

    private fun parseRankListData(position: Position?) {
        if (position == null) return
        val positionItems = position.positionItems
        // A missing or empty item list returns before clear(), so earlier posters stay in the
        // list.
        if (positionItems == null || positionItems.size == 0) return
        posters.clear()
        positionItems.map { it.toRankListPosterBean() }.run {
            posters.addAll(this)
        }
    }
}
