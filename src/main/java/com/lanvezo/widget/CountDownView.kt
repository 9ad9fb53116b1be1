/*
 * Shows an advert countdown as white text made of a prefix, the number and a unit, drawing the
 * digits in a highlight color unless gray mode is on. A negative number clears the text.
 */
package com.lanvezo.widget

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.AttributeSet
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils

class CountDownView : TextView {

    private val countDownPrefix: String = context.getString(R.string.advert_count_down)

    private val countDownUnit: String = context.getString(R.string.advert_count_down_unit_second)
    private val textColor: Int = Color.WHITE
    /**
     * One span instance is shared by every formatted string and covers only the digits.
     */
    private val highlightSpan = ForegroundColorSpan(Color.parseColor("#F59101"))

    init {
        setTextColor(textColor)
    }

    /**
     * Builds prefix, digits and unit in that order. For example, number 5 with a three-character
     * prefix puts the span over indices 3 to 4.
     */
    private fun formatCountDown(number: Int): CharSequence {
        val numberString = number.toString()
        val spannableText = SpannableStringBuilder()
        spannableText.append(countDownPrefix)
        spannableText.append(numberString)
        spannableText.append(countDownUnit)

        // In gray mode the digits keep the plain white text color.
        if (!ImageUtils.isGrayModeEnabled()) {
            val numberStartIndex = countDownPrefix.length
            val numberEndIndex = numberStartIndex + numberString.length
            spannableText.setSpan(highlightSpan, numberStartIndex, numberEndIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }

        return spannableText
    }

    fun setCountDownNumber(number: Int) {
        // Negative numbers set null text, which the TextView shows as empty. Zero is still
        // displayed.
        val text = if (number >= 0) formatCountDown(number) else null
        setText(text)
    }

    constructor(context: Context?) : super(context) {
    }

    constructor(context: Context?, attr: AttributeSet?) : super(context, attr) {
    }

    constructor(context: Context?, attr: AttributeSet?, defStyleAttr: Int) : super(context, attr, defStyleAttr) {
    }

}
