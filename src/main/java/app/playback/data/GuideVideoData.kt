/*
 * Builds a ChannelProgramInfo from a video stream item once, at construction. The showType extra,
 * and for some show types the recommend item's link type, choose which item extras fill the
 * mutable program fields. Link-based cases go through applyUriLink, which also sets the value
 * returned by playUrl. The fields are never recomputed afterwards. Equality and hashing use the
 * item, extras and highlight flag, not the derived fields.
 */
package app.playback.data

import android.os.Bundle
import android.text.TextUtils

import com.lanvezo.ott.data.entity.stream.RecommendItem

import app.helper.JxParamUtils

import recommend.model.ChannelProgramInfo

import stream.VideoStreamViewData

class GuideVideoData(val item: VideoStreamViewData, val extra: Bundle?, private val uploadBi: Boolean) : ChannelProgramInfo {

    /**
     * These defaults stay in place when showType matches no branch: index 2, position 1 and empty
     * codes and names.
     */
    override var index = 2
    override var position = 1
    override var categoryCode = ""
    override var itemCode = ""
    override var channelName: String = ""
    override var channelCode = ""
    override var categoryName = ""
    override var subCode = ""
    /**
     * Backing value for playUrl, set only from the schedule_id extra in applyUriLink.
     */
    private var name = ""
    override var algorithm = ""

    /**
     * This block sits after every backing field, so bindShowType overwrites their initial values.
     * Placed above them, the later initializers would run afterwards and reset the fields to their
     * defaults.
     */
    init {
        // showType is read untyped and matched with equals, so only a boxed Int can match a
        // branch. A Long, or a String such as "4", falls through and leaves every default.
        bindShowType(extra?.get("showType"))
    }

    override val tag: String
        get() = extra?.getString("reportPkg") ?: ""

    override val isHighlight: Boolean
        get() = uploadBi

    override val recommendQos: String
        get() = ""




    override val playUrl: String
        get() {
        return name
    }



    /**
     * Uses only the item, which is consistent with equals because equal instances share the item.
     */
    override fun hashCode(): Int {
        return item.hashCode()
    }

    // The show type decides which extras of the item describe the program
    private fun bindShowType(showType: Any?) {
        // Each branch copies item extras into the program fields. The programCode and categoryCode
        // extras take priority, and the fallback is either the recommend item's value or an empty
        // string, depending on the branch.
        when (showType) {
            // Show type 4 falls back to the recommend item's own codes, while 5 falls back to
            // empty strings.
            4 -> {
                channelName = item.title
                position = 1
                categoryCode = item.getExtra("categoryCode") ?: item.recommendItem.categoryCode
                itemCode = item.getExtra("programCode") ?: item.recommendItem.itemCode
            }
            5 -> {
                channelName = item.title
                position = 1
                categoryCode = item.getExtra("categoryCode") ?: ""
                itemCode = item.getExtra("programCode") ?: ""
            }
            // Here the item code has no recommend-item fallback, but the category code does.
            24 -> {
                channelName = item.title
                position = 1
                itemCode = item.getExtra("programCode") ?: ""
                categoryCode = item.getExtra("categoryCode") ?: item.recommendItem.categoryCode
            }
            // For these show types, the recommend item's link type selects the mapping. An
            // unmatched link type leaves the defaults.
            25, 30 -> {
                val recommendItem = item.recommendItem
                when (recommendItem.linkType) {
                    4 -> {
                        channelName = item.title
                        position = 1
                        categoryCode = item.getExtra("categoryCode") ?: ""
                        itemCode = item.getExtra("programCode") ?: ""
                    }
                    // programCode becomes both channelCode and itemCode, with position 3 and index
                    // 1.
                    5 -> {
                        channelName = item.title
                        channelCode = item.getExtra("programCode") ?: ""
                        position = 3
                        index = 1
                        itemCode = channelCode
                    }
                    16 -> {
                        applyUriLink(recommendItem)
                    }
                    // A non-empty spotlightCode switches to the spotlight values: index 3, the
                    // spotlight category path and, if non-empty, the title extra. An empty
                    // spotlightCode acts like a missing one, so the codes come from the
                    // programCode path and index stays 2.
                    1 -> {
                        channelName = item.title
                        position = 1
                        val spotlightCategoryPath = item.getExtra("spotlightCategoryPath")
                        val spotlightCode = item.getExtra("spotlightCode")
                        val titleExtra = item.getExtra("title")
                        if (spotlightCode.isNullOrEmpty()) {
                            categoryCode = item.getExtra("categoryCode") ?: recommendItem.categoryCode
                            itemCode = item.getExtra("programCode") ?: recommendItem.itemCode
                        } else {
                            categoryCode = spotlightCategoryPath ?: recommendItem.categoryCode
                            itemCode = spotlightCode
                            // The else branch is titleExtra ?: "", so a null or empty title extra
                            // keeps item.title.
                            channelName = if (TextUtils.isEmpty(titleExtra)) item.title else titleExtra ?: ""
                            index = 3
                        }
                    }
                }
            }
            // Link types 1, 15 and 23 below share one spotlight-first mapping, the same one show
            // type 10 uses.
            23, 14 -> {
                val recommendItem = item.recommendItem
                when (recommendItem.linkType) {
                    1, 15 -> {
                        channelName = item.title
                        position = 1
                        categoryCode = item.getExtra("spotlightCategoryPath") ?: ""
                        itemCode = item.getExtra("spotlightCode") ?: ""
                        val titleExtra = item.getExtra("title")
                        // An empty itemCode means there is no spotlightCode. Both codes are then
                        // re-read from the categoryCode and programCode extras, and index stays 2.
                        if (itemCode == "") {
                            categoryCode = item.getExtra("categoryCode") ?: ""
                            itemCode = item.getExtra("programCode") ?: ""
                        } else {
                            index = 3
                            // channelName keeps item.title unless a non-empty title extra replaces
                            // it.
                            if (!TextUtils.isEmpty(titleExtra)) {
                                channelName = titleExtra ?: ""
                            }
                        }
                    }
                    4 -> {
                        channelName = item.title
                        position = 1
                        categoryCode = item.getExtra("categoryCode") ?: ""
                        itemCode = item.getExtra("programCode") ?: ""
                    }
                    16 -> {
                        applyUriLink(recommendItem)
                    }
                    23 -> {
                        channelName = item.title
                        position = 1
                        categoryCode = item.getExtra("spotlightCategoryPath") ?: ""
                        itemCode = item.getExtra("spotlightCode") ?: ""
                        val titleExtra = item.getExtra("title")
                        if (itemCode == "") {
                            categoryCode = item.getExtra("categoryCode") ?: ""
                            itemCode = item.getExtra("programCode") ?: ""
                        } else {
                            index = 3
                            if (!TextUtils.isEmpty(titleExtra)) {
                                channelName = titleExtra ?: ""
                            }
                        }
                    }
                }
            }
            // No field is set here unless applyUriLink recognises the link's URI.
            13 -> {
                val recommendItem = item.recommendItem
                applyUriLink(recommendItem)
            }
            10 -> {
                channelName = item.title
                position = 1
                categoryCode = item.getExtra("spotlightCategoryPath") ?: ""
                itemCode = item.getExtra("spotlightCode") ?: ""
                val titleExtra = item.getExtra("title")
                if (itemCode == "") {
                    categoryCode = item.getExtra("categoryCode") ?: ""
                    itemCode = item.getExtra("programCode") ?: ""
                } else {
                    index = 3
                    if (!TextUtils.isEmpty(titleExtra)) {
                        channelName = titleExtra ?: ""
                    }
                }
            }
            // The title extra, or item.title, fills both algorithm and channelName. programCode
            // fills both channelCode and itemCode, with position 3 while index stays 2.
            9 -> {
                algorithm = item.getExtra("title") ?: item.title
                position = 3
                channelCode = item.getExtra("programCode") ?: ""
                itemCode = channelCode
                channelName = algorithm
            }
        }

    }

    // Reads the play target from the link's URI
    private fun applyUriLink(link: RecommendItem?) {
        val endPageName = link?.foreshadowCode
        // When parseExtAlias returns null, nothing changes. Only alias types 1 and 2 set fields.
        val extLink = JxParamUtils.parseExtAlias(link?.uri)
        extLink?.let {
            when (it.type) {
                // Type 1 uses position 3 and stores the schedule_id extra, which playUrl returns.
                1 -> {
                    algorithm = item.getExtra("title") ?: item.title
                    position = 3
                    channelCode = item.getExtra("programCode") ?: ""
                    itemCode = channelCode
                    name = item.getExtra("schedule_id") ?: ""
                    channelName = algorithm
                }
                // Type 2 uses position 2 and also stores the live start and end time extras in
                // categoryName and subCode.
                2 -> {
                    algorithm = item.getExtra("title") ?: item.title
                    position = 2
                    channelCode = item.getExtra("programCode") ?: ""
                    categoryName = item.getExtra("categoryLiveStartTime") ?: ""
                    subCode = item.getExtra("categoryLiveEndTime") ?: ""
                    itemCode = channelCode
                    name = item.getExtra("schedule_id") ?: ""
                    channelName = algorithm
                }
            }
        }
    }


    /**
     * Compares the same three values as the other wrappers. Extras compare by Bundle identity, so
     * two copies of the same extras are not equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is GuideVideoData) return false

        if (this.item != other.item) return false
        if (this.extra != other.extra) return false
        return this.isHighlight == other.isHighlight
    }

    override fun toString(): String {
        return "GuideVideoData(item=$item, extra=$extra, isUploadBI=$isHighlight)"
    }


}
