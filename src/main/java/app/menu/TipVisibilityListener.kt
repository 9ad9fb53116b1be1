/*
 * Callback told when the recommendation tip becomes visible or hidden.
 */
package app.menu

interface TipVisibilityListener {
    fun onVisibilityChanged(visible: Boolean)
}
