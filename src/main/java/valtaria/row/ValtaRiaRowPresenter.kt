package valtaria.row

import androidx.leanback.widget.ListRowPresenter
import androidx.leanback.widget.OnItemViewClickedListener
import androidx.leanback.widget.RowPresenter

/**
 * Presenter of the collection rows: a horizontal list of cards, clicks go to the listener (the
 * collection fragment). The column count is the number of cards a row holds.
 */
class ValtaRiaRowPresenter(private val listener: OnItemViewClickedListener) : ListRowPresenter() {
    var columnCount = 6
        @JvmName("setColumnCountInternal") private set

    init {
        shadowEnabled = false
    }

    fun setColumnCount(count: Int) {
        columnCount = count
    }

    override fun onBindRowViewHolder(holder: RowPresenter.ViewHolder, item: Any?) {
        super.onBindRowViewHolder(holder, item)
        holder.setOnItemViewClickedListener(listener)
    }
}
