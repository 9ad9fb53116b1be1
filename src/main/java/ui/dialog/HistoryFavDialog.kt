/*
 * Shows a dialog pinned to the top at full display width, with two delete buttons, one-by-one and
 * delete-all, that share the caller's click listener. onCreate inflates the layout and gives both
 * buttons the same tinted background. It then attaches click, focus and hover listeners and
 * finally sizes the window. Focus changes switch the focused button's text between bold and
 * normal.
 */
package ui.dialog

import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import app.input.BaseDialog
import app.ui.focus.HoverFocusListener
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.voice.view.BestvButton

final class HistoryFavDialog(context: Context, themeResId: Int, val clickListener: View.OnClickListener)
    : BaseDialog(context, themeResId) {

    private val focusListener : View.OnFocusChangeListener = View.OnFocusChangeListener { view: View, hasFocus: Boolean -> applyFocusStyle(view, hasFocus) }

    companion object {
        /**
         * Casts to TextView, so every view passed here must be a TextView or a ClassCastException
         * is thrown.
         */
        fun applyFocusStyle(view: View, hasFocus: Boolean) {
            // 获得焦点时加粗显示
            (view as TextView).typeface = if (hasFocus) Typeface.defaultFromStyle(Typeface.BOLD) else Typeface.defaultFromStyle(Typeface.NORMAL)
        }
    }

    private fun adjustWindow() {
        val win = window
        // The non-null assertion throws if the dialog has no window.
        val lp = win!!.attributes
        win.setGravity(Gravity.TOP)
        val wm = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        // Width takes the default display's width and gravity is TOP, so the dialog spans the
        // screen along its upper edge.
        lp.width = wm.defaultDisplay.width
        win.attributes = lp
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.valtaria_dialog_bottom_two_button)
        ImageUtils.setTintedResource(R.drawable.history_fav_delete_bt_bg, findViewById<BestvButton>(R.id.btn_delete_one_by_one))
        ImageUtils.setTintedResource(R.drawable.history_fav_delete_bt_bg, findViewById<BestvButton>(R.id.btn_delete_all))
        findViewById<BestvButton>(R.id.btn_delete_one_by_one)
            .setOnClickListener (clickListener);

        findViewById<BestvButton>(R.id.btn_delete_all)
            .setOnClickListener (clickListener);
        findViewById<BestvButton>(R.id.btn_delete_one_by_one).setOnFocusChangeListener(focusListener)
        findViewById<BestvButton>(R.id.btn_delete_all).setOnFocusChangeListener(focusListener)
        findViewById<BestvButton>(R.id.btn_delete_one_by_one).setOnHoverListener( HoverFocusListener(1))
        findViewById<BestvButton>(R.id.btn_delete_all).setOnHoverListener( HoverFocusListener(1))

        adjustWindow()
    }
}
