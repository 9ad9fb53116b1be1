/*
 * Lets a cell video count as playable only while an enclosing AudioViewWithTitle has focus. It
 * also passes pause, resume and paused checks to the player, doing nothing or returning false when
 * there is no player.
 */
package com.lanvezo.widget.video

import android.content.Context
import android.util.AttributeSet
import android.view.View
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.floor.AudioViewWithTitle

class AudioCellVideoView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    :CellVideoView(context, attrs, defStyleAttr) {

    private var anchorView:View? = null

    /**
     * True only when the base check passes and the anchor has focus. If no anchor was found, this
     * counts as unfocused, so the view never plays.
     */
    override val isPlayable: Boolean
        get() {
        val hasfocus = anchorView?.hasFocus() ?: false
        val superPlayable = super.isPlayable
        LogUtils.debug("cdd", "audio isViewReadyToPlay $anchorView, hasfocus=$hasfocus, superalready=$superPlayable")
        return superPlayable && hasfocus
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The anchor is looked up here because the parent chain exists only once the view is
        // attached.
        anchorView = findAudioTitleParent(this)
    }

    /**
     * Climbs the parents recursively and returns the nearest AudioViewWithTitle. Returns null once
     * a parent is not a View, such as the root of the hierarchy.
     */
    fun findAudioTitleParent(view: View): View? {
        if (view.parent != null && view.parent is AudioViewWithTitle) {
            return view.parent as AudioViewWithTitle
        } else if (view.parent is View) {
            return findAudioTitleParent(view.parent as View)
        }
        return null
    }

    fun isPaused(): Boolean {
        return getPlayer()?.isPaused() ?: false
    }

    fun pausePlay() {
        getPlayer()?.pause()
    }

    fun resumePlay() {
        getPlayer()?.start()
    }

}
