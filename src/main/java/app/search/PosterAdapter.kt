/*
 * Shows search items as a horizontal strip of posters, each with an image, a title, a rating, a
 * source label and at most one corner mark. onCreateViewHolder sizes each poster from its parent's
 * height and stores the holder on the root view. The focus handler later reads that holder to
 * scale the poster. Focus changes toggle the title marquee, the background and the scale, then are
 * passed on to programFocusListener, which must be set before any poster gains focus. Clicks go to
 * the shared listener, with the item stored as the view's tag.
 */
package app.search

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

/**
 * the poster List Adapter
 */
class PosterAdapter(private val items: List<SearchItem>,
                    private val clickListener: View.OnClickListener,
                    private val cpSources: Map<String, String>) : RecyclerView.Adapter<PosterAdapter.PosterViewHolder>() {
    /**
     * Ordered left-up, right-up, left-down, right-down, so a mark position from 0 to 3 selects the
     * matching corner.
     */
    private val cornerIds = intArrayOf(R.id.left_up_conner, R.id.right_up_conner, R.id.left_down_conner, R.id.right_down_conner)

    lateinit var programFocusListener: View.OnFocusChangeListener

    private fun onPosterFocusChange(adapter: PosterAdapter, view: View, hasFocus: Boolean) {
        val titleView = view.findViewById<View>(R.id.item_poster_title)
        // The marquee runs only while focused and only where the device supports it; a repeat
        // limit of -1 scrolls it for as long as focus stays. On blur the title goes back to an end
        // ellipsis.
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
        if (!hasFocus) {
            view.setBackgroundColor(view.context.resources.getColor(R.color.transparent))
        } else {
            view.setBackgroundColor(view.context.resources.getColor(android.R.color.white))
        }
        // The holder comes from the program_vh tag set in onCreateViewHolder.
        val holder = view.getTag(R.id.program_vh) as PosterViewHolder
        holder.setFocused(hasFocus)
        adapter.programFocusListener.onFocusChange(view, hasFocus);
    }

    override fun onBindViewHolder(holder: PosterViewHolder, position: Int) {
        val item = items[position]
        // If no binding is found, the content is left as it was, but the item tag and the click
        // listener are still set.
        val binding = DataBindingUtil.getBinding<PosterItemBinding>(holder.itemView)
        if (binding != null) {
            ImageUtils.loadImageViewWithResource(item.Icon2, binding.posterImage, R.drawable.default_picture_small)
            binding.itemPosterTitle.text = item.Title

            //评分控件的显示设置
            if (ScoreUtil.isValidScore(item.Ratinglevel)) {
                binding.posterHeadScore.text = item.Ratinglevel.toString()
            } else {
                binding.posterHeadScore.text = ""
            }

            loadCornerImage(holder.itemView, item.MarkImageUrl, item.MarkPosition)
            //向PosterItemBinding中添加数据源标签
            val cpFlag = item.cp_flag
            if(cpFlag != null) {
                // A flag missing from cpSources gives an empty label.
                binding.sourceText.text = cpSources[cpFlag] ?: ""
            } else {
                binding.sourceText.text = ""
            }
        }

        // The item is stored as the tag so the shared click listener can tell which poster was
        // clicked.
        holder.itemView.tag = item
        holder.itemView.setOnClickListener(clickListener)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PosterViewHolder {
        val binding = DataBindingUtil.inflate<PosterItemBinding>(LayoutInflater.from(parent.context), R.layout.search_poster_layout, parent, false)
        binding.rootLayout.layoutParams.width = parent.resources.getDimensionPixelSize(R.dimen.poster_width)
        binding.itemPosterTitle.layoutParams.height = parent.resources.getDimensionPixelSize(R.dimen.poster_title_height)
        binding.posterImage.layoutParams.width = binding.rootLayout.layoutParams.width
        // Example: a 300 px parent with a 60 px title gives a 240 px tall image. The parent must
        // already hold a pixel height, as HotProgramAdapter sets before attaching this adapter.
        binding.posterImage.layoutParams.height = parent.layoutParams.height - binding.itemPosterTitle.layoutParams.height
        binding.rootLayout.setFocusable(true)
        //关闭焦点背景的圆角处理
        binding.focusBackground.setRadiusWork(false)
        binding.rootLayout.setOnFocusChangeListener { view, hasFocus -> onPosterFocusChange(this@PosterAdapter, view, hasFocus) }
        val holder = PosterViewHolder(binding.root)
        binding.root.setTag(R.id.program_vh, holder)
        return holder
    }

    /**
     * 角标加载
     * @param parent  包含角标和封面的父布局
     * @param resUrl 角标图片的url
     * @param cornerPosition 角标的位置
     * */
    private fun loadCornerImage(parent: View, resUrl: String?, cornerPosition: Int) {
        // All four corners are hidden first, so a recycled poster shows at most the one mark of
        // its current item.
        for (id in cornerIds) {
            parent.findViewById<View>(id).visibility = View.INVISIBLE
        }

        try {
            if (!TextUtils.isEmpty(resUrl)) {
                // A position past the last corner id returns with every corner hidden, and an
                // empty URL does the same.
                if (cornerPosition >= cornerIds.size) return
                val leftTopConner = parent.findViewById<ImageView>(cornerIds[cornerPosition])

                // The old drawable is cleared and the size reset to wrap content before loading; 0
                // is passed as the placeholder resource.
                leftTopConner.setImageDrawable(null)
                if (leftTopConner.layoutParams != null) {
                    leftTopConner.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
                    leftTopConner.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                }
                leftTopConner.visibility = View.VISIBLE
                ImageUtils.loadImageViewWithResource(
                        resUrl,
                        leftTopConner,
                        0
                )
            }
        } catch (e: Exception) {
            // Any exception while loading the mark is printed and swallowed, so binding carries
            // on.
            e.printStackTrace()
        }

    }

    override fun getItemCount(): Int = items.size

    class PosterViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val posterHelper: FocusScaleHelper = FocusScaleHelper(itemView)
        /**
         * Zooms the poster in on focus and out on blur through FocusScaleHelper.
         */
        fun setFocused(focused: Boolean) {
            if (focused) {
                posterHelper.zoomIn()
            } else
                posterHelper.zoomOut()
        }
    }
}
