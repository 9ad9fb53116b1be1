/*
 * Renders hot search groups as vertical rows, each with a title and a horizontal poster strip.
 * Each bind builds a new PosterAdapter from the row's items and passes it this adapter's click
 * listener, source map and programFocusListener. That adapter is then wrapped in a WrapperAdapter
 * with no header or footer. programFocusListener must be set before any row with items is bound.
 * Data must be supplied after attachment, because attaching clears it.
 */
package app.search

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.mode.ModeProxy
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.HotSearchDetail
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.search.high.widget.BorderFocusTvRecyclerView
import com.lanvezo.widget.CenterRecyclerView
import offset.OffsetItemDecoration
import ui.decor.SpacingItemDecoration
import wrapper.WrapperAdapter

class HotProgramAdapter(private val clickListener: View.OnClickListener,
                        private val cpSources: Map<String, String>) : RecyclerView.Adapter<HotProgramAdapter.HotProgramViewHolder>() {
    var details: MutableList<HotSearchDetail> = mutableListOf()
    lateinit var programFocusListener: View.OnFocusChangeListener

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        details.clear()
        super.onAttachedToRecyclerView(recyclerView)
    }


    /**
     * Swaps in the whole list without notifying, so the caller must notify the RecyclerView
     * afterwards.
     */
    fun replaceDetails(value: List<HotSearchDetail>) {
        details.clear()
        details.addAll(value)
    }

    /**
     * Returns a new wrapper on every call, so each rebind replaces the row's child adapter.
     */
    fun createChildAdapter(value: List<SearchItem>): RecyclerView.Adapter<RecyclerView.ViewHolder> {
        val childAdapter = newPosterAdapter(value)

        childAdapter.programFocusListener = programFocusListener
        //对childAdapter做一层封装
        val brvahAdapter: WrapperAdapter<RecyclerView.ViewHolder> = WrapperAdapter(childAdapter)
        brvahAdapter.setHeaderView(null)
        brvahAdapter.setFooterView(null)
        return brvahAdapter
    }

    fun newPosterAdapter(items: List<SearchItem>) : PosterAdapter{
        return PosterAdapter(items, clickListener, cpSources)
    }

    override fun onBindViewHolder(holder: HotProgramViewHolder, position: Int) {
        val item = details[position]
        holder.titleView.text = holder.titleView.resources.getString(R.string.hot_search_title, item.SubType?: "")
        // The strip height is set before the child adapter is attached, because PosterAdapter
        // sizes each poster image as this parent height minus the title height.
        holder.childList.layoutParams.height = holder.childList.resources.
                getDimensionPixelSize(R.dimen.poster_root_height)
        // A null or empty Items list leaves the strip with no adapter, so a recycled row shows no
        // stale posters.
        if(item.Items?.isNotEmpty() == true) {
            holder.childList.setAdapter(createChildAdapter(item.Items!!))
        } else {
            holder.childList.setAdapter(null)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotProgramViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.hot_program_item, parent, false)
        return HotProgramViewHolder(view)
    }

    override fun getItemCount(): Int = details.size

    class HotProgramViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.hot_title)
        val childList: BorderFocusTvRecyclerView = itemView.findViewById(R.id.hot_detail_rv)

        init {
            // The strip itself never takes focus; only its focusable posters do.
            childList.setFocusableInTouchMode(false)
            childList.setFocusable(false)
            // With clipping off, posters enlarged on focus can draw beyond the strip and its
            // padding.
            childList.setClipChildren(false)
            childList.setClipToPadding(false)
            childList.setCenterFocus(true)
            val itemOffset = childList.resources.getDimensionPixelSize(R.dimen.px16)
            childList.addItemDecoration(SpacingItemDecoration(itemOffset, 0))

            val leftStart = childList.resources.getDimensionPixelSize(R.dimen.right_full_screen_margin_left)

            //没缩进的左边预留两份空间
            val trueLeftStart = if (!shouldIndent()) {
                leftStart*2
            } else {
                leftStart
            }
            childList.addItemDecoration(OffsetItemDecoration(trueLeftStart, 0))

            val ctx: Context = itemView.context
            childList.setLayoutManager(CenterRecyclerView.CenterLinearLayoutManager(ctx, LinearLayoutManager.HORIZONTAL, false))
            childList.leftBorderFocusEnd = true
            childList.rightBorderFocusEnd = true
            childList.needRightDefaultFocus = true
        }

        /**
         * True in child or education mode, where the strip keeps the single left offset.
         */
        fun shouldIndent(): Boolean {
            return ModeProxy.isChildMode() || ModeProxy.isEducationMode()
        }
    }
}
