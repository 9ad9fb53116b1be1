/*
 * Feeds a RecyclerView a flat list of recommends in which one column recommend can expand into its
 * video entries. updateData sets the recommends and, when the inputs are valid, the column
 * recommend and its videos. getItemCount and getItemAtPosition both let the videos take the column
 * recommend's single slot, so the count is recommends + videos - 1. Each bound row gets a
 * recommend, an optional video view data and its index within the column, and every row view
 * shares the click and focus listeners passed to the constructor.
 */
package launcher.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.cell.SimpleVideoListItemView
import stream.VideoStreamViewData

class VideoListAdapter(
    private val itemClickListener: View.OnClickListener,
    private val itemFocusListener: View.OnFocusChangeListener
) : RecyclerView.Adapter<VideoListAdapter.VideoViewHolder>() {

    private var videoList: List<VideoStreamViewData>? = null
    private var columnRecommend: Recommend? = null
    private val recommendList = emptyList<Recommend>().toMutableList()

    fun clearData() {
        videoList = null
        columnRecommend = null
        recommendList.clear()
        notifyDataSetChanged()
    }

    fun getItemAtPosition(position: Int): Triple<Recommend?, VideoStreamViewData?, Int> {
        return videoList?.let { videoStreamViewDatas ->
            if (videoStreamViewDatas.size > 0) {
                // The index is not -1 here, because updateData keeps videos only when the column
                // recommend is among the recommends.
                val columnRecommendIndex = recommendList.indexOf(columnRecommend)
                val listSize = recommendList.size
                if (position in 0 until itemCount) {
                    // Recommends A, B, C with column B at index 1 and 3 videos give 5 rows.
                    // Position 0 is A, positions 1 to 3 are B with videos 0 to 2, and position 4
                    // maps back to 4 - 3 + 1 = 2, which is C.
                    if (position < columnRecommendIndex)
                        Triple(recommendList[position], null, -1)
                    else if (position >= columnRecommendIndex + videoStreamViewDatas.size) {
                        Triple(recommendList[position - videoStreamViewDatas.size + 1], null, -1)
                    } else {
                        LogUtils.debug(TAG, "getItemAtPosition position = $position " +
                                "columnRecommendIndex = $columnRecommendIndex recommend = ${recommendList[columnRecommendIndex]}")
                        val videoViewIndex = position - columnRecommendIndex
                        LogUtils.debug(TAG, "getItemAtPosition video index = $videoViewIndex " +
                                "video data = ${videoStreamViewDatas[videoViewIndex]}")
                        // Rows inside the column all carry the same column recommend and differ
                        // only in the video and its index within the column.
                        Triple(recommendList[columnRecommendIndex], videoStreamViewDatas[videoViewIndex], videoViewIndex)
                    }
                } else Triple(null, null, -1)
            } else {
                if (position in 0 until itemCount)
                    Triple(recommendList[position], null, -1)
                else Triple(null, null, -1)
            }
        } ?: if (position in 0 until itemCount)
            Triple(recommendList[position], null, -1)
        else Triple(null, null, -1)
    }

    override fun onBindViewHolder(holder: VideoViewHolder, position: Int) {
        val item = getItemAtPosition(position)
        LogUtils.debug(TAG, "onBindViewHolder position = $position video view index = ${item.third} " +
                    "recommend = ${item.first} video data = ${item.second}")
        holder.bind(item.first, item.second, item.third)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoViewHolder {
        val itemView = SimpleVideoListItemView(parent.context).apply {
            setOnClickListener(itemClickListener)
            onFocusChangeListener = itemFocusListener
        }
        return VideoViewHolder(itemView)
    }

    override fun onViewRecycled(holder: VideoViewHolder) {
        LogUtils.debug(TAG, "onViewRecycled holder index = ${holder.index}")
        // Clears the item view's state through resetViews before the holder goes back to the
        // recycled pool.
        holder.recycle()
        super.onViewRecycled(holder)
    }

    override fun getItemCount(): Int {
        return videoList?.let { videoStreamViewDatas ->
            recommendList.size + videoStreamViewDatas.size - 1
        } ?: recommendList.size
    }

    fun updateData(recommends: List<Recommend>?, columnRecommend: Recommend? = null, videos: List<VideoStreamViewData>? = null) {
        // An empty or null video list, or a column recommend that is null or not among the
        // recommends, also clears the column recommend, so the count falls back to the plain
        // recommend count.
        if (videos != null && videos.isNotEmpty() && columnRecommend != null && recommends?.contains(columnRecommend) == true) {
            this.videoList = videos
            this.columnRecommend = columnRecommend
        } else {
            this.videoList = null
            this.columnRecommend = null
        }

        // The recommends are copied into the adapter's own list, so later changes to the caller's
        // list do not show until the next updateData.
        recommendList.clear()
        recommends?.let { recommendList.addAll(it) }
        notifyDataSetChanged()
    }

    companion object {
        private const val TAG = "VideoListAdapter"
    }

    /**
     * The holder assumes its itemView is a SimpleVideoListItemView, which onCreateViewHolder
     * always creates.
     */
    class VideoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        fun bind(recommend: Recommend?, viewData: VideoStreamViewData?, index: Int) {
            (itemView as SimpleVideoListItemView).bindRecommend(recommend, viewData, index)
        }

        /**
         * The index is read from the item view and is used here for the recycle log.
         */
        val index: Int
            get() = (itemView as SimpleVideoListItemView).currentIndexInColumn

        fun recycle() {
            (itemView as SimpleVideoListItemView).resetViews()
        }
    }
}
