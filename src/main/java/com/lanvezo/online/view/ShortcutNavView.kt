/*
 * A horizontal, right-aligned row of shortcut buttons that mirrors a list of ShortcutItem values.
 * setStatusBarItem reconciles the child views with a new list by reusing children at the same
 * index, appending new ones and removing extras. Each shortcut child stores its ShortcutItem in
 * its tag, so the same tag drives both reuse checks and onClick. A click opens a screen through
 * AppLauncher and sends a page-visit event and a menu-click event, which carry whatever page name
 * and types the setters last stored. Left and right focus searches stay inside the row.
 */
package com.lanvezo.online.view

import android.content.Context
import android.util.AttributeSet
import android.view.FocusFinder
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.ExpandWhileFocusedView
import app.navigation.AppLauncher
import app.provider.ServiceLocator
import app.qos.log.MenuItemClickEvnoRio
import app.qos.log.PageVisitedEvnoRio
import evnorio.QosLogger

class ShortcutNavView : LinearLayout, View.OnClickListener {
    private var pageName: String? = null
    private var pageType: Int = 0
    private var contentType: Int = 0
    private var shortPageType: Int = 0
    /**
     * Holds only non-null items from the last list that differed; it is compared against the next
     * list to skip redundant rebuilds.
     */
    private val statusBarItems = mutableListOf<ShortcutItem>()
    private var navCallback: AppLauncher? = null

    constructor(context: Context): this(context, null)

    constructor(context: Context, attrs: AttributeSet?): super(context, attrs) {
        setupStatusBarLayout()
        setupStatusBarLayout()
        navCallback = AppLauncher(context)
    }

    fun setPageName(pageName: String) {
        this.pageName = pageName
    }

    fun setPageType(pageType: Int) {
        this.pageType = pageType
    }

    fun setContentType(contentType: Int) {
        this.contentType = contentType
    }

    fun setShortPageType(shortPageType: Int) {
        this.shortPageType = shortPageType
    }

    /**
     * The tag set here is what onClick casts back and what setStatusBarItem compares against to
     * decide whether to rebind.
     */
    private fun bindShortcutItem(child: View, item: ShortcutItem) {
        when (child) {
            is ExpandWhileFocusedView -> {
                child.setIconUrl(item.pic)
                child.setText(item.title)
                child.tag = item
                child.setAlwaysExpand(item.isAlwaysExpand)
            }
        }
    }

    /**
     * Index -1 appends the view at the end, after all existing children.
     */
    private fun addShortcutView(): View {
        val view = ExpandWhileFocusedView(context).apply {
            setOnClickListener(this@ShortcutNavView)
            this@ShortcutNavView.addView(this, -1, LinearLayout.LayoutParams(
                    resources.getDimensionPixelSize(R.dimen.px50),
                    resources.getDimensionPixelSize(R.dimen.px50)))
        }
        val size = resources.getDimensionPixelSize(R.dimen.px50)
        view.setIconSize(size, size)
        return view
    }

    private fun setupStatusBarLayout() {
        // Dividers between children and right gravity keep the shortcuts packed against the right
        // edge.
        orientation = LinearLayout.HORIZONTAL
        showDividers = LinearLayout.SHOW_DIVIDER_MIDDLE
        dividerDrawable = resources.getDrawable(R.drawable.divider_horizontal_status_bar_transparent)

        gravity = Gravity.RIGHT or Gravity.CENTER_VERTICAL
        val pleftright = resources.getDimensionPixelSize(R.dimen.status_bar_left_right)
        setPadding(pleftright, resources.getDimensionPixelSize(R.dimen.status_bar_top), pleftright, 0)
    }

    /**
     * A length difference counts as a change without comparing elements; otherwise items are
     * compared by equals from the last index to the first.
     */
    private fun isSameShortcutList(items: List<ShortcutItem?>): Boolean {
        var isStatusItemAllSame = statusBarItems.size == items.size
        if (isStatusItemAllSame) {
            for (i in statusBarItems.size - 1 downTo 0) {
                val s = statusBarItems[i]
                if (s != null) {
                    if (!s.equals(items[i])) {
                        isStatusItemAllSame = false
                        break
                    }
                }
            }
        }
        LogUtils.debug("ShortcutNavView", "checkIfStatusBarItemsHadChanged isStatusItemAllSame = $isStatusItemAllSame")
        return isStatusItemAllSame
    }

    /**
     * A null item sends nothing; the built event is handed to QosLogger through setListener.
     */
    private fun reportShortcutClick(shortcutItem: ShortcutItem?, pageType: Int, index: Int){
        if (shortcutItem == null) return
        MenuItemClickEvnoRio().apply {
            name = shortcutItem.title
            this.index = index
            scene = pageType
            QosLogger.getInstance().setListener(this)
        }
    }

    private fun sendPageVisitedQos(pageElementID: String, pageElementName: String) {
        LogUtils.debug("Qos:NavSideBarView", "sendPageVisitedEvnoRio, mPageName : $pageName"
                + ", mPageType : $pageType"
                + ", mContentType : $contentType"
                + ", pageElementID : $pageElementID"
                + ", pageElementName : $pageElementName")
        PageVisitedEvnoRio().apply {
            this.pageName = this@ShortcutNavView.pageName
            this.pageType = this@ShortcutNavView.pageType
            this.contentType = this@ShortcutNavView.contentType
            this.pageElementID = pageElementID
            this.pageElementName = pageElementName
            // Both times are sent as 0 for these click-driven visits.
            enterTime = 0
            leaveTime = 0
        }.let {
            ServiceLocator.getInstance().statsService.setListener(it)
        }
    }

    override fun focusSearch(focused: View, direction: Int): View? = when (direction) {
        // When there is no next view inside the row, the focused view is returned, so left and
        // right focus stop at the row's edges.
        View.FOCUS_LEFT -> FocusFinder.getInstance().findNextFocus(this, focused, direction) ?: focused
        View.FOCUS_RIGHT -> FocusFinder.getInstance().findNextFocus(this, focused, direction) ?: focused
        else -> super.focusSearch(focused, direction)
    }

    override fun onClick(view: View) {
        val item = view.tag as ShortcutItem
        val action = item.url
        // Known actions map to dedicated launcher calls with a localized element name; any other
        // url goes to launchAction and is reported with the url as both ID and name.
        when (action) {
            "bestv.ott.action.search" -> {
                navCallback?.openSearch()
                sendPageVisitedQos("bestv.ott.action.search", context.getString(R.string.nav_search))
            }
            "bestv.ott.action.categories" -> {
                navCallback?.openCategories()
                sendPageVisitedQos("bestv.ott.action.categories", context.getString(R.string.nav_all))
            }
            "bestv.ott.action.record" -> {
                navCallback?.openRecord()
                sendPageVisitedQos("bestv.ott.action.record", context.getString(R.string.nav_record))
            }
            "bestv.ott.action.diagnosis" -> {
                navCallback?.openDiagnosis()
                sendPageVisitedQos("bestv.ott.action.diagnosis", context.getString(R.string.nav_fault_detection))
            }
            "bestv.ott.action.online.entertainment.filter" -> {
                navCallback?.openFilter()
                sendPageVisitedQos("bestv.ott.action.online.entertainment.filter", context.getString(R.string.nav_fliter))
            }
            else -> {
                navCallback?.launchAction(action)
                sendPageVisitedQos(action, action)
            }
        }

        // The menu-click event uses shortPageType as its scene and -1 as its index for every
        // shortcut.
        reportShortcutClick(item, shortPageType,-1)
    }

    fun setChildFocusable(focusable: Boolean) {
        (childCount - 1).let {
            when {
                it >= 0 -> {
                    (0..it).forEach { (getChildAt(it) as ExpandWhileFocusedView?)?.setFocusable(focusable) }
                }
            }
        }
    }

    fun setStatusBarItem(items: List<ShortcutItem?>?) {
        // Recreates the launcher if it is missing, so clicks on rebuilt items can navigate.
        if (navCallback == null) navCallback = AppLauncher(context)
        when {
            items.isNullOrEmpty() -> {
                LogUtils.debug("ShortcutNavView", "setStatusBarItem remove if items is empty")
                (0..childCount - 1).filter { getChildAt(it).tag is ShortcutItem }.reversed().forEach { removeViewAt(it) }
                statusBarItems.clear()
            }
            // An unchanged list leaves the existing views untouched.
            !isSameShortcutList(items) -> {
                LogUtils.debug("ShortcutNavView", "setStatusBarItem add items size = ${items.size}")
                statusBarItems.clear()
                items.filterNotNull().forEach { statusBarItems.add(it) }

                var i: Int
                for (i1 in statusBarItems.indices) {
                    i = i1
                    val s = statusBarItems[i1]
                    LogUtils.debug("ShortcutNavView", "setStatusBarItem shortcutItem = $s")

                    val child: View?

                    if (i < childCount && (getChildAt(i)?.tag != null && getChildAt(i).tag is ShortcutItem))
                        child = getChildAt(i)
                    else child = addShortcutView()

                    // Rebinding is skipped when the child already shows an equal item, which
                    // avoids reloading its icon.
                    if (!s.equals(child!!.tag))
                        bindShortcutItem(child, s)
                }

                // drop shortcut views left over beyond the new item count
                (childCount - 1).let {
                    // Walks from the last child down to the new size: with 4 shortcut children and
                    // 2 items, children 3 then 2 are removed.
                    for (i1 in it downTo statusBarItems.size) {
                        val child = getChildAt(i1)
                        if (child.tag is ShortcutItem)
                            removeView(child)
                    }
                }
            }
        }
    }
}
