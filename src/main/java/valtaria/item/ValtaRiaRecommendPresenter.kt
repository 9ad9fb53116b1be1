package valtaria.item

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.leanback.widget.Presenter
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.ui.utils.ImageUtils

/** Card of one recommended program under the collection (the "guess you like" row). */
class ValtaRiaRecommendPresenter(private val activity: Activity?, private val host: Any?) : Presenter() {

    override fun onCreateViewHolder(parent: ViewGroup): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.valtaria_card, parent, false)
        view.isFocusable = true
        view.findViewById<View>(R.id.delete).visibility = View.GONE
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, item: Any?) {
        val program = item as? Program ?: return
        val view = viewHolder.view
        view.findViewById<TextView>(R.id.item_poster_title).text = program.name
        ImageUtils.loadImageViewWithResource(program.poster, view.findViewById<ImageView>(R.id.poster_img), R.drawable.default_picture_small)
        view.tag = program
    }

    override fun onUnbindViewHolder(viewHolder: ViewHolder) {
        viewHolder.view.tag = null
    }
}
