/*
 * Keeps in-memory caches for paged unit data, content units, categories, category items, category
 * entries and several string maps, all reached through one lazily created shared instance. Callers
 * take the instance from getInstance, store data with the add, put and set methods and read it
 * back with the matching getters. Paged data sits in an LRU keyed by unit code, level and page
 * number, while the other caches are plain maps or lists. The three string maps stay null until
 * their setter first runs, and clearAll empties only the five caches built in the constructor.
 */
package app.cache;

import android.util.LruCache;

import com.lanvezo.ott.data.entity.ContentUnit;
import com.lanvezo.ott.data.entity.onlinevideo.Category;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryEntry;
import com.lanvezo.ott.data.entity.onlinevideo.CategoryItem;
import com.lanvezo.ott.utils.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DataCache2 {
    /**
     * Shared instance, filled in by the first getInstance call and replaced by nothing else in
     * this class.
     */
    public static DataCache2 instance;
    private static String TAG = "DataCacheUtils";

    /**
     * Holds at most 20 entries, since LruCache counts each entry as size 1 unless sizeOf is
     * overridden.
     */
    public LruCache<String, Object> pageUnitCache = null;
    public Map<String, ContentUnit> unitCache = null;

    public Map<String, Category> categoryCache = null;
    public Map<String, CategoryItem> categoryItemCache = null;
    public List<CategoryEntry> categoryEntries = null;

    /**
     * Stays null until setContentTypeUpdateCache runs, so the getter can return null before then.
     */
    public ConcurrentHashMap<String, String> contentTypeUpdateCache = null;
    public ConcurrentHashMap<String, String> extraMap = null;
    public ConcurrentHashMap<String, String> configMap = null;

    public DataCache2() {
        LogUtils.debug(TAG, "DataCacheUtils", new Object[0]);
        int pageCacheSize = 20;
        pageUnitCache = new LruCache<String, Object>(pageCacheSize);
        unitCache = new HashMap<String, ContentUnit>();
        categoryCache = new HashMap<String, Category>();
        categoryItemCache = new HashMap<String, CategoryItem>();
        categoryEntries = new ArrayList<CategoryEntry>();
    }

    public static DataCache2 getInstance() {
        // Builds the instance on first use; every later call returns that same object.
        if (instance == null) {
            instance = new DataCache2();
        }

        return instance;
    }

    public void addPageUnitData(String unitCode, int level, int pageNo, Object data) {
        LogUtils.debug(TAG, "addPageUnitDataToCache with pageSize,key=" + unitCode+"_"+level+"_"+pageNo, new Object[0]);
        // The key joins the three parts with underscores, so unit "A", level 2 and page 3 become
        // "A_2_3"; a 21st distinct key evicts the least recently used entry.
        pageUnitCache.put(unitCode+"_"+level+"_"+pageNo, data);
    }

    public void addUnitContent(String unitCode, ContentUnit unit) {
        LogUtils.debug(TAG, "addUnitContentToCache,key=" + unitCode, new Object[0]);
        unitCache.put(unitCode, unit);
    }

    public void clearAll() {
        // The content-type, extra, config and IPM maps are left as they are.
        pageUnitCache.evictAll();
        categoryItemCache.clear();
        categoryCache.clear();
        unitCache.clear();
        categoryEntries.clear();
    }

    public List<CategoryEntry> getCategoryEntryList() {
        // Returns the stored list itself, so changes a caller makes to it change the cache.
        return categoryEntries;
    }

    public Category getCategory(String keyCode) {
        LogUtils.debug(TAG, "getCategoryFromCache,keyCode=" + keyCode, new Object[0]);
        // Lookups and putCategory lock on the same map object, so they don't run at the same time.
        synchronized (categoryCache) {
            return categoryCache.get(keyCode);
        }
    }

    public CategoryItem getCategoryItem(String keyCode) {
        LogUtils.debug(TAG, "getCategoryItemFromCache,keyCode=" + keyCode, new Object[0]);
        synchronized (categoryItemCache) {
            return categoryItemCache.get(keyCode);
        }
    }

    public Map<String, String> getContentTypeUpdateCache() {
        return contentTypeUpdateCache;
    }

    public Map<String, String> getExtraMap() {
        return extraMap;
    }

    public Map<String, String> getConfigMap() {
        return configMap;
    }

    public Object getPageUnitData(String unitCode, int level, int pageNo) {
        LogUtils.debug(TAG, "getPageUnitDataFromCache with pageSize,key=" + unitCode+"_"+level+"_"+pageNo, new Object[0]);
        // Returns null for a key that was never stored or has been evicted; a hit also marks the
        // entry as recently used.
        return pageUnitCache.get(unitCode+"_"+level+"_"+pageNo);
    }

    public ContentUnit getUnitContent(String unitCode) {
        LogUtils.debug(TAG, "getUnitContentFromCache,key=" + unitCode, new Object[0]);
        return unitCache.get(unitCode);
    }

    public void putCategory(String key, Category category) {
        synchronized (categoryCache) {
            categoryCache.put(key, category);
        }
    }

    public void setConfigMap(Map<String, String> config) {
        // The map is created once and then cleared and refilled, so each call replaces the old
        // contents with a copy instead of merging, and later changes to the caller's map don't
        // show here; a null map, key or value makes putAll throw NullPointerException.
        if (null == configMap)
            configMap = new ConcurrentHashMap<String, String>();
        configMap.clear();
        configMap.putAll(config);
    }

    public void setExtraMap(Map<String, String> config) {
        if (null == extraMap)
            extraMap = new ConcurrentHashMap<String, String>();
        extraMap.clear();
        extraMap.putAll(config);
    }

    public void setCategoryEntryList(List<CategoryEntry> quickEntries) {
        LogUtils.showLog(TAG,
                "setCategoryEntryList,quickEntries=" + quickEntries, new Object[0]);
        // A null or empty list keeps the previous entries and only logs an error; a non-empty list
        // is kept by reference, not copied.
        if (quickEntries != null && !quickEntries.isEmpty()) {
            categoryEntries = quickEntries;
        } else {
            LogUtils.error(TAG, "setCategoryEntryList,quickEntries is empty",
                    new Object[0]);
        }
    }

    public void setContentTypeUpdateCache(Map map) {
        LogUtils.debug(TAG, "setContentTypeUpdateCache map=" + map,
                new Object[0]);
        if (null == contentTypeUpdateCache) {
            contentTypeUpdateCache = new ConcurrentHashMap<String, String>();
        }
        contentTypeUpdateCache.clear();
        // Same replace-by-copy rule as setConfigMap; the raw map's entries are stored unchecked as
        // String pairs.
        contentTypeUpdateCache.putAll(map);
    }


    // IPM search configuration: display types and third-party source names, kept after the first
    // successful query (OttDataWorker.getIPMDisplayTypes / getIPMThirdSource).
    private java.util.Map<String, String> ipmDisplayTypes = null;
    private java.util.Map<String, String> ipmThirdSources = null;

    public java.util.Map<String, String> getIpmDisplayTypes() {
        return ipmDisplayTypes;
    }

    public void setIpmDisplayTypes(java.util.Map<String, String> displayTypes) {
        // Keeps the caller's map by reference, unlike setConfigMap, which copies it.
        ipmDisplayTypes = displayTypes;
    }

    public java.util.Map<String, String> getIpmThirdSources() {
        return ipmThirdSources;
    }

    public void setIpmThirdSources(java.util.Map<String, String> thirdSources) {
        ipmThirdSources = thirdSources;
    }
}
