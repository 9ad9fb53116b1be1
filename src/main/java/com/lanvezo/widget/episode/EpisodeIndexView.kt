/*
 * Abstract RelativeLayout base for episode index cells; subclasses provide the click callback,
 * clip data, playing-state flags and views, and implement updatePlayingState and hideIndexViews.
 */
package com.lanvezo.widget.episode

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import com.lanvezo.ott.data.entity.onlinevideo.VideoClip

abstract class EpisodeIndexView : RelativeLayout {
    abstract var indexClick: (Int) -> Unit

    abstract var markImgUrl: String?

    abstract var clipInfo: VideoClip

    abstract var iconPlayingView: View?

    var childKeyListener: OnKeyListener? = null
    /**
     * Like childKeyListener, an optional listener kept for subclasses to attach to their child
     * views; both start null.
     */
    var childFocusChangeListener: OnFocusChangeListener? = null

    abstract var playingMode: Boolean
    abstract var currentIsPlaying: Boolean

    constructor(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int
    ) : super(context, attrs, defStyleAttr)

    abstract fun updatePlayingState()

    abstract fun hideIndexViews()
}
