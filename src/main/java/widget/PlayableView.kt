package widget

import com.lanvezo.ott.data.entity.stream.Recommend

/**
 * A focusable cell that can play its recommend in the page background while it holds focus. The
 * page asks it what to play and how the list around it behaves.
 */
interface PlayableView {
    /** The recommend to play in the background, or null. */
    val backgroundPlayItem: Recommend?

    /** Index of this cell within its column, -1 when it is not in a column. */
    val currentIndexInColumn: Int

    fun hasBackgroundPlayItem(): Boolean = backgroundPlayItem != null

    fun isPlayable(): Boolean = hasBackgroundPlayItem()

    fun isBackgroundPlaying(): Boolean = isPlayable() && hasBackgroundPlayItem()

    fun isSelectedInGroup(): Boolean = false

    fun isShowTypeTwentyFive(): Boolean = false

    fun isHorizontalScrollable(): Boolean = false

    fun isFocusVisible(): Boolean = true

    fun isClipEnabled(): Boolean = true

    /** The page starts (true) or stops (false) background play of its floors; cells that play override it. */
    fun setPlayActive(active: Boolean) {}
}
