/*
 * Contract for one shortcut row: its items, its view, focus and refresh hooks, and a menu
 * callback.
 */
package app.menu

import android.view.ViewGroup
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem

interface ShortcutList {
    fun setItems(items: List<ShortcutItem>)

    val items: List<ShortcutItem>

    fun clear() {}

    val view: ViewGroup

    fun hasFocus2(): Boolean

    fun refresh()

    fun setCallback(callback: ShortcutMenuCallback)
}
