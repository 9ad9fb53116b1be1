/*
 * Shows a single-line, centred tip label with white text on a coloured background. Its text puts a
 * try-see duration, given in milliseconds, into a template string. The duration is shown in whole
 * seconds under one minute and in whole minutes from one minute up.
 */
package com.lanvezo.widget.video

import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R

class TrySeeTipView : TextView {

    constructor(context: Context?) : super(context)

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    constructor(context: Context?, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    /**
     * Runs for each of the three constructors, so every instance gets the same size, padding,
     * colours and truncation from resources.
     */
    init {
        val textSize = resources.getDimensionPixelSize(R.dimen.px30)
        val tipTextPadding = resources.getDimensionPixelSize(R.dimen.px24)
        val tipTextBackground = resources.getColor(R.color.video_stream_try_see_tip_bg_color)

        setSingleLine()
        setBackgroundColor(tipTextBackground)
        setTextColor(Color.WHITE)
        setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
        setPadding(tipTextPadding, 0, tipTextPadding, 0)
        ellipsize = TextUtils.TruncateAt.END
        gravity = Gravity.CENTER
    }

    /**
     * Division truncates toward zero. 59999 ms gives "59" plus the seconds suffix, and 125000 ms
     * gives "2" plus the minutes suffix. Values from -999 to -1 ms still give "0" seconds, and
     * anything below that falls to the empty string.
     */
    fun formatTrySeeTime(trySeeTime: Long): String {
        return when {
        // < 1分钟
            (trySeeTime / 1000 in 0..59) -> {
                (trySeeTime / 1000).toString() + context.getString(R.string.video_stream_try_see_seconds)
            }
            trySeeTime / 1000 >= 60 -> {
                (trySeeTime / 1000 / 60).toString() + context.getString(R.string.video_stream_try_see_minutes)
            }
            else -> ""
        }
    }

    fun setTrySeeTime(trySeeTime: Long) {
        // The formatted duration fills the single placeholder of the tip template.
        text = String.format(context.getString(R.string.video_stream_try_see_tip), formatTrySeeTime(trySeeTime))
    }

}
