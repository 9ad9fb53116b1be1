/*
 * Inflates the custom toolbar layout into itself on construction, then, once inflation finishes,
 * makes the back text call navigateBack on tap.
 */
package com.lanvezo.ott.ui.view

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.lanvezo.ott.baseservices.qcxj.R

class ToolBarView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    init {
        inflate(context, R.layout.custom_toolbar, this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        findViewById<View>(R.id.text_back).setOnClickListener { navigateBack() }
    }

    /**
     * Goes back only when the view's context is an Activity; with any other context a tap does
     * nothing.
     */
    fun navigateBack() {
        val ctx = context
        val activity = if (ctx is Activity) {
            ctx
        } else {
            null
        }
        activity?.onBackPressed()
    }
}
