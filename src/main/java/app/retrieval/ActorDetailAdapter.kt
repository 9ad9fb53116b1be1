/*
 * Shows a vertical list made of one header slot followed by titled poster blocks, each block split
 * into rows of at most MAX_COLUMN posters. setPosterBlocks flattens the blocks into items (a
 * TitleItem, then ProgramsItem rows) and refreshes the whole list. Adapter position 0 is always
 * the header, so every other position reads items[position - 1]. The header holder wraps the
 * single shared headLayout, and addHeaderView appends views to it. Each row view is built with
 * MAX_COLUMN poster children, and binding only shows, hides and rebinds those children.
 */
package app.retrieval

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.online.model.TagFilterPosterUiState
import com.lanvezo.online.view.ProgramsLayout
import com.lanvezo.online.view.TagFilterPosterView
import com.lanvezo.online.view.VideoDetailTitleView
import com.lanvezo.ott.baseservices.qcxj.R
import kotlin.math.min

class ActorDetailAdapter(private val context: Context) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val VIEW_TYPE_HEADER = 0x01
        private const val VIEW_TYPE_TITLE = 0x02
        private const val VIEW_TYPE_GROUP = 0x03
        private const val MAX_COLUMN = 6
    }

    /**
     * Single container for all header views; it is handed to the header holder, so views added
     * before or after the list is set all end up in this one layout.
     */
    private val headLayout = LinearLayout(context).apply {
        orientation = LinearLayout.VERTICAL
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * One block of input: its title becomes a TitleItem and its posters become the rows that
     * follow it.
     */
    data class PosterBlockUiState(
        val title: String = "",
        val posterList: List<TagFilterPosterUiState> = emptyList()
    )

    open class ListItem(val viewType: Int)
    class ProgramsItem(val posters: List<TagFilterPosterUiState>) : ListItem(VIEW_TYPE_GROUP)
    class TitleItem(val title: String) : ListItem(VIEW_TYPE_TITLE)

    class HeaderViewHolder(headerView: View) : RecyclerView.ViewHolder(headerView)
    class ProgramsViewHolder(layout: ProgramsLayout) : RecyclerView.ViewHolder(layout) {
        /**
         * Needs posters.size to be at most MAX_COLUMN, which buildItems guarantees, because each
         * poster is bound to the child at its own index.
         */
        fun bindPrograms(item: ProgramsItem) {
            val pl = itemView as ProgramsLayout
            setVisibleItems(pl, item.posters.size)

            item.posters.forEachIndexed { index, data ->
                val pv = pl.getChildAt(index) as TagFilterPosterView
                // Ids repeat across rows: the poster in column 2 gets id 2 in every row.
                pv.id = index
                pv.bind(data)
            }
        }

        /**
         * A recycled row may have been bound with more posters, so all MAX_COLUMN children are
         * reset. With 2 posters, children 0 and 1 are shown and 2 to 5 are GONE.
         */
        private fun setVisibleItems(pl: ProgramsLayout, visibleItemCount: Int) {
            (0 until MAX_COLUMN).forEach { index ->
                val child = pl.getChildAt(index)
                child.visibility = if (index < visibleItemCount) View.VISIBLE else View.GONE
            }
        }
    }

    class TitleViewHolder(titleView: VideoDetailTitleView) : RecyclerView.ViewHolder(titleView) {
        fun bindTitle(item: TitleItem) {
            val layout = itemView as VideoDetailTitleView
            layout.setData(item.title)
        }
    }

    private var items = mutableListOf<ListItem>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_HEADER -> HeaderViewHolder(headLayout)
            VIEW_TYPE_TITLE -> TitleViewHolder(createTitleView())
            VIEW_TYPE_GROUP -> ProgramsViewHolder(createProgramsLayout())
            else -> throw IllegalStateException("Unknown RecyclerView ItemType with $viewType!!!")
        }
    }

    fun addHeaderView(view: View) {
        headLayout.addView(view)
        // The payload keeps the one header holder; a change animation would want a second holder
        // for the same headLayout.
        notifyItemChanged(0, view)
    }

    private fun createProgramsLayout(): ProgramsLayout {
        val templateParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return ProgramsLayout(context).apply {
            isClickable = false
            layoutParams = templateParams

            // All MAX_COLUMN poster slots are built up front, each px255 by px345 with px30 right
            // and bottom margins; shorter rows hide the surplus at bind time.
            repeat(MAX_COLUMN) {
                val itemWidth = context.resources.getDimensionPixelSize(R.dimen.px255)
                val itemHeight = context.resources.getDimensionPixelSize(R.dimen.px345)
                val itemParams = LinearLayout.LayoutParams(itemWidth, itemHeight)
                itemParams.rightMargin = context.resources.getDimensionPixelSize(R.dimen.px30)
                itemParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.px30)

                val pv = TagFilterPosterView(context).apply {
                    layoutParams = itemParams
                }
                addView(pv)
            }
        }
    }

    private fun createTitleView(): VideoDetailTitleView {
        val titleParams = ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        titleParams.topMargin = context.resources.getDimensionPixelSize(R.dimen.px70)
        titleParams.bottomMargin = context.resources.getDimensionPixelSize(R.dimen.px22)

        return VideoDetailTitleView(context).apply {
            layoutParams = titleParams
        }
    }

    /**
     * Produces one TitleItem and then ceil(count / MAX_COLUMN) rows. For 14 posters, 14 % 6 = 2,
     * so there are 14 / 6 + 1 = 3 rows of 6, 6 and 2. For 12 posters there are exactly 2 rows, and
     * an empty list gives only the title.
     */
    private fun buildItems(posterBlock: PosterBlockUiState): List<ListItem> {
        val items = mutableListOf<ListItem>()
        items.add(TitleItem(posterBlock.title))

        // 每行最多 MAX_COLUMN 个海报
        val count = posterBlock.posterList.size
        var offset = 0
        repeat(when (count % MAX_COLUMN) {
            0 -> count / MAX_COLUMN
            else -> (count / MAX_COLUMN) + 1
        }) {
            // The last row takes only what remains: with count 14 and offset 12, min(14, 18) - 12
            // = 2.
            val length = min(count, offset + MAX_COLUMN) - offset
            items.add(ProgramsItem(posterBlock.posterList.subList(offset, offset + length)))
            offset += length
        }
        return items
    }

    /**
     * A null list leaves only the header position.
     */
    fun setPosterBlocks(posterBlocks: List<PosterBlockUiState>?) {
        this.items.clear()
        posterBlocks?.let {
            it.forEach {
                items.addAll(buildItems(it))
            }
        }
        notifyDataSetChanged()
    }

    /**
     * The header position falls through with nothing to bind, since its holder already wraps
     * headLayout.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (getItemViewType(position)) {
            VIEW_TYPE_GROUP -> {
                // The minus one skips the header slot at position 0.
                val item = items[position - 1] as ProgramsItem
                (holder as? ProgramsViewHolder)?.let {
                    it.bindPrograms(item)
                }
            }

            VIEW_TYPE_TITLE -> {
                val item = items[position - 1] as TitleItem
                (holder as? TitleViewHolder)?.let {
                    it.bindTitle(item)
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int = when (position) {
        0 -> VIEW_TYPE_HEADER
        else -> items[position - 1].viewType
    }

    override fun getItemCount(): Int = this.items.size + 1 // 多一个 Header 占位
}
