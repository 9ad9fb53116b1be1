/*
 * Builds a menu click QoS event from a tag, taking its name by tag type and setting scene and
 * index. The event is reported only when that name is non-empty. A null tag reports nothing, and
 * an unknown tag type keeps the event's default name.
 */
package exposure

import android.widget.TextView
import app.qos.log.MenuItemClickEvnoRio
import com.lanvezo.ott.data.entity.shortcut.ShortcutItem
import com.lanvezo.widget.MessageFocusView
import evnorio.QosLogger

object MenuItemReporter {
    fun reportMenuItem(tag: Any?, scene: Int, index: Int) {
        tag ?: return

        MenuItemClickEvnoRio().run {
            // 获取名称
            name = when (tag) {
                is ShortcutItem -> tag.title
                is String -> tag
                is TextView -> tag.text?.toString()
                is MessageFocusView -> "消息"
                else -> name
            }

            this.index = index
            this.scene = scene

            if (name.isNotEmpty()) {
                QosLogger.getInstance().report(this)
            }
        }
    }
}
