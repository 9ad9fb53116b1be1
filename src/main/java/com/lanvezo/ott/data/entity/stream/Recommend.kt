/*
 * Models one recommendation slot: its position, size, display flags and items, with the integer
 * flags turned into booleans by comparing them to companion constants. The first item's uri can
 * override the show type.
 */
package com.lanvezo.ott.data.entity.stream

import android.text.TextUtils

data class Recommend (
    val code: String = "",
    val showType: Int = 0,
    val needAiRecmd: Int = 0,
    val aiContentType: String? = "",
    val aiSource: String? = "1",
    val top: Int = 0,
    val left: Int = 0,
    val width: Int = 0,
    val height: Int = 0,
    val needShowContent: Int = 0,

    val showWatching: Int = 0,

    val verticalHistoryCount: Int = 3,

    val displayDirection: Int = 1,

    val items: List<RecommendItem> = emptyList()
) {
    companion object {
        const val NEED_AI_RECOMMEND = 1

        const val SHOW_WATCHING = 1

        const val DISPLAY_DIRECTION_SXK = 2
    }

    // A role-manage entry as the first item switches to a dedicated show type
    val dealShowType: Int
        get() = if (items?.isNotEmpty() == true && items[0] != null
            && TextUtils.equals("bestv.ott.action.ROLE_MANAGE", items[0]?.uri)){
                        -100
                    }else showType

    /**
     * Declared in the class body, so it is left out of equals, hashCode and copy; a copied
     * instance starts again at 0.
     */
    var curSpotIndex = 0

    val nextGrade: Boolean
        get() = needShowContent == 1

    /**
     * For code "A", top 0 and left 10 this gives "A#0#10".
     */
    val uniqueCode: String
        get() = "$code#$top#$left"

    var measuredRecommendParams: MeasuredRecommendParams? = null

    val isNeedAiRecmd: Boolean
        get() = needAiRecmd == NEED_AI_RECOMMEND

    fun showWatching(): Boolean {
        return showWatching == SHOW_WATCHING
    }

    /**
     * Both conditions must hold, so the default displayDirection of 1 gives false.
     */
    val isSxk: Boolean
        get() = displayDirection == DISPLAY_DIRECTION_SXK && showType == 25
}
