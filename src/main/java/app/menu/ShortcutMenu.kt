/*
 * Runs a full-screen shortcut menu over a parent view, with a function row and, when modeEnabled,
 * a mode row. Construction adds a container, a focus placeholder, a title and an empty-state text
 * to the parent, all hidden. loadShortcuts fetches both pages together and merges them. On the
 * main thread applyShortcuts then shows the menu, replaces a row's items only when they differ,
 * and focuses the mode row if it has more than one item, else the function row. Up and down keys
 * move focus between rows, and hide restores the hidden state.
 */
package app.menu

import android.text.TextUtils
import android.util.TypedValue
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import app.countdown2.ShakeFocusUtil
import app.countdown2.UIManagerHolder
import app.order.OttDataWorker
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.function.FunctionView
import com.lanvezo.widget.function.ModeView
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers

internal class ShortcutMenu(
    private val parent: ViewGroup,
    private val modeEnabled: Boolean,
    override val pageName: String,
    modeClickListener: View.OnClickListener?,
    functionClickListener: View.OnClickListener?
) : ShortcutMenuCallback {
    private val functionList: ShortcutList
    private val modeList: ShortcutList
    private val container = RelativeLayout(parent.context)
    private lateinit var emptyText: TextView
    private val focusView = View(parent.context)
    private val titleView = TextView(parent.context)

    private var enabled = true
    private var locked = false
    private var currentKey: String? = null

    /**
     * setupViews runs before the rows exist, so the container, placeholder and title reach the
     * parent first; both rows get this menu as their callback, and the empty text is added last.
     */
    init {
        setupViews()
        functionList = FunctionView(parent, functionClickListener)
        modeList = ModeView(parent, modeClickListener)
        functionList.setCallback(this)
        modeList.setCallback(this)
        createEmptyText(parent)
    }

    fun createTitle() {
        val width = DisplayUtils.getScreenWidth(parent.context)
        val params = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT)
        val res = container.context.resources
        titleView.setTextColor(res.getColor(R.color.menu_title_color))
        // Matches the pixel size read from resources.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, res.getDimensionPixelSize(R.dimen.menu_title_size).toFloat())
        // A null or empty title from the UI manager falls back to the string resource.
        if (TextUtils.isEmpty(UIManagerHolder.getUIManager().getMenuTitle())) {
            titleView.setText(R.string.menu_mode_choose_title)
        } else {
            titleView.setText(UIManagerHolder.getUIManager().getMenuTitle())
        }
        params.addRule(14)
        // Scales a 411 px offset on a 1920-wide layout to the real screen width, multiplying
        // before dividing to keep precision: on a 1280 px screen, 411 * 1280 / 1920 = 274.
        params.topMargin = (411 * width) / 1920
        container.addView(titleView, params)
    }

    fun setupViews() {
        val res = parent.context.resources
        container.setBackgroundColor(res.getColor(R.color.function_menu_bg))
        val lp = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT)
        parent.addView(container, lp)
        focusView.setFocusable(true)
        parent.addView(focusView)
        focusView.visibility = View.GONE
        createTitle()
        titleView.visibility = View.GONE
        container.visibility = View.GONE
    }

    fun createEmptyText(parent: ViewGroup) {
        val ctx = parent.context
        emptyText = TextView(ctx)
        emptyText.setText(parent.resources.getString(R.string.fun_menu_empty))
        emptyText.setTextColor(0xFFFFFFFF.toInt())
        emptyText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24.0f)
        val lp = RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
            RelativeLayout.LayoutParams.WRAP_CONTENT)
        lp.addRule(13, -1)
        emptyText.layoutParams = lp
        emptyText.visibility = View.GONE
        // The empty text goes into the parent, not the container, so hide has to hide it
        // separately.
        parent.addView(emptyText)
    }

    /**
     * The mode row's hasFocus2 is called only when hasMultipleModes holds. If that is false or the
     * call returns false, and the function row has items, the function row's hasFocus2 is called
     * and its result dropped.
     */
    @Synchronized
    fun ensureFocus() {
        if (!hasMultipleModes() || !modeList.hasFocus2()) {
            if (hasFunctionItems()) {
                functionList.hasFocus2()
            }
        }
    }

    /**
     * Only D-pad up and down are handled; true means the key was consumed, and any other key or an
     * unhandled up returns false.
     */
    fun handleKeyEvent(view: View?, keyCode: Int, event: KeyEvent): Boolean {
        if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
            val functionIndex = functionList.view.indexOfChild(view)
            val modeIndex = modeList.view.indexOfChild(view)
            // indexOfChild returns -1 when the view is not a direct child, which tells the two
            // rows apart.
            if (modeIndex >= 0) {
                // Up from the mode row moves to the function row only if that row has children;
                // with none, the key falls through unconsumed.
                if (functionList.view.childCount > 0) {
                    functionList.view.requestFocus()
                    modeList.clear()
                    return true
                }
            } else if (functionIndex >= 0) {
                functionList.view.focusSearch(view, View.FOCUS_UP)
                return true
            }
        } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
            // When enabled, down closes the menu if focus is already on the items (see
            // isFocusOnItems) and otherwise moves to the mode row.
            if (isEnabled) {
                if (isFocusOnItems()) {
                    hide()
                } else {
                    modeList.view.requestFocus()
                    functionList.clear()
                }
                return true
            } else if (isFocusOnItems()) {
                if (functionList.view.focusedChild != null) {
                    ShakeFocusUtil.shakeFocus(functionList.view.focusedChild, KeyEvent.KEYCODE_DPAD_DOWN)
                } else if (modeList.view.focusedChild != null) {
                    ShakeFocusUtil.shakeFocus(modeList.view.focusedChild, KeyEvent.KEYCODE_DPAD_DOWN)
                }
                return true
            } else {
                // Like the other DOWN branches, this one moves focus and consumes the key.
                modeList.view.requestFocus()
                functionList.clear()
                return true
            }
        }
        return false
    }

    fun loadShortcuts() {
        val functionShortcutPage = OttDataWorker()
            .getShortcutPage(5, true)
        // With modes off, one default BesTVResult is emitted so zip still gets a value from each
        // source; mergeResults then decides from its success flag.
        val modeShortcutPage = if (modeEnabled) {
            OttDataWorker().getShortcutPage(6, true)
        } else {
            Observable.just(BesTVResult())
        }

        // zip pairs one result from each request and merges them. Results are applied on the main
        // thread, and a failure from either request goes to logError without showing the menu.
        Observable.zip(functionShortcutPage, modeShortcutPage, { functionResult, modeResult ->
            mergeResults(functionResult, modeResult)
        }).observeOn(AndroidSchedulers.mainThread())
            .subscribe({ pair -> applyShortcuts(pair) }, { throwable -> logError(throwable) })
    }

    // Mode items are kept only when one of them points to the qcxj launcher action
    fun mergeResults(functionResult: BesTVResult, modeResult: BesTVResult): Pair<List<ShortcutItem>?, List<ShortcutItem>?> {
        // A successful result is cast straight to ShortcutPage; a failed one yields null for that
        // row.
        val functionItems = if (functionResult.isSuccessed())
            (functionResult.getResultObj() as ShortcutPage).shortcutItems
        else
            null
        val modeItems = if (modeResult.isSuccessed())
            (modeResult.getResultObj() as ShortcutPage).shortcutItems
        else
            null
        // One matching url keeps the whole mode list: of three mode items with one match, all
        // three are returned, and with no match the mode side becomes null.
        var valid = false
        if (modeItems != null) {
            for (item in modeItems) {
                if (!TextUtils.isEmpty(item.url) && item.url.contains("bestv.ott.action.launcher.qcxj")) {
                    valid = true
                }
            }
        }
        return if (valid) Pair(functionItems, modeItems) else Pair(functionItems, null)
    }

    fun applyShortcuts(data: Pair<List<ShortcutItem>?, List<ShortcutItem>?>) {
        var functions = data.first
        var modes = data.second
        // Null lists become empty, so the checks below never see null.
        if (functions == null) {
            functions = ArrayList()
        }
        if (modes == null) {
            modes = ArrayList()
        }
        emptyText.visibility = if (functions.isEmpty() && modes.isEmpty()) View.VISIBLE else View.GONE
        focusView.visibility = View.VISIBLE
        focusView.requestFocus()
        container.visibility = View.VISIBLE
        functionList.view.visibility = View.VISIBLE
        modeList.view.visibility = View.VISIBLE

        var refresh = false
        // Items are replaced only when their contents differ, so an unchanged row is not reset.
        if (!sameItems(functions, functionList.items)) {
            functionList.setItems(functions)
            refresh = true
        }
        if (!sameItems(modes, modeList.items)) {
            modeList.setItems(modes)
            refresh = true
        }
        // Unchanged rows take focus at once; after a change, focus waits for the next layout via
        // waitForLayoutThenFocus.
        if (!refresh) {
            if (hasMultipleModes()) {
                modeList.hasFocus2()
            } else {
                functionList.hasFocus2()
            }
        } else {
            waitForLayoutThenFocus()
        }
        titleView.visibility = if (hasMultipleModes()) View.VISIBLE else View.GONE
    }

    fun logError(throwable: Throwable) {
        LogUtils.error(throwable)
    }

    fun waitForLayoutThenFocus() {
        // The listener goes on the row that should take focus and removes itself after its first
        // layout pass, so ensureFocus runs once per refresh.
        if (hasMultipleModes()) {
            modeList.view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    ensureFocus()
                    modeList.view.removeOnLayoutChangeListener(this)
                }
            })
        } else {
            functionList.view.addOnLayoutChangeListener(object : View.OnLayoutChangeListener {
                override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
                    ensureFocus()
                    functionList.view.removeOnLayoutChangeListener(this)
                }
            })
        }
    }

    fun isFocusOnItems(): Boolean {
        // True when the mode row is out of play (modes off or fewer than two mode items) or when
        // the mode row holds focus.
        return !hasMultipleModes() || modeList.view.focusedChild != null
    }

    override fun hide() {
        container.visibility = View.GONE
        emptyText.visibility = View.GONE
        functionList.view.visibility = View.GONE
        modeList.view.visibility = View.GONE
        focusView.visibility = View.GONE
        titleView.visibility = View.GONE
        functionList.clear()
        modeList.clear()
    }

    override val isEnabled: Boolean
        get() = enabled

    override val isLocked: Boolean
        get() = locked

    override val channelKey: String?
        get() = currentKey

    fun hasFunctionItems(): Boolean {
        return functionList.items.isNotEmpty()
    }

    fun hasMultipleModes(): Boolean {
        // A single mode item counts as no choice, so that row is left out of focus handling and
        // the title stays hidden.
        return modeEnabled && modeList.items.size > 1
    }

    fun isShowing(): Boolean {
        return container.visibility == View.VISIBLE
    }

    /**
     * Order is ignored and only containment in right is checked. So [a, a, b] against [a, b, b]
     * returns true: both sizes are 3, and each of a, a, b is found in right.
     */
    fun sameItems(left: List<ShortcutItem>?, right: List<ShortcutItem>?): Boolean {
        if (left == null || right == null) return false
        if (left.size != right.size) return false
        for (item in left) {
            if (right.contains(item)) continue
            return false
        }
        return true
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }

    /**
     * The mode row refreshes only when the key actually changes; setLocked does the same for the
     * lock flag.
     */
    fun setChannelKey(key: String?) {
        if (currentKey != key) {
            currentKey = key
            modeList.refresh()
        }
    }

    fun setLocked(locked: Boolean) {
        if (this.locked != locked) {
            this.locked = locked
            modeList.refresh()
        }
    }

    fun onStateChanged(allowed: Boolean) {}
    fun getFocusedChild2(): View? {
        // Prefers the mode row's focused child and falls back to the function row's, which may be
        // null.
        return (if (modeList.view.focusedChild == null) functionList else modeList).view.focusedChild
    }

}
