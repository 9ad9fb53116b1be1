/*
 * Shows tags with a check icon and keeps the chosen ones in selectedItems, which callers can read.
 * RetrieveConditionItem tags toggle on their own, so several can be chosen at once. SearchCondItem
 * tags act as a single choice: choosing one replaces any earlier selection, and deselectOthers
 * refreshes the affected rows. Items of any other type get only the focus handler. setData
 * supplies the full list and the starting selection, and each click reaches the callback after
 * selectedItems is updated.
 */
package app.channellist

import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.onlinevideo.RetrieveConditionItem
import com.lanvezo.ott.data.entity.search.SearchCondItem
import com.lanvezo.ott.launcher.activity.AudioChooseTagActivity
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.widget.FocusBackgroundView

class TagListAdapter<T> : RecyclerView.Adapter<TagListAdapter<T>.TagViewHolder>() {
    /**
     * Checked with contains and remove, so membership depends on the items' equals.
     */
    val selectedItems = mutableListOf<T>()
    private val items = mutableListOf<T>()
    private var focusChangeListener: View.OnFocusChangeListener? = null
    private var itemClickCallback: AudioChooseTagActivity.OnItemClickListener? = null


    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val item = items[position]
        // On every bind the icon state is read from selectedItems rather than kept in the holder,
        // so recycled rows show the right mark.
        if(item is RetrieveConditionItem) {
            holder.tagText.text = item.Name
            holder.chooseIcon.isSelected = selectedItems.contains(item)
            holder.itemView.tag = item
            holder.itemView.setOnClickListener {
                // The icon is flipped first, and its new state decides whether the item is added
                // or removed; the contains check keeps duplicates out.
                holder.chooseIcon.isSelected = !holder.chooseIcon.isSelected
                if (holder.chooseIcon.isSelected) {
                    if (!selectedItems.contains(item)) {
                        selectedItems.add(item)
                    }
                } else {
                    selectedItems.remove(item)
                }
                itemClickCallback?.onItemClick(it)
            }
        }else if(item is SearchCondItem){
            holder.tagText.text = item.name
            holder.chooseIcon.isSelected = selectedItems.contains(item)
            holder.itemView.tag = item
            holder.itemView.setOnClickListener {
                holder.chooseIcon.isSelected = !holder.chooseIcon.isSelected
                if (holder.chooseIcon.isSelected) {
                    if (!selectedItems.contains(item)) {
                        // Example: with A selected, tapping B leaves selectedItems as [B] and
                        // refreshes the rows for A and B, so A's icon is cleared when it rebinds.
                        if(selectedItems.size>0){
                            //deselect items
                            val selected = ArrayList(selectedItems)
                            // The earlier selection was copied just above, so deselectOthers can
                            // still find the old rows after this clear.
                            selectedItems.clear()
                            selectedItems.add(item)
                            deselectOthers(selected,item)
                        }else {
                            selectedItems.add(item)
                        }
                    }
                } else {
                    selectedItems.remove(item)
                }
                itemClickCallback?.onItemClick(it)
            }
        }
        // Set for every item type, including types that get no click handler.
        holder.itemView.setOnFocusChangeListener { v, hasFocus ->
            if (hasFocus) {
                holder.focusBackground.setBackgroundDrawable(holder.itemView.resources.getDrawable(R.drawable.normal_bg_focus))
            } else {
                holder.focusBackground.setBackgroundDrawable(GradientDrawable())
            }

            focusChangeListener?.onFocusChange(v, hasFocus)
        }
    }

    // Refreshes the previously selected items and the newly selected one
    fun deselectOthers(selected: List<T>, item: T){
        var selectIndex = -1
        // Scans the whole list once and notifies each row that was in the old selection, while
        // remembering where the new item sits.
        for(i in 0..items.size-1){
            if(selected.contains(items[i])){
                notifyItemChanged(i)
            }
            if(item == items[i]){
                selectIndex = i
            }
        }
        // If the item is not in the list, selectIndex stays -1 and no extra row is refreshed.
        if(selectIndex>=0) {
            notifyItemChanged(selectIndex)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.audio_tag_item, parent, false)
        return TagViewHolder(itemView)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    fun setOnFocusChangeListener(focusChangeListener: View.OnFocusChangeListener) {
        this.focusChangeListener = focusChangeListener
    }

    fun setItemClickCallback(itemClickCallback: AudioChooseTagActivity.OnItemClickListener) {
        this.itemClickCallback = itemClickCallback
    }

    /**
     * pair.first becomes the full list and pair.second the starting selection; both replace the
     * old contents, and then every row is rebound.
     */
    fun setData(pair: Pair<List<T>, List<T>>) {
        items.clear()
        selectedItems.clear()

        items.addAll(pair.first)
        selectedItems.addAll(pair.second)
        notifyDataSetChanged()
    }

    inner class TagViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val tagText: TextView = itemView.findViewById(R.id.tv_tag)
        val chooseIcon: ImageView = itemView.findViewById(R.id.tv_tag_choose)
        val focusBackground: FocusBackgroundView = itemView.findViewById(R.id.focus_background)

        /**
         * The tinted background is applied once per holder, not on every bind.
         */
        init {
            chooseIcon.setBackgroundDrawable(ImageUtils.getTintedDrawable(R.drawable.audio_choose_bg))
        }
    }
}
