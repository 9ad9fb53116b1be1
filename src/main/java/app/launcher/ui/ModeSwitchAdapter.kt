/*
 * Shows shortcut items as fixed-size mode buttons and tracks which mode is selected.
 * updateSelection records a mode code and flag, and each later bind passes them to ModeViewHolder,
 * which marks the matching rows with a corner badge. Recycled holders are reset so no badge or
 * image carries over to another item.
 */
package app.launcher.ui

import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.helper.ModeActionUtils
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.utils.LogUtils

class ModeSwitchAdapter(
    private val itemWidth: Int,
    private val itemHeight: Int,
    private val clickListener: View.OnClickListener?
) : RecyclerView.Adapter<ModeViewHolder>() {

    var shortcutItems: List<ShortcutItem> = ArrayList()

    //past selected mode vide code
    var selectedModeCode: String? = null

    /**
     * Child-mode flag of the selection, compared with each item's isChildModeTwoAction result.
     */
    var selectedFlag = false

    /**
     * Lowest matching row from the last updateSelection call, or 0 when no row matched.
     */
    var selectedIndex = 0
    /**
     * Appended on every updateSelection call and never emptied here, so entries from earlier calls
     * stay in the list.
     */
    var selectedIndices: MutableList<Int> = ArrayList()

    override fun onBindViewHolder(holder: ModeViewHolder, position: Int) {
        val shortcutItem = shortcutItems[position]
        holder.bind(shortcutItem, selectedModeCode, selectedFlag)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ModeViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val view = inflater.inflate(R.layout.mode_switch_button_layout, parent, false)
        view.setOnClickListener(clickListener)
        // Inflating with the parent gives the view layout params, so the fixed size can be written
        // straight into them.
        view.layoutParams.width = itemWidth
        view.layoutParams.height = itemHeight
        view.setOnFocusChangeListener { v, hasFocus ->
            LogUtils.debug("cdd", "focused change ---$v, hasfocus= $hasFocus")
        }
        return ModeViewHolder(view)
    }

    override fun onViewRecycled(holder: ModeViewHolder) {
        super.onViewRecycled(holder)
        holder.reset()
    }

    override fun getItemCount(): Int {
        return shortcutItems.size
    }

    /**
     * Updates the selection fields only and sends no change notification, so rows show the new
     * state after their next bind.
     */
    fun updateSelection(modeCode: String?, flag: Boolean) {
        var index = 0
        for (i in shortcutItems.indices.reversed()) {
            val shortcutItem = shortcutItems[i]
            val actionPrefix = ModeActionUtils.getActionPrefix(shortcutItem.url)
            val modeValue = ModeActionUtils.getModeValue(shortcutItem.url)
            val isChildModeTwoAction = ModeActionUtils.isChildModeTwoAction(shortcutItem.url)
            // 两点限制
            //1.所有模式的很局下面，都不需要主题
            //2.主题选中只有在模式也选中的情况下
            val hasTheme =
                TextUtils.isEmpty(modeValue) && TextUtils.isEmpty(modeCode) && TextUtils.equals(
                    actionPrefix,
                    "bestv.ott.action.launcher.qcxj"
                ) || !TextUtils.equals(
                    actionPrefix, "bestv.ott.action.launcher.qcxj"
                ) && TextUtils.equals(modeValue, modeCode) && isChildModeTwoAction == flag
            // A row matches either when it uses the fixed launcher prefix with no mode value and
            // the selected code is empty too, or when it uses another prefix, its mode value
            // equals modeCode and its child flag equals flag. The loop runs backwards, so matches
            // at 3 and then 1 leave index at 1.
            if (hasTheme) {
                selectedIndices.add(i)
                index = i
            }
        }
        selectedIndex = (index)
        selectedModeCode = (modeCode)
        selectedFlag = (flag)
    }
}
