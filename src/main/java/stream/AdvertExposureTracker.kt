/*
 * Sends advert exposure events through EventManager, all with event id 1006. Displayed and hidden
 * reports always dispatch. Dismissed reports fire at most once for each index seeded at
 * construction.
 */
package stream

import app.event.EventManager

/**
* 广告曝光事件上报.
 *
 */
class AdvertExposureTracker(private val eventManager: EventManager, indexes: List<Int>?) {
    /**
     * 待上报的索引, 每个索引只上报一次.
     */
    private val reportedIds = mutableSetOf<Int>()

    init {
        if (indexes != null && indexes.isNotEmpty()) {
            reportedIds.addAll(indexes)
        }
    }

    fun reportDisplayed(advertId: String, itemCode: String) {
        eventManager.dispatch(
                1006, false, advertId, itemCode, false);
    }

    fun reportHidden(advertId: String, itemCode: String) {
        eventManager.dispatch(
                1006, true, advertId, itemCode, false);
    }

    /**
     * 索引在待上报集合中时才上报, 上报后移除.
     */
    fun reportDismissed(index: Int, advertId: String, itemCode: String) {
        // Removing the index before dispatch stops a repeat call from reporting twice; with seeds
        // [2, 5], index 2 reports once and index 3 never does.
        if (!reportedIds.contains(index)) return
        reportedIds.remove(index)
        eventManager.dispatch(
                1006, true, advertId, itemCode, true);
    }
}
