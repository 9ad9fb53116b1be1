/*
 * Exposes user data (favorites, bookmarks, stars and schedules) held by a shared DataService as
 * RxJava Observables, plus two program requests routed through OttDataManager. Each Observable is
 * cold: nothing touches the DataService until subscription, and then the call runs on the io
 * scheduler, emits once and completes. Delete and clear calls emit a placeholder ("" or 0) only to
 * signal completion. An exception thrown inside Observable.create is delivered to the subscriber's
 * onError. requestProgramList differs: it subscribes itself, delivers results on the Android main
 * thread through ProgramListCallback, and hands back the Disposable so the caller can cancel.
 */
package app.userdata

import app.content.BookmarkList
import app.content.EntityList
import app.order.OttDataManager
import app.provider.DataService
import app.provider.ServiceLocator
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.onlinevideo.CategroyProgramList
import com.lanvezo.ott.data.entity.uds.request.CategoryProgramParam
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.data.Schedule
import com.lanvezo.ott.proxy.data.Star
import com.lanvezo.ott.proxy.data.UpdateSchedule
import com.lanvezo.ott.utils.StringUtils
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.disposables.Disposable

internal class UserDataRepository  {


    /**
     * Resolved once when the repository is constructed; every method below shares this instance,
     * so a service registered later is not picked up by an existing repository.
     */
    private val dataCenter: DataService = ServiceLocator.getInstance().dataService


    fun getFavoriteTypes(): Observable<List<String>> {
        return Observable.create { emitter: ObservableEmitter<List<String>> ->
            emitter.onNext(dataCenter.favoriteTypes)
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun listFavorites(type: String?): Observable<List<Favorite>> {
        return Observable.create { emitter: ObservableEmitter<List<Favorite>> ->
            emitter.onNext(getFavoritesByType(type))
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Shared by listFavorites and getFavoritesWithTypes so both filter favorites the same way.
     */
    private fun getFavoritesByType(type: String?): List<Favorite> {
        return dataCenter.getFavoritesByType(type)
    }

    /**
     * Reads the type list and then the favorites of curType as two separate DataService calls,
     * packing both into one emission so a screen can show tabs and content together; the two reads
     * are not atomic.
     */
    fun getFavoritesWithTypes(curType: String?): Observable<EntityList<Favorite>> {
        return Observable.create { emitter: ObservableEmitter<EntityList<Favorite>> ->
            val types = dataCenter.favoriteTypes
            val favorites = getFavoritesByType(curType)
            emitter.onNext(EntityList(types, favorites))
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * The type goes through StringUtils.safeString before the delete; the emitted empty string
     * carries no data and only tells the subscriber the delete returned without throwing.
     */
    fun deleteFavorite(id: Int, type: String?): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->
            dataCenter.deleteFavorite(StringUtils.safeString(type), id)
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Clears every favorite in one DataService call; subscribe to the result to actually run it,
     * since nothing happens before subscription.
     */
    fun clearFavorites(): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->
            dataCenter.clearFavorite()
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun getBookmarkTypes(): Observable<List<String>> {
        return Observable.create { emitter: ObservableEmitter<List<String>> ->
            emitter.onNext(dataCenter.bookmarkTypes)
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun listBookmarks(type: String?): Observable<List<Bookmark>> {
        return Observable.create { emitter: ObservableEmitter<List<Bookmark>> ->
            emitter.onNext(getBookmarksByType(type))
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    private fun getBookmarksByType(type: String?): List<Bookmark> {
        return dataCenter.getBookmarksByType(type)
    }

    /**
     * Same two-step read as getFavoritesWithTypes, but the result is wrapped in BookmarkList
     * rather than EntityList.
     */
    fun getBookmarksWithTypes(curType: String?): Observable<BookmarkList> {
        return Observable.create { emitter: ObservableEmitter<BookmarkList> ->
            val types = dataCenter.bookmarkTypes
            val bookmarks = getBookmarksByType(curType)
            emitter.onNext(BookmarkList(types, bookmarks))
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Removes a bookmark by numeric id within its type.
     */
    fun deleteBookmark(id: Int, type: String?): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->
            dataCenter.deleteBookmark(StringUtils.safeString(type), id)
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Removes a bookmark by string key instead of numeric id; passing both arguments as Strings
     * selects the key-based deleteBookmark overload.
     */
    fun deleteBookmarkByKey(type: String?, key: String?): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->
            dataCenter.deleteBookmark(
                StringUtils.safeString(
                    type
                ), StringUtils.safeString(
                    key
                )
            )
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun clearBookmarks(): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->
            dataCenter.clearBookmark()
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun listStars(): Observable<List<Star>> {
        return Observable.create { emitter: ObservableEmitter<List<Star>> ->
            emitter.onNext(dataCenter.getStars())
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Star operations signal completion with 0 rather than the empty string used for favorites and
     * bookmarks.
     */
    fun deleteStar(name: String?): Observable<Int> {
        return Observable.create { emitter: ObservableEmitter<Int> ->
            dataCenter.deleteStar(StringUtils.safeString(name))
            emitter.onNext(0)
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun clearStars(): Observable<Int> {
        return Observable.create { emitter: ObservableEmitter<Int> ->
            dataCenter.clearStars()
            emitter.onNext(0)
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun getScheduleTypes(): Observable<List<String>> {
        return Observable.create { emitter: ObservableEmitter<List<String>> ->
            emitter.onNext(dataCenter.scheduleTypes)
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * The status argument is passed straight through as the type filter for getSchedulesByType.
     */
    fun listSchedules(status: String?): Observable<List<Schedule>> {
        return Observable.create { emitter: ObservableEmitter<List<Schedule>> ->
            emitter.onNext(dataCenter.getSchedulesByType(status))
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Accepts several types at once; a null list is passed to the DataService unchanged.
     */
    fun listSchedulesByTypes(types: List<String>?): Observable<List<Schedule>> {
        return Observable.create { emitter: ObservableEmitter<List<Schedule>> ->
            emitter.onNext(dataCenter.getSchedulesByTypes(types))
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Unlike the favorite and bookmark variants, this reads the schedule list from dataCenter
     * directly rather than through a private helper.
     */
    fun getSchedulesWithTypes(curType: String?): Observable<EntityList<Schedule>> {
        return Observable.create { emitter: ObservableEmitter<EntityList<Schedule>> ->
            val types = dataCenter.scheduleTypes
            val schedules = dataCenter.getSchedulesByType(curType)
            emitter.onNext(EntityList(types, schedules))
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Deletes by program id; a null id goes through StringUtils.safeString first.
     */
    fun deleteSchedule(programId: String?): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->
            dataCenter.deleteSchedule(StringUtils.safeString(programId))
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    fun clearSchedules(): Observable<String> {
        return Observable.create { emitter: ObservableEmitter<String> ->
            dataCenter.clearSchedule()
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Emits whatever Int DataService.updateBatchSchedules returns, as the single value.
     */
    fun updateBatchSchedules(conditions: List<UpdateSchedule>): Observable<Int> {
        return Observable.create { emitter: ObservableEmitter<Int> ->
            emitter.onNext(dataCenter.updateBatchSchedules(conditions))
            emitter.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
    }

    /**
     * Returns null without any request when programParams is empty, so callers must handle a null
     * Disposable. Only the first 20 entries are taken and nulls are dropped afterwards, so nulls
     * count toward the cap. Every outcome reaches the listener on the main thread, and a null
     * listener silently drops the result.
     */
    fun requestProgramList(programParams: List<CategoryProgramParam?>, listener: ProgramListCallback?): Disposable? {
        if (programParams.isEmpty()) {
            return null
        } else {
            // 最多取前20个参数发起请求
            val list = programParams.take(20)
            // Example: 25 params with 3 nulls among the first 20 sends 17 params; the last 5 are
            // never requested.
            return OttDataManager.getCategoryPrograms(list.filterNotNull())
                    .map { res: BesTVResult -> if (res.isSuccessed && res.resultObj is CategroyProgramList) res.resultObj else res }
                    .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                    .subscribe({ e: Any? ->
                        if (e is CategroyProgramList) {
                            listener?.onSuccess(e)
                        } else {
                            listener?.onSuccess(null)
                        }
                    }) { throwable: Throwable ->
                        // 请求失败
                        throwable.printStackTrace()
                        // Transport or mapping failures reach onError after the stack trace is
                        // printed.
                        listener?.onError(throwable)
                    }
        }
    }

    /**
     * Returns OttDataManager's Observable unchanged: no scheduler is applied here, so threading
     * and subscription are left to the caller.
     */
    fun saveSchedules(programCodes: List<Schedule>): Observable<BesTVResult> {
        return OttDataManager.getScheduleByProgram(programCodes)
    }

    /**
     * onSuccess may receive null when the request completed but the result was unsuccessful or not
     * a program list; onError is reserved for thrown failures.
     */
    internal interface ProgramListCallback {
        fun onSuccess(categroyProgramList: CategroyProgramList?)
        fun onError(t: Throwable?)
    }

}
