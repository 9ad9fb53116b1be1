/*
 * Lists keyword suggestions in a RecyclerView. When an item is bound, its highlight markup is
 * turned from em tags into coloured font HTML. If there is no highlight, the plain keyword is
 * shown instead. An optional extra entry for the typed keyword itself is left out of the visible
 * count. loadCount counts the batches added, and detaching from the RecyclerView clears all state.
 */
package app.search

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.KeyWordItem
import java.util.ArrayList

class KeywordAdapter(val keyword: String) : RecyclerView.Adapter<KeywordAdapter.KeywordViewHolder>() {
    internal var items: MutableList<KeyWordItem> = ArrayList()
    var titleView: TextView? = null

    var keyFocusListener: View.OnFocusChangeListener? = null
    var loadCount = 0
    private var hasKeywordItem = false

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        clearItems()
        titleView = null
        super.onDetachedFromRecyclerView(recyclerView)
    }

    /**
     * The whole keyword is wrapped in em, so the entire entry is drawn in the highlight colour.
     * The flag makes getVisibleCount subtract one.
     */
    fun addKeywordItem() {
        hasKeywordItem = true
        items.add(KeyWordItem(keyword, "<em>$keyword</em>"))
    }

    fun addItems(items: List<KeyWordItem>) {
        this.items.addAll(items)
        // This counts calls, not items, so an empty batch still increments it.
        loadCount++
    }

    fun clearItems() {
        items.clear()
        loadCount = 0
        hasKeywordItem = false
    }

    fun getVisibleCount(): Int {
        return if (hasKeywordItem) {
            // Example: the keyword entry plus four results gives a size of 5 and a visible count
            // of 4.
            items.size - 1
        } else {
            items.size
        }
    }

    override fun onBindViewHolder(holder: KeywordViewHolder, position: Int) {
        val item = items[position]
        // Example: "a<em>b</em>" becomes "a<font color=\"#FF8A18\">b</font>". A null or empty
        // highlight falls through to the plain keyword.
        var str = item.highlightStr?.replace("<em>", "<font color=\"#FF8A18\">")
            ?: ""
        str = str.replace("</em>", "</font>")
        if (!TextUtils.isEmpty(str)) {
            holder.titleView.text = Html.fromHtml(str, null, null)
        } else {
            holder.titleView.text = item.keyword
        }
        holder.titleView.onFocusChangeListener = keyFocusListener
        // The item is stored on the view, so focus listeners can read which suggestion is focused.
        holder.titleView.tag = item
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordViewHolder {
        val view =
            LayoutInflater.from(parent.context).inflate(R.layout.key_item, parent, false)
        return KeywordViewHolder(view)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class KeywordViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.hot_title)
    }
}
