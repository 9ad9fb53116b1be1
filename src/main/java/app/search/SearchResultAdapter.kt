/*
 * Lists text search results page by page, each row showing a title with highlighted match terms, a
 * source label and an optional corner mark. Callers append pages with addItems and reset with
 * clearItems, and must notify the RecyclerView themselves. Attaching to a RecyclerView clears the
 * list. Each row's focus listener is set once when the row is created. It handles the title
 * marquee, then forwards to programFocusListener, which must be set before any row gains focus.
 */
package app.search

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.utils.MarqueeUtils

/**
 * Search Result Adapter
 *
 */
internal class SearchResultAdapter(private val clickListener: View.OnClickListener,
                                   private val cpSources: Map<String, String>) : RecyclerView.Adapter<SearchResultAdapter.ResultViewHolder>() {
    private val items: MutableList<SearchItem> = mutableListOf()
    /**
     * Number of addItems calls since the last clear, one for each loaded page.
     */
    var pageCount = 0
    var lastPosition: Int = 0//最后一次View的标识
    var titleView: TextView? = null

    lateinit var programFocusListener: View.OnFocusChangeListener

    private fun onProgramFocusChange(adapter: SearchResultAdapter, view: View, hasFocus: Boolean) {
        val titleView = view.findViewById<View>(R.id.program_title)
        // Same marquee handling as the poster strip: a repeat limit of -1 keeps the title
        // scrolling as long as the row is focused.
        if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
            val textView = titleView as TextView
            if (hasFocus) {
                textView.ellipsize = TextUtils.TruncateAt.MARQUEE
                textView.marqueeRepeatLimit = -1
                textView.isSelected = true
            } else {
                textView.ellipsize = TextUtils.TruncateAt.END
                textView.marqueeRepeatLimit = 0
                textView.isSelected = false
            }
        }

        adapter.programFocusListener.onFocusChange(view, hasFocus)
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        clearItems()
        super.onAttachedToRecyclerView(recyclerView)
    }

    fun addItems(src: List<SearchItem>) {
        items.addAll(src)
        pageCount++
    }

    fun clearItems() {
        items.clear()
        pageCount = 0
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        val item = items[position]

        //color high light
        val title = item.highlight?.getOrNull(0)?.Title
        if (title != null && title.isNotEmpty()) {
            // The tag1 markers become font tags so that Html.fromHtml colors the matched text. For
            // example, "<tag1>abc</tag1>d" renders "abc" colored and "d" plain.
            val highlight = title
                .replace("<tag1>", "<font color=\"#FF8A18\">")
                .replace("</tag1>", "</font>")
            holder.title.text = Html.fromHtml(highlight, null, null)
        } else {
            holder.title.text = item.Title
        }

        val cpFlag = item.cp_flag
        if (cpFlag != null) {
            // A flag that is absent, or missing from cpSources, gives an empty label.
            holder.source.text = cpSources[cpFlag] ?: ""
        } else {
            holder.source.text = ""
        }

        holder.corner.loadMarkImage(item.MarkImageUrl)

        // The item is stored as the view tag for the shared click listener.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.search_text_result, parent, false)
        view.setOnFocusChangeListener { view, hasFocus ->
            onProgramFocusChange(this@SearchResultAdapter, view, hasFocus)
        }
        return ResultViewHolder(view)
    }

    /**
     * 角标加载
     * @param resUrl 图片的url
     * */
    private fun ImageView.loadMarkImage(resUrl: String?) {
        // The mark starts hidden and is shown only for a non-empty URL, so recycled rows do not
        // keep a previous mark. Exceptions during loading are printed and ignored.
        visibility = View.INVISIBLE
        try {
            if (!TextUtils.isEmpty(resUrl)) {
                setImageDrawable(null)
                if (layoutParams != null) {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                visibility = View.VISIBLE
                ImageUtils.loadImageViewWithResource(
                    resUrl,
                    this,
                    0
                )
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int = items.size

    class ResultViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.program_title)
        val source: TextView = itemView.findViewById(R.id.source)
        val corner: ImageView = itemView.findViewById(R.id.conner)
    }
}
