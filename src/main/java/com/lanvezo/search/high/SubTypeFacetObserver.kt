/*
 * Handles list-update callbacks by rebuilding the tag list from the subTypeFacets list fixed at
 * construction. An insert or a remove at any position clears the adapter and reports all old tags
 * removed. It then adds the facets back and reports them inserted from index zero. A change
 * replaces the facets but reports only the given range, and a move does nothing.
 */
package com.lanvezo.search.high

import androidx.recyclerview.widget.ListUpdateCallback
import com.lanvezo.ott.data.entity.search.SubTypeFacet
import app.search.TagAdapter

internal class SubTypeFacetObserver(private val adapter : TagAdapter,
                           private val activity : SearchActivity,
                           private val subTypeFacets: List<SubTypeFacet>) : ListUpdateCallback {
    override fun onInserted(positionStart: Int, itemCount: Int) {
        // start, count
        var oldSize = adapter.itemCount
        adapter.clearFacets()
        activity.dataBinding.tagsRecyclerView.adapter?.notifyItemRangeRemoved(0,
                oldSize)
        adapter.addFacets(subTypeFacets)
        activity.dataBinding.tagsRecyclerView.adapter?.notifyItemRangeInserted(0,
                subTypeFacets.size)
    }

    override fun onMoved(positionStart: Int, itemCount: Int) {
    }

    override fun onRemoved(positionStart: Int, itemCount: Int) {
        var oldSize = adapter.itemCount
        adapter.clearFacets()
        activity.dataBinding.tagsRecyclerView.adapter?.notifyItemRangeRemoved(0,
                oldSize)
        adapter.addFacets(subTypeFacets)
        activity.dataBinding.tagsRecyclerView.adapter?.notifyItemRangeInserted(0,
                subTypeFacets.size)
    }

    override fun onChanged(positionStart: Int, itemCount: Int, payload: Any?) {
        adapter.replaceFacets(subTypeFacets)
        activity.dataBinding.tagsRecyclerView.adapter?.notifyItemRangeChanged(positionStart, itemCount)
    }

}
