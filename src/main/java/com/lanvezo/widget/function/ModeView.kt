/*
 * Shows mode cards in a horizontally centered row whose margin, card size and spacing scale with
 * the screen width against a 1920-pixel reference. The CenterLinearLayoutManager sends each focus
 * search to interceptFocusSearch, which reports vertical moves and moves past either end to the
 * border listener, and reports moves beyond the last visible item to onEdgeReached. setItems caps
 * the list, adds a leading-space decoration that centers short rows, and has the adapter mark the
 * selection from the callback's channel key and lock flag; refresh re-marks it only when those
 * change. hasFocus2 focuses the card of the selected mode, or scrolls to it and tries again after
 * the next layout. setCallback must come before refresh and before setItems with two or more
 * items.
 */
package com.lanvezo.widget.function

import android.annotation.SuppressLint
import android.text.TextUtils
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.recyclerview.widget.RecyclerView
import app.countdown2.ShakeFocusUtil
import border.BorderListener
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.CenterRecyclerView
import app.shine.view.FirstItemSpacingDecoration
import app.shine.view.TitleItemDecoration
import app.helper.ModeActionUtils
import app.menu.ShortcutList
import app.menu.ShortcutMenuCallback
import app.launcher.ui.ModeSwitchAdapter
import app.shine.view.ItemViewCreator

@SuppressLint("ViewConstructor")
internal class ModeView(parent: ViewGroup, listener: View.OnClickListener?) :
    CenterRecyclerView(parent.context), ShortcutList {
    private lateinit var menuCallback: ShortcutMenuCallback
    private var itemList: List<ShortcutItem> = ArrayList()
    private var focusPending = false
    /**
     * Number of cards that fit across the screen; it is computed once in init, after the padding
     * has been set.
     */
    private var fixSize = 0
    private var modeAdapter: ModeSwitchAdapter

    private val maxItems = 100

    /**
     * Only left and right moves are passed to ShakeFocusUtil; up and down reports are ignored
     * here.
     */
    private val borderListener: BorderListener? = object : BorderListener {
        override fun onBorder(focused: View?, direction: Int) {
            if (focused != null) {
                if (direction == View.FOCUS_LEFT) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT)
                } else if (direction == View.FOCUS_RIGHT) {
                    ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_RIGHT)
                }
            }
        }

        override fun onEdgeReached(position: Int, direction: Int) {
            val next: View? =
                FocusFinder.getInstance().findNextFocus(
                    this@ModeView, focusedChild, direction
                )
            LogUtils.debug(TAG, "next focus=$next")
            if (next == null) {
                scheduleFocusOnLayout()
            }
        }
    }


    init {
        val itemClickListener = RecommendViewJumpBuilder.INSTANCE.recommendViewJumpInstance
        val screenWidth = DisplayUtils.getScreenWidth(parent.context)
        val layoutParams: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL)
        // The margin scales with width: 1920 gives 473 and 1280 gives 315 after integer division.
        layoutParams.topMargin = screenWidth * 473 / 1920

        setCenterFocus(true)

        clipToPadding = false
        // The padding is in raw pixels and does not scale. clipToPadding false lets cards draw
        // into it.
        setPadding(30, 30, 30, 30)


        val modeItemWidth = screenWidth * 356 / 1920
        val modeItemHeight = screenWidth * 458 / 1920
        // At a width of 1920, cards are 356 by 458 and the gap is 106 * 2 / 3 = 70; at 1280 they
        // are 237 wide with a 46 gap.
        val decorationWidth = screenWidth * 106 / 1920 * 2 / 3

        modeAdapter = ModeSwitchAdapter(modeItemWidth, modeItemHeight, listener)

        val modeLinearLayoutManager = CenterLinearLayoutManager(
            context, HORIZONTAL, false
        )
        modeLinearLayoutManager.focusInterceptor = ItemViewCreator { layoutManager, focused, direction ->
            interceptFocusSearch(
                this@ModeView,
                layoutManager,
                focused,
                direction
            )
        }
        layoutManager = modeLinearLayoutManager
        this.adapter = modeAdapter

        // This decoration sits at index 0, and setItems puts or removes the centering decoration
        // at index 1.
        addItemDecoration(TitleItemDecoration(decorationWidth, 0))
        parent.addView(this, layoutParams)
        fixSize = getFixSize()
        LogUtils.debug(TAG, "fixed size=$fixSize")

    }


    // Reports horizontal moves past either end, and moves beyond the center item, to the border listener.
    private fun interceptFocusSearch(modeView: ModeView, layoutManager: RecyclerView.LayoutManager?, focus: View, direction: Int): View? {
        if (modeView.layoutManager == null) {
            return null
        }
        val count: Int = modeView.layoutManager!!.itemCount
        val focusedPosition: Int =
            modeView.layoutManager!!.getPosition(focus)
        // Despite its name, this holds the last visible position, and that position is the limit
        // for onEdgeReached.
        val centerpos = (modeView.layoutManager as CenterLinearLayoutManager).findLastVisibleItemPosition()
        val position: Int = when (direction) {
            View.FOCUS_LEFT -> focusedPosition - 1
            View.FOCUS_RIGHT -> focusedPosition + 1
            else -> focusedPosition
        }
        LogUtils.debug(
            "ModeLinearLayoutManager", ("onInterceptFocusSearch focused=" + focus
                    .toString() + ", direction=" + direction)
        )
        // Worked cases: with 5 items and focus on 4, RIGHT gives 5 >= count, so onBorder fires and
        // the focused view is returned. With focus on 2 and last visible 2, RIGHT gives 3 > 2, so
        // onEdgeReached fires and null is returned.
        return when (direction) {
            View.FOCUS_UP, View.FOCUS_DOWN -> {
                modeView.borderListener?.onBorder(focus, direction)
                null
            }
            else -> {

                if (position < 0 || position >= count) {
                    modeView.borderListener?.onBorder(focus, direction)
                    focus
                } else if (position > centerpos) {
                    modeView.borderListener?.onEdgeReached(position, direction)
                    null
                } else {
                    null
                }
            }
        }
    }


    /**
     * n cards need n*w + (n-1)*d, so n = (space + d) / (w + d). At 1920: (1920 - 60 + 70) / (356 +
     * 70) = 1930 / 426 = 4.
     */
    private fun getFixSize(): Int {
        val screenWidth = DisplayUtils.getScreenWidth(context)
        val modeItemWidth = screenWidth * 356 / 1920
        val decorationWidth = screenWidth * 106 / 1920 * 2 / 3
        return (screenWidth - paddingLeft - paddingRight + decorationWidth) / (modeItemWidth + decorationWidth)
    }

    /**
     * Left gap that centers count cards. At 1920 with 3 cards: itemsWidth = 1068 + 140 = 1208, and
     * (1860 - 1208) / 2 - 30 = 296.
     */
    private fun computeLeftSpace(count: Int): Int {
        val screenWidth = DisplayUtils.getScreenWidth(context)
        val modeItemWidth = screenWidth * 356 / 1920
        val decorationWidth = screenWidth * 106 / 1920 * 2 / 3
        val itemsWidth = modeItemWidth * count + (count - 1) * decorationWidth
        return (screenWidth - paddingLeft - paddingRight - itemsWidth) / 2 - paddingLeft
    }

    /**
     * The listener is one-shot: it removes itself after the first layout change, and it refocuses
     * only if clear has not run since.
     */
    private fun scheduleFocusOnLayout() {
        focusPending = true
        addOnLayoutChangeListener(object : OnLayoutChangeListener {
            override fun onLayoutChange(
                v: View, left: Int, top: Int, right: Int, bottom: Int,
                oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
            ) {
                if (focusPending) {
                    requestFocus()
                }
                removeOnLayoutChangeListener(this)
            }
        })
    }

    /**
     * Checks only the children that are attached now, in order, and casts each tag to
     * ShortcutItem. It picks the first child whose mode value equals the adapter's selected code,
     * or the first child when both are empty. If the selected card is off screen, it returns
     * false.
     */
    private fun requestChildFocus(): Boolean {
        var focus = false
        LogUtils.debug(
            TAG,
            "requestModeChildFocus firstvisiblepos=" + ", selectpos=" + modeAdapter.selectedIndex + ",count=" + childCount
        )
        var selectView: View? = null
        for (i in 0 until childCount) {
            val child: View = getChildAt(i)
            selectView = child
            val tag = child.tag as ShortcutItem
            val url = tag.url
            val modeKey = ModeActionUtils.getModeValue(url)
            if ((!TextUtils.isEmpty(modeKey)
                        || !TextUtils.isEmpty(modeAdapter.selectedModeCode))
                && modeKey != modeAdapter.selectedModeCode
            ) {
                selectView = null
            } else {
                break
            }
        }
        if (null != selectView) {
            focus = selectView.requestFocus()
        }
        return focus
    }

    // List

    override fun clear() {
        focusPending = false
        // Also drops the scroll-then-refocus listener that hasFocus2 may have added.
        removeOnLayoutChangeListener(layoutChangeListener)
    }

    override val view: ViewGroup get() {
        return this
    }

    override val items: List<ShortcutItem> get() {
        return itemList
    }

    override fun setItems(items: List<ShortcutItem>) {
        this.itemList = items ?: emptyList()

        if (this.items.size > maxItems) {
            this.itemList = this.items.subList(0, maxItems)
        }

        // Removes the old centering decoration first, so repeated setItems calls do not stack
        // extra leading space.
        if (itemDecorationCount > 1) {
            LogUtils.debug(TAG, "removeItemDecorationAt fixes=$fixSize")
            removeItemDecorationAt(1)
        }
        // Only rows of 2 to fixSize cards are centered (2 to 4 at a width of 1920); longer rows
        // start at the left and scroll.
        if (this.items.size in 2..fixSize) {
            val leftSpace = computeLeftSpace(this.items.size)
            LogUtils.debug(TAG, "addItemDecoration leftspace=$leftSpace")
            addItemDecoration(FirstItemSpacingDecoration(leftSpace), 1)
        }
        if (this.items.size >= 2) {
            LogUtils.debug(TAG, "setModeItems change force notifychange")
            modeAdapter.shortcutItems = this.items
            modeAdapter.updateSelection(menuCallback.channelKey, menuCallback.isLocked)
            modeAdapter.notifyDataSetChanged()
        } else {
            modeAdapter.shortcutItems = emptyList()
            modeAdapter.notifyDataSetChanged()
        }
    }

    override fun setCallback(callback: ShortcutMenuCallback) {
        this.menuCallback = callback
    }

    override fun refresh() {
        // Treats a null key and an empty key as equal, so switching between them does not trigger
        // an update.
        if ((modeAdapter.selectedModeCode ?: "") != (menuCallback.channelKey
                ?: "") || modeAdapter.selectedFlag != menuCallback.isLocked
        ) {
            modeAdapter.updateSelection(menuCallback.channelKey, menuCallback.isLocked)
            // After the update, notifies each index in selectedIndices and then selectedIndex, so
            // only those cards are rebound.
            for (selectedIndex in modeAdapter.selectedIndices) {
                modeAdapter.notifyItemChanged(selectedIndex)
            }
            modeAdapter.notifyItemChanged(modeAdapter.selectedIndex)
        }
    }

    override fun hasFocus2(): Boolean {
        // If no attached card matches, scrolls to the selected index and waits for the layout to
        // request focus again. In that case it returns false, since focus is not taken yet.
        val needScroll = requestChildFocus().not()
        LogUtils.debug("cdd", "needScroll = $needScroll")
        return if (needScroll) {
            scrollToPosition(modeAdapter.selectedIndex)
            addOnLayoutChangeListener(layoutChangeListener)
            false
        } else {
            requestFocus()
        }
    }

    /**
     * A single shared instance, so clear can remove it. On the next layout it calls hasFocus2
     * again and then unregisters itself.
     */
    private val layoutChangeListener: OnLayoutChangeListener = object : OnLayoutChangeListener {
        override fun onLayoutChange(
            v: View, left: Int, top: Int, right: Int, bottom: Int,
            oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
        ) {
            LogUtils.debug("cdd", "scrollListener layoutListener gainfocus again")
            hasFocus2()
            removeOnLayoutChangeListener(this)
        }
    }

    companion object {
        private const val TAG = "ModeView"
    }


}
