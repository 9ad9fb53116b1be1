/*
 * Converts recommend, search and online-video entries into one AudioFollowItem shape, and returns
 * null for any other object. Each branch picks a poster by fallback. It fills an empty item code
 * from the fourth pipe-separated uri segment and an empty category code from the first. It stamps
 * dataType with the constant for its branch. Only the search branch copies episode progress
 * fields, and only the recommend branch copies media marks, the update flag and name2.
 */
package com.lanvezo.widget.floor.child.audio

import com.lanvezo.ott.data.entity.onlinevideo.Item
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.ott.data.entity.stream.RecommendItem

object AudioFollowCreator {
    /**
     * These values are stored in AudioFollowItem.dataType, one per branch of createItem.
     */
    const val RECOMMEND_TYPE = 1
    const val SEARCH_TYPE = 2
    const val ITEM_TYPE = 3

    /**
     * Dispatches on the runtime type, so an unsupported object yields null rather than an
     * exception.
     */
    fun createItem(obj: Any): AudioFollowItem? {
        return when (obj) {
            is RecommendItem -> {
                // posterBak is used only when poster is an empty string.
                val posterImageUrl = obj.poster.ifEmpty { obj.posterBak }
                val markImages = obj.markImages
                // Example: uri "c1|x|y|i9" splits into four segments, so index 3 gives "i9". With
                // fewer than four segments getOrElse yields "".
                val uris = obj.uri.split("|")
                val itemCode = obj.itemCode.orEmpty().ifEmpty { uris.getOrElse(3) { "" } }
                // With the same uri an empty categoryCode becomes "c1". A uri without "|" gives
                // the whole uri.
                val categoryCode = obj.categoryCode.takeIf { it.isNotEmpty() } ?: obj.uri.split("|").firstOrNull().orEmpty()
                val contentType = obj.contentType
                val episodeType = obj.episodeType
                val uri = obj.uri
                val name = obj.title
                val mediaImages = obj.programMarks
                // Only the exact value 1 turns the update badge on; any other value gives false.
                val showUpdate = obj.showUpdate == 1
                val name2 = obj.name2.orEmpty()
                AudioFollowItem(
                    dataType = RECOMMEND_TYPE,
                    itemCode = itemCode,
                    categoryCode = categoryCode,
                    contentType = contentType,
                    episodeType = episodeType,
                    uri = uri,
                    name = name,
                    poster = posterImageUrl,
                    markImages = markImages,
                    mediaImages = mediaImages,
                    episodeNum = "1",
                    showUpdate = showUpdate,
                    name2 = name2
                )
            }

            is SearchItem -> {
                // Search poster priority is Icon2, Icon1, then Icon3. If Icon3 is null as well,
                // the elvis operator gives "".
                val posterImageUrl = when {
                    !obj.Icon2.isNullOrEmpty() -> obj.Icon2
                    !obj.Icon1.isNullOrEmpty() -> obj.Icon1
                    else -> obj.Icon3
                } ?: ""
                // The list always has exactly one element, "" when MarkImageUrl is null.
                val markImages = listOf(obj.MarkImageUrl.orEmpty())
                // A null Uri leaves uris null, so an empty Code becomes "".
                val uris = obj.Uri?.split("|")
                val itemCode = obj.Code.orEmpty().ifEmpty { uris?.getOrNull(3).orEmpty() }
                val categoryCode =
                    obj.ParentCode.orEmpty().ifEmpty { obj.Uri?.split("|")?.firstOrNull().orEmpty() }
                val contentType = obj.SubType ?: ""
                val episodeType = obj.Type
                val uri = obj.Uri ?: ""
                val name = obj.Title ?: ""
                AudioFollowItem(
                    dataType = SEARCH_TYPE,
                    itemCode = itemCode,
                    categoryCode = categoryCode,
                    contentType = contentType,
                    episodeType = episodeType,
                    uri = uri,
                    name = name,
                    poster = posterImageUrl,
                    markImages = markImages,
                    episodeNum = obj.episodeNum.toString(),
                    isFinished = obj.isFinished,
                    updateEpisodeNum = obj.updateEpisodeNum,
                    lastEpisodeDisplayType = obj.lastEpisodeDisplayType
                )
            }

            is Item -> {
                // 需要按 icon2 icon1 icon3 优先级 获取icon数据
                val posterImageUrl = when {
                    // icon3 is taken whenever icon2 and icon1 are both empty, even if icon3 is
                    // empty too.
                    obj.icon2.isNotEmpty() -> obj.icon2
                    obj.icon1.isNotEmpty() -> obj.icon1
                    else -> obj.icon3
                }
                val markImages = listOf(obj.markImageUrl)
                val uris = obj.uri?.split("|")
                val itemCode = obj.code.orEmpty().ifEmpty { uris?.getOrNull(3).orEmpty() }
                val categoryCode =
                    obj.parentCode.ifEmpty { obj.uri.split("|").firstOrNull().orEmpty() }
                val contentType = obj.subType
                val episodeType = obj.type
                val uri = obj.uri ?: ""
                val name = obj.title ?: ""
                // Item results keep the defaults for episode, finish and update fields, for
                // example episodeNum "1" and showUpdate true.
                AudioFollowItem(
                    dataType = ITEM_TYPE,
                    itemCode = itemCode,
                    categoryCode = categoryCode,
                    contentType = contentType,
                    episodeType = episodeType,
                    uri = uri,
                    name = name,
                    poster = posterImageUrl,
                    markImages = markImages
                )
            }

            else -> null
        }
    }
}
