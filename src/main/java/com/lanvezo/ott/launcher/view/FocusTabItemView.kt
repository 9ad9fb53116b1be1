/*
 * Provides a single-line, centered, focusable text tab that ends in an ellipsis when the text is
 * too long. Every change to the selected state is logged and reported to an optional
 * OnSelectChangeListener. Touch-mode focus is off, so the tab is reached by key focus only.
 */
package com.lanvezo.ott.launcher.view

import android.content.Context
import android.graphics.Rect
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.voice.view.BestvTextView

class FocusTabItemView(context: Context) : BestvTextView(context) {

    private var selectListener: OnSelectChangeListener? = null

    init {
        isFocusable = true
        isFocusableInTouchMode = false
        includeFontPadding = false
        setBackgroundResource(R.drawable.launcher_round_conner_tab_background_selector)
        gravity = Gravity.CENTER
        setTextColor(resources.getColorStateList(R.color.launcher_tab_category_text_color_selector))
        maxLines = 1
        ellipsize = TextUtils.TruncateAt.END
    }

    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        LogUtils.debug(TAG, "requestFocus direction = $direction rect = ${previouslyFocusedRect?.toShortString()} this = $this")
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * The base state is updated before the listener is called, so the listener sees the new
     * isSelected value.
     */
    override fun setSelected(selected: Boolean) {
        LogUtils.debug(TAG, "this is $text setSelected = $selected listener = $selectListener")
        super.setSelected(selected)
        if (selectListener != null) {
            selectListener!!.onSelectChanged(this, selected)
        }
    }

    fun setOnSelectChangeListener(selectListener: OnSelectChangeListener?) {
        this.selectListener = selectListener
    }

    companion object {
        private const val TAG = "FocusTabItemView"
    }

    interface OnSelectChangeListener {
        fun onSelectChanged(view: View, selected: Boolean)
    }
}
