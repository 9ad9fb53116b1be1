package app.util

import app.provider.StatsService
import com.therouter.TheRouter

/**
 * Access to the statistics service for the data layer.
 */
object StatsUtils {
    /**
     * Has the statistics service load (send) what it has collected; nothing happens when no service
     * is registered.
     */
    @JvmStatic
    fun flush() {
        TheRouter.getService(StatsService::class.java)?.load()
    }
}
