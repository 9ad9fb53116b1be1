/*
 * A CheckedTextView that notifies one optional listener whenever setChecked really changes the
 * checked state. Calls that repeat the current state stay silent.
 */
package com.lanvezo.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.CheckedTextView

class CusCheckTextView : CheckedTextView {

    private var listener: OnCheckedChangeListener? = null

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attr: AttributeSet?) : this(context, attr, -1)

    constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr)

    override fun setChecked(b: Boolean) {
        // The old state is read before super so the comparison can detect a real change.
        val preChecked = isChecked
        super.setChecked(b)
        if (preChecked != b) {
            // This runs after super, so isChecked already equals b when the listener sees it.
            listener?.onCheckedChanged(this, b)
        }
    }

    /**
     * Replaces any earlier listener. Null stops notifications.
     */
    fun setOnCheckedChangeListener(listener: OnCheckedChangeListener?) {
        this.listener = listener
    }

    interface OnCheckedChangeListener {
        fun onCheckedChanged(view: CusCheckTextView, isChecked: Boolean)
    }
}
