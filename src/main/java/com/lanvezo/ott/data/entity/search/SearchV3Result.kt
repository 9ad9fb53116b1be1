/*
 * Holds one page of a v3 search response and adapts its search items and subtype facets into the
 * Item and SearchResultCategory types used elsewhere. Both converters take their list as an
 * argument instead of reading this instance's fields, so a caller passes Items or SubTypeFacets in
 * explicitly. Neither converter returns null.
 */
package com.lanvezo.ott.data.entity.search

import com.lanvezo.ott.data.entity.EpgResult
import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.onlinevideo.SearchResultCategory

data class SearchV3Result(
        val Count: Int,
        val TotalCount: Int,
        val PageIndex: Int,
        val PageSize: Int,
        val SubTypeFacets: List<SubTypeFacet>?,
        val Items: List<SearchItem>?,
        val HotSearchData: EpgResult<List<HotRecommend>>?) {
    /**
     * 将v3的搜索结果转换为Item列表
     */
    fun convertSearchItems(items: List<SearchItem>?): List<Item> {
        val itemList: MutableList<Item> = ArrayList()
        // A null or empty input returns a new empty list rather than null.
        if (items != null && !items.isEmpty()) {
            for (searchItem in items) {
                val item = Item()
                // Numeric fields become strings through toString, so an updateEpisodeNum of 12 is
                // stored as "12"; the same applies to episodeNum, MarkPosition and Ratinglevel.
                item.setUpdateEpisodeNumber(searchItem.updateEpisodeNum.toString())
                item.type = searchItem.Type
                item.icon2 = searchItem.Icon2
                item.actor = searchItem.Actor
                item.code = searchItem.Code
                item.director = searchItem.Director
                item.endtime = searchItem.EndTime
                item.episodeNum = searchItem.episodeNum.toString()
                item.flag = searchItem.Flag
                item.markImageUrl = searchItem.MarkImageUrl
                item.markPosition = searchItem.MarkPosition.toString()
                item.parentCode = searchItem.ParentCode
                item.ratinglevel = searchItem.Ratinglevel.toString()
                // SearchItem carries no score or source, so every converted item gets 0 and an
                // empty string for them.
                item.score = 0
                item.source = ""
                item.starttime = searchItem.StartTime
                item.title = searchItem.Title
                item.uri = searchItem.Uri
                item.searchName = searchItem.SearchName
                item.subType = searchItem.SubType
                itemList.add(item)
            }
        }
        return itemList
    }

    /**
     * 将v3的搜索结果分类转换为SearchResultCategory列表
     */
    fun convertSubTypeFacets(factes: List<SubTypeFacet>?): List<SearchResultCategory> {
        val itemList: MutableList<SearchResultCategory> = ArrayList()
        if (factes != null && !factes.isEmpty()) {
            for (subTypeFacet in factes) {
                // A null facet Name becomes an empty string, and SearchType is passed as its
                // decimal string, so 3 becomes "3".
                itemList.add(SearchResultCategory(subTypeFacet.Name ?: "", subTypeFacet.Count, subTypeFacet.SearchType.toString()))
            }
        }
        return itemList
    }

}
