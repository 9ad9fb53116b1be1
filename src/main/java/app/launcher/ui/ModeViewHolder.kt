/*
 * Binds one shortcut item to a mode button's icon, title and corner badge. The badge is shown only
 * when the item matches the mode code and flag passed in by ModeSwitchAdapter. reset clears the
 * view when it is recycled.
 */
package app.launcher.ui

import android.text.TextUtils
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import app.helper.ModeActionUtils

class ModeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    val iconView: ImageView = itemView.findViewById(R.id.mode_item_image_view)
    val titleView: TextView = itemView.findViewById(R.id.mode_item_title)
    val cornerView: View = itemView.findViewById(R.id.mode_item_conner_image_view)

    fun bind(shortcutItem: ShortcutItem, selectedModeCode: String?, selectedFlag: Boolean) {
        LogUtils.debug(
            "ModeAdapter",
            "bindModeView shortcutItem = $shortcutItem, selectedModeCode: $selectedModeCode"
        )
        // The item is kept as the view's tag so a click listener on the view can read it back.
        itemView.setTag(shortcutItem)

        val actionPrefix = ModeActionUtils.getActionPrefix(shortcutItem.url)
        val modeCode: String? = ModeActionUtils.getModeValue(shortcutItem.url)
        val flag = ModeActionUtils.isChildModeTwoAction(shortcutItem.url)

        // 两点限制
        //1.所有模式的很局下面，都不需要主题
        //2.主题选中只有在模式也选中的情况下
        var hasTheme =
            TextUtils.isEmpty(selectedModeCode) && TextUtils.isEmpty(modeCode) && TextUtils.equals(
                actionPrefix,
                "bestv.ott.action.launcher.qcxj"
            ) || !TextUtils.equals(
                actionPrefix, "bestv.ott.action.launcher.qcxj"
            ) && TextUtils.equals(modeCode, selectedModeCode) && (flag == selectedFlag)

        LogUtils.debug(
            "ModeAdapter",
            "bindModeView modeCode = $modeCode, selectedModeCode: $selectedModeCode, selected = $hasTheme"
        )
        // The badge test is the same two-case rule as ModeSwitchAdapter.updateSelection. An item
        // with the fixed launcher prefix and no mode value matches only when no mode is selected.
        // Any other item needs an equal mode value and an equal child flag.
        if (hasTheme) {
            cornerView.visibility = (View.VISIBLE)
        } else {
            cornerView.visibility = (View.GONE)
        }
        // The small default picture is used while the poster loads, or when it cannot load.
        ImageUtils.loadImageWithResource(
            shortcutItem.pic, iconView, R.drawable.default_picture_small
        )
        titleView.text = (shortcutItem.title)
    }

    fun reset() {
        // Restores the same defaults bind starts from, so a reused view never shows the previous
        // item.
        iconView.setImageResource(R.drawable.default_picture_small)
        titleView.text = ("")
        cornerView.visibility = (View.GONE)
    }
}
