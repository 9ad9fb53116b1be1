/*
 * Lists categories as focusable tabs whose title colour, text size and indicator follow focus, and
 * reports each focus change to the optional CategoryListener. requestSelection marks a position as
 * pending. While focusPending is set, an item losing focus keeps the white, larger text. When
 * focus next lands on an item, the mark is either dropped (if it is that item) or cleared by
 * clearSelectedIndicator, which restyles the marked view as unfocused. Titles are sized to their
 * measured text, capped at itemWidth with a marquee beyond that.
 */
package app.retrieval

import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.ui.focus.HoverFocusListener
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.onlinevideo.Category
import com.lanvezo.ott.ui.utils.MarqueeUtils
import com.lanvezo.ott.utils.LogUtils

class NewsCategoryAdapter(
    private val categoryList: List<Category>?,
    private val listener: CategoryListener?
) : RecyclerView.Adapter<NewsCategoryAdapter.CategoryViewHolder>() {


    /**
     * These fields live on the outer adapter, so all holders share one pending mark; -1 means
     * none.
     */
    private var focusPending = false
    private var selectedPosition: Int? = -1
    /**
     * Maximum title width in pixels, read from px1920 when a holder is created.
     */
    private var itemWidth: Int = 0

    interface CategoryListener {
        fun onCategoryFocus(dpadCenter: View, hasFocus: Boolean, item: Category, position: Int)
    }

    /**
     * Positions past the list are skipped, which also covers a null list (count 0) before the
     * non-null assertion below.
     */
    override fun onBindViewHolder(holder: CategoryViewHolder, position: Int) {
        val count: Int = if (categoryList != null) categoryList.size else 0
        LogUtils.debug(TAG, "onBindViewHolder count=$count")
        if (position >= count) {
            return
        }

        val categoryUiModel = categoryList!![position]
        holder.bindData(categoryUiModel, position)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CategoryViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.news_categroy_view_item_layout, parent, false)
        itemWidth = parent.context.resources.getDimensionPixelSize(R.dimen.px1920)
        return CategoryViewHolder(view)
    }

    /**
     * Only records the request; nothing is restyled until focus moves. A null position still sets
     * focusPending, and clearSelectedIndicator then finds no view to change.
     */
    fun requestSelection(position: Int?) {
        focusPending = true
        selectedPosition = position
    }

    override fun getItemCount(): Int {
        return if (categoryList != null) categoryList.size else 0
    }

    inner class CategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val titleView: TextView
        val indicatorView: View
        private val focusedTextSize: Int
        private val unfocusedTextSize: Int

        init {
            titleView = itemView.findViewById(R.id.tv_title)
            indicatorView = itemView.findViewById(R.id.tv_item_indicator)

            val resources = itemView.context.resources
            focusedTextSize = resources.getDimensionPixelSize(R.dimen.px48)
            unfocusedTextSize = resources.getDimensionPixelSize(R.dimen.px42)
        }

        /**
         * findViewByPosition returns null for a position with no attached view, so an off-screen
         * mark is dropped without restyling. Both branches reset selectedPosition, but only the
         * first clears focusPending.
         */
        fun clearSelectedIndicator(host: RecyclerView?) {
            if (host != null && focusPending) {
                val target =
                    selectedPosition?.let { host.layoutManager?.findViewByPosition(it) }

                target?.let {
                    val title = target.findViewById<TextView>(R.id.tv_title)
                    val indicator = target.findViewById<View>(R.id.tv_item_indicator)
                    indicator.visibility = View.GONE
                    title.setTextColor(
                        itemView.context.resources.getColor(R.color.menu_title_color)
                    )
                    title.setTextSize(TypedValue.COMPLEX_UNIT_PX, unfocusedTextSize.toFloat())
                }

                focusPending = false
                selectedPosition = -1
            } else {
                selectedPosition = -1
            }
        }

        fun onItemFocusChanged(
            categoryItem: Category,
            position: Int,
            itemView: View,
            hasFocus: Boolean
        ) {
            if (hasFocus) {
                if (focusPending) {
                    if (position == selectedPosition) {
                        focusPending = false
                        selectedPosition = -1
                    } else {
                        // Focus reached a different tab than the requested one, so the requested
                        // tab loses its kept highlight.
                        clearSelectedIndicator(this.itemView.parent as RecyclerView?)
                    }
                } else {
                    focusPending = false
                    selectedPosition = -1
                }

                this.titleView.setTextColor(Color.WHITE)
                this.titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, focusedTextSize.toFloat())
                this.indicatorView.visibility = View.VISIBLE
            } else {
                // 取消这个Item的焦点
                this.indicatorView.visibility = View.GONE
                // The indicator is already hidden; a pending mark only keeps the focused text
                // style.
                if (focusPending) {
                    titleView.setTextColor(Color.WHITE)
                    titleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, focusedTextSize.toFloat()
                    )
                } else {
                    titleView.setTextColor(
                        this.itemView.context.resources.getColor(R.color.menu_title_color)
                    )
                    titleView.setTextSize(
                        TypedValue.COMPLEX_UNIT_PX, unfocusedTextSize.toFloat()
                    )
                }
            }

            // The indicator is resized only on focus gain, to the title width minus px20. If px20
            // were 20, a 300 px title would give a 280 px indicator.
            val fitWidth = fitTextWidth(titleView, hasFocus)
            if (hasFocus) {
                this.indicatorView.layoutParams.width = fitWidth - this.itemView.context.resources
                    .getDimensionPixelSize(R.dimen.px20)
            }

            // Called on both gain and loss, after the styling above, with the view whose focus
            // changed.
            listener?.onCategoryFocus(itemView, hasFocus, categoryItem, position)
        }

        /**
         * Starts from the unfocused style, since a recycled holder may still look focused. The
         * focus listener captures this bind's item and position.
         */
        fun bindData(categoryItem: Category, position: Int) {
            LogUtils.debug(TAG, "NewsCategoryItemViewHolder bindData text=" + categoryItem.getName() + " pos=" + position)
            this.titleView.setTextColor(itemView.context.resources.getColor(R.color.menu_title_color))
            this.titleView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, unfocusedTextSize.toFloat()
            )
            this.titleView.text = categoryItem.getName()
            fitTextWidth(this.titleView, false)

            itemView.setOnHoverListener(HoverFocusListener(1))
            itemView.setOnFocusChangeListener { v, hasFocus ->
                onItemFocusChanged(
                    categoryItem, position, v, hasFocus
                )
            }
        }

        /**
         * Returns the title's resulting width. With itemWidth 1920, text measuring 2100 px is
         * clamped to 1920 and marqueed. Text measuring 300 px is laid out at exactly 300 px and
         * its measured width is returned. If the view already has that width, nothing changes.
         */
        fun fitTextWidth(itemTitle: TextView, autoFocus: Boolean): Int {
            var width = itemTitle.paint.measureText(itemTitle.text as String)
                .toInt()
            if (width > itemWidth) { //最大宽度x
                itemTitle.layoutParams.width =
                    this@NewsCategoryAdapter.itemWidth
                width = itemWidth
                MarqueeUtils.INSTANCE.marquee(itemTitle, autoFocus)
            } else {
                if (itemTitle.width != width) {
                    itemTitle.layoutParams.width = width
                    itemTitle.measure(
                        View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED)
                    )
                    width = itemTitle.measuredWidth
                    itemTitle.setWidth(width)
                }
            }
            return width
        }
    }

    companion object {
        private val TAG: String = NewsCategoryAdapter::class.java.getSimpleName()
    }
}
