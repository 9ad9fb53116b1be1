package app.cache;

import java.io.Serializable;

/**
 * Base of every cached EPG page (floors, tabs, channel and program pages). It carries the time the
 * entry was built, in milliseconds, which StreamDataCache.isCacheValid compares with the current
 * time to decide whether the entry has expired. Entries restored by Gson keep the stored time.
 */
public abstract class CacheUnit implements Serializable {

    private long cacheTime = System.currentTimeMillis();

    public long getCacheTime() {
        return cacheTime;
    }

    public void setCacheTime(long cacheTime) {
        this.cacheTime = cacheTime;
    }

    /**
     * A text form of the cached data, used to tell whether a refreshed entry differs from the old
     * one. Subclasses list the fields that matter; the default is the object's own text.
     */
    public String content() {
        return toString();
    }
}
