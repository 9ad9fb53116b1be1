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
import nd.l_2
import nd.n_2
import rd.b_2

/**
 * Each method builds a stream whose block calls dataCenter, emits a single value and completes.
 * Nothing is read or written until that block runs.
 */
internal class UserDataRepository  {


    private val dataCenter: DataService = ServiceLocator.getInstance().dataCenter


    fun getFavoriteTypes(): l_2<List<String>> {
        return l_2.create { emitter: n_2<List<String>> ->
            emitter.onNext(dataCenter.favoriteTypes)
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun listFavorites(type: String?): l_2<List<Favorite>> {
        return l_2.create { emitter: n_2<List<Favorite>> ->
            emitter.onNext(getFavoritesByType(type))
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    private fun getFavoritesByType(type: String?): List<Favorite> {
        return dataCenter.getFavoritesByType(type)
    }

    /**
     * Types and the favorites for curType are read in the same block, so both arrive together in
     * one EntityList.
     */
    fun getFavoritesWithTypes(curType: String?): l_2<EntityList<Favorite>> {
        return l_2.create { emitter: n_2<EntityList<Favorite>> ->
            val types = dataCenter.favoriteTypes
            val favorites = getFavoritesByType(curType)
            emitter.onNext(EntityList(types, favorites))
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    /**
     * The emitted empty string only marks that the delete finished. A null type is passed through
     * StringUtils.safeString first.
     */
    fun deleteFavorite(id: Int, type: String?): l_2<String> {
        return l_2.create { emitter: n_2<String> ->
            dataCenter.deleteFavorite(StringUtils.safeString(type), id)
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun clearFavorites(): l_2<String> {
        return l_2.create { emitter: n_2<String> ->
            dataCenter.clearFavorite()
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun getBookmarkTypes(): l_2<List<String>> {
        return l_2.create { emitter: n_2<List<String>> ->
            emitter.onNext(dataCenter.bookmarkTypes)
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun listBookmarks(type: String?): l_2<List<Bookmark>> {
        return l_2.create { emitter: n_2<List<Bookmark>> ->
            emitter.onNext(getBookmarksByType(type))
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    private fun getBookmarksByType(type: String?): List<Bookmark> {
        return dataCenter.getBookmarksByType(type)
    }

    /**
     * Types and bookmarks for curType are read in the same block and emitted together as one
     * BookmarkList.
     */
    fun getBookmarksWithTypes(curType: String?): l_2<BookmarkList> {
        return l_2.create { emitter: n_2<BookmarkList> ->
            val types = dataCenter.bookmarkTypes
            val bookmarks = getBookmarksByType(curType)
            emitter.onNext(BookmarkList(types, bookmarks))
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun deleteBookmark(id: Int, type: String?): l_2<String> {
        return l_2.create { emitter: n_2<String> ->
            dataCenter.deleteBookmark(StringUtils.safeString(type), id)
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    /**
     * Both type and key are passed through StringUtils.safeString, so nulls never reach
     * dataCenter.
     */
    fun deleteBookmarkByKey(type: String?, key: String?): l_2<String> {
        return l_2.create { emitter: n_2<String> ->
            dataCenter.deleteBookmark(
                StringUtils.safeString(
                    type
                ), StringUtils.safeString(
                    key
                )
            )
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun clearBookmarks(): l_2<String> {
        return l_2.create { emitter: n_2<String> ->
            dataCenter.clearBookmark()
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun listStars(): l_2<List<Star>> {
        return l_2.create { emitter: n_2<List<Star>> ->
            emitter.onNext(dataCenter.getStars())
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    /**
     * Emits 0 once the delete has run; the value carries no result.
     */
    fun deleteStar(name: String?): l_2<Int> {
        return l_2.create { emitter: n_2<Int> ->
            dataCenter.deleteStar(StringUtils.safeString(name))
            emitter.onNext(0)
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun clearStars(): l_2<Int> {
        return l_2.create { emitter: n_2<Int> ->
            dataCenter.clearStars()
            emitter.onNext(0)
            emitter.onComplete()
        }
    }

    fun getScheduleTypes(): l_2<List<String>> {
        return l_2.create { emitter: n_2<List<String>> ->
            emitter.onNext(dataCenter.scheduleTypes)
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun listSchedules(status: String?): l_2<List<Schedule>> {
        return l_2.create { emitter: n_2<List<Schedule>> ->
            emitter.onNext(dataCenter.getSchedulesByType(status))
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun listSchedulesByTypes(types: List<String>?): l_2<List<Schedule>> {
        return l_2.create { emitter: n_2<List<Schedule>> ->
            emitter.onNext(dataCenter.getSchedulesByTypes(types))
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    /**
     * Schedule types and the schedules for curType are emitted together in one EntityList.
     */
    fun getSchedulesWithTypes(curType: String?): l_2<EntityList<Schedule>> {
        return l_2.create { emitter: n_2<EntityList<Schedule>> ->
            val types = dataCenter.scheduleTypes
            val schedules = dataCenter.getSchedulesByType(curType)
            emitter.onNext(EntityList(types, schedules))
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun deleteSchedule(programId: String?): l_2<String> {
        return l_2.create { emitter: n_2<String> ->
            dataCenter.deleteSchedule(StringUtils.safeString(programId))
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    fun clearSchedules(): l_2<String> {
        return l_2.create { emitter: n_2<String> ->
            dataCenter.clearSchedule()
            emitter.onNext("")
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    /**
     * Emits whatever dataCenter.updateBatchSchedules returns for the batch.
     */
    fun updateBatchSchedules(conditions: List<UpdateSchedule>): l_2<Int> {
        return l_2.create { emitter: n_2<Int> ->
            emitter.onNext(dataCenter.updateBatchSchedules(conditions))
            emitter.onComplete()
        }.subscribeOn(me.a_2.b())
    }

    /**
     * An empty list returns null and never calls the listener. Otherwise only the first 20 params
     * are sent and the rest are dropped. The returned value comes from subscribe.
     */
    fun requestProgramList(programParams: List<CategoryProgramParam?>, listener: ProgramListCallback?): b_2? {
        if (programParams.isEmpty()) {
            return null
        } else {
            // 最多取前20个参数发起请求
            val list = programParams.take(20)
            return OttDataManager.getProgramsByParams(list)
                    .map { res: BesTVResult -> if (res.isSuccessed && res.resultObj is CategroyProgramList) res.resultObj else null }
                    .observeOn(qd.a_2.a())
                    .subscribe({ e: Any? ->
                        if (e is CategroyProgramList) {
                            listener?.onSuccess(e)
                        } else {
                            listener?.onSuccess(null)
                        }
                    }) { throwable: Throwable ->
                        // 请求失败
                        throwable.printStackTrace()
                        listener?.onError(throwable)
                    }
        }
    }

    /**
     * Returns the OttDataManager stream as is, with no subscribeOn added here.
     */
    fun saveSchedules(programCodes: List<Schedule>): l_2<BesTVResult> {
        return OttDataManager.getScheduleByProgram(programCodes)
    }

    /**
     * onSuccess receives null when the request completed without a usable program list.
     */
    internal interface ProgramListCallback {
        fun onSuccess(categroyProgramList: CategroyProgramList?)
        fun onError(t: Throwable?)
    }

}
