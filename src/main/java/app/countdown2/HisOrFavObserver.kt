/*
 * Keeps in-memory copies of favorites, bookmarks and schedules, one set for normal mode and one
 * for child mode, plus a map of live schedules, and pushes them to weakly held consumers and
 * callbacks. Database observers set up in observeDatabases call the update methods, which read
 * through dataCenter on the io scheduler, replace a cached list when its contents differ, and
 * deliver it on the Android main thread to the notify methods. Live schedules are keyed as code
 * plus "_" plus play time, and each play time is handed to CountDownManager as a countdown event.
 * Because the shared instance is also a countdown observer, onEventReachTime picks the live
 * schedules due at that moment and passes them to UI callbacks. triggerSchedule sets or clears a
 * reminder for a recommended item and writes the change through DataProxy or dataCenter.
 */
package app.countdown2

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import androidx.activity.ComponentActivity
import app.batch.ScheduleProgramBatchAgent
import app.batch.ScheduleProgramCustomer
import app.mode.ModeProxy
import app.provider.ServiceLocator
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgram
import com.lanvezo.ott.data.entity.onlinevideo.ScheduleProgramRequest
import com.lanvezo.ott.data.entity.stream.Recommend
import com.lanvezo.ott.data.entity.stream.RecommendItem
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.DataProxy
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.data.LiveSchedule
import com.lanvezo.ott.proxy.data.LiveScheduleDatabaseHolder
import com.lanvezo.ott.proxy.data.LiveScheduleInChildMode
import com.lanvezo.ott.proxy.data.LiveScheduleInNormalMode
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper
import com.lanvezo.ott.proxy.data.Schedule
import com.lanvezo.ott.proxy.data.UpdateSchedule
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.functions.Consumer

/**
 * Used through the single instance in the companion object; registration lists and caches are per
 * instance, so every consumer must go through instance to see the same data.
 */
class HisOrFavObserver: CountDownObserver {

    /**
     * Registers with CountDownManager so onEventReachTime is called. This block runs before the
     * property initializers below it, so the fields declared after it are not yet assigned when
     * addObserver receives this.
     */
    init {
        CountDownManager.instance.addObserver(this)
    }

    /**
     * Looked up once when the instance is built; every list read and every live-schedule insert,
     * update and delete goes through it.
     */
    private val dataCenter = ServiceLocator.getInstance().dataService

    /**
     * Observer lists hold WeakReference, so registering does not keep a consumer alive. Cleared
     * entries are skipped by the notify methods and are removed when a register call scans the
     * list. Each normal-mode list has a child-mode twin, and the mode at call time chooses which
     * one is used.
     */
    private val bookmarkObservers = emptyList<WeakReference<Consumer<List<Bookmark>>>>().toMutableList()
    private val favoriteObservers = emptyList<WeakReference<Consumer<List<Favorite>>>>().toMutableList()
    private val scheduleObservers = emptyList<WeakReference<Consumer<List<Schedule>>>>().toMutableList()
    private val liveScheduleObservers = emptyList<WeakReference<Consumer<List<LiveSchedule>>>>().toMutableList()
    private val childBookmarkObservers = emptyList<WeakReference<Consumer<List<Bookmark>>>>().toMutableList()
    private val childFavoriteObservers = emptyList<WeakReference<Consumer<List<Favorite>>>>().toMutableList()
    private val childScheduleObservers = emptyList<WeakReference<Consumer<List<Schedule>>>>().toMutableList()
    /**
     * Cached lists that the update methods replace wholesale while holding a lock on the list
     * object. Register calls hand these same instances to new observers, so they start empty until
     * the first load emits.
     */
    private val favorites = emptyList<Favorite>().toMutableList()
    private val bookmarks = emptyList<Bookmark>().toMutableList()
    private val schedules = emptyList<Schedule>().toMutableList()
    private val childFavorites = emptyList<Favorite>().toMutableList()
    private val childBookmarks = emptyList<Bookmark>().toMutableList()
    private val childSchedules = emptyList<Schedule>().toMutableList()
    /**
     * Guards the one-time load of both modes in observeDatabases; nothing in this class resets it.
     */
    private val dataLoaded = AtomicBoolean(false)
    /**
     * Holds one entry per live reminder, keyed "<code>_<playTime>": code "abc" with play time "T"
     * gives "abc_T". A single entry carries both the normalMode and childMode flags, so the two
     * modes share one map.
     */
    private val liveScheduleMap = emptyMap<String, LiveSchedule>().toMutableMap()
    /**
     * Receives the due live schedules from onEventReachTime. Cleared references stay in the list
     * until unregisterLiveScheduleUiCallback runs.
     */
    private val liveScheduleUiCallbacks = emptyList<WeakReference<LiveScheduleUiCallback>>().toMutableList()

    /**
     * Pairs an item code with a weakly held callback. addScheduleCallback keeps at most one pair
     * per code, and notifySchedules re-reports membership to every pair.
     */
    private val scheduleCallbacks = emptyList<Pair<String, WeakReference<ScheduleCallback>>>().toMutableList()

    /**
     * Subscribed by updateHistories, so it runs on the main thread with the freshly cached list.
     */
    private val bookmarkConsumer = Consumer<List<Bookmark>> {
        notifyBookmarks(it)
    }

    private val favoriteConsumer = Consumer<List<Favorite>> {
        notifyFavorites(it)
    }

    /**
     * Schedules pass through UserRecordFilter.filterSchedules once more on delivery, and
     * notifySchedules receives the returned list.
     */
    private val scheduleConsumer = Consumer<List<Schedule>> { dispatchSchedules(it) }

    fun bindContext(context: Context) {
    }

    /**
     * Each call attaches four observers bound to the activity's lifecycle. Every change they
     * report is handled by re-reading through dataCenter for the current mode rather than by using
     * the delivered rows. Only the first call in the instance's lifetime also loads both modes up
     * front.
     */
    fun observeDatabases(context: ComponentActivity) {
        RoomDatabaseHelper.instance.bookmarkDao.getAll().observe(context) {
            onBookmarkChange(it)
        }
        RoomDatabaseHelper.instance.favoriteDao.getAll().observe(context) {
            onFavoriteChange(it)
        }
        RoomDatabaseHelper.instance.scheduleDao.getAll().observe(context) {
            onScheduleChange(it)
        }
        LiveScheduleDatabaseHolder.getInstance().liveScheduleDao().getAll().observe(context) {
            onLiveScheduleChange(it)
        }
        LogUtils.debug(
            "HisOrFavObserverUtils",
            "update all data once ${dataLoaded.get()}"
        )
        // compareAndSet lets a single caller win even when several activities call this. That
        // caller passes both false and true, so the normal and child caches both fill whatever
        // mode is active, and then the live map loads.
        if (dataLoaded.compareAndSet(false, true)) {
            LogUtils.debug("HisOrFavObserverUtils", "update all data start")
            updateFavorites(false)
            updateFavorites(true)
            updateHistories(false)
            updateHistories(true)
            updateSchedules(false)
            updateSchedules(true)
            updateLiveSchedules()
            LogUtils.debug("HisOrFavObserverUtils", "update all data finish")
        }
    }

    /**
     * The delivered rows are not used; updateHistories reloads bookmarks for the mode that is
     * current when the change arrives.
     */
    private fun onBookmarkChange(list: List<Bookmark>) {
        LogUtils.debug("HisOrFavObserverUtils", "historyObserver onChange")
        updateHistories()
    }

    private fun onFavoriteChange(list: List<Favorite>) {
        LogUtils.debug("HisOrFavObserverUtils", "favoriteObserver onChange")
        updateFavorites()
    }

    private fun onScheduleChange(list: List<Schedule>) {
        LogUtils.debug("HisOrFavObserverUtils", "scheduleObserver onChange")
        updateSchedules()
    }

    private fun onLiveScheduleChange(list: List<LiveSchedule>) {
        updateLiveSchedules()
    }

    private fun dispatchSchedules(schedules: List<Schedule>) {
        notifySchedules(UserRecordFilter.filterSchedules(schedules))
    }

    @SuppressLint("CheckResult")
    private fun updateFavorites(isChild: Boolean = ModeProxy.isChildMode()) {
        LogUtils.debug("HisOrFavObserverUtils", "updateFavorites")
        Observable.create<List<Favorite>> { emitter ->
            val list = dataCenter.getAllFavorites(isChild) ?: emptyList()
            if (isChild) {
                val isDataSame = isDataSame(list, childFavorites)
                LogUtils.debug("HisOrFavObserverUtils", "updateFavorites isDataSame = $isDataSame")
                if (!isDataSame) {
                    // The lock on the cache itself keeps the clear-and-refill step from
                    // interleaving with another reload of the same list. onNext passes the cache
                    // instance, not a copy, so consumers hold the list that later reloads clear
                    // and refill.
                    synchronized(childFavorites) {
                        childFavorites.clear()
                        childFavorites.addAll(list)
                        UserRecordFilter.filterFavorites(childFavorites)
                        emitter.onNext(childFavorites)
                    }
                }
            } else {
                val isDataSame = isDataSame(list, favorites)
                LogUtils.debug("HisOrFavObserverUtils", "updateFavorites isDataSame = $isDataSame")
                if (!isDataSame) {
                    synchronized(favorites) {
                        favorites.clear()
                        favorites.addAll(list)
                        UserRecordFilter.filterFavorites(favorites)
                        emitter.onNext(favorites)
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(favoriteConsumer)
    }

    @SuppressLint("CheckResult")
    private fun updateHistories(isChild: Boolean = ModeProxy.isChildMode()) {
        LogUtils.debug("HisOrFavObserverUtils", "updateHistories")
        Observable.create<List<Bookmark>> { emitter ->
            val list = dataCenter.getAllBookmarks(isChild) ?: emptyList()
            if (isChild) {
                val isDataSame = isDataSame(list, childBookmarks)
                LogUtils.debug("HisOrFavObserverUtils", "updateHistories isDataSame = $isDataSame")
                if (!isDataSame) {
                    synchronized(childBookmarks) {
                        childBookmarks.clear()
                        childBookmarks.addAll(list)
                        UserRecordFilter.filterBookmarks(childBookmarks)
                        emitter.onNext(childBookmarks)
                    }
                }
            } else {
                val isDataSame = isDataSame(list, bookmarks)
                LogUtils.debug("HisOrFavObserverUtils", "updateHistories isDataSame = $isDataSame")
                if (!isDataSame) {
                    synchronized(bookmarks) {
                        bookmarks.clear()
                        bookmarks.addAll(list)
                        UserRecordFilter.filterBookmarks(bookmarks)
                        emitter.onNext(bookmarks)
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(bookmarkConsumer)
    }

    @SuppressLint("CheckResult")
    private fun updateSchedules(isChild: Boolean = ModeProxy.isChildMode()) {
        LogUtils.debug("HisOrFavObserverUtils", "updateSchedules")
        Observable.create<List<Schedule>> { emitter ->
            val list = dataCenter.getAllSchedules(isChild) ?: emptyList()
            if (isChild) {
                val isDataSame = isDataSame(list, childSchedules)
                LogUtils.debug("HisOrFavObserverUtils", "updateSchedules isDataSame = $isDataSame")
                if (!isDataSame) {
                    synchronized(childSchedules) {
                        childSchedules.clear()
                        childSchedules.addAll(list)
                        UserRecordFilter.filterSchedules(childSchedules)
                        emitter.onNext(childSchedules)
                    }
                }
            } else {
                val isDataSame = isDataSame(list, schedules)
                LogUtils.debug("HisOrFavObserverUtils", "updateSchedules isDataSame = $isDataSame")
                if (!isDataSame) {
                    synchronized(schedules) {
                        schedules.clear()
                        schedules.addAll(list)
                        UserRecordFilter.filterSchedules(schedules)
                        emitter.onNext(schedules)
                    }
                }
            }
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(scheduleConsumer)
    }

    @SuppressLint("CheckResult")
    private fun updateLiveSchedules() {
        LogUtils.debug("HisOrFavObserverUtils", "updateLiveSchedules")
        Observable.create<List<LiveSchedule>> { emitter ->
            emitter.onNext(dataCenter.getAllLiveSchedules())
        }.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe { value ->
            synchronized(liveScheduleMap) {
                liveScheduleMap.clear()
                liveScheduleMap.putAll(value.map { "${it.itemCode}_${it.playTime}" to it })
                CountDownManager.instance.addCountDownEvents(
                    value.map { CountDownEvent(DateUtils.parseDateTime(it.playTime)) }
                )
            }
            LogUtils.debug("HisOrFavObserverUtils", "updateLiveSchedules size = ${liveScheduleMap.size}")
        }
    }

    /**
     * Used by observeLiveSchedules; it emits once and never completes.
     */
    private fun emitLiveSchedules(emitter: ObservableEmitter<List<LiveSchedule>>) {
        emitter.onNext(dataCenter.getAllLiveSchedules())
    }

    /**
     * Rebuilds liveScheduleMap from the rows and returns the same list, so it can sit inside a map
     * operator.
     */
    private fun cacheLiveSchedules(liveSchedules: List<LiveSchedule>): List<LiveSchedule> {
        synchronized(liveScheduleMap) {
            liveScheduleMap.clear()
            liveScheduleMap.putAll(liveSchedules.map { "${it.itemCode}_${it.playTime}" to it })
        }
        return liveSchedules
    }

    // Two lists count as equal when they have the same size and the same concatenated toString() output
    private fun <T> isDataSame(list: List<T>?, cached: List<T>): Boolean {
        // Worked case: ["ab","c"] against ["a","bc"] has equal sizes and both concatenate to
        // "abc", so the result is true. ["a"] against ["a","b"] returns false at the size check,
        // and a null list always gives false.
        var result = false
        if (list != null) {
            if (list.size == cached.size) {
                var cachedText = ""
                var listText = ""
                for (i in list) listText += i
                for (i in cached) cachedText += i
                result = listText == cachedText
            }
        }
        return result
    }

    /**
     * Answers right away from the cached schedule list of the current mode, reporting false when
     * that cache is empty or lacks the code. It then stores the callback so that every later
     * notifySchedules call reports again for this code.
     */
    fun addScheduleCallback(itemCode: String, scheduleCallback: ScheduleCallback) {
        if (ModeProxy.isChildMode()) {
            if (!childSchedules.isEmpty()) {
                var contained = false
                for (i in childSchedules) {
                    if (TextUtils.equals(itemCode, i.itemCode)) {
                        contained = true
                    }
                }
                scheduleCallback.onScheduleChecked(itemCode, contained)
            } else {
                scheduleCallback.onScheduleChecked(itemCode, false)
            }
        } else {
            if (!schedules.isEmpty()) {
                var contained = false
                for (i in schedules) {
                    if (TextUtils.equals(itemCode, i.itemCode)) {
                        if (TextUtils.equals(itemCode, i.itemCode)) {
                            contained = true
                        }
                    }
                }
                scheduleCallback.onScheduleChecked(itemCode, contained)
            } else {
                scheduleCallback.onScheduleChecked(itemCode, false)
            }
        }

        // Walks backwards so removals do not shift entries not yet visited. Any earlier pair for
        // the same code is dropped, so only the newest callback per code remains.
        for (index in scheduleCallbacks.indices.reversed()) {
            val pair = scheduleCallbacks.get(index)
            if (itemCode == pair.first) {
                LogUtils.debug("HisOrFavObserverUtils", "scheduleCallbacks removecallback $pair")
                scheduleCallbacks.remove(pair)
            }
        }
        scheduleCallbacks.add(itemCode to WeakReference(scheduleCallback))
    }

    /**
     * Reads only the in-memory map. Before updateLiveSchedules or triggerSchedule has filled it,
     * every check reports false.
     */
    fun checkLiveSchedule(itemCode: String, liveTime: String, scheduleCallback: ScheduleCallback) {
        val key = "${itemCode}_$liveTime"
        val liveSchedule = liveScheduleMap.get(key)
        if (liveSchedule != null) {
            // Reports the flag of the current mode.
            if (ModeProxy.isChildMode()) {
                scheduleCallback.onLiveScheduleChecked(itemCode, liveTime, liveSchedule.childMode)
            } else {
                scheduleCallback.onLiveScheduleChecked(itemCode, liveTime, liveSchedule.normalMode)
            }
        } else {
            scheduleCallback.onLiveScheduleChecked(itemCode, liveTime, false)
        }
    }

    /**
     * Runs on the main thread when called from bookmarkConsumer. The observer list is chosen by
     * the mode at delivery time, not by the mode the rows were read for.
     */
    fun notifyBookmarks(list: List<Bookmark>) {
        LogUtils.debug("HisOrFavObserverUtils", "notifyBookmarkItem isChild = ${ModeProxy.isChildMode()} bookmarks = $list")
        if (ModeProxy.isChildMode()) {
            LogUtils.debug("HisOrFavObserverUtils", "notifyBookmarkItem ${list.size} bookmarkObserverWeakList.size = ${childBookmarkObservers.size}")
            for (i in childBookmarkObservers) {
                val bookmarkObserver = i.get()
                LogUtils.debug("HisOrFavObserverUtils", "notifyBookmarkItem $bookmarkObserver")
                bookmarkObserver?.accept(list)
            }
        } else {
            LogUtils.debug("HisOrFavObserverUtils", "notifyBookmarkItem ${list.size} bookmarkObserverWeakList.size = ${bookmarkObservers.size}")
            for (i in bookmarkObservers) {
                val bookmarkObserver = i.get()
                LogUtils.debug("HisOrFavObserverUtils", "notifyBookmarkItem $bookmarkObserver")
                bookmarkObserver?.accept(list)
            }
        }
    }

    /**
     * Routes favorites the same way as notifyBookmarks.
     */
    fun notifyFavorites(list: List<Favorite>) {
        LogUtils.debug("HisOrFavObserverUtils", "notifyFavoriteItem isChild = ${ModeProxy.isChildMode()}")
        if (ModeProxy.isChildMode()) {
            LogUtils.debug("HisOrFavObserverUtils", "notifyFavoriteItem ${list.size} favoriteObserverWeakList.size = ${childFavoriteObservers.size}")
            for (j in childFavoriteObservers) {
                val favoriteObserver = j.get()
                LogUtils.debug("HisOrFavObserverUtils", "notifyFavoriteItem $favoriteObserver")
                favoriteObserver?.accept(list)
            }
        } else {
            LogUtils.debug("HisOrFavObserverUtils", "notifyFavoriteItem ${list.size} favoriteObserverWeakList.size = ${favoriteObservers.size}")
            for (k in favoriteObservers) {
                val favoriteObserver = k.get()
                LogUtils.debug("HisOrFavObserverUtils", "notifyFavoriteItem $favoriteObserver")
                favoriteObserver?.accept(list)
            }
        }
    }

    /**
     * Routes schedules to the current mode's observers, then re-checks every stored schedule
     * callback against this list.
     */
    fun notifySchedules(list: List<Schedule>) {
        LogUtils.debug("HisOrFavObserverUtils", "notifyScheduleItem isChild = ${ModeProxy.isChildMode()}")
        if (ModeProxy.isChildMode()) {
            LogUtils.debug("HisOrFavObserverUtils", "notifyScheduleItem ${list.size} scheduleObserverWeakList.size = ${childScheduleObservers.size}")
            for (l in childScheduleObservers) {
                val scheduleObserver = l.get()
                LogUtils.debug("HisOrFavObserverUtils", "notifyScheduleItem $scheduleObserver")
                scheduleObserver?.accept(list)
            }
        } else {
            LogUtils.debug("HisOrFavObserverUtils", "notifyScheduleItem ${list.size} scheduleObserverWeakList.size = ${scheduleObservers.size}")
            for (l in scheduleObservers) {
                val scheduleObserver = l.get()
                LogUtils.debug("HisOrFavObserverUtils", "notifyScheduleItem $scheduleObserver")
                scheduleObserver?.accept(list)
            }
        }
        // Example: the list holds codes [A, B] and callbacks exist for B and C, so B gets true and
        // C gets false. Callbacks whose reference has been cleared are skipped but stay in the
        // list.
        val itemCodes = list.map { it.itemCode }
        if (!scheduleCallbacks.isEmpty()) {
            scheduleCallbacks.forEach {
                val itemCode = it.first
                val scheduleCallback = it.second.get()
                scheduleCallback?.apply {
                    if (itemCodes.contains(itemCode)) {
                        onScheduleChecked(itemCode, true)
                    } else {
                        onScheduleChecked(itemCode, false)
                    }
                }
            }
        }
    }

    /**
     * Picks the list and cache of the current mode, removes cleared references, and detects an
     * existing registration by equality. The observer always gets the cached list right away,
     * which can be empty before the first load. Only a new observer is added and triggers
     * updateHistories, and that reload emits again only if the rows differ from the cache.
     */
    fun registerBookmarkObserver(bookmarkObserver: Consumer<List<Bookmark>>) {
        LogUtils.debug("HisOrFavObserverUtils", "registerBookmarkObserver isChild = ${ModeProxy.isChildMode()}")
        val observers: MutableList<WeakReference<Consumer<List<Bookmark>>>>
        val books: List<Bookmark>
        if (ModeProxy.isChildMode()) {
            observers = childBookmarkObservers
            books = childBookmarks
        } else {
            observers = bookmarkObservers
            books = bookmarks
        }

        var isBookmarkContained = false
        for (index in observers.indices.reversed()) {
            val notifyObserver = observers[index].get()
            if (notifyObserver != null) {
                if (notifyObserver == bookmarkObserver) {
                    isBookmarkContained = true
                }
            } else {
                observers.removeAt(index)
            }
        }
        LogUtils.debug("HisOrFavObserverUtils", "registerBookmarkObserver isBookmarkContained = $isBookmarkContained bookmarks.size = ${books.size} bookmarkObserver = $bookmarkObserver")
        bookmarkObserver.accept(books)
        if (!isBookmarkContained) {
            observers.add(WeakReference(bookmarkObserver))
            updateHistories()
        }
    }

    /**
     * Same registration steps as registerBookmarkObserver, applied to favorites and followed by
     * updateFavorites for a new observer.
     */
    fun registerFavoriteObserver(favoriteObserver: Consumer<List<Favorite>>) {
        LogUtils.debug("HisOrFavObserverUtils", "registerFavoriteObserver isChild = ${ModeProxy.isChildMode()}")
        val observers: MutableList<WeakReference<Consumer<List<Favorite>>>>
        val favs: List<Favorite>
        if (ModeProxy.isChildMode()) {
            observers = childFavoriteObservers
            favs = childFavorites
        } else {
            observers = favoriteObservers
            favs = favorites
        }
        var isFavoriteContained = false
        for (index in observers.indices.reversed()) {
            val notifyObserver = observers[index].get()
            if (notifyObserver != null) {
                if (notifyObserver == favoriteObserver) {
                    isFavoriteContained = true
                }
            } else {
                observers.removeAt(index)
            }
        }
        LogUtils.debug("HisOrFavObserverUtils", "registerFavoriteObserver isFavoriteContained = $isFavoriteContained favorites.size = ${favs.size} favoriteObserver = $favoriteObserver")
        favoriteObserver.accept(favs)
        if (!isFavoriteContained) {
            observers.add(WeakReference(favoriteObserver))
            updateFavorites()
        }
    }

    /**
     * No mode split and no reload: the observer gets a copy of the map's current values at once.
     * Later lists arrive only through notifyLiveSchedules.
     */
    fun registerLiveScheduleObserver(liveScheduleObserver: Consumer<List<LiveSchedule>>) {
        LogUtils.debug("HisOrFavObserverUtils", "registerLiveScheduleObserver")
        var isScheduleContained = false
        for (index in liveScheduleObservers.indices.reversed()) {
            val notifyObserver = liveScheduleObservers[index].get()
            if (notifyObserver != null) {
                if (notifyObserver == liveScheduleObserver) {
                    isScheduleContained = true
                }
            } else {
                liveScheduleObservers.removeAt(index)
            }
        }
        val liveSchedules = liveScheduleMap.values.toMutableList()
        LogUtils.debug(
            "HisOrFavObserverUtils",
            "registerLiveScheduleObserver isScheduleContained = $isScheduleContained liveSchedules.size = ${liveSchedules.size} liveScheduleObserver = $liveScheduleObserver"
        )
        liveScheduleObserver.accept(liveSchedules)
        if (!isScheduleContained) {
            liveScheduleObservers.add(WeakReference(liveScheduleObserver))
        }
    }

    /**
     * Adds the callback unless an equal one is already held. Cleared references are not pruned
     * here.
     */
    fun registerLiveScheduleUiCallback(liveScheduleUiCallback: LiveScheduleUiCallback) {
        synchronized(liveScheduleUiCallbacks) {
            var isScheduleContained = false
            for (index in liveScheduleUiCallbacks.indices.reversed()) {
                val notifyObserver = liveScheduleUiCallbacks[index].get()
                if (liveScheduleUiCallback == notifyObserver) {
                    isScheduleContained = true
                }
            }

            if (!isScheduleContained) {
                liveScheduleUiCallbacks.add(WeakReference(liveScheduleUiCallback))
            }
        }
    }

    /**
     * Drops the callback (and any reference that has already been cleared).
     */
    fun unregisterLiveScheduleUiCallback(liveScheduleUiCallback: LiveScheduleUiCallback) {
        synchronized(liveScheduleUiCallbacks) {
            liveScheduleUiCallbacks.removeAll { it.get() == null || it.get() == liveScheduleUiCallback }
        }
    }

    /**
     * Same registration steps as registerBookmarkObserver, applied to schedules and followed by
     * updateSchedules for a new observer.
     */
    fun registerScheduleObserver(scheduleObserver: Consumer<List<Schedule>>) {
        LogUtils.debug("HisOrFavObserverUtils", "registerScheduleObserver isChild = ${ModeProxy.isChildMode()}")
        val observers: MutableList<WeakReference<Consumer<List<Schedule>>>>
        val scheds: List<Schedule>
        if (ModeProxy.isChildMode()) {
            observers = childScheduleObservers
            scheds = childSchedules
        } else {
            observers = scheduleObservers
            scheds = schedules
        }
        var isScheduleContained = false
        for (index in observers.indices.reversed()) {
            val notifyObserver = observers[index].get()
            if (notifyObserver != null) {
                if (notifyObserver == scheduleObserver) {
                    isScheduleContained = true
                }
            } else {
                observers.removeAt(index)
            }
        }
        LogUtils.debug("HisOrFavObserverUtils", "registerScheduleObserver isScheduleContained = $isScheduleContained schedules.size = ${scheds.size} scheduleObserver = $scheduleObserver")
        scheduleObserver.accept(scheds)
        if (!isScheduleContained) {
            observers.add(WeakReference(scheduleObserver))
            updateSchedules()
        }
    }

    /**
     * Collects due schedules while holding the map lock and calls the UI callbacks after releasing
     * it.
     */
    override fun onEventReachTime(timeInterval: Long) {
        val needNotifyLiveSchedules = emptyList<LiveSchedule>().toMutableList()
        synchronized(liveScheduleMap) {
            for (liveSchedule in liveScheduleMap.values) {
                val playTimeMills = DateUtils.parseDateTime(liveSchedule.playTime)
                // Due either at the countdown window before start or one day before start
                if ((playTimeMills - CountDownManager.instance.windowMillis == timeInterval) || (playTimeMills - 86400000L == timeInterval)) {
                    needNotifyLiveSchedules.add(liveSchedule)
                }
            }
        }
        LogUtils.debug("HisOrFavObserverUtils", "trace countdown eventReachTime needNotifyLiveSchedules = $needNotifyLiveSchedules")
        if (!needNotifyLiveSchedules.isEmpty()) {
            // Sorted by createTime ascending, so callbacks receive the earliest-created reminders
            // first.
            needNotifyLiveSchedules.sortWith { s1, s2 -> s1.createTime.compareTo(s2.createTime) }
            for (liveScheduleUiCallback in liveScheduleUiCallbacks) {
                val liveScheduleUi = liveScheduleUiCallback.get()
                liveScheduleUi?.onEventReached(needNotifyLiveSchedules, timeInterval)
            }
        }
    }

    /**
     * Acts only on the first item of recommend; a null recommend, an empty item list or a null
     * first item does nothing. Link types other than 1, 16 and 20 are ignored.
     */
    fun triggerSchedule(isCancel: Boolean, recommend: Recommend?) {
        if (recommend == null || recommend.items.isEmpty()) {
            return
        }
        val item = recommend.items[0] ?: return

        when (item.linkType) {
            // Type 1 inserts a schedule row and queues a batch request whose answer
            // ScheduleUpdater writes back, or on cancel deletes the row by itemCode. The caches
            // here are not touched directly.
            1 -> {
                if (!isCancel) {
                    val schedule = Schedule()
                    schedule.bigIcon = ImageUtils.toFullUrl(item.poster)
                    schedule.itemTitle = item.title
                    schedule.categoryCode = item.categoryCode
                    schedule.secondName = item.name2 ?: ""
                    schedule.itemCode = item.itemCode
                    schedule.contentType = item.contentType
                    schedule.uri = item.uri
                    DataProxy.getInstance().insertSchedule(schedule)
                    val request = ScheduleProgramRequest(item.categoryCode, item.itemCode)
                    ScheduleProgramBatchAgent.getInstance().addCustomer(request, ScheduleUpdater(request, item))
                } else {
                    DataProxy.getInstance().deleteSchedule(item.itemCode)
                }
            }
            // For types 16 and 20, isCancel is not read: each call flips the current mode's flag
            // on an existing entry or creates a new one. The observers are notified afterwards in
            // every case.
            16, 20 -> {
                val key = "${item.uri}_${item.liveTime}"
                val contain = liveScheduleMap.containsKey(key)
                val childMode = ModeProxy.isChildMode()
                LogUtils.debug("HisOrFavObserverUtils", "triggerSchedule key = $key keys = ${liveScheduleMap.keys}")
                LogUtils.debug("HisOrFavObserverUtils", "triggerSchedule ifContain = $contain childMode = $childMode")
                if (contain) {
                    val previousLiveSchedule = liveScheduleMap.get(key)
                    LogUtils.debug("HisOrFavObserverUtils", "triggerSchedule before operator $previousLiveSchedule")
                    if (childMode) {
                        // Only the flag of the current mode is inverted; the other mode's flag is
                        // left as it is.
                        previousLiveSchedule?.childMode = !previousLiveSchedule?.childMode!!
                    } else {
                        previousLiveSchedule?.normalMode = !previousLiveSchedule?.normalMode!!
                    }
                    LogUtils.debug("HisOrFavObserverUtils", "triggerSchedule after operator $previousLiveSchedule")
                    // Example: normalMode true and childMode false, triggered in normal mode.
                    // normalMode becomes false, both flags are now false, and the row is deleted
                    // from storage and from the map. If the other flag were still true, only the
                    // current mode's flag would be written back.
                    if (!previousLiveSchedule?.normalMode!! && !previousLiveSchedule?.childMode!!) {
                        dataCenter.deleteLiveSchedule(LiveSchedule(item.uri, item.liveTime))
                        liveScheduleMap.remove(key)
                    } else {
                        if (childMode) {
                            dataCenter.updateLiveScheduleInChildMode(LiveScheduleInChildMode(item.uri, item.liveTime, previousLiveSchedule?.childMode ?: false))
                        } else {
                            dataCenter.updateLiveScheduleInNormalMode(LiveScheduleInNormalMode(item.uri, item.liveTime, previousLiveSchedule?.normalMode ?: false))
                        }
                    }
                } else {
                    // A new entry turns on the current mode's flag and turns the other one off.
                    // Together with the map insert and the storage insert, it queues one countdown
                    // event for its play time.
                    val liveSchedule = LiveSchedule(
                        item.uri,
                        item.liveTime,
                        item.categoryCode,
                        item.title,
                        item.linkType,
                        System.currentTimeMillis(),
                        item.contentType,
                        childMode,
                        !childMode
                    )
                    liveScheduleMap.put(key, liveSchedule)
                    dataCenter.insertLiveSchedule(liveSchedule)

                    CountDownManager.instance.addCountDownEvent(
                        CountDownEvent(
                            DateUtils.parseDateTime(liveSchedule.playTime)
                        )
                    )
                }
                notifyLiveSchedules()
            }
        }
    }

    /**
     * Pushes a snapshot of the map values to every live observer still referenced, on the caller's
     * thread.
     */
    fun notifyLiveSchedules() {
        val liveSchedules = liveScheduleMap.values.toList()
        LogUtils.debug("HisOrFavObserverUtils", "triggerSchedule notifyLiveScheduleObserver current liveSchedules = $liveSchedules")
        for (liveScheduleObserver in liveScheduleObservers) {
            val observer = liveScheduleObserver.get()
            observer?.accept(liveSchedules)
        }
    }

    /**
     * Batch customer for a single request, identified by the request's programCode. When the
     * program arrives, it builds one UpdateSchedule from the item's title and contentType plus the
     * program's episode and release fields, and stores it through updateBatchSchedules.
     */
    private class ScheduleUpdater(private val request: ScheduleProgramRequest, val item: RecommendItem) : ScheduleProgramCustomer {
        override fun getGoodNames(): List<ScheduleProgramRequest> {
            return listOf(request)
        }

        override val uniqueKey: String
            get() = request.programCode

        override fun onGoodReceived(program: ScheduleProgram) {
            program?.apply {
                LogUtils.debug("HisOrFavObserverUtils", "triggerSchedule receiveTheGood good type = ${program.type}  code = ${program.programCode} release = ${program.released} update = ${program.updateEpisodeNum}")
                val newrecord = emptyList<UpdateSchedule>().toMutableList()
                newrecord.add(
                    UpdateSchedule(
                        item.title,
                        programCode,
                        updateEpisodeNum,
                        isFinished,
                        type,
                        released,
                        lastEpisodeDisplayType,
                        item.contentType
                    )
                )
                DataProxy.getInstance().updateBatchSchedules(newrecord)
            }
        }
    }

    /**
     * Returns a copy, so callers can keep it while the map is rebuilt.
     */
    fun getLiveSchedules(): List<LiveSchedule> {
        return liveScheduleMap.values.toList()
    }

    /**
     * Emptiness is checked when this is called, not on subscribe. With an empty map, the returned
     * Observable reads and caches on the subscribing thread and never completes. Otherwise it
     * emits a snapshot and completes.
     */
    fun observeLiveSchedules(): Observable<List<LiveSchedule>> {
        return if (liveScheduleMap.isEmpty()) {
            Observable.create<List<LiveSchedule>> {
                emitLiveSchedules(it)
            }.map {
                cacheLiveSchedules(it)
            }
        } else {
            Observable.just(liveScheduleMap.values.toList())
        }
    }

    companion object {
        /**
         * Created once when the companion object initializes, which also runs the init block's
         * CountDownManager registration.
         */
        private val INSTANCE = HisOrFavObserver()

        val instance: HisOrFavObserver
            get() = INSTANCE
    }

    /**
     * onScheduleChecked comes from addScheduleCallback and notifySchedules; onLiveScheduleChecked
     * comes from checkLiveSchedule.
     */
    interface ScheduleCallback {
        fun onScheduleChecked(itemCode: String, contain: Boolean)
        fun onLiveScheduleChecked(itemCode: String, liveTime: String, contain: Boolean)
    }

    /**
     * Receives the due schedules, sorted by createTime, together with the interval that matched
     * them.
     */
    interface LiveScheduleUiCallback {
        fun onEventReached(liveSchedules: List<LiveSchedule>, currentTimeInterval: Long)
    }
}
