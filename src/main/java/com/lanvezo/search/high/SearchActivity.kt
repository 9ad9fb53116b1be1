package com.lanvezo.search.high

import android.os.Bundle
import android.view.View
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.search.SearchPosterAdapter
import app.search.SearchResultAdapter
import app.search.TagAdapter
import bindings.ProgramsInfoBinding
import bindings.SearchFragmentBinding
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.ott.data.entity.search.SubTypeFacet
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.utils.LogUtils
import search.SearchViewModel

/**
 * Keyboard search screen (action bestv.ott.action.search, keyword in the "param" extra). The first
 * commit holds its view model, result observers and bindings but not this class; it is written
 * from those callers: it shows search_main, searches the keyword with SearchViewModel.searchV3
 * and feeds the poster list, the text list and the sub-type tags through SearchPageObserver,
 * SecondarySearchPageObserver and SubTypeFacetObserver.
 */
class SearchActivity : BesTVBaseActivity() {

    lateinit var dataBinding: SearchFragmentBinding
    var programBinding: ProgramsInfoBinding? = null

    private lateinit var viewModel: SearchViewModel
    private lateinit var posterAdapter: SearchPosterAdapter
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var tagAdapter: TagAdapter
    private var keyword = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        dataBinding = DataBindingUtil.setContentView(this, R.layout.search_main)
        viewModel = ViewModelProvider(this).get(SearchViewModel::class.java)

        // The result panel sits in a ViewStub; its binding exists once the stub is inflated.
        val stub = dataBinding.programsInfoStub
        if (!stub.isInflated) {
            stub.viewStub?.inflate()
        }
        programBinding = stub.binding as ProgramsInfoBinding?

        val clickListener = View.OnClickListener { v -> onProgramClick(v) }
        posterAdapter = SearchPosterAdapter(clickListener, viewModel.displayMap)
        resultAdapter = SearchResultAdapter(clickListener, viewModel.displayMap)
        tagAdapter = TagAdapter()
        programBinding?.let {
            it.programsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
            it.programsRecyclerView.adapter = posterAdapter
            it.programsTextRecyclerView.layoutManager = LinearLayoutManager(this)
            it.programsTextRecyclerView.adapter = resultAdapter
        }
        dataBinding.tagsRecyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        dataBinding.tagsRecyclerView.adapter = tagAdapter

        viewModel.searchResultsLiveData.observe(this, SearchPageObserver(posterAdapter, this))
        viewModel.searchResultsLiveData.observe(this, SecondarySearchPageObserver(resultAdapter, this))
        viewModel.subTypeFacetsLiveData.observe(this, Observer<List<SubTypeFacet>> { facets -> showFacets(facets) })
        viewModel.noResultLiveData.observe(this, Observer<Boolean> { noResult ->
            if (noResult == true) setProgramPanelVisibility(true, 0, -1)
        })

        viewModel.loadSuggestWords()
        search(intent?.getStringExtra("param"))
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        search(intent.getStringExtra("param"))
    }

    /** Searches from the first page; an empty keyword leaves the screen as it is. */
    private fun search(text: String?) {
        if (text.isNullOrEmpty()) return
        keyword = text
        dataBinding.searchEditText.text = text
        viewModel.addSearchHistory(text)
        viewModel.clearSearchResults(true)
        posterAdapter.clearItems()
        posterAdapter.loadCount = 0
        resultAdapter.clearItems()
        resultAdapter.pageCount = 0
        viewModel.searchV3(text, 0, false, false, tagAdapter.selectedType)
    }

    private fun showFacets(facets: List<SubTypeFacet>?) {
        val newFacets = facets?.toList() ?: emptyList()
        val oldFacets = tagAdapter.facets.toList()
        DiffUtil.calculateDiff(object : DiffUtil.Callback() {
            override fun getOldListSize() = oldFacets.size
            override fun getNewListSize() = newFacets.size
            override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldFacets[oldItemPosition].SearchType == newFacets[newItemPosition].SearchType
            override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int) =
                oldFacets[oldItemPosition] == newFacets[newItemPosition]
        }).dispatchUpdatesTo(SubTypeFacetObserver(tagAdapter, this, newFacets))
    }

    /**
     * Shows the result panel with its count, or the no-result text when noResult is set.
     * focusIndex >= 0 moves focus to that poster.
     */
    fun setProgramPanelVisibility(noResult: Boolean, totalCount: Int, focusIndex: Int) {
        val binding = programBinding ?: return
        dataBinding.programsRoot.visibility = View.VISIBLE
        dataBinding.keywordsRoot.visibility = View.GONE
        binding.noResultRootTitle.visibility = if (noResult) View.VISIBLE else View.GONE
        binding.noResultTitle.visibility = if (noResult) View.VISIBLE else View.GONE
        binding.noResultLine.visibility = if (noResult) View.VISIBLE else View.GONE
        binding.programsInfoHeader.visibility = if (noResult) View.GONE else View.VISIBLE
        binding.programInfoCount.text = totalCount.toString()
        if (focusIndex >= 0) {
            binding.programsRecyclerView.resumeFocus(focusIndex)
        }
    }

    /** Loads the next page when the last loaded poster or row is reached. */
    fun loadNextPage() {
        if (keyword.isEmpty()) return
        posterAdapter.loadCount += 1
        resultAdapter.pageCount = posterAdapter.loadCount
        viewModel.searchV3(keyword, posterAdapter.loadCount, false, false, tagAdapter.selectedType)
    }

    private fun onProgramClick(v: View) {
        val item = v.tag as? SearchItem ?: return
        LogUtils.debug("SearchActivity", "onProgramClick ${item.Code}")
        val intent = android.content.Intent("com.lanvezo.online.detail")
        intent.putExtra("CategoryCode", item.ParentCode)
        intent.putExtra("ItemCode", item.Code)
        intent.putExtra("ItemType", item.Type)
        intent.flags = android.content.Intent.FLAG_ACTIVITY_NEW_TASK
        try {
            startActivity(intent)
        } catch (e: Exception) {
            LogUtils.debug("SearchActivity", "onProgramClick: ${e.message}")
        }
    }
}
