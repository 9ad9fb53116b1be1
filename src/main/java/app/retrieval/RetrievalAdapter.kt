/*
 * Feeds a RecyclerView with a filter header at position 0, a total-count line at position 1 and
 * rows of up to six posters from position 2 on. Callers push state through updateFilter, the
 * totalCount property, appendPosters and clearPosters. Each change sends the matching notify call,
 * so only the affected positions rebind. onCreateViewHolder builds the views in code for each of
 * the three view types, and onBindViewHolder fills them from the stored filter, count and rows.
 */
package app.retrieval

import android.content.Context
import android.graphics.Color
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.videodetail.FilterUiState
import app.videodetail.PosterUiState
import com.lanvezo.online.view.RetrievalFiltersHeaderView
import com.lanvezo.online.view.RetrievalItemView
import com.lanvezo.online.view.RetrievalPosterView
import com.lanvezo.ott.baseservices.qcxj.R

class RetrievalAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Null until updateFilter is first called; binding the header is skipped while it is null.
     */
    private var filter: FilterUiState? = null

    var totalCount: Int = 0
        set(value) {
            field = value
            // Only position 1, the counter row, is rebound when the count changes.
            notifyItemChanged(1)
        }

    /**
     * Row n is shown at adapter position n + 2; appendPosters and clearPosters change it and send
     * the matching notify call.
     */
    var posterGroups = arrayListOf<RetrievalItemView.PosterRowData>()
        private set

    fun updateFilter(filter: FilterUiState) {
        this.filter = filter
        notifyItemChanged(0)
    }

    /**
     * The two extra positions are the header and the counter, so an empty poster list still gives
     * 2 items.
     */
    override fun getItemCount() = posterGroups.size + 2

    override fun getItemViewType(position: Int): Int {
        return when (position) {
            0 -> TYPE_FILTERS_HEADER
            1 -> TYPE_COUNTER
            else -> TYPE_POSTER_GROUP
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            TYPE_FILTERS_HEADER -> {
                val filter = filter ?: return
                val contentView = holder.itemView as RetrievalFiltersHeaderView
                contentView.updateData(filter)
            }

            TYPE_COUNTER -> {
                val contentView = holder.itemView as RelativeLayout
                val counterView = contentView.getChildAt(0) as TextView
                counterView.text = buildCounterText(counterView.context, totalCount)
            }

            TYPE_POSTER_GROUP -> {
                val contentView = holder.itemView as RetrievalItemView
                // Subtracts the two fixed rows to get the index into posterGroups.
                bindPosterGroup(contentView, posterGroups[position - 2])
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val context = parent.context
        // Only the three declared view types are expected; any other throws.
        return when (viewType) {
            TYPE_FILTERS_HEADER -> createFiltersHolder(context)
            TYPE_COUNTER -> createCounterHolder(context)
            TYPE_POSTER_GROUP -> createPosterGroupHolder(context)
            else -> throw RuntimeException()
        }
    }

    fun appendPosters(posters: List<PosterUiState>) {
        // oldSize is read before addAll so that the insert starts where the first new row lands;
        // e.g. 14 posters give starts 0, 6 and 12 and rows of 6, 6 and 2, and with 3 existing rows
        // they go in at positions 5 to 7.
        val oldSize = posterGroups.size
        // Each row holds up to ITEM_COUNT posters as a view of the given list
        val newGroups = (posters.indices step ITEM_COUNT)
            .map { start ->
                RetrievalItemView.PosterRowData(
                    posters.subList(start, minOf(posters.size, start + ITEM_COUNT))
                )
            }
        posterGroups.addAll(newGroups)
        notifyItemRangeInserted(oldSize + 2, newGroups.size)
    }

    fun clearPosters() {
        // The count is taken before clear, and removal starts at 2 so the header and counter keep
        // their positions.
        val count = posterGroups.size
        posterGroups.clear()
        notifyItemRangeRemoved(2, count)
    }

    private fun createFiltersHolder(context: Context): RecyclerView.ViewHolder {
        val contentView = RetrievalFiltersHeaderView(context).apply {
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT
            )
        }
        return FiltersHolder(contentView)
    }

    private fun createCounterHolder(context: Context): RecyclerView.ViewHolder {
        val margin = context.resources.getDimensionPixelOffset(R.dimen.px120)
        // The text sits at the right of a full-width row of fixed px60 height, vertically centered
        // and px120 in from the right edge.
        val counterView = TextView(context).apply {
            layoutParams = RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                addRule(RelativeLayout.ALIGN_PARENT_RIGHT)
                addRule(RelativeLayout.CENTER_VERTICAL)
                rightMargin = margin
            }
            setTextSize(
                TypedValue.COMPLEX_UNIT_PX,
                resources.getDimensionPixelSize(R.dimen.px24).toFloat()
            )
            setTextColor(Color.parseColor("#C9CCCB"))
        }
        val contentView = RelativeLayout(context).apply {
            val height = resources.getDimensionPixelSize(R.dimen.px60)
            layoutParams = RecyclerView.LayoutParams(
                RecyclerView.LayoutParams.MATCH_PARENT,
                height
            )
            addView(counterView)
        }
        return CounterHolder(contentView)
    }

    private fun buildCounterText(context: Context, count: Int): CharSequence {
        // Zero or negative counts give empty text, so the row stays blank until a positive total
        // is set.
        if (count <= 0) return ""
        val postFix = context.getString(R.string.retrieval_counter_total)
        // Counts of 5000 or more get a plus sign: 4999 shows as 4999, and 12000 shows as 12000+.
        val number = if (count < 5000) {
            count.toString()
        } else {
            "${count}+"
        }
        val content = postFix + number + context.getString(R.string.retrieval_counter_unit)
        return SpannableString(content).apply {
            // Only the number is recolored, including any plus; e.g. a 3-character prefix with
            // number 5000+ gives a span from index 3 to 8, end exclusive.
            setSpan(
                ForegroundColorSpan(Color.parseColor("#fffeff")),
                postFix.length,
                postFix.length + number.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    private fun createPosterGroupHolder(context: Context): RecyclerView.ViewHolder {
        val layoutParams = LinearLayout.LayoutParams(
            RecyclerView.LayoutParams.MATCH_PARENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        ).apply {
            leftMargin = context.resources.getDimensionPixelOffset(R.dimen.px116)
            rightMargin = context.resources.getDimensionPixelOffset(R.dimen.px94)
        }
        val contentView = RetrievalItemView(context).apply {
            isFocusable = false
            isFocusableInTouchMode = false
            isClickable = false
            orientation = LinearLayout.HORIZONTAL
            this.layoutParams = layoutParams
            // Poster children
            for (i in 0 until ITEM_COUNT) {
                val columnWidth = context.resources.getDimensionPixelSize(R.dimen.px263)
                val columnHeight = context.resources.getDimensionPixelSize(R.dimen.px348)
                addView(RetrievalPosterView(context).apply {
                    this.layoutParams = LinearLayout.LayoutParams(
                        columnWidth,
                        columnHeight
                    ).apply {
                        rightMargin = context.resources.getDimensionPixelSize(R.dimen.px22)
                        bottomMargin = context.resources.getDimensionPixelSize(R.dimen.px22)
                    }
                })
            }
        }
        return PosterGroupHolder(contentView)
    }

    private fun bindPosterGroup(
        contentView: RetrievalItemView,
        posterGroup: RetrievalItemView.PosterRowData
    ) {
        // Visibility is reset on each bind because a recycled row may have last shown a group of a
        // different size.
        updateItemVisibility(contentView, posterGroup.posters.size)
        posterGroup.posters.forEachIndexed { index, posterUiState ->
            contentView.getChildAt(index).let {
                it as RetrievalPosterView
                it.id = index
                it.bindItem(posterUiState)
            }
        }
    }

    // Shows the first count poster children and hides the rest
    private fun updateItemVisibility(contentView: RetrievalItemView, count: Int) {
        for (i in 0 until ITEM_COUNT) {
            contentView.getChildAt(i).visibility = if (i < count) View.VISIBLE else View.GONE
        }
    }

    private class FiltersHolder(layout: RetrievalFiltersHeaderView) :
        RecyclerView.ViewHolder(layout)

    private class CounterHolder(layout: RelativeLayout) : RecyclerView.ViewHolder(layout)

    private class PosterGroupHolder(layout: RetrievalItemView) :
        RecyclerView.ViewHolder(layout)

    companion object {
        /**
         * ITEM_COUNT sets both the number of poster children built per row and the chunk size in
         * appendPosters, so changing it changes both.
         */
        private const val ITEM_COUNT = 6
        private const val TYPE_FILTERS_HEADER = 0
        private const val TYPE_COUNTER = 1
        private const val TYPE_POSTER_GROUP = 2
    }
}
