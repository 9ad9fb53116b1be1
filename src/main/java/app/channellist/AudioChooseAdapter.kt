/*
 * Shows a list of AudioFollowItem entries as poster cards, each with a title and up to four corner
 * badge images, and every card comes from one layout. updateItems replaces the whole list and sets
 * enabled from its hasNext flag. onBindViewHolder fills each card and wires click and focus
 * handlers that forward to the callbacks stored by the two setters. While a card has focus its
 * background changes and its title scrolls as a marquee.
 */
package app.channellist

import android.graphics.drawable.GradientDrawable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.launcher.activity.AudioChooseTagActivity
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.widget.FocusBackgroundView
import com.lanvezo.widget.floor.child.audio.AudioFollowItem

class AudioChooseAdapter : RecyclerView.Adapter<AudioChooseAdapter.AudioChooseViewHolder>() {
    private var items: MutableList<AudioFollowItem> = mutableListOf()
    /**
     * True only when the last updateItems call passed hasNext as false, and only this adapter can
     * change it.
     */
    var enabled = true
        private set
    var lastFocusPosition: Int = 0
    var firstVisiblePosition: Int = 0
    private var itemClickCallback: AudioChooseTagActivity.OnItemClickListener? = null
    private var focusChangeListener: View.OnFocusChangeListener? = null


    override fun onBindViewHolder(holder: AudioChooseViewHolder, position: Int) {
        val item = items[position]
        holder.apply {
            // The clicked view is handed to the callback, and its tag, set on the next line, holds
            // the bound item so the item can be read back from the view.
            itemView.setOnClickListener { itemClickCallback?.onItemClick(it) }
            itemView.tag = item
            // The listener is replaced on every bind, so a recycled holder does not keep the
            // handler from its previous item.
            itemView.setOnFocusChangeListener { view, hasFocus ->
                if (hasFocus) {
                    focusBackground.setBackgroundDrawable(itemView.resources.getDrawable(R.drawable.normal_bg_focus))
                } else {
                    focusBackground.setBackgroundDrawable(GradientDrawable())
                }

                // The outside listener runs after the background change, both when focus is gained
                // and when it is lost.
                focusChangeListener?.onFocusChange(view, hasFocus)

                if (hasFocus) {
                    //start marquee
                    title.isSelected = true
                    // A marquee only scrolls while the TextView is selected, and a repeat limit of
                    // -1 keeps it scrolling until focus leaves.
                    title.ellipsize = TextUtils.TruncateAt.MARQUEE
                    title.marqueeRepeatLimit = -1
                } else {
                    //stop marquee
                    title.isSelected = false
                    // On focus loss the title goes back to a trailing ellipsis with no repeats.
                    title.ellipsize = TextUtils.TruncateAt.END
                    title.marqueeRepeatLimit = 0
                }
            }
            // Clears the image, background, title and badges left by the previous item, so a
            // recycled holder does not show stale content while the new poster loads.
            reset()

            ImageUtils.loadImageWithResource(item.poster, mainImage, R.drawable.default_picture_small)
            title.text = item.name
            // Badge index maps to left-top, right-top, left-bottom and right-bottom in that order.
            // With six markImages only the first four are shown, and with none all badges stay
            // cleared by reset.
            item.markImages.forEachIndexed { index, image ->
                if(index<cornerImages.size){
                    cornerImages[index].let {
                        it.setImageDrawable(null)
                        // Size goes back to wrap content before loading, so a size left on a
                        // recycled badge view does not carry over.
                        if(it.layoutParams!=null){
                            it.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                            it.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                        }
                        it.visibility = View.VISIBLE
                    }
                    ImageUtils.loadImageViewWithResource(image,cornerImages[index],0)
                }
            }
        }
    }

    /**
     * Every view type inflates the same audio_choose_item layout, and viewType is not read here.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AudioChooseViewHolder {
        val itemView = LayoutInflater.from(parent.context)
                .inflate(R.layout.audio_choose_item, parent, false)
        return AudioChooseViewHolder(itemView)
    }

    /**
     * View types come from each item's dataType, so RecyclerView reuses a holder only for items
     * with the same dataType.
     */
    override fun getItemViewType(position: Int): Int {
        val item = items[position]
        return item.dataType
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
     * Replaces all items. For example, with 5 old items and a 3-item list, rows 0 to 4 are
     * reported removed, then rows 0 to 2 are reported inserted. A null list leaves the adapter
     * empty, and enabled still follows hasNext.
     */
    fun updateItems(hasNext: Boolean, items: List<AudioFollowItem>?) {
        val newItemCount = (items?.size ?: 0)
        // Clearing, adding and both notifications all run while holding the lock on the list
        // object.
        synchronized(this.items){
            val lastItemCount = this.items.size
            if (this.items.size > 0) {
                this.items.clear()
                notifyItemRangeRemoved(0, lastItemCount)
            }

            enabled = !hasNext
            items?.apply {
                this@AudioChooseAdapter.items.addAll(items)
                notifyItemRangeInserted(0, newItemCount)
            }
        }

    }

    /**
     * Looks up all child views once when the holder is created, and the order of cornerImages
     * matches the markImages index used in binding.
     */
    inner class AudioChooseViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val cornerImages = arrayOf<ImageView>(
            itemView.findViewById<ImageView>(R.id.conner_left_top),
            itemView.findViewById<ImageView>(R.id.conner_right_top),
            itemView.findViewById<ImageView>(R.id.conner_left_bottom),
            itemView.findViewById<ImageView>(R.id.conner_right_bottom)
        )
        val focusBackground: FocusBackgroundView = itemView.findViewById(R.id.focus_background)
        val mainImage: ImageView = itemView.findViewById(R.id.main_image)
        val title: TextView = itemView.findViewById(R.id.title)

        /**
         * Leaves badge visibility and size alone; binding sets those again only for badges that
         * receive an image.
         */
        fun reset(){
            mainImage.setImageDrawable(null)
            mainImage.setBackgroundDrawable(null)
            title.text = ""
            cornerImages.forEach { it.setImageDrawable(null)
            }
        }
    }
}
