package app.util

import com.lanvezo.ott.data.entity.stream.NavPageFlow
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair

/**
 * Helpers for the navigation bar data of NavPageResultV2.
 */
object ImageUtils {
    /**
     * Flattens the navigation entries: a single page flow is kept, a group contributes its page
     * flows in order.
     */
    @JvmStatic
    fun getNavPageFlows(pairs: List<NavPageFlowPair>?): List<NavPageFlow> {
        val flows = ArrayList<NavPageFlow>()
        pairs?.forEach { pair ->
            val flow = pair.pageFlow
            if (flow != null) {
                flows.add(flow)
            } else {
                pair.pageFlowGroup?.pageFlows?.let { flows.addAll(it) }
            }
        }
        return flows
    }
}
