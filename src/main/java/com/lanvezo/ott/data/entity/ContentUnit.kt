/*
 * Base for content that tracks its own age so callers can tell when a cached copy is stale.
 */
package com.lanvezo.ott.data.entity

open class ContentUnit {

    /**
     * Set once when the object is built, so age counts from construction.
     */
    private var cacheStartTime = System.currentTimeMillis()

    /**
     * cache expires with 1hour
     */
    fun isCacheExpired(period: Long = CACHE_EXPIRE_PERIOD): Boolean {
        // With the default period of 3,600,000 ms, an object built 61 minutes ago reports expired,
        // and one built 59 minutes ago does not.
        return System.currentTimeMillis() - cacheStartTime > period
    }

    companion object {
        const val CACHE_EXPIRE_PERIOD = 60 * 60 * 1000L
    }
}
