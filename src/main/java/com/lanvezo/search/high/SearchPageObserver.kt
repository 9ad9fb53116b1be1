/*
 * Watches search result pages held in a sparse array keyed by page index and adds the page for the
 * adapter's current loadCount to the poster adapter. The first page refreshes the whole programs
 * list. Later pages are reported as a range inserted after the existing items. When the item count
 * reaches the page's TotalCount, the header shows the load-finished text. A layout listener then
 * scrolls the list to the first new item once the new rows are laid out, and removes itself after
 * that one call.
 */
package com.lanvezo.search.high

import android.util.SparseArray
import android.view.View
import androidx.lifecycle.Observer
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.SearchV3Result
import com.lanvezo.ott.utils.LogUtils
import app.search.SearchPosterAdapter

class SearchPageObserver(private val adapter: SearchPosterAdapter,
                         private val activity: SearchActivity)
    : Observer<SparseArray<SearchV3Result>?> {
    override fun onChanged(data: SparseArray<SearchV3Result>?) {
        data?.let {
            // Only the entry whose key equals adapter.loadCount is read, and a missing key gives
            // null.
            val searchPageData = it.get(adapter.loadCount)

            // A null or empty page changes nothing: not the list, the header or the scroll
            // position.
            if (searchPageData?.Items != null && searchPageData.Items?.isNotEmpty()!!) {
                activity.setProgramPanelVisibility(false, searchPageData.TotalCount, -1)
                adapter.selectedIndex = searchPageData.TotalCount
                // Read before addItems, so it is the index of the first new item; 20 existing
                // items plus a page of 10 reports 10 inserted at 20.
                val oldSize = adapter.itemCount
                adapter.addItems(searchPageData.Items!!)
                if (oldSize == 0) {
                    activity.programBinding!!.programsRecyclerView.adapter?.notifyDataSetChanged()
                } else {
                    activity.programBinding!!.programsRecyclerView.adapter?.notifyItemRangeInserted(oldSize,
                            searchPageData.Items!!.size)
                }

                // The finish text appears only when the count exactly equals TotalCount.
                if (searchPageData.TotalCount == adapter.itemCount) {
                    adapter.headerView?.text = activity.resources.getString(R.string.search_page_load_finish)
                }

                activity.programBinding!!.programsRecyclerView.addOnLayoutChangeListener(
                        PageRestoreLayoutListener(oldSize, activity))
            }
        }
    }

    class PageRestoreLayoutListener(private val oldSize: Int,
                                    private val activity: SearchActivity) : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            var pos = oldSize
            if (oldSize <= 1) {
                pos = 0
            }

            LogUtils.debug("SearchActivity", "customprograms layoutchange "
                    + "oldsize=$oldSize, pos = $pos")

            if (pos == 0) {
                activity.programBinding!!.programsRecyclerView.scrollToPosition(pos)
            }
            activity.programBinding!!.programsRecyclerView.smoothScrollToPosition(pos)

            // Removing itself here makes the scroll happen once, not on every later layout.
            activity.programBinding!!.programsRecyclerView.removeOnLayoutChangeListener(this)
        }

    }
}
