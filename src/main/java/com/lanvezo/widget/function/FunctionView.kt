/*
 * Shows shortcut items as a horizontal focusable row on a TV screen, adding itself to the given
 * parent when constructed. Items reach a MenuAdapter through setItems. A click either opens the
 * diagnosis tool for one fixed action string or jumps to the item's URI, then sends a page-visited
 * stats event, forwards the click to the outer listener and hides the menu if it is enabled. Focus
 * events from the ModeLinearLayoutManager go to a border listener, which can arm a one-shot
 * refocus after the next layout. setCallback must run before any click or stats call, because
 * menuCallback is lateinit.
 */
package com.lanvezo.widget.function

import android.annotation.SuppressLint
import android.view.FocusFinder
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import app.countdown2.ShakeFocusUtil
import border.BorderListener
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpUtil
import com.lanvezo.ott.utils.DiagnosisLogUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.TvRecyclerView
import com.lanvezo.widget.view.ModeLinearLayoutManager
import app.menu.ShortcutList
import app.menu.ShortcutMenuCallback
import app.provider.ServiceLocator
import app.qos.log.PageVisitedEvnoRio
import app.launcher.ui.MenuAdapter
import java.util.ArrayList

@SuppressLint("ViewConstructor")
internal class FunctionView(parent: ViewGroup, listener: View.OnClickListener?) :
    TvRecyclerView(parent.context), ShortcutList {
    private lateinit var menuCallback: ShortcutMenuCallback
    private var itemList: List<ShortcutItem> = ArrayList()
    /**
     * Set when a refocus is armed; clear resets it, so a layout callback that is still queued then
     * does nothing.
     */
    private var focusPending: Boolean = false
    private var recommendViewJumpUtil: RecommendViewJumpUtil =
        RecommendViewJumpBuilder.INSTANCE.recommendViewJumpInstance
    private var menuAdapter: MenuAdapter<MenuAdapter.MenuItem>

    /**
     * Each item view's tag must be its Int adapter position; views with any other tag are ignored.
     */
    private val itemClickListener: View.OnClickListener = View.OnClickListener { v: View ->
        val position: Any? = v.tag
        if (position is Int) {
            val item: ShortcutItem? = getItemAt(position)
            if (item == null) {
                return@OnClickListener
            }
            // A keyed tag leaves the position tag in place and lets the outer listener read the
            // clicked item from the view.
            v.setTag(R.id.shortcut_tag, item)
            // Takes the second and third components of ShortcutItem by position, so their order in
            // ShortcutItem decides what is bound here.
            val (_, name, jumpUri) = item
            if ("bestv.ott.action.diagnosis" == jumpUri) {
                DiagnosisLogUtils.startDiagnosisToolUI(parent.context)
            } else {
                recommendViewJumpUtil.jump(jumpUri)
            }
            sendPageVisitedQos(jumpUri, name)
            listener?.onClick(v)
            if (menuCallback.isEnabled) {
                menuCallback.hide()
            }
        }
    }

    /**
     * Returns null at or past the end: with 3 items, position 3 gives null.
     */
    private fun getItemAt(position: Int): ShortcutItem? {
        return if (items.size > position) {
            items[position]
        } else {
            null
        }
    }

    private val borderListener: BorderListener = object : BorderListener {
        override fun onBorder(focused: View?, direction: Int) {
            LogUtils.debug("TvRecyclerView", "onBorder focused=" + focused + ", direction=" + direction)
            if (focused != null) {
                when (direction) {
                    // Left, right and up moves that hit a border pass the focused view and the
                    // matching D-pad key code to ShakeFocusUtil; down moves get no response.
                    View.FOCUS_LEFT -> ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_LEFT)
                    View.FOCUS_RIGHT -> ShakeFocusUtil.shakeFocus(
                        focused, KeyEvent.KEYCODE_DPAD_RIGHT
                    )
                    View.FOCUS_UP -> ShakeFocusUtil.shakeFocus(focused, KeyEvent.KEYCODE_DPAD_UP)
                    else -> {}
                }
            }
        }

        // Asks FocusFinder for the next focusable view from the focused child in that direction;
        // only when none exists is focus requested again after the next layout.
        override fun onEdgeReached(position: Int, direction: Int) {
            val next: View? =
                FocusFinder.getInstance().findNextFocus(
                    this@FunctionView, focusedChild, direction
                )
            LogUtils.debug("TvRecyclerView", "next focus=$next")
            if (next == null) {
                scheduleFocusOnLayout()
            }
        }
    }

    init {
        // With no item animator, adapter updates are drawn without change animations.
        itemAnimator = null
        setCenterFocus(true)
        val cdd: RelativeLayout.LayoutParams = RelativeLayout.LayoutParams(
            LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT
        )
        // The top-alignment rule only takes effect when the parent is a RelativeLayout.
        cdd.addRule(RelativeLayout.ALIGN_PARENT_TOP, RelativeLayout.TRUE)
        val top: Int = context.resources.getDimensionPixelSize(R.dimen.function_item_padding_top_bottom)
        val horizontal: Int = context.resources.getDimensionPixelSize(
            R.dimen.function_item_padding_left_right
        )
        setPadding(horizontal, top, horizontal, top)
        // The row attaches itself here, so callers must not add it to a layout again.
        parent.addView(this, cdd)
        val layoutManager: ModeLinearLayoutManager = ModeLinearLayoutManager(
            context, HORIZONTAL, false
        )
        layoutManager.focusListener = borderListener
        setLayoutManager(layoutManager)
        // The adapter starts without items; setItems fills it later.
        menuAdapter = MenuAdapter<MenuAdapter.MenuItem>(context, null)
        menuAdapter.setClickListener(itemClickListener)
        this.adapter = menuAdapter
    }

    /**
     * Each call adds a new listener, which removes itself after the first layout change whether or
     * not it requested focus.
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

    fun sendPageVisitedQos(pageElementID: String, pageElementName: String) {
        val mPageName: String? = menuCallback.pageName
        LogUtils.debug(
            "Qos:FunMenu",
            "sendPageVisitedEvnoRio, mPageName : " + mPageName
                    + ", pageElementID : " + pageElementID
                    + ", pageElementName : " + pageElementName
        )
        val evnoRio: PageVisitedEvnoRio = PageVisitedEvnoRio()
        evnoRio.pageName = mPageName
        evnoRio.pageType = PageVisitedEvnoRio.PAGE_TYPE_HOME
        evnoRio.contentType = PageVisitedEvnoRio.CONTENT_TYPE_OTHER
        evnoRio.pageElementID = pageElementID
        evnoRio.pageElementName = pageElementName
        // Enter and leave times are sent as zero; only the page and element fields describe the
        // visit.
        evnoRio.enterTime = 0
        evnoRio.leaveTime = 0
        ServiceLocator.getInstance().statsService.sendEvnoRio(evnoRio)
    }

    // List

    override fun clear() {
        // Only cancels a pending refocus; the items and the adapter stay as they are.
        focusPending = false
    }

    override val view: ViewGroup get() {
        return this
    }

    override val items: List<ShortcutItem> get() {
        return itemList
    }

    /**
     * Null counts as empty. Each MenuItem gets its index in items, and pic fills both image slots.
     * The adapter's setItems notifies the row, which may have been laid out empty before the items came.
     */
    override fun setItems(items: List<ShortcutItem>) {
        var realItems = items
        if (null == realItems) {
            realItems = ArrayList()
        }
        this.itemList = realItems
        if (realItems.isNotEmpty()) {
            menuAdapter.setItems(this.items.mapIndexed { index, item ->
                MenuAdapter.MenuItem(index, item.title, item.pic, item.pic, item.url)
            }.toList())
        } else {
            menuAdapter.clearItems()
        }
    }

    override fun setCallback(callback: ShortcutMenuCallback) {
        this.menuCallback = callback
    }

    /** The function row shows fixed shortcuts; there is nothing to re-layout. */
    override fun refresh() {
    }

    /**
     * Returns whether the request for focus succeeded, not whether the row already held focus.
     */
    override fun hasFocus2(): Boolean {
        return requestFocus()
    }
}
