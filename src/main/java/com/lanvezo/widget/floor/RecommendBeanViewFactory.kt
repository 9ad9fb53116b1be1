/*
 * Maps an integer show type to a new cell view, choosing among fixed view classes for the listed
 * type values and falling back to TypeChangeCellViewGroup for every other value. That fallback is
 * the only path that can reuse a view, and the reuse pool lives in the companion object, so every
 * instance of the factory shares it. Callers hand a view back through recycle, which pools it only
 * if isCacheable accepts it and the pool is under its cap. isSameCellType tells callers when two
 * show types are close enough to treat as one cell type.
 */
package com.lanvezo.widget.floor

import android.content.Context
import android.view.View

import contract.CellFactory

import com.lanvezo.ott.data.entity.floor.CellType
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.VipAdRecommendView
import com.lanvezo.widget.cell.ChildInfoCellViewGroup
import com.lanvezo.widget.cell.FlowTypeChangeCellViewGroup
import com.lanvezo.widget.cell.FocusChangeCellView
import com.lanvezo.widget.cell.LoopPosterCellViewGroup
import com.lanvezo.widget.cell.SmartFloorCellViewGroup
import com.lanvezo.widget.cell.TypeChangeCellViewGroup
import com.lanvezo.widget.floor.child.HisOrFavVerticalView
import com.lanvezo.widget.floor.child.HisOrFavView
import com.lanvezo.widget.floor.child.PersonalCellView
import com.lanvezo.widget.floor.child.PersonalCenterView
import com.lanvezo.widget.floor.child.PersonalLogonCenterView
import com.lanvezo.widget.floor.child.PersonalLogonStatusCellView
import com.lanvezo.widget.video.VideoStreamView

import cell.CellView

class RecommendBeanViewFactory : CellFactory {
    override fun createView(context: Context, showType: Int): CellView {
        LogUtils.debug(TAG, "getRecommendBeanViewByShowType " + showType)
        when (showType) {
            -100->return ChildInfoCellViewGroup(context)

            -101->return SmartFloorCellViewGroup(context)

            // All six of these show types share one video view class, so isSameCellType and the
            // reuse logic treat them no differently at the class level.
            4,
            5,
            9,
            10,
            13,
            24 -> return VideoStreamView(context)
            8 -> return LoopPosterCellViewGroup(context)
            6 -> return FlowTypeChangeCellViewGroup(context)
            19 -> {
                return VipAdRecommendView(context)
            }
            17 -> {
                return PersonalCenterView(context)
            }
            18 -> {
                return PersonalCellView(context)
            }
            28 -> {
                return PersonalLogonCenterView(context)
            }
            29 -> {
                return PersonalLogonStatusCellView(context)
            }
            21,
            22,
            27 -> {
                return HisOrFavView.ItemFactory.INSTANCE.createHisOrFavView(context)
            }
            15,
            16-> {
                return HisOrFavVerticalView.VerticalViewFactory.INSTANCE.createHisOrFavView(context)
            }
            31 -> {
                return FocusChangeCellView(context)
            }


            else -> {
                // Only the head of the pool is checked: if its view still has a parent it is still
                // attached somewhere, so a fresh view is built rather than looking further down
                // the list.
                if (poolViewGroup.size > 0) {
                    if (poolViewGroup[0].asView().parent == null) {
                        LogUtils.debug(TAG, "getRecommendBeanViewByShowType get view from cache")
                        return poolViewGroup.removeAt(0)
                    }
                }
                return TypeChangeCellViewGroup(context)
            }
        }
    }

    override fun recycle(view: CellView) {
        // The contains check stops the same view from being pooled twice. The cast cannot fail,
        // because isCacheable has already confirmed the type.
        if (poolViewGroup.size < POOL_MAX && !poolViewGroup.contains(view) && isCacheable(view.asView())) {
            poolViewGroup.add(view as TypeChangeCellViewGroup)
        }
    }

    override fun isSameCellType(oldType: Int, newType: Int): Boolean {
        val oldIn = oldType in CellType.NORMAL_VIEW_TYPES
        val newIn = newType in CellType.NORMAL_VIEW_TYPES
        val oldInVideo = oldType in CellType.VIDEO_VIEW_TYPES
        val newInVideo = newType in CellType.VIDEO_VIEW_TYPES
        // Returns true for identical types, or when both types fall in NORMAL_VIEW_TYPES, or when
        // both fall in VIDEO_VIEW_TYPES. For example, old 5 and new 5 return true through the
        // first test alone.
        return oldType == newType || oldIn && newIn || oldInVideo && newInVideo
    }

    fun isCacheable(view: View): Boolean {
        // FlowTypeChangeCellViewGroup is excluded explicitly, so a view of that class is never
        // pooled even when the first type test passes.
        return view is TypeChangeCellViewGroup && view !is FlowTypeChangeCellViewGroup
    }

    companion object {

        private const val TAG = "RecommendBeanViewFactory"

        private const val POOL_MAX = 0
        private val instance = RecommendBeanViewFactory()
        /**
         * This list is held in the companion object, so it is shared by every factory instance,
         * not owned by one.
         */
        private val poolViewGroup = emptyList<TypeChangeCellViewGroup>().toMutableList()

        /**
         * Every call returns the one instance created above, not a new factory.
         */
        val factory: CellFactory
            get() = instance
    }
}
