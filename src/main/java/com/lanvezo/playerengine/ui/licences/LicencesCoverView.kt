package com.lanvezo.playerengine.ui.licences

import android.content.Context
import android.text.TextPaint
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.TextView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.LogUtils
import app.licence.Licences
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Frame that shows licence lines as one text block pinned to a corner. The frame itself never
 * takes focus.
 */
class LicencesCoverView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    /**
     * License corner enumeration.
     */
    enum class Corner {
        /**
         * Left top corner.
         */
        LEFT_TOP,

        /**
         * Right top corner.
         */
        RIGHT_TOP,

        /**
         * Left bottom corner.
         */
        LEFT_BOTTOM,

        /**
         * Right bottom corner.
         */
        RIGHT_BOTTOM
    }

    //
    // Fields.
    //

    /**
     * The licence corner.
     * Default: [Corner.RIGHT_BOTTOM]
     */
    private var corner = Corner.RIGHT_BOTTOM

    /**
     * The text view.
     */
    val textView: TextView

    //
    // Constructor.
    //

    init {
        // Inflate the view.
        LayoutInflater.from(context).inflate(R.layout.layout_licences_cover_view, this, true)

        // The text view.
        this.textView = findViewById(R.id.licences_text_view)

        // Disable the focusable.
        this.isFocusable = false
        this.isFocusableInTouchMode = false

        // Update the corner.
        this.setCorner(this.corner)
    }

    //
    // Public methods.
    //

    fun measureLineWidth(paint: TextPaint, lines: Array<String>): Int {
        // The mesured line width.
        var lineWidth = 0

        // Measure all the lines.
        for (line in lines) {
            // The widest line sets the width. For example, lines measuring 120.7 and 80 px give
            // 121, because the width is rounded up.
            lineWidth = max(ceil(paint.measureText(line)).toInt(), lineWidth)
        }

        // The line width is minimum of:
        //  1. the measured line width.
        //  2. the maximum line width.
        lineWidth = min(lineWidth,
                resources.getDimensionPixelSize(R.dimen.licences_text_view_max_width)
                        - textView.paddingLeft
                        - textView.paddingRight)

        // The width never exceeds the max-width dimension minus the text view's left and right
        // padding. For example, a 400 px max with 16 px padding on each side caps it at 368. An
        // empty array gives 0.
        return lineWidth
    }

    /**
     * Cuts each non-blank line to what fits in maxWidth. Text past the fit is dropped, not moved
     * onto a new line.
     */
    fun breakLines(
            paint: TextPaint,
            lines: Array<String>,
            maxWidth: Int
    ): List<String> {
        // The result lines.
        val resultLines = mutableListOf<String>()

        // Break all the lines.
        for (line in lines) {
            // Skip blank line.
            if (line.trim().isEmpty()) {
                // Empty or whitespace-only lines are left out, so the result can hold fewer lines
                // than the input.
                continue
            }

            // Break the line.
            val count = paint.breakText(line, true, maxWidth.toFloat(), null)
            // breakText counts the characters that fit, measuring forward. A count equal to the
            // length keeps the whole line.
            val breakedLine = if (count >= 0 && count < line.length) {
                line.substring(0, count)
            } else {
                line
            }

            // Add to result lines.
            resultLines.add(breakedLine)
        }

        return resultLines
    }

    /**
     * Null or empty input gives an empty list. Otherwise every line is cut to the capped width of
     * the widest line.
     */
    fun wrapLicences(lines: Array<String>?): List<String> {
        // Check if the licence is empty.
        if (lines == null || lines.isEmpty()) {
            return emptyList()
        }

        // The text paint.
        val paint = textView.paint

        // The measured line width.
        val maxWidth = measureLineWidth(paint, lines)

        // Break all the lines.
        val wrapedLines = breakLines(paint, lines, maxWidth)

        return wrapedLines
    }

    //
    // Event handlers.
    //

    /**
     * Called when the corner changed.
     */
    fun setCorner(corner: Corner) {
        LogUtils.debug("PlayerEngine", "[LicencesCoverView.onCornerChanged] corner=$corner")

        // Update the corner.
        this.corner = corner

        // Calculate the gravity.
        val gravity = when (corner) {
            // Each corner maps to the gravity of its own two edges. init applies the default
            // RIGHT_BOTTOM.
            Corner.LEFT_TOP -> Gravity.LEFT or Gravity.TOP
            Corner.RIGHT_TOP -> Gravity.RIGHT or Gravity.TOP
            Corner.LEFT_BOTTOM -> Gravity.LEFT or Gravity.BOTTOM
            Corner.RIGHT_BOTTOM -> Gravity.RIGHT or Gravity.BOTTOM
        }

        // Set the text view gravity.
        val layoutParams = textView.layoutParams
        val frameLayoutParams = if (layoutParams !is LayoutParams) {
            LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT)
        } else {
            layoutParams
        }
        frameLayoutParams.gravity = gravity
        textView.layoutParams = frameLayoutParams
    }

    /**
     * Called when the licences changed.
     */
    fun setLicences(licences: Licences) {
        LogUtils.debug("PlayerEngine", "[LicencesCoverView.onLicencesChanged] licences=$licences")

        // Wrap the licences.
        val wrapedLicences = wrapLicences(licences.licenceLines)

        // Set licences.
        if (wrapedLicences.isNotEmpty()) {
            // Lines are joined with newlines. When no line survives, the text is cleared.
            textView.text = wrapedLicences.joinToString("\n")
        } else {
            textView.text = ""
        }
    }
}
