/*
 * Shows poster blocks for a tag filter, taken from TagFilterViewModel's block list. onCreate
 * starts observing the blocks and loading from the intent, then sets up the adapter and a
 * RecyclerView with a center-focus layout manager. The observer is registered with observeForever,
 * which is not tied to the lifecycle, so onDestroy has to remove it.
 */
package com.lanvezo.online.activity

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import com.lanvezo.online.adapter.TagFilterAdapter
import com.lanvezo.online.view.TagFilterRecyclerView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.ui.utils.ImageUtils
import app.videodetail.TagFilterViewModel

class TagFilterActivity : BesTVBaseActivity() {
    companion object

    private lateinit var recyclerView: TagFilterRecyclerView
    private lateinit var emptyView: View
    private lateinit var viewModel: TagFilterViewModel
    private lateinit var adapter: TagFilterAdapter

    private val tagsObserver = Observer<List<TagFilterAdapter.PosterBlockUiState>> {
        applyTags(it)
    }

    /**
     * Counts posters across all blocks. A null list, or blocks that hold no posters (for example
     * two blocks with zero posters each), shows the empty view and hides the list. The adapter is
     * updated only when there are posters, so an empty result leaves its previous blocks in place.
     * A non-empty count implies the list is non-null, which the !! relies on.
     */
    private fun applyTags(blocks: List<TagFilterAdapter.PosterBlockUiState>?) {
        val size = blocks?.sumBy { it.posterList.size } ?: 0
        val empty = size <= 0
        recyclerView.visibility = if (empty) {
            View.GONE
        } else {
            View.VISIBLE
        }
        emptyView.visibility = if (empty) {
            View.VISIBLE
        } else {
            View.GONE
        }
        if (!empty) {
            adapter.setBlocks(blocks!!)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_tag_filter)

        val bg = ImageUtils.getTintedDrawable(R.drawable.tag_filter_activity_bg)
        findViewById<ViewGroup>(R.id.root_view).setBackgroundDrawable(bg)

        viewModel = TagFilterViewModel()
        viewModel.blocks.observeForever(tagsObserver)
        viewModel.load(this, intent)

        adapter = TagFilterAdapter()

        // Recycler View
        recyclerView = findViewById(R.id.rv_main)
        recyclerView.layoutManager = TagFilterRecyclerView.CenterFocusLayoutManager(this)
        recyclerView.adapter = adapter

        emptyView = findViewById(R.id.empty_view)
    }

    override fun onDestroy() {
        // Removes the observer that observeForever registered, since it is not removed
        // automatically when the activity is destroyed.
        viewModel.blocks.removeObserver(tagsObserver)
        super.onDestroy()
    }
}
