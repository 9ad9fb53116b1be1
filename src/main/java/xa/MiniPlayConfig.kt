package xa

/**
 * Sizes of the small ("mini") flow video inside a cell, by mini-play type, in pixels of the
 * 1920-wide design, and the video's width:height ratio.
 */
class MiniPlayConfig {
    companion object {
        private const val INNER_PADDING = 24
        private const val TITLE_BOTTOM_MARGIN = 8
        private const val TITLE_DESCRIPTION_TOP_MARGIN = 4

        fun getInnerPadding(type: Int): Int = if (type == 2) INNER_PADDING / 2 else INNER_PADDING

        fun getTitleBottomMargin(type: Int): Int = TITLE_BOTTOM_MARGIN

        fun getTitleDescriptionTopMargin(type: Int): Int = TITLE_DESCRIPTION_TOP_MARGIN

        /** Width and height of the video ratio; every type plays 16:9. */
        fun getRatio(type: Int): Pair<Float, Float> = Pair(16f, 9f)
    }
}
