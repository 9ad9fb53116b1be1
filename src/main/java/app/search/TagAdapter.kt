/*
 * Shows search facets as tags labelled with a name and a count, and marks as selected the tag
 * whose SearchType equals selectedType. addFacets appends and replaceFacets replaces the list.
 * Attaching to a RecyclerView clears it, and no method here notifies the RecyclerView, so callers
 * must.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.SubTypeFacet

internal class TagAdapter : RecyclerView.Adapter<TagAdapter.TagViewHolder>() {
    val facets: MutableList<SubTypeFacet> = mutableListOf()
    //focus当前选择的哪一个
    var selectedType = 0
    var tagFocusListener: View.OnFocusChangeListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        clearFacets()
        super.onAttachedToRecyclerView(recyclerView)
    }

    fun addFacets(src: List<SubTypeFacet>) {
        facets.addAll(src)
    }

    fun replaceFacets(items: List<SubTypeFacet>) {
        facets.clear()
        facets.addAll(items)
    }

    fun clearFacets() {
        facets.clear()
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        // Example: a Count of 1500 shows "Name 999+", and a Count of 42 shows "Name 42".
        val item = facets[position]
        //数量达到1000及以上时显示"999+"
        if (item.Count>=1000)
        {
            holder.title.text = item.Name+" 999+"
        }else{
            holder.title.text = item.Name+" "+item.Count
        }
        holder.itemView.onFocusChangeListener = tagFocusListener
        // The facet is stored as the tag, so the focus listener can read which facet gained focus.
        holder.itemView.tag = item
        holder.itemView.isSelected = item.SearchType == selectedType
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.tag_key_item, parent, false)
        return TagViewHolder(view)
    }

    override fun getItemCount(): Int = facets.size

    class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val title: TextView = itemView.findViewById(R.id.hot_title)

        init {
            title.setBackgroundResource(R.drawable.transparent_bg_background_selector2)
        }
    }
}
