/*
 * Binds search-result posters through data binding. Each poster gets an image, a title with the
 * first highlight coloured, a rating score, a source label looked up in cpSourceMap by cp_flag,
 * and an optional corner mark. onCreateViewHolder sizes the poster from dimension resources and
 * installs a focus handler. That handler toggles the title marquee and the background, forwards
 * the event to programFocusListener, and scales the poster through the view holder stored in the
 * view's tag. programFocusListener must be assigned before any poster can gain focus.
 */
package app.search

import android.text.Html
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.countdown2.ScoreUtil
import app.helper.FocusScaleHelper
import bindings.PosterItemBinding
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.utils.MarqueeUtils
import java.util.ArrayList

class SearchPosterAdapter(
    private val itemClickListener: View.OnClickListener,
    private val cpSourceMap: Map<String, String>
) : RecyclerView.Adapter<SearchPosterAdapter.PosterViewHolder>() {
    internal var items: MutableList<SearchItem> = ArrayList()
    var loadCount = 0
    var selectedIndex = 0
    var headerView: TextView? = null

    /**
     * This is lateinit: focusing a poster before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var programFocusListener: View.OnFocusChangeListener

    /**
     * The array order maps MarkPosition 0 to 3 onto top-left, top-right, bottom-left and
     * bottom-right.
     */
    private val cornerViewIds = intArrayOf(
        R.id.left_up_conner, R.id.right_up_conner,
        R.id.left_down_conner, R.id.right_down_conner
    )

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        clearItems()
        super.onDetachedFromRecyclerView(recyclerView)
    }

    fun addItems(items: List<SearchItem>) {
        this.items.addAll(items)
        loadCount++
    }

    fun clearItems() {
        items.clear()
        loadCount = 0
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val item = items[position]
        var str = ""

        // If no binding is attached, only the tag and the click listener are set below.
        val binding = DataBindingUtil.getBinding<PosterItemBinding>(holder.itemView) as PosterItemBinding?
        binding?.let {
            ImageUtils.loadImageViewWithResource(
                item.Icon2,
                binding.posterImage,
                R.drawable.default_picture_small
            )
            // Only the first highlight entry is used, and its tag1 markers become orange font
            // tags.
            val light = item.highlight?.getOrNull(0)
            if (light?.Title != null && light.Title!!.isNotEmpty()) {
                str = item.highlight!!.getOrNull(0)!!.Title!!.replace("<tag1>", "<font color=\"#FF8A18\">")
                str = str.replace("</tag1>", "</font>")
                binding.itemPosterTitle.text = Html.fromHtml(str, null, null)
            } else {
                binding.itemPosterTitle.text = item.Title
            }
            // The text is cleared for an invalid score, so a recycled view does not keep the
            // previous poster's score.
            if (ScoreUtil.isValidScore(item.Ratinglevel)) {
                binding.posterHeadScore.text = item.Ratinglevel.toString()
            } else {
                binding.posterHeadScore.text = ""
            }
            val cpFlag = item.cp_flag
            if (cpFlag != null) {
                // A cp_flag that is missing from the map shows an empty source label.
                binding.sourceText.text = cpSourceMap[cpFlag] ?: ""
            } else {
                binding.sourceText.text = ""
            }

            bindMarkImage(holder.itemView, item.MarkImageUrl, item.MarkPosition)
        }
        // The click listener reads the bound SearchItem from this tag.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(itemClickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        val binding = DataBindingUtil.inflate<PosterItemBinding>(
            LayoutInflater.from(parent.context),
            R.layout.search_poster_layout,
            parent,
            false
        )
        binding.rootLayout.layoutParams.width =
            parent.resources.getDimensionPixelSize(R.dimen.poster_width)
        binding.rootLayout.layoutParams.height =
            parent.resources.getDimensionPixelSize(R.dimen.poster_root_height)
        binding.itemPosterTitle.layoutParams.height =
            parent.resources.getDimensionPixelSize(R.dimen.poster_title_height)
        binding.posterImage.layoutParams.width = binding.rootLayout.layoutParams.width
        // Example: with a root height of 300 and a title height of 40, the image gets 260.
        binding.posterImage.layoutParams.height =
            binding.rootLayout.layoutParams.height - binding.itemPosterTitle.layoutParams.height
        binding.rootLayout.isFocusable = true
        binding.focusBackground.setRadiusWork(false)

        binding.rootLayout.setOnFocusChangeListener { view, hasFocus ->
            onItemFocusChanged(
                this@SearchPosterAdapter,
                view,
                hasFocus
            )
        }
        val vh = PosterViewHolder(binding.root)
        // The holder is stored under program_vh, so the static focus handler can reach it from the
        // view alone.
        binding.root.setTag(R.id.program_vh, vh)
        return vh
    }

    fun bindMarkImage(view: View, imageUrl: String?, position: Int) {
        // 先隐藏所有角标
        for (id in cornerViewIds) {
            view.findViewById<View>(id).visibility = View.INVISIBLE
        }

        try {
            // A negative position passes this check and throws on indexing, and the catch below
            // absorbs that.
            if (!TextUtils.isEmpty(imageUrl) && position < cornerViewIds.size) {
                val ivConner = view.findViewById<View>(cornerViewIds[position]) as ImageView
                // The old drawable is cleared before the asynchronous load, so the previous mark
                // does not flash.
                ivConner.setImageDrawable(null)
                if (ivConner.layoutParams != null) {
                    ivConner.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    ivConner.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                ivConner.visibility = View.VISIBLE
                ImageUtils.loadImageViewWithResource(imageUrl!!, ivConner, 0)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int {
        return items.size
    }

    class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        internal val posterHelper: FocusScaleHelper = FocusScaleHelper(itemView)

        /**
         * The poster zooms in on focus and zooms back out on blur.
         */
        fun setFocusState(focused: Boolean) {
            if (focused) {
                posterHelper.zoomIn()
            } else {
                posterHelper.zoomOut()
            }
        }
    }

    companion object {

        /**
         * This is kept static, so the adapter is passed in explicitly from the lambda.
         */
        private fun onItemFocusChanged(
            adapter: SearchPosterAdapter,
            view: View,
            hasFocus: Boolean
        ) {
            val titleView = view.findViewById<View>(R.id.item_poster_title)
            // A TextView marquee runs only while the view is selected. A repeat limit of -1 makes
            // it repeat indefinitely.
            if (MarqueeUtils.INSTANCE.isDeviceSupportMarquee() && titleView != null) {
                val title = titleView as TextView?
                if (hasFocus) {
                    title!!.ellipsize = TextUtils.TruncateAt.MARQUEE
                    title.marqueeRepeatLimit = -1
                    title.isSelected = true
                } else {
                    title!!.ellipsize = TextUtils.TruncateAt.END
                    title.marqueeRepeatLimit = 0
                    title.isSelected = false
                }
            }
            if (!hasFocus) {
                // A focused poster gets a white background, and an unfocused one is transparent.
                view.setBackgroundColor(view.context.resources.getColor(R.color.transparent))
            } else {
                view.setBackgroundColor(view.context.resources.getColor(android.R.color.white))
            }
            adapter.programFocusListener.onFocusChange(view, hasFocus)
            // This reads the holder that onCreateViewHolder stored under program_vh.
            val vh = view.getTag(R.id.program_vh) as PosterViewHolder
            vh.setFocusState(hasFocus)
        }
    }
}
