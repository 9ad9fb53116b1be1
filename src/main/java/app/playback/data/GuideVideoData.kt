package app.playback.data

import android.os.Bundle
import android.text.TextUtils

import com.lanvezo.ott.data.entity.stream.RecommendItem

import app.helper.JxParamUtils

import recommend.model.ChannelProgramInfo

import stream.VideoStreamViewData

/**
 * Maps a stream item to program info. The extra "showType" and the item's link type pick which
 * item extras fill each field.
 */
class GuideVideoData(val item: VideoStreamViewData, val extra: Bundle?, private val uploadBi: Boolean) : ChannelProgramInfo {

    /**
     * These defaults must stay declared above the init block. Initializers run in source order, so
     * if they came after it they would overwrite what bindShowType set. If no branch matches, the
     * values stay as index 2, position 1 and empty strings.
     */
    override var index = 2
    override var position = 1
    override var categoryCode2 = ""
    override var itemCode3 = ""
    override var channelName: String = ""
    private var channelCode = ""
    private var categoryName = ""
    private var subCode = ""
    private var name = ""
    private var algorithm = ""

    init {
        bindShowType(extra?.get("showType"))
    }

    override val tag: String
        get() = extra?.getString("reportPkg") ?: ""

    override val isUploadBI: Boolean
        get() = uploadBi

    override val recommendQos: String
        get() = ""

    override fun getChannelCode(): String {
        return channelCode
    }

    override fun getCategoryName(): String {
        return categoryName
    }

    override fun getSubCode(): String {
        return subCode
    }

    /**
     * Returns the "schedule_id" extra, which is set only for URI links of page type 1 or 2.
     */
    override fun getPlayUrl(): String {
        return name
    }

    override fun getAlgorithm(): String {
        return algorithm
    }


    override fun hashCode(): Int {
        return item.hashCode()
    }

    // The show type decides which extras of the item describe the program
    private fun bindShowType(showType: Any?) {
        when (showType) {
            4 -> {
                channelName = item.title
                position = 1
                categoryCode2 = item.getExtra("categoryCode") ?: item.recommendItem.categoryCode
                itemCode3 = item.getExtra("programCode") ?: item.recommendItem.itemCode
            }
            5 -> {
                channelName = item.title
                position = 1
                categoryCode2 = item.getExtra("categoryCode") ?: ""
                itemCode3 = item.getExtra("programCode") ?: ""
            }
            24 -> {
                channelName = item.title
                position = 1
                itemCode3 = item.getExtra("programCode") ?: ""
                categoryCode2 = item.getExtra("categoryCode") ?: item.recommendItem.categoryCode
            }
            // An unhandled link type leaves every field at its default.
            25, 30 -> {
                val recommendItem = item.recommendItem
                when (recommendItem.linkType) {
                    4 -> {
                        channelName = item.title
                        position = 1
                        categoryCode2 = item.getExtra("categoryCode") ?: ""
                        itemCode3 = item.getExtra("programCode") ?: ""
                    }
                    5 -> {
                        channelName = item.title
                        // A link type of 5 reports the program code as both channel code and item
                        // code, with position 3 and index 1.
                        channelCode = item.getExtra("programCode") ?: ""
                        position = 3
                        index = 1
                        itemCode3 = channelCode
                    }
                    16 -> {
                        applyUriLink(recommendItem)
                    }
                    1 -> {
                        channelName = item.title
                        position = 1
                        val spotlightCategoryPath = item.getExtra("spotlightCategoryPath")
                        val spotlightCode = item.getExtra("spotlightCode")
                        val titleExtra = item.getExtra("title")
                        // When there is no spotlight code, the category and program extras are
                        // used, falling back to the recommend item's own codes.
                        if (spotlightCode.isNullOrEmpty()) {
                            categoryCode2 = item.getExtra("categoryCode") ?: recommendItem.categoryCode
                            itemCode3 = item.getExtra("programCode") ?: recommendItem.itemCode
                        } else {
                            categoryCode2 = spotlightCategoryPath ?: recommendItem.categoryCode
                            itemCode3 = spotlightCode
                            // Uses the "title" extra unless it is null or empty, in which case the
                            // item title is used.
                            channelName = if (TextUtils.isEmpty(titleExtra)) item.title else titleExtra ?: ""
                            // Index 3 marks a spotlight entry, and the same rule applies in the
                            // branches below.
                            index = 3
                        }
                    }
                }
            }
            23, 14 -> {
                val recommendItem = item.recommendItem
                when (recommendItem.linkType) {
                    1, 15 -> {
                        channelName = item.title
                        position = 1
                        categoryCode2 = item.getExtra("spotlightCategoryPath") ?: ""
                        itemCode3 = item.getExtra("spotlightCode") ?: ""
                        val titleExtra = item.getExtra("title")
                        // A missing spotlight code has already become an empty string, so this
                        // check also covers the absent case and falls back to the category and
                        // program codes.
                        if (itemCode3 == "") {
                            categoryCode2 = item.getExtra("categoryCode") ?: ""
                            itemCode3 = item.getExtra("programCode") ?: ""
                        } else {
                            index = 3
                            if (!TextUtils.isEmpty(titleExtra)) {
                                channelName = titleExtra ?: ""
                            }
                        }
                    }
                    4 -> {
                        channelName = item.title
                        position = 1
                        categoryCode2 = item.getExtra("categoryCode") ?: ""
                        itemCode3 = item.getExtra("programCode") ?: ""
                    }
                    16 -> {
                        applyUriLink(recommendItem)
                    }
                    23 -> {
                        channelName = item.title
                        position = 1
                        categoryCode2 = item.getExtra("spotlightCategoryPath") ?: ""
                        itemCode3 = item.getExtra("spotlightCode") ?: ""
                        val titleExtra = item.getExtra("title")
                        if (itemCode3 == "") {
                            categoryCode2 = item.getExtra("categoryCode") ?: ""
                            itemCode3 = item.getExtra("programCode") ?: ""
                        } else {
                            index = 3
                            if (!TextUtils.isEmpty(titleExtra)) {
                                channelName = titleExtra ?: ""
                            }
                        }
                    }
                }
            }
            13 -> {
                val recommendItem = item.recommendItem
                applyUriLink(recommendItem)
            }
            10 -> {
                channelName = item.title
                position = 1
                categoryCode2 = item.getExtra("spotlightCategoryPath") ?: ""
                itemCode3 = item.getExtra("spotlightCode") ?: ""
                val titleExtra = item.getExtra("title")
                if (itemCode3 == "") {
                    categoryCode2 = item.getExtra("categoryCode") ?: ""
                    itemCode3 = item.getExtra("programCode") ?: ""
                } else {
                    index = 3
                    if (!TextUtils.isEmpty(titleExtra)) {
                        channelName = titleExtra ?: ""
                    }
                }
            }
            // For show type 9, the title extra (or the item title) fills both algorithm and
            // channelName, and the program code becomes both channel code and item code.
            9 -> {
                algorithm = item.getExtra("title") ?: item.title
                position = 3
                channelCode = item.getExtra("programCode") ?: ""
                itemCode3 = channelCode
                channelName = algorithm
            }
        }

    }

    // Reads the play target from the link's URI
    private fun applyUriLink(link: RecommendItem?) {
        val endPageName = link?.foreshadowCode
        val extLink = JxParamUtils.parseExtAlias(link?.uri)
        extLink?.let {
            when (it.pageType) {
                1 -> {
                    algorithm = item.getExtra("title") ?: item.title
                    position = 3
                    channelCode = item.getExtra("programCode") ?: ""
                    itemCode3 = channelCode
                    name = item.getExtra("schedule_id") ?: ""
                    channelName = algorithm
                }
                2 -> {
                    algorithm = item.getExtra("title") ?: item.title
                    // Page type 2 keeps the live start and end time extras in categoryName and
                    // subCode, and sets position 2 instead of 3.
                    position = 2
                    channelCode = item.getExtra("programCode") ?: ""
                    categoryName = item.getExtra("categoryLiveStartTime") ?: ""
                    subCode = item.getExtra("categoryLiveEndTime") ?: ""
                    // This is the channel code assigned just above, so item code and channel code
                    // end up equal.
                    itemCode3 = getChannelCode()
                    name = item.getExtra("schedule_id") ?: ""
                    channelName = algorithm
                }
            }
        }
    }


    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuideVideoData) return false

        if (this.item != other.item) return false
        if (this.extra != other.extra) return false
        return this.isUploadBI == other.isUploadBI
    }

    override fun toString(): String {
        return "GuideVideoData(item=$item, extra=$extra, isUploadBI=$isUploadBI)"
    }


}
