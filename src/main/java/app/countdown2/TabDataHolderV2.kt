/*
 * Holds the same kind of two-list tab cache as TabDataHolder, but for NavPageFlowPair entries
 * persisted under the V2 preference keys. Besides the user sort path in sortCurrentTabs, which
 * saves the order and notifies weakly referenced observers, it accepts fresh tab lists through
 * sortNewWebTabs. That path keeps the user's order only while the incoming tabs serialize to the
 * same JSON as the cached web tabs. Both updaters call initSavedTabs first so the cache is
 * restored from preferences before it is changed. clearAllSavedTabs wipes the stored strings and
 * cache files.
 */
package app.countdown2

import android.text.TextUtils
import com.lanvezo.ott.data.entity.stream.NavPageFlowPair
import com.lanvezo.ott.ui.model.TabHolderV2
import com.lanvezo.ott.ui.utils.LauncherPrefs
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import app.cache.StreamDataCache
import java.lang.ref.WeakReference

class TabDataHolderV2 {

    companion object {
        private const val TAG = "TabDateHolderV2"
        val instance = TabDataHolderV2()
    }

    private val webTabs = ArrayList<NavPageFlowPair>()
    private val sortTabs = ArrayList<NavPageFlowPair>()

    val sortTabs2: ArrayList<NavPageFlowPair>
        get() = sortTabs

    val webTabs2: ArrayList<NavPageFlowPair>
        get() = webTabs

    private var mObserverReferences: MutableList<WeakReference<TabDataChangeObserverV2>> =
        emptyList<WeakReference<TabDataChangeObserverV2>>().toMutableList()

    /**
     * Deletes the StreamDataCache files and blanks both V2 preference strings. It leaves the
     * in-memory lists untouched, so initSavedTabs keeps returning early while they are non-empty.
     */
    fun clearAllSavedTabs() {

        LogUtils.debug(TAG, "clearAllSavedTabs start")

        StreamDataCache.deleteSmartScreenFile()

        StreamDataCache.deleteAllLocalFiles()

        LauncherPrefs.setCurrentWebStrV2("")

        LauncherPrefs.setCurrentSortStrV2("")

        LogUtils.debug(TAG, "clearAllSavedTabs finish")
    }

    fun initSavedTabs() {
        // Loads only when both lists are empty, so after a load that filled either list the
        // preferences are not read again by this instance.
        if (!webTabs.isEmpty() || !sortTabs.isEmpty()) {
            return
        }
        val savedWebTabStr: String = LauncherPrefs.getCurrentWebStrV2()
        val savedSortTabStr: String = LauncherPrefs.getCurrentSortStrV2()
        LogUtils.debug(TAG, "initSavedTabs savedWebTabStr = $savedWebTabStr")
        LogUtils.debug(TAG, "initSavedTabs savedSortTabStr = $savedSortTabStr")
        if (!TextUtils.isEmpty(savedWebTabStr)) {
            val latestTabHolder = JsonUtils.ObjFromJson(savedWebTabStr, TabHolderV2::class.java)
            webTabs.clear()
            webTabs.addAll(latestTabHolder.tabs)
        }
        if (!TextUtils.isEmpty(savedSortTabStr)) {
            val latestTabHolder = JsonUtils.ObjFromJson(savedSortTabStr, TabHolderV2::class.java)
            sortTabs.clear()
            sortTabs.addAll(latestTabHolder.tabs)
        } else {
            sortTabs.clear()
            sortTabs.addAll(webTabs)
        }
        LogUtils.debug(TAG, "initSavedTabs currentWebTabs = $webTabs")
        LogUtils.debug(TAG, "initSavedTabs currentSortTabs = $sortTabs")
    }

    interface TabDataChangeObserverV2 {
        fun onTabsChanged(latestSortTabs: List<NavPageFlowPair>)
    }


    fun isSameTabs(
        tabs1: List<NavPageFlowPair>,
        tabs2: List<NavPageFlowPair>
    ): Boolean {
        // Compares by JSON text, so order matters. The same two pairs in swapped order count as
        // different, and so does any change in a serialized field.
        return TextUtils.equals(JsonUtils.ObjToJson(tabs1), JsonUtils.ObjToJson(tabs2))
    }

    fun addObserver(tabDateChangeObserver: TabDataChangeObserverV2) {
        mObserverReferences.add(WeakReference(tabDateChangeObserver))
    }

    /**
     * 保存最新排序的tab数据并通知观察者（排序页 TabSortActivity 调用，同 TabDataHolder.sortCurrentTabs）。
     */
    fun sortCurrentTabs(currentTabs: List<NavPageFlowPair>) {
        initSavedTabs()
        // Empty input skips the save, but observers are still called with the existing sorted
        // list.
        if (!currentTabs.isEmpty()) {
            LogUtils.debug(TAG, "sortCurrentTabs saveSortTabs sortTabs = $currentTabs")
            LauncherPrefs.setCurrentSortStrV2(JsonUtils.ObjToJson(TabHolderV2(currentTabs)))
            sortTabs.clear()
            sortTabs.addAll(currentTabs)
        }
        // Iterates backwards so that removing collected references does not skip entries.
        for (i in mObserverReferences.size - 1 downTo 0) {
            val observerWeakRef = mObserverReferences.get(i)
            val tabDateChangeObserver = observerWeakRef.get()
            if (tabDateChangeObserver != null) {
                tabDateChangeObserver.onTabsChanged(sortTabs)
            } else {
                mObserverReferences.remove(observerWeakRef)
            }
        }
    }

    /**
     * 用最新的tab数据更新缓存与保存的tab数据。
     */
    fun sortNewWebTabs(newWebTabs: List<NavPageFlowPair>) {
        initSavedTabs()
        LogUtils.debug(TAG, "sortNewWebTabs newWebTabs = $newWebTabs")
        if (!newWebTabs.isEmpty()) {
            LogUtils.debug(TAG, "sortNewWebTabs new tab data is not empty")
            // This is the first data, with nothing cached or saved. Both lists take the new tabs
            // and only the web string is saved. The sort string stays empty, which initSavedTabs
            // later reads as meaning the same order as the web tabs.
            if (webTabs.isEmpty() && sortTabs.isEmpty()) {
                LogUtils.debug(TAG, "sortNewWebTabs local sort tab data is empty")
                sortTabs.addAll(newWebTabs)
                webTabs.addAll(newWebTabs)
                LauncherPrefs.setCurrentWebStrV2(JsonUtils.ObjToJson(TabHolderV2(newWebTabs)))
            } else if (!isSameTabs(webTabs, newWebTabs)) { //新老tab不相等才更新
                LogUtils.debug(
                    TAG,
                    "sortNewWebTabs local sort tab data is not empty and tab has some change"
                )
                sortTabs.clear()
                sortTabs.addAll(newWebTabs)
                webTabs.clear()
                webTabs.addAll(newWebTabs)
                LauncherPrefs.setCurrentWebStrV2(JsonUtils.ObjToJson(TabHolderV2(newWebTabs)))
                LauncherPrefs.setCurrentSortStrV2("")
            } else {
                LogUtils.debug(
                    TAG,
                    "sortNewWebTabs local sort tab data is not empty and tab has no change"
                )
            }
        } else {
            LogUtils.debug(TAG, "sortNewWebTabs new tab data is empty")
        }
    }

}
