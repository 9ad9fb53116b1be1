/*
 * State that a shortcut row reads from its menu, plus a hide request.
 */
package app.menu

interface ShortcutMenuCallback {
    fun hide()

    val pageName: String

    val isEnabled: Boolean

    val isLocked: Boolean

    val channelKey: String?
}
