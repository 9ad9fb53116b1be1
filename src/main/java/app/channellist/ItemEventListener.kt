/*
 * Callbacks for an item's click, focus and selection state, and for a page change.
 */
package app.channellist

import android.view.View

interface ItemEventListener{
    fun onItemClick(view: View)
    fun onItemFocus(position: Int, view: View)
    fun onPageChanged(targetPageNumber: Int)
    fun onItemSelected(position: Int, isSelected: Boolean)
}
