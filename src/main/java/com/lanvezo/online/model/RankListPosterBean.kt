/*
 * View bean for one ranking-list poster, holding image paths, titles and a click uri, with
 * viewType fixed to 10 at construction.
 */
package com.lanvezo.online.model

import com.lanvezo.ott.ui.model.BaseViewBean

class RankListPosterBean : BaseViewBean() {
    var posterImagePath: String? = null
    var superscriptPos: Int = 0
    var superscriptPicPath: String? = null
    var rankChampionTitle: String? = null
    var rankTypeTitle: String? = null
    var uri: String? = null

    init {
        viewType = 10
    }
}
