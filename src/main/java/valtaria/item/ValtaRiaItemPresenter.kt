package valtaria.item

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ImageUtils

/**
 * Card of one collection record: poster, title and, in delete mode, the delete mark. The fragment
 * handles clicks (open or delete) through its row presenter.
 */
class ValtaRiaItemPresenter(private val activity: Activity?, private val host: Any?) : Presenter() {
    private var deleteMode = false

    fun setDeleteMode(deleteMode: Boolean) {
        this.deleteMode = deleteMode
    }

    fun isDeleteMode(): Boolean = deleteMode

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.valtaria_card, parent, false)
        view.isFocusable = true
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val wrapper = item as? ValtaRiaDataWrapper ?: return
        val view = viewHolder.view
        val title = view.findViewById<TextView>(R.id.item_poster_title)
        val poster = view.findViewById<ImageView>(R.id.poster_img)
        val delete = view.findViewById<View>(R.id.delete)
        val entity = wrapper.entity
        title.text = if (entity.itemTitle.isNotEmpty()) entity.itemTitle else entity.secondName
        val icon = if (entity.bigIcon.isNotEmpty()) entity.bigIcon else entity.smallIcon
        ImageUtils.loadImageViewWithResource(icon, poster, R.drawable.default_picture_small)
        delete.visibility = if (deleteMode) View.VISIBLE else View.GONE
        view.tag = wrapper
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.tag = null
    }
}
