/*
 * Shows a single shortcut in a BottomFunctionView. The FloorCollection passed to bind is ignored;
 * the content comes from OttDataManager.getShortcutPage(7), whose callback updates the view. The
 * callback goes through a companion function that holds the holder only by WeakReference, so a
 * pending request does not keep a discarded holder alive. A result that arrives after the holder
 * is collected is dropped.
 */
package app.floor

import android.content.Context
import android.view.View
import focus.FocusSearchInterceptor
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.floor.FloorCollection
import com.lanvezo.ott.data.entity.shortcut.ShortcutPage
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.floor.BottomFunctionView
import app.order.OttDataManager
import java.lang.ref.WeakReference

/**
 * 底部功能区的ViewHolder
 *
 */
class BottomFunctionViewHolder(
        context: Context,
        onItemClickListener: View.OnClickListener,
        onItemFocusListener: View.OnFocusChangeListener,
        focusSearchInterceptor: FocusSearchInterceptor?
) : FloorViewHolder<FloorCollection>(BottomFunctionView(context)) {

    init {
        val itemView = itemView as BottomFunctionView
        itemView.setOnItemClickListener(onItemClickListener)
        itemView.setOnItemFocusListener(onItemFocusListener)
        itemView.focusSearchInterceptor = focusSearchInterceptor
    }

    override fun bind(item: FloorCollection?, isRoundConner: Boolean, isTitleVisible: Boolean, position: Int) {
        // Each bind issues a new request. If binds overlap, the callback that arrives last decides
        // which shortcut is shown.
        val weak = WeakReference(this)
        OttDataManager.getShortcutPage(7) { result -> handleShortcutPage(weak, result) }
    }

    companion object {
        private fun handleShortcutPage(weak: WeakReference<BottomFunctionViewHolder>, result: BesTVResult?) {
            val holder = weak.get() ?: return

            // A null, failed or wrongly typed result only logs an error and leaves the view
            // unchanged.
            if (result == null || !result.isSuccessed || result.resultObj !is ShortcutPage) {
                LogUtils.error("ListVideoFloorViewHolder", "[error] getShortcutPage BOTTOM_FUNCTION return null")
                return
            }
            val shortcutItems = (result.resultObj as ShortcutPage).shortcutItems
            // A null or empty item list gives a null shortcutItem. It is passed on to showShortcut
            // together with a null title, pic and url.
            val shortcutItem = shortcutItems?.firstOrNull()
            val itemView = holder.itemView as BottomFunctionView
            itemView.showShortcut(shortcutItem, shortcutItem?.title, shortcutItem?.pic, shortcutItem?.url)
        }
    }
}
