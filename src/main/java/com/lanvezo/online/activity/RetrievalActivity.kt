/*
 * Shows a poster result list for a filter selection, driven by states from RetrievalViewModel.
 * onCreate wires the views, a RetrievalLayoutManager whose edge callback fades the filter-path
 * header in and out, and a scroll listener that asks the view model for more results at the end of
 * the list. It then observes the view model's state and passes it the launching intent.
 * applyUiState compares each new state with the last applied uiState and re-renders only the parts
 * that changed. textPaint gets its text size in onCreate, and createFilterItemView depends on that
 * size to measure labels.
 */
package com.lanvezo.online.activity

import android.graphics.Color
import android.graphics.Paint
import android.os.Bundle
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.animation.AlphaAnimation
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.core.view.ViewCompat
import com.lanvezo.baseplayer.OnlineVideoBaseActivity
import com.lanvezo.online.view.RetrievalLayoutManager
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.DialogFacade
import com.lanvezo.ott.ui.utils.ErrorCodeUtils
import com.lanvezo.ott.ui.utils.ErrorDlgConfig
import com.lanvezo.ott.ui.utils.ImageUtils
import app.retrieval.RetrievalAdapter
import app.videodetail.FilterUiState
import app.videodetail.PosterUiState
import app.videodetail.RetrievalUiState
import app.videodetail.RetrievalViewModel

class RetrievalActivity : OnlineVideoBaseActivity() {
    companion object

    private lateinit var viewModel: RetrievalViewModel
    private lateinit var filterPath: LinearLayout
    private lateinit var filterPathBg: ImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: RetrievalAdapter
    private lateinit var emptyView: View

    private val textPaint = Paint()

    private var loading = false
    private var uiState: RetrievalUiState = RetrievalUiState()

    /**
     * Builds one pill-shaped label for the header. Its width is the measured text plus px30 on
     * each side, so a label measuring 100px, with px30 resolving to 30px, gets a width of 160px.
     * The measurement uses textPaint, which onCreate sets to the same px36 size applied to the
     * view's text, so the pill matches the rendered text.
     */
    private fun createFilterItemView(name: String): View {
        val view = TextView(this)
        view.text = name
        view.gravity = Gravity.CENTER
        
        val textWidth = textPaint.measureText(name).toInt()
        val padding = view.resources.getDimensionPixelSize(R.dimen.px30)
        val width = textWidth + padding * 2
        val height = view.resources.getDimensionPixelSize(R.dimen.retrieval_header_filter_height)
        val margin = view.resources.getDimensionPixelSize(R.dimen.px40)
        view.layoutParams = LinearLayout.LayoutParams(width, height).apply {
            rightMargin = margin
        }

        val textSize = view.resources.getDimensionPixelSize(R.dimen.px36).toFloat()
        view.setLines(1)
        view.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize)
        view.setTextColor(Color.WHITE)
        view.setBackgroundResource(R.drawable.retrieval_float_filter_item_bg)

        return view
    }

    private fun getNoFilterText(): String {
        return getString(R.string.retrieval_no_filter)
    }

    /**
     * Clears the header and rebuilds it. The selected tab comes first, and only when its name is
     * non-empty. Then each filter group adds one item showing its chosen option or the no-filter
     * text. The adapter receives the same filter afterwards.
     */
    private fun renderFilterPath(filter: FilterUiState) {
        filterPath.removeAllViews()

        val tab = filter.tabs.getOrNull(filter.tabSelection)
        if (!tab.isNullOrEmpty()) {
            filterPath.addView(createFilterItemView(tab))
        }

        for (i in filter.filters.indices) {
            val group = filter.filters.getOrNull(i)
            // A missing selection index defaults to -1, and getOrNull(-1) returns null, so that
            // group falls back to getNoFilterText().
            val selected = filter.filterSelections.getOrNull(i) ?: -1
            val spinner = group?.options
            val selectedItem = if (group == null || spinner == null) {
                null
            } else {
                spinner.getOrNull(selected)
            }
            val itemText = if (selectedItem.isNullOrEmpty()) {
                getNoFilterText()
            } else {
                selectedItem
            }
            filterPath.addView(createFilterItemView(itemText))
        }

        adapter.updateFilter(filter)
    }

    /**
     * An error shows a dialog and returns before uiState is stored, so the next state is still
     * compared with the last state that was applied. The first state is compared with a default
     * RetrievalUiState(), so any field that equals its default is not rendered on the first
     * emission.
     */
    private fun applyUiState(state: RetrievalUiState) {
        state.error?.let { error ->
            showMessage(error.errorType, error.message)
            return
        }
        if (uiState.isLoading != state.isLoading) {
            setLoading(state.isLoading)
        }
        if (uiState.filter != state.filter) {
            renderFilterPath(state.filter)
        }
        if (uiState.totalCount != state.totalCount) {
            updateSelection(state.totalCount)
        }
        if (uiState.posters != state.posters) {
            updateList(state.posters)
        }
        // The empty view is recomputed on every state, not only when posters change, because it
        // depends on both loading and posters.
        if (!state.isLoading && state.posters.isEmpty()) {
            emptyView.visibility = View.VISIBLE
        } else {
            emptyView.visibility = View.GONE
        }
        // This assignment must come after updateList, which reads the previous posters from
        // uiState to decide whether to append.
        uiState = state
    }

    /**
     * The loading field ensures releaseController runs once per loading stretch. Leaving the
     * loading state always calls onFinish.
     */
    private fun setLoading(loading: Boolean) {
        if (loading) {
            if (!this.loading) {
                this.loading = true
                releaseController()
            }
        } else {
            onFinish()
            this.loading = false
        }
    }

    /**
     * Appends only when the new list extends the old one with an unchanged prefix. For example,
     * with 20 old posters and 40 new ones whose first 20 are equal, items 20 to 39 are appended.
     * Any other change, such as a shrink, a reorder or the same size with different content,
     * clears the adapter and re-adds everything. Starting from an empty list, the empty prefix
     * matches, so the posters are appended.
     */
    private fun updateList(posters: List<PosterUiState>) {
        val old = uiState.posters.size
        val total = posters.size
        if (total > old && posters.subList(0, old) == uiState.posters) {
            adapter.appendPosters(posters.subList(old, total))
        } else {
            adapter.clearPosters()
            adapter.appendPosters(posters)
        }
    }

    private fun updateSelection(totalCount: Int) {
        adapter.totalCount = totalCount
    }

    /**
     * The header and its background get matching 300 ms alpha animations, and their visibility
     * changes at the start of the animation.
     */
    private fun animateFilterPath(show: Boolean) {
        val visibility = if (show) View.VISIBLE else View.GONE
        val startAlpha = if (show) 0f else 1f
        val endAlpha = if (show) 1f else 0f

        filterPath.visibility = visibility
        AlphaAnimation(startAlpha, endAlpha).apply {
            duration = 300
            filterPath.startAnimation(this)
        }

        filterPathBg.visibility = visibility
        AlphaAnimation(startAlpha, endAlpha).apply {
            duration = 300
            filterPathBg.startAnimation(this)
        }
    }

    private fun showMessage(eid: ErrorCodeUtils.ErrorType, msg: String) {
        DialogFacade.getInstance().showErrorDialogByConfig(
            ErrorDlgConfig.Builder(this)
                .setErrorType(eid)
                .setErrorMsg(msg)
                .build()
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_retrieval)

        val bg = ImageUtils.getTintedDrawable(R.drawable.retrieval_activity_bg)
        ViewCompat.setBackground(findViewById(R.id.root_view), bg)

        val textSize = resources.getDimensionPixelSize(R.dimen.px36).toFloat()
        textPaint.textSize = textSize

        filterPath = findViewById(R.id.filter_path)
        // The header stays hidden until the layout manager first reports that the list has left
        // its edge.
        filterPath.visibility = View.INVISIBLE
        filterPathBg = findViewById(R.id.filter_path_bg)
        filterPathBg.visibility = View.INVISIBLE
        recyclerView = findViewById(R.id.recycler_view)
        emptyView = findViewById(R.id.empty_view)

        // Adapter
        adapter = RetrievalAdapter()
        // Layout Manager
        val lm = RetrievalLayoutManager(this)
        lm.onTopOffsetChanged(resources.getDimensionPixelSize(R.dimen.px132))
        lm.setScrollListener(object : RetrievalLayoutManager.EdgeListener {
            override fun onEdgeChanged(atEdge: Boolean) {
                // The filter header is visible only while the list is away from the edge that the
                // layout manager reports.
                animateFilterPath(!atEdge)
            }
        })

        recyclerView.layoutManager = lm
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        recyclerView.isClickable = false
        recyclerView.setHasFixedSize(true)

        recyclerView.adapter = adapter
        recyclerView.itemAnimator = null
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // The safe cast returns null if the layout manager is not a LinearLayoutManager,
                // and in that case no further page is requested.
                val llm = recyclerView.layoutManager as? LinearLayoutManager ?: return
                val last = llm.findLastVisibleItemPosition()
                // Request the next page once the last item is reached
                if (llm.itemCount - 2 > 0 && last >= llm.itemCount - 1) {
                    viewModel.searchMore()
                }
            }
        })

        viewModel = RetrievalViewModel(this)
        // The observation is bound to the activity lifecycle, and null states are ignored.
        viewModel.state.observe(this, Observer {
            if (it == null) return@Observer
            applyUiState(it)
        })
        viewModel.onNewIntent(intent)
    }

    override fun allowScreenSaver(): Boolean = true
}
