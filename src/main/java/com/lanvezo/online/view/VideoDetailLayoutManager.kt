/*
 * A TabBlockLayoutManager subclass that only logs the focused view, its adapter position and the
 * direction on each intercepted focus search, then returns the superclass result unchanged.
 */
package com.lanvezo.online.view

import android.view.View
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.TabBlockLayoutManager

class VideoDetailLayoutManager protected constructor() : TabBlockLayoutManager(null) {
    override fun onInterceptFocusSearch(focused: View, direction: Int): View? {
        LogUtils.debug("VideoDetailLayoutManager_DEBUG1", "onInterceptFocusSearch focused = $focused direction=$direction")
        LogUtils.debug("VideoDetailLayoutManager_DEBUG1", "onInterceptFocusSearch pos = ${getPosition(focused)} direction=$direction")
        return super.onInterceptFocusSearch(focused, direction)
    }

    companion object {
    }
}
