/*
 * Keeps one process-wide pair of tab lists: the tabs as last received and the user's sorted order,
 * both restored lazily from LauncherPrefs JSON strings. initSavedTabs fills both lists once.
 * sortCurrentTabs calls it first, then replaces and persists the sorted list and pushes it to
 * every registered observer that is still reachable. Observers are held only through weak
 * references, so one that has been collected is dropped during the next notification.
 */
package app.countdown2

import android.text.TextUtils
import com.lanvezo.ott.data.entity.stream.NavPageFlow
import com.lanvezo.ott.ui.model.TabHolder
import com.lanvezo.ott.ui.utils.LauncherPrefs
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference

/**
 * 本类是一个全局内存缓存类，提供：
 * 1、加载上次运行时保存的tab数据，
 * 2、更新并保存缓存中的排序tab数据，
 * 3、通知观察者tab数据的变化.
 */
class TabDataHolder {

    companion object {
        private const val TAG = "TabDateHolder"
        val instance = TabDataHolder()
    }

    /**
     * Both lists are handed out directly by the getters below, so callers see, and can change, the
     * live cache rather than a copy.
     */
    private val webTabs = ArrayList<NavPageFlow>()
    private val sortTabs = ArrayList<NavPageFlow>()

    val sortTabs2: ArrayList<NavPageFlow>
        get() = sortTabs

    val webTabs2: ArrayList<NavPageFlow>
        get() = webTabs

    /**
     * Registration does not check for duplicates, so an observer added twice is notified twice per
     * update.
     */
    private var mObserverReferences: MutableList<WeakReference<TabDataChangeObserver>> =
        emptyList<WeakReference<TabDataChangeObserver>>().toMutableList()


    /**
     * 加载上次保存的tab数据。
     */
    fun initSavedTabs() {
        // Runs the load only while both lists are empty. If nothing was saved they stay empty, and
        // the next call reads the preferences again.
        if (!webTabs.isEmpty() || !sortTabs.isEmpty()) {
            return
        }
        val savedWebTabStr: String = LauncherPrefs.getCurrentWebStr()
        val savedSortTabStr: String = LauncherPrefs.getCurrentSortStr()
        LogUtils.debug(TAG, "initSavedTabs savedWebTabStr = $savedWebTabStr")
        LogUtils.debug(TAG, "initSavedTabs savedSortTabStr = $savedSortTabStr")
        if (!TextUtils.isEmpty(savedWebTabStr)) {
            val latestTabHolder = JsonUtils.ObjFromJson(savedWebTabStr, TabHolder::class.java)
            webTabs.clear()
            webTabs.addAll(latestTabHolder.tabs)
        }
        if (!TextUtils.isEmpty(savedSortTabStr)) {
            val latestTabHolder = JsonUtils.ObjFromJson(savedSortTabStr, TabHolder::class.java)
            sortTabs.clear()
            sortTabs.addAll(latestTabHolder.tabs)
        } else {
            sortTabs.clear()
            sortTabs.addAll(webTabs)
        }
        LogUtils.debug(TAG, "initSavedTabs currentWebTabs = $webTabs")
        LogUtils.debug(TAG, "initSavedTabs currentSortTabs = $sortTabs")
    }

    /**
     * 注册后在排序tab数据更新时得到通知。
     */
    interface TabDataChangeObserver {
        fun onTabsChanged(latestSortTabs: List<NavPageFlow>)
    }

    fun addObserver(tabDateChangeObserver: TabDataChangeObserver) {
        mObserverReferences.add(WeakReference(tabDateChangeObserver))
    }

    /**
     * 保存最新排序的tab数据并通知观察者。
     */
    fun sortCurrentTabs(currentTabs: List<NavPageFlow>) {
        // Loads the saved lists first, so a sort that arrives before any load still leaves webTabs
        // restored from preferences.
        initSavedTabs()
        // An empty list is neither saved nor applied, but the observers below are still notified
        // with the current sorted list.
        if (!currentTabs.isEmpty()) {
            LogUtils.debug(TAG, "sortCurrentTabs saveSortTabs sortTabs = $currentTabs")
            val strToSave = JsonUtils.ObjToJson(TabHolder(currentTabs))
            LauncherPrefs.setCurrentSortStr(strToSave)
            sortTabs.clear()
            sortTabs.addAll(currentTabs)
        }
        if (mObserverReferences != null) {
            LogUtils.debug(TAG, "sortCurrentTabs mTabDateChangeObserversReferences.size = " + mObserverReferences.size)
            // Walks from the end so that removing a cleared reference does not shift the entries
            // still to be visited.
            for (i in mObserverReferences.size - 1 downTo 0) {
                val observerWeakRef = mObserverReferences.get(i)
                val tabDateChangeObserver = observerWeakRef.get()
                LogUtils.debug(TAG, "sortCurrentTabs tabDateChangeObserver = " + tabDateChangeObserver)
                if (tabDateChangeObserver != null) {
                    // Observers receive the live sortTabs list itself.
                    tabDateChangeObserver.onTabsChanged(sortTabs)
                } else {
                    mObserverReferences.remove(observerWeakRef)
                }
            }
        }
    }

}
