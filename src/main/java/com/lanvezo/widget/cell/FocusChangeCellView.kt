/*
 * Shows a recommended item's poster in its own inflated layout, keeping the item's poster and
 * backup poster in public fields that reset clears after the parent's reset.
 */
package com.lanvezo.widget.cell

import android.content.Context
import android.widget.RelativeLayout
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.stream.RecommendItem

class FocusChangeCellView(context: Context) : TypeChangeCellViewGroup(context) {

    var frontImageUrl = ""
    var poster = ""

    override fun resetCellView() {
        super.resetCellView()
        frontImageUrl = ""
        poster = ""
    }

    override fun bindItem(item: RecommendItem?, defaultImageUrl: String) {
        // A null item keeps the last poster, or shows an empty one after a reset.
        if (item != null){
            frontImageUrl = item.posterBak
            poster = item.poster
        }
        setPosterImageFinal(poster)
    }
    override fun inflateLayout() {
        RelativeLayout.inflate(context, R.layout.focus_change_cell_view_layout, this)
    }
}
