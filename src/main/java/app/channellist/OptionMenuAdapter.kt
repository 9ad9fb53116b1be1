/*
 * Supplies single-line, centred TextViews to a FocusToFirstScrollView, and each label comes from
 * an ItemTextProvider. setItems replaces the list and calls notifyChanged. bindView writes the
 * provider's label into the TextView built by createView.
 */
package app.channellist

import android.content.Context
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.utils.DisplayUtils
import com.lanvezo.widget.FocusToFirstScrollView

class OptionMenuAdapter<T : Any>(private val contentInterface: ItemTextProvider<T>) : FocusToFirstScrollView.Adapter() {

    private val items: MutableList<T> = mutableListOf()

    /**
     * A null list clears all items.
     */
    fun setItems(datas: List<T>?) {
        items.clear()
        datas?.apply {
            items.addAll(this)
        }
        notifyChanged()
    }

    override fun bindView(position: Int, childView: View) {
        val item = getItem(position)
        (childView as TextView).text = contentInterface.getLabel(item)
    }

    override fun getCount(): Int {
        return items.size
    }

    override fun createView(position: Int, parent: ViewGroup): View {
        val context: Context = parent.context
        return TextView(context).apply {
            // Rows cannot take focus themselves, by key or by touch.
            isFocusable = false
            isFocusableInTouchMode = false
            gravity = Gravity.CENTER
            isSingleLine = true
            // Text size scales with screen width: 48px on a 1920px-wide screen gives 32px on a
            // 1280px one.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, DisplayUtils.getScreenWidth(context) * 48f / 1920)
            setTextColor(context.resources.getColorStateList(R.color.option_menu_item_text_selecor_color))
            setWidth(context.resources.getDimensionPixelSize(R.dimen.mode_option_menu_item_width))
            setHeight(context.resources.getDimensionPixelSize(R.dimen.mode_option_menu_item_height))
        }
    }

    /**
     * Returns null for a position at or past the end, so getLabel has to accept null.
     */
    fun getItem(position: Int): T? {
        return if (items.size > position) items[position] else null
    }

    /**
     * Maps an item, which may be null, to the text shown for it.
     */
    interface ItemTextProvider<T> {
        fun getLabel(item: T?): String
    }

    companion object
}
