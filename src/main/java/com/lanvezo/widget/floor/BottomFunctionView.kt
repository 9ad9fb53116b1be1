/*
 * Builds a bottom bar of two pill-shaped buttons in a centered row: back-to-top, and a shortcut
 * button hidden until showShortcut fills it. Every size scales from a 1920-pixel-wide design by
 * the current screen width. focusSearch keeps left, right and down moves inside the bar, shaking
 * the focused button when no target exists, and requestFocus sends downward entry to back-to-top
 * first. Both buttons share the click and focus listeners set through the two setters.
 */
package com.lanvezo.widget.floor

import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.StateListDrawable
import android.util.TypedValue
import android.view.FocusFinder
import android.view.Gravity
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import focus.FocusSearchInterceptor
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.DisplayUtils
import app.countdown2.ShakeFocusUtil

class BottomFunctionView : RelativeLayout {
    private val shortcutButton: LinearLayout
    private val backToTopButton: LinearLayout
    var focusSearchInterceptor: FocusSearchInterceptor? = null

    constructor(context: Context) : super(context) {
        // The bar never takes focus itself, only its buttons; clipping is off so children can draw
        // beyond their bounds.
        isFocusable = false
        isFocusableInTouchMode = false
        isDuplicateParentStateEnabled = false
        clipChildren = false
        clipToPadding = false

        val screenWidth = DisplayUtils.getScreenWidth(context)
        // Example at 1280 pixels wide: width 1280*335/1920 = 223 after integer division, height
        // 64, gap 64.
        val BUTTON_WIDTH = screenWidth * 335 / 1920
        val BUTTON_HEIGHT = screenWidth * 96 / 1920
        val BUTTON_GAP = BUTTON_HEIGHT

        val normalDrawable = GradientDrawable()
        normalDrawable.setColor(Color.parseColor("#660a0a0a"))
        // Half the height as radius makes fully round ends; at 64 pixels high the radius is 32.
        normalDrawable.cornerRadius = BUTTON_HEIGHT.toFloat() / 2

        val focusDrawable = GradientDrawable()
        val strokeWidth = resources.getDimensionPixelSize(R.dimen.cell_view_selector_stroke_width)
        focusDrawable.setStroke(strokeWidth, Color.WHITE)
        // Radius shrinks by half the stroke width, both halves computed with integer division.
        focusDrawable.cornerRadius =
            (BUTTON_HEIGHT / 2 - strokeWidth / 2).toFloat()
        focusDrawable.setColor(Color.parseColor("#0095fd"))

        // Focused state comes first because a StateListDrawable uses the first matching entry and
        // the empty state set matches any state; reversed, the focus look would never show.
        val backToTopBackground =
            StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), focusDrawable)
                addState(intArrayOf(), normalDrawable)
            }
        val shortcutBackground =
            StateListDrawable().apply {
                addState(intArrayOf(android.R.attr.state_focused), focusDrawable)
                addState(intArrayOf(), normalDrawable)
            }

        val container =
            LinearLayout(context).apply {
                orientation = LinearLayout.HORIZONTAL
                gravity = Gravity.CENTER_HORIZONTAL
                clipChildren = false
                clipToPadding = false
            }

        // Only this button gets an id; its label and icon are fixed here, while the shortcut
        // button's come from showShortcut.
        backToTopButton = createFunctionButton(context, screenWidth).apply {
            id = R.id.function_back_to_top_button
            // set background
            ImageUtils.setTintedDrawable(backToTopBackground, this)
            // text
            this.findViewById<TextView>(R.id.function_button_text).apply {
                text = "回到顶部"
            }
            // icon
            this.findViewById<ImageView>(R.id.function_button_icon).apply {
                setImageResource(R.drawable.back_to_top_icon)
            }
        }

        shortcutButton = createFunctionButton(context, screenWidth).apply {
            visibility = View.GONE
            // set background
            ImageUtils.setTintedDrawable(shortcutBackground, this)
        }

        val backToTopParams =
            LinearLayout.LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT)
        container.addView(backToTopButton, backToTopParams)

        // The left margin leaves one button height of space between the buttons.
        val shortcutParams =
            LinearLayout.LayoutParams(BUTTON_WIDTH, BUTTON_HEIGHT).apply { leftMargin = BUTTON_GAP }
        container.addView(shortcutButton, shortcutParams)

        val containerLLayoutParams =
            LayoutParams(LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                addRule(CENTER_IN_PARENT, TRUE)
                topMargin = screenWidth * 153 / 1920
                bottomMargin = screenWidth * 207 / 1920
            }

        addView(container, containerLLayoutParams)
    }

    /**
     * Only the outer layout is focusable, so focus and the state-list background cover the whole
     * button. Icon size 44 and text 48 pixels at 1920 wide become 29 and 32 at 1280.
     */
    private fun createFunctionButton(context: Context, screenWidth: Int): LinearLayout {
        val layout = LinearLayout(context).also {
            it.isFocusable = true
            it.isFocusableInTouchMode = true
        }

        val imageView =
            ImageView(context).apply {
                id = R.id.function_button_icon
                isFocusable = false
                isFocusableInTouchMode = false
            }

        val textView =
            TextView(context).apply {
                id = R.id.function_button_text
                isFocusable = false
                isFocusableInTouchMode = false
                setTextColor(resources.getColor(R.color.white))
                setSingleLine()

                setTextSize(TypedValue.COMPLEX_UNIT_PX, screenWidth * 48.0f / 1920)
            }

        val iconSize = screenWidth * 44 / 1920
        val llpImage = LinearLayout.LayoutParams(iconSize, iconSize).apply {
            gravity = Gravity.CENTER_VERTICAL
            leftMargin = screenWidth * 40 / 1920
            rightMargin = screenWidth * 20 / 1920
        }
        layout.addView(imageView, llpImage)

        val iconRightMargin = llpImage.rightMargin

        // Text takes the width left after the icon and keeps a right margin equal to the icon's
        // right margin.
        val llpText = LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT).apply {
            gravity = Gravity.CENTER_VERTICAL
            rightMargin = iconRightMargin
        }
        layout.addView(textView, llpText)

        return layout
    }

    /**
     * Shows the shortcut button and sets its text and icon; the tag and shortcut_tag values stay
     * on the view for the shared click listener, and later calls overwrite them.
     */
    fun showShortcut(shortcutItem: ShortcutItem?, text: String?, iconUrl: String?, tag: String?) {
        shortcutButton.visibility = View.VISIBLE
        shortcutButton.findViewById<TextView>(R.id.function_button_text).text = text

        ImageUtils.loadImage(iconUrl, shortcutButton.findViewById(R.id.function_button_icon))

        shortcutButton.tag = tag
        shortcutButton.setTag(R.id.shortcut_tag, shortcutItem)
    }

    /**
     * For left, right and down, the search is scoped to this bar; with no target the focused view
     * shakes in that direction and is returned, so focus stays. Other directions use the default
     * search, letting focus leave upward.
     */
    override fun focusSearch(focused: View?, direction: Int): View? {
        return when (direction) {
            FOCUS_LEFT -> {
                val nextFocusedView = FocusFinder.getInstance().findNextFocus(this, focused, direction)
                if (nextFocusedView == null) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT)
                    focused
                } else {
                    nextFocusedView
                }
            }
            FOCUS_RIGHT -> {
                val nextFocusedView = FocusFinder.getInstance().findNextFocus(this, focused, direction)
                if (nextFocusedView == null) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT)
                    focused
                } else {
                    nextFocusedView
                }
            }
            FOCUS_DOWN -> {
                val nextFocusedView = FocusFinder.getInstance().findNextFocus(this, focused, direction)
                if (nextFocusedView == null) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_DOWN)
                    focused
                } else {
                    nextFocusedView
                }
            }
            else -> super.focusSearch(focused, direction)
        }
    }

    /**
     * Downward entry lands on back-to-top; if that request fails, the default request runs.
     */
    override fun requestFocus(direction: Int, previouslyFocusedRect: Rect?): Boolean {
        if (direction == FOCUS_DOWN && backToTopButton.requestFocus(
                direction,
                previouslyFocusedRect
            )
        ) {
            return true
        }
        return super.requestFocus(direction, previouslyFocusedRect)
    }

    /**
     * One listener serves both buttons; the back-to-top id and the shortcut tags can tell them
     * apart.
     */
    fun setOnItemClickListener(onClickListener: View.OnClickListener?) {
        backToTopButton.setOnClickListener(onClickListener)
        shortcutButton.setOnClickListener(onClickListener)
    }

    fun setOnItemFocusListener(onItemFocusListener: View.OnFocusChangeListener?) {
        backToTopButton.onFocusChangeListener = onItemFocusListener
        shortcutButton.onFocusChangeListener = onItemFocusListener
    }
}
