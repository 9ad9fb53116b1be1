/*
 * Backs a list of hot search keywords, where each row shows the keyword and only the first three
 * rows show a rank badge. Callers append pages with addKeywords and reset with clearKeywords, and
 * neither notifies the RecyclerView, so the caller must do it. Attaching to a RecyclerView clears
 * the list, so keywords added before attachment are dropped.
 */
package app.search

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.KeyWordItem

internal class HotKeyAdapter : RecyclerView.Adapter<HotKeyAdapter.HotKeyViewHolder>() {
    private val keywords: MutableList<KeyWordItem> = mutableListOf()
    /**
     * Number of addKeywords calls since the last clear, so 0 means nothing has been loaded yet.
     */
    var loadCount = 0
    var keyFocusListener: View.OnFocusChangeListener? = null
    var keyClickListener: View.OnClickListener? = null

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        clearKeywords()
        super.onAttachedToRecyclerView(recyclerView)
    }

    fun addKeywords(src: List<KeyWordItem>) {
        keywords.addAll(src)
        loadCount++;
    }

    fun clearKeywords() {
        keywords.clear()
        loadCount = 0
    }

    override fun onBindViewHolder(holder: HotKeyViewHolder, position: Int) {
        val item = keywords[position]

        holder.titleView.text = item.keyword
        // Listeners are read at bind time, so setting them later only affects rows bound
        // afterwards.
        holder.titleView.onFocusChangeListener = keyFocusListener
        holder.titleView.setOnClickListener(keyClickListener)

        // Badges are ranks starting at 1: position 0 shows "1" on the search_hot_one color and
        // position 2 shows "3". From position 3 on, the badge is hidden, though its text is still
        // set.
        holder.markView.visibility = if (position < 3) View.VISIBLE else View.INVISIBLE
        holder.markView.text = (position + 1).toString()

        if (position < 3) {
            when (position) {
                0 -> holder.markView.setBackgroundColor(holder.markView.resources.getColor(R.color.search_hot_one))
                1 -> holder.markView.setBackgroundColor(holder.markView.resources.getColor(R.color.search_hot_two))
                2 -> holder.markView.setBackgroundColor(holder.markView.resources.getColor(R.color.search_hot_three))
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HotKeyViewHolder {
        val view = LayoutInflater.from(parent.context)
                .inflate(R.layout.hot_key_item, parent, false)
        return HotKeyViewHolder(view)
    }

    override fun getItemCount(): Int = keywords.size

    class HotKeyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView = itemView.findViewById(R.id.hot_title)
        val markView: TextView = itemView.findViewById(R.id.hot_mark)
    }
}
