/*
 * Lays out recommendation cells and wraps positions around the list so it scrolls without end.
 * Sizes must be set before holders are created, because onCreateViewHolder reads them once. Bound
 * cells that implement EventDispatcher are kept in focusedViews, and recycling removes them again.
 */
package app.launcher.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.event.EventDispatcher
import app.event.EventManager
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.widget.view.AudioMediaView

class RecommendAdapter : RecyclerView.Adapter<CellViewHolder>() {

    var recommends: List<Recommend> = ArrayList()
    var itemWidth = 0
    var itemHeight = 0
        set(value) {
            field = value
            // result is not used
            Math.floor((value * 1.1f - value).toDouble())
        }
    var titleHeight = 0
    var progressHeight = 0
    private var focusChangeListener: View.OnFocusChangeListener? = null
    private var clickListener: View.OnClickListener? = null
    var eventManager: EventManager? = null
    var roundCorner = false
    val focusedViews: MutableList<View> = ArrayList()

    fun setOnItemClickListener(listener: View.OnClickListener?) {
        clickListener = listener
    }

    fun setOnItemFocusChangeListener(listener: View.OnFocusChangeListener) {
        focusChangeListener = listener
    }

    override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
        // Positions wrap around the list: with 3 items, position 7 gives index 1 and an index tag
        // of 2.
        val index = holder.adapterPosition % recommends.size
        val data = recommends[holder.adapterPosition % recommends.size]
        val cell = (holder.cellView as AudioMediaView)

        cell.setData(data)
        holder.cellView.setTag(data)
        holder.cellView.setTag(R.id.index, index + 1)
        holder.cellView.setTag(R.id.totalCnt, recommends.size)

        // Only cells that implement EventDispatcher are tracked, and never twice.
        if (holder.cellView is EventDispatcher) {
            if (!focusedViews.contains(holder.cellView)) {
                focusedViews.add(holder.cellView)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)

        val cellView = inflater.inflate(R.layout.audio_item, parent, false)
        cellView as AudioMediaView
        // Read only at creation, so a later change in list size does not update cells that already
        // exist.
        cellView.refreshView = recommends.size == 1
        cellView.setRoundConner(roundCorner)
        cellView.onFocusChangeListener = focusChangeListener
        cellView.setOnClickListener {
            // A cell that handles the click itself by returning true keeps it from reaching the
            // outer listener.
            if (!cellView.onClickCheckVideo()) {
                clickListener?.onClick(it)
            }
        }
        val holder = CellViewHolder(cellView)
        // 根据此处尺寸计算海报显示区域尺寸
        holder.rootLayout.layoutParams.width=itemWidth
        holder.rootLayout.layoutParams.height=itemHeight
        holder.title.layoutParams.height=titleHeight
        holder.progress.layoutParams.height=progressHeight
        // With itemHeight 300, titleHeight 40 and progressHeight 10, the poster gets 250. The
        // focus background is then 275 + 50 = 325 tall, so the poster height must be set before
        // it.
        holder.poster.layoutParams.height=itemHeight-titleHeight-progressHeight
        holder.focusBackground.layoutParams.width = (itemWidth *1.1f).toInt()
        holder.focusBackground.layoutParams.height = (holder.poster.layoutParams.height *1.1f).toInt() + titleHeight + progressHeight
        cellView.setEventManager(eventManager)
        return holder
    }

    override fun onViewRecycled(holder: CellViewHolder) {
        super.onViewRecycled(holder)
        // 回收时确保清理掉引用，防止出现被引用的回收对象
        val itemView = holder.itemView
        if (itemView is EventDispatcher) {
            focusedViews.remove(itemView)
        }
    }

    override fun getItemCount(): Int {
        val size = recommends.size
        // With more than two items the count is Int.MAX_VALUE, and the modulo in onBindViewHolder
        // maps any position back into the list.
        return if(size > 2) Int.MAX_VALUE else size
    }

}
