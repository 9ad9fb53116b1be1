package com.lanvezo.search.high

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.GridLayout
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import app.search.HotKeyAdapter
import app.search.HotProgramAdapter
import app.search.SearchPosterAdapter
import app.search.SearchResultAdapter
import app.search.TagAdapter
import bindings.ProgramsInfoBinding
import bindings.SearchFragmentBinding
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.HotSearchDetail
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.ott.data.entity.search.SearchKeyWordInfo
import com.lanvezo.ott.data.entity.search.SubTypeFacet
import com.lanvezo.ott.ui.base.BesTVBaseActivity
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.voice.view.BestvButton
import search.SearchViewModel

/**
 * Keyboard search screen (action bestv.ott.action.search, keyword in the "param" extra). The first
 * commit holds its view model, result observers and bindings but not this class; it is written
 * from those callers: it shows search_main, searches the keyword with SearchViewModel.searchV3
 * and feeds the poster list, the text list and the sub-type tags through SearchPageObserver,
 * SecondarySearchPageObserver and SubTypeFacetObserver. The letter keyboard is built into
 * keyboard_root (SearchGridLayout.insertView), one cell per key holding its button: a pressed
 * key adds its letter to the keyword and searches again; delete and clear take letters off.
 * Before typing, the keyword panel shows the search history (getTopSearchHistory, historyLiveData),
 * the hot keywords (loadKeyWordInfo into HotKeyAdapter) and the hot programmes (loadHotSearch into
 * HotProgramAdapter); a word there is searched, a programme opens its detail.
 */
class SearchActivity : BesTVBaseActivity() {

    lateinit var dataBinding: SearchFragmentBinding
    var programBinding: ProgramsInfoBinding? = null

    private lateinit var viewModel: SearchViewModel
    private lateinit var posterAdapter: SearchPosterAdapter
    private lateinit var resultAdapter: SearchResultAdapter
    private lateinit var tagAdapter: TagAdapter
    private lateinit var hotKeyAdapter: HotKeyAdapter
    private lateinit var hotProgramAdapter: HotProgramAdapter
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
        posterAdapter.programFocusListener = View.OnFocusChangeListener { v, hasFocus ->
            val list = programBinding?.programsRecyclerView
            if (hasFocus && list != null && list.getChildAdapterPosition(v) == posterAdapter.itemCount - 1
                && posterAdapter.itemCount < posterAdapter.selectedIndex) loadNextPage()
        }
        resultAdapter.programFocusListener = View.OnFocusChangeListener { _, _ -> }
        buildKeyboard()
        buildKeywordPanel(clickListener)

        viewModel.searchResultsLiveData.observe(this, SearchPageObserver(posterAdapter, this))
        viewModel.searchResultsLiveData.observe(this, SecondarySearchPageObserver(resultAdapter, this))
        viewModel.subTypeFacetsLiveData.observe(this, Observer<List<SubTypeFacet>> { facets -> showFacets(facets) })
        viewModel.noResultLiveData.observe(this, Observer<Boolean> { noResult ->
            if (noResult == true) setProgramPanelVisibility(true, 0, -1)
        })

        viewModel.loadSuggestWords()
        viewModel.loadKeyWordInfo(1)
        viewModel.loadHotSearch(10)
        search(intent?.getStringExtra("param"))
    }

    override fun onNewIntent(intent: android.content.Intent) {
        super.onNewIntent(intent)
        search(intent.getStringExtra("param"))
    }

    /** Searches from the first page; an empty keyword leaves the screen as it is. */
    private fun search(text: String?) {
        if (text.isNullOrEmpty()) return
        viewModel.addSearchHistory(text)
        searchKeyword(text)
    }

    /** Shows the typed keyword and searches it from the first page; an empty one shows the keyword panel again. */
    private fun searchKeyword(text: String) {
        keyword = text
        dataBinding.searchEditText.text = text
        viewModel.cancelSearch()
        viewModel.clearSearchResults(true)
        posterAdapter.clearItems()
        posterAdapter.loadCount = 0
        posterAdapter.notifyDataSetChanged()
        resultAdapter.clearItems()
        resultAdapter.pageCount = 0
        resultAdapter.notifyDataSetChanged()
        if (text.isEmpty()) {
            dataBinding.programsRoot.visibility = View.GONE
            dataBinding.keywordsRoot.visibility = View.VISIBLE
            return
        }
        viewModel.searchV3(text, 0, false, false, tagAdapter.selectedType)
    }

    /** Letter and digit keys, one cell of keyboard_root each; the first key takes focus. */
    private fun buildKeyboard() {
        val grid = dataBinding.keyboardRoot
        KEYS.forEachIndexed { index, letter ->
            val key = BestvButton(this)
            key.text = letter.toString()
            key.setBackgroundResource(R.drawable.search_key_bg_selector)
            key.setOnClickListener { searchKeyword(keyword + letter) }
            key.setOnFocusChangeListener { v, hasFocus -> if (hasFocus) grid.savedFocusView = v }
            val cell = FrameLayout(this)
            cell.addView(key, FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT))
            val lp = GridLayout.LayoutParams()
            lp.width = resources.getDimensionPixelSize(R.dimen.search_key_width)
            lp.height = resources.getDimensionPixelSize(R.dimen.search_key_height)
            grid.insertView(cell, index, lp)
        }
        grid.requestLayout()
        dataBinding.deleteButton.setOnClickListener { searchKeyword(keyword.dropLast(1)) }
        dataBinding.clearButton.setOnClickListener { searchKeyword("") }
        grid.post { grid.getChildAt(0).requestFocus() }
    }

    /** History row, hot keyword list and hot programme rows of the keyword panel, fed by the view model. */
    private fun buildKeywordPanel(programClickListener: View.OnClickListener) {
        val wordClickListener = View.OnClickListener { v -> search((v as TextView).text.toString()) }
        dataBinding.historySearchLayout.clickListener = wordClickListener
        dataBinding.historySearchLayout.setData(viewModel.getTopSearchHistory())
        viewModel.historyLiveData.observe(this, Observer<List<String>> {
            dataBinding.historySearchLayout.setData(viewModel.getTopSearchHistory())
        })

        hotKeyAdapter = HotKeyAdapter()
        hotKeyAdapter.keyClickListener = wordClickListener
        dataBinding.keywordsRecyclerView.layoutManager = LinearLayoutManager(this)
        dataBinding.keywordsRecyclerView.adapter = hotKeyAdapter
        viewModel.keyWordInfoLiveData.observe(this, Observer<android.util.SparseArray<SearchKeyWordInfo>> { pages ->
            hotKeyAdapter.clearKeywords()
            for (i in 0 until pages.size()) pages.valueAt(i).Items?.let { hotKeyAdapter.addKeywords(it) }
            hotKeyAdapter.notifyDataSetChanged()
        })
        viewModel.searchEmptyLiveData.observe(this, Observer<Boolean> { empty ->
            dataBinding.searchNoTop10.visibility = if (empty == true) View.VISIBLE else View.GONE
        })

        hotProgramAdapter = HotProgramAdapter(programClickListener, viewModel.displayMap)
        hotProgramAdapter.programFocusListener = View.OnFocusChangeListener { _, _ -> }
        dataBinding.hotProgramsRecyclerView.layoutManager = LinearLayoutManager(this)
        dataBinding.hotProgramsRecyclerView.adapter = hotProgramAdapter
        viewModel.hotSearchLiveData.observe(this, Observer<List<HotSearchDetail>> { details ->
            hotProgramAdapter.replaceDetails(details)
            hotProgramAdapter.notifyDataSetChanged()
        })
        viewModel.hotSearchEmptyLiveData.observe(this, Observer<Boolean> { empty ->
            dataBinding.hotProgramsRecyclerView.visibility = if (empty == true) View.GONE else View.VISIBLE
            dataBinding.searchNoHotInfo.visibility = if (empty == true) View.VISIBLE else View.GONE
        })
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

    /** Loads the next page when the last loaded poster is reached (addItems has already counted the loaded pages). */
    fun loadNextPage() {
        if (keyword.isEmpty()) return
        viewModel.searchV3(keyword, posterAdapter.loadCount, false, false, tagAdapter.selectedType)
    }

    private fun onProgramClick(v: View) {
        val item = v.tag as? SearchItem ?: return
        LogUtils.debug("SearchActivity", "onProgramClick ${item.Code}")
        viewModel.addSearchHistory(keyword)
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

    companion object {
        private const val KEYS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ1234567890"
    }
}
