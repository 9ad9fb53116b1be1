/*
 * Binds a ListVideoFloorCollection to a ListVideoViewWithTitle after filtering its
 * recommendations. filterRecommends first keeps entries of show type 14 or 23. It then reads the
 * link type of the first remaining entry's first item, and keeps only entries with that link type
 * when it is 1, 4, 15, 16 or 23. bind passes the result to the view's list group together with the
 * floor's title data. release empties that group, and setFocused maps focus to the view's selected
 * state.
 */
package app.floor

import android.content.Context
import android.view.View
import focus.FocusSearchInterceptor
import com.lanvezo.ott.data.entity.floor.ListVideoFloorCollection
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.widget.cell.ListVideoViewWithTitle
import app.recommend2.ExtraDataProvider
import cell.PageVisibilityInterface
import content.ProgramProvider
import java.util.ArrayList

/**
 * 列表视频楼层的ViewHolder
 *
 */
class ListVideoFloorViewHolder(
        context: Context,
        private val onItemClickListener: View.OnClickListener,
        private val onItemFocusListener: View.OnFocusChangeListener,
        programInterface: ProgramProvider?,
        pageVisibilityInterface: PageVisibilityInterface?,
        jxInterface: ExtraDataProvider?,
        focusSearchInterceptor: FocusSearchInterceptor?
) : FloorViewHolder<ListVideoFloorCollection>(ListVideoViewWithTitle(context)) {

    init {
        val itemView = itemView as ListVideoViewWithTitle
        itemView.setOnItemClickListener(onItemClickListener)
        itemView.setOnItemFocusListener(onItemFocusListener)
        itemView.setFocusSearchInterceptor(focusSearchInterceptor)
    }

    override fun setFocused(isFocused: Boolean) {
        (itemView as ListVideoViewWithTitle).setSelectedState(isFocused)
    }

    /**
     * The recommends are replaced with an empty list rather than null, so the group is left
     * holding no items.
     */
    override fun release() {
        (itemView as ListVideoViewWithTitle).listVideoViewGroup.setRecommends(ArrayList<Recommend>())
    }

    override fun bind(item: ListVideoFloorCollection?, isRoundConner: Boolean, isTitleVisible: Boolean, position: Int) {
        // A null item still reaches the view, as an empty list and null floor and title values,
        // rather than being skipped.
        val videoFloorList = filterRecommends(item)

        val itemView = itemView as ListVideoViewWithTitle
        itemView.setFloor(item?.floor)
        itemView.setPosition(position)
        // A fresh mutable copy is passed, so the view gets a list separate from the filtered
        // result.
        itemView.listVideoViewGroup.setRecommends(videoFloorList.toMutableList())
        itemView.setTitleVisible(isTitleVisible)
        val title = item?.floor?.title
        val titleImg = item?.floor?.titleImg
        val link = item?.floor?.link
        val titleImgHeight = item?.floor?.titleImgHeight
        itemView.setTitleAndImage(title, titleImg, link, titleImgHeight)
    }

    /**
     * Example: show types [14, 9, 23], first-item link types [4, 1, 4], nextGrade [false, false,
     * true]. The first step keeps entries 1 and 3, and the link type is 4. Both entries match, and
     * since there are two, the nextGrade entry is dropped, leaving only entry 1.
     */
    fun filterRecommends(item: ListVideoFloorCollection?): List<Recommend> {
        val recommend = item?.floor?.recmds ?: return emptyList()
        // 只保留展示类型为14或23的推荐位
        val list = recommend
                .filter { r ->
                    r.showType == 14 || r.showType == 23
                }
                .toList()
        // Only the first remaining entry sets the link type. If nothing remains, or that entry has
        // no items, the result is empty even when later entries would qualify.
        val linkType = getFirstLinkType(list.firstOrNull()) ?: return emptyList()
        // 仅处理以下跳转类型，其余返回空列表
        return when (linkType) {
            16,
            4,
            15,
            23,
            1 -> {
                val subList = list
                        .filter { recommend -> getFirstLinkType(recommend) == linkType }
                        .toList()
                // nextGrade entries are removed only when more than one entry matched, so a single
                // match is kept even if nextGrade is true. The removal itself can leave the list
                // empty.
                if (subList.size > 1) {
                    subList
                            .filter { recommend -> !recommend.nextGrade }
                            .toList()
                } else {
                    subList
                }
            }
            else -> emptyList()
        }
    }

    /**
     * Yields null when the recommend, its items list or its first element is missing. Later items
     * are never inspected.
     */
    fun getFirstLinkType(recommend: Recommend?): Int? {
        return recommend?.items
                ?.let { it.getOrNull(0) }
                ?.linkType
    }
}
