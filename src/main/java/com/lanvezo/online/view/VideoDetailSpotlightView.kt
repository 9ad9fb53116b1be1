/*
 * A vertical, non-focusable layout holding a title and a ScrollRowView that shows one detail row
 * and then moves focus into it. bindRow rejects incomplete input, sets the title and binds the
 * row. It then registers a one-shot layout listener so that focus is requested only after the row
 * has been laid out.
 */
package com.lanvezo.online.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.lanvezo.online.model.VideoDetailRowBean
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils

class VideoDetailSpotlightView : LinearLayout {
    /**
     * Nullable because they come from findViewById; bindRow returns false if either is missing.
     */
    private var titleView: TextView? = null
    private var scrollRowView: ScrollRowView? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        orientation = LinearLayout.VERTICAL
        LayoutInflater.from(context).inflate(R.layout.detail_spotlight, this, true)
        isFocusable = false
        clipChildren = false
        clipToPadding = false
        initViews()
    }


    fun initViews() {
        titleView = findViewById(R.id.spotLightTitle)
        scrollRowView = findViewById(R.id.spotLightScrollRowView)
    }

    /**
     * Returns true only when the title is non-empty, the row and its mElements are non-null and
     * both child views exist; on false no view is changed.
     */
    fun bindRow(cornerTitle: String?, row: VideoDetailRowBean?): Boolean {
        if (cornerTitle.isNullOrEmpty() || row == null || row.mElements == null) {
            return false
        }
        val titleView = titleView ?: return false
        val scrollRowView = scrollRowView ?: return false
        titleView.text = cornerTitle
        scrollRowView.bindRow(row, 0)
        // On its first call the listener removes itself from v, so each bind requests focus once,
        // after the next layout.
        scrollRowView.setOnLayoutChangeListener(object : View.OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View?,
                left: Int,
                top: Int,
                right: Int,
                bottom: Int,
                oldLeft: Int,
                oldTop: Int,
                oldRight: Int,
                oldBottom: Int
            ) {
                v?.removeOnLayoutChangeListener(this)
                this@VideoDetailSpotlightView.scrollRowView!!.requestFocusInside()
            }
        })
        // Logged before the listener has run, so focus has not moved yet at this point.
        LogUtils.debug("VideoDetailSpotlightView", "scrollRowView requestFocus ")
        return true
    }

    companion object
}
