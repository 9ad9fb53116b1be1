/*
 * Holds one recommendation cell and looks up its child views once, so the adapter can size them
 * when it creates the holder.
 */
package app.launcher.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.baseservices.qcxj.R

class CellViewHolder(
    var cellView: View
) : RecyclerView.ViewHolder(cellView) {
    val rootLayout: ViewGroup = cellView.findViewById(R.id.root)
    val poster: View = cellView.findViewById(R.id.cell_poster_img)
    val focusBackground: View = cellView.findViewById(R.id.focus_background)
    val title: View = cellView.findViewById(R.id.title)
    val progress: View = cellView.findViewById(R.id.progress)
}
