/*
 * Does the same page-append flow as the poster observer, but for the text result list. It reads
 * the page stored under the adapter's pageCount and appends that page's items to the result
 * adapter. It then notifies programsTextRecyclerView: a full refresh for the first page, or an
 * inserted range for later pages. When the adapter's count equals TotalCount, it sets the finish
 * text on titleView. A one-shot layout listener then moves the list to the first new row.
 */
package com.lanvezo.search.high

import android.util.SparseArray
import android.view.View
import androidx.lifecycle.Observer
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.SearchV3Result
import com.lanvezo.ott.utils.LogUtils
import app.search.SearchResultAdapter

internal class SecondarySearchPageObserver(private val adapter: SearchResultAdapter,
                         private val activity: SearchActivity) : Observer<SparseArray<SearchV3Result>?> {

    override fun onChanged(data : SparseArray<SearchV3Result>?) {
        data?.let {
            var oldSize = 0
            // A page missing from the array gives null here, and the update below is skipped.
            val searchPageData = it.get(adapter.pageCount)
        
            if (searchPageData?.Items != null &&
                    searchPageData.Items?.isNotEmpty()!!) {
                activity.setProgramPanelVisibility(false, searchPageData.TotalCount, -1)
                adapter.lastPosition = searchPageData.TotalCount
                // Captured before addItems, so it is where the new rows start; with 15 rows and 5
                // new items, rows 15 to 19 are reported inserted.
                oldSize = adapter.itemCount
                adapter.addItems(searchPageData.Items!!)
                if (oldSize == 0) {
                    activity.programBinding!!.programsTextRecyclerView.adapter?.notifyDataSetChanged()
                } else {
                    activity.programBinding!!.programsTextRecyclerView.adapter?.notifyItemRangeInserted(oldSize,
                            searchPageData.Items!!.size)
                }
                // Logs the sizes before and after the append, to trace each page as it loads.
                LogUtils.debug("SearchActivity", "customprogram text change " +
                        "oldsize=$oldSize, newSize = ${adapter.itemCount}")

                if (searchPageData.TotalCount == adapter.itemCount) {
                    adapter.titleView?.text =
                            activity.resources.getString(R.string.search_page_load_finish)
                }

                // The listener is added after the notify call, so it runs on the layout that
                // places the new rows.
                activity.programBinding!!.programsTextRecyclerView.addOnLayoutChangeListener(
                        SecondaryPageRestoreLayoutListener(oldSize, activity))
            }
        }
    }

    class SecondaryPageRestoreLayoutListener(private val oldSize : Int,
                                             private val activity: SearchActivity) : View.OnLayoutChangeListener {
        override fun onLayoutChange(v: View?, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
            var pos = oldSize
            // An oldSize of 0 or 1 targets the top; otherwise it targets the first appended row,
            // e.g. oldSize 15 gives 15.
            if (oldSize <= 1) {
                pos = 0
            }

            LogUtils.debug("SearchActivity", "customprograms layoutchange "
                    + "oldsize=$oldSize, pos = $pos")

            // At position 0 the list jumps there directly before the smooth scroll.
            if (pos == 0) {
                activity.programBinding!!.programsTextRecyclerView.scrollToPosition(pos)
            }
            activity.programBinding!!.programsTextRecyclerView.smoothScrollToPosition(pos)

            activity.programBinding!!.programsTextRecyclerView.removeOnLayoutChangeListener(this)
        }

    }
}
