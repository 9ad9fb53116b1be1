/*
 * Holds the UI state of an audio follow floor as LiveData: the playlist, an empty flag, tags, a
 * favorite flag and a bookmark stream. Tags come from a JSON array in launcher prefs.
 * loadItemsWithTags either reuses programs from a cached file whose tags match, or runs a remote
 * filter search, and successful paths end in updatePlaylist. Card and video loads run on the io
 * thread through AudioRepository and report to an AudioDataConsumer on the main thread, passing
 * null on failure. Bookmarks and favorites go mostly through DataProxy, and all Rx subscriptions
 * are disposed in onCleared.
 */
package app.audio.floor

import android.annotation.SuppressLint
import android.text.TextUtils
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.order.OttDataManager
import app.provider.ServiceLocator
import consumer.AudioDataConsumer
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.ott.data.entity.search.SearchV3Result
import com.lanvezo.ott.proxy.data.Bookmark
import com.lanvezo.ott.proxy.data.DataProxy
import com.lanvezo.ott.proxy.data.Favorite
import com.lanvezo.ott.proxy.data.RoomDatabaseHelper
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.ui.utils.LauncherPrefs
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.StorageUtils
import com.lanvezo.widget.floor.child.audio.AudioFollowCreator
import com.lanvezo.widget.floor.child.audio.AudioFollowItem
import com.lanvezo.widget.floor.child.audio.AudioPrograms
import com.lanvezo.widget.viewmodel.AudioRepository
import io.reactivex.schedulers.Schedulers
import io.reactivex.Observable
import org.json.JSONArray
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.CompositeDisposable

/**
 * Tag for every debug and warn log written by the view model.
 */
private const val _TAG = "cdd"

class AudioFollowViewModel : ViewModel() {

    /**
     * Current program list. Within this class it is written only through updatePlaylist, which
     * posts, so the list can be updated from io threads.
     */
    internal val playlistLiveData = MutableLiveData<List<AudioFollowItem>>()
    /**
     * True asks the UI to show the empty state. It is set on load or search failure, on missing
     * tags or search code, and on an empty playlist string.
     */
    internal val emptyLiveData = MutableLiveData<Boolean>()
    internal val codeLiveData = MutableLiveData<String>()
    internal val tagsLiveData = MutableLiveData<List<String>>()

    /**
     * Pairs an item code with its favorite flag. It is set synchronously by updateFavoriteState
     * and setFavorite, so both must run on the main thread.
     */
    internal val favoriteLiveData = MutableLiveData<Pair<String, Boolean>>()

    /**
     * Null until loadBookmarkLiveData runs. Each call replaces the instance, so observers must
     * attach to the new one.
     */
    internal var bookmarkLiveData: LiveData<Bookmark>? = null

    private val audioRepository = AudioRepository()
    /**
     * Tracks only the latest remote search. It is kept outside disposables so a new search can
     * cancel the previous one without touching other loads.
     */
    private var searchDisposable: Disposable? = null
    private val disposables = CompositeDisposable()


    /**
     * Uses setValue, so the view model must be created on the main thread. Tags are read from
     * prefs synchronously here.
     */
    init {
        emptyLiveData.value = false

        //init tags from the saved tag json.
        tagsLiveData.value = loadLocalTags()
        LogUtils.debug(_TAG, "viewmodel tags init. ${tagsLiveData.value}")
    }

    @SuppressLint("CheckResult")
    internal fun loadViewStream(audioItem: AudioFollowItem, consumer: AudioDataConsumer) {
        // fromCallable may not emit null, so a null result is turned into an error. Either way the
        // consumer is called on the main thread, with the card data or with null.
        disposables.add(Observable.fromCallable<FollowCardData> {
            audioRepository.getViewData(audioItem)
                    ?: throw Exception("get getAudioStreamViewData result error")
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ consumer.onCardDataReady(audioItem, it) }, {
                    it.printStackTrace()
                    consumer.onCardDataReady(audioItem, null)
                }))
    }

    internal fun loadViewVideoData(audioFollowItem: AudioFollowItem, consumer: AudioDataConsumer) {

        // The indicator lookup and the video data fetch both run on the io thread. Any failure,
        // including a null result, reaches the consumer as null.
        disposables.add(Observable.fromCallable {
            audioRepository.getViewVideoData(audioFollowItem, audioRepository.getIndicator(audioFollowItem))
                    ?: throw Exception("get view auth result error")
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ consumer.onVideoViewReady(audioFollowItem, it) }, {
                    consumer.onVideoViewReady(audioFollowItem, null)
                }))
    }


    /**
     * Returns the episode index stored in the bookmark for this code and type. It gives -1 if the
     * code is empty or no bookmark exists.
     */
    fun getBookmarkEpisodeIndex(itemCode: String, episodeType: Int): Int {
        var result = -1
        if (!TextUtils.isEmpty(itemCode)) {
            val playHistory = DataProxy.getInstance().queryBookmark(itemCode, episodeType)
            if (playHistory != null) {
                result = playHistory.episodeIndex
            }
        }

        return result
    }

    /**
     * Runs on the io thread with no observeOn, which is why updatePlaylist posts. If the cache
     * file yields no content code, condCode stays null and searchProgramsRemote posts the empty
     * state.
     */
    @SuppressLint("CheckResult")
    fun loadItemsWithTags() {
        val programs = ArrayList<AudioFollowItem>()
        val tags = tagsLiveData.value

        // With no tags an empty list goes to updatePlaylist. If the playlist is already empty,
        // that call is skipped as unchanged.
        if (tags != null && tags.isNotEmpty()) {
            disposables.add(Observable.create<Boolean> { emitter ->
                val audio = JsonUtils.ObjFromJson(FileUtils.readFile(FollowFile.filePath), AudioPrograms::class.java)
                val curTags = audio?.tags
                val curPrograms = audio?.programs
                val condCode = audio?.code
                // Cached programs are used only when the tags match (order ignored) and the list
                // is non-empty. Items without an item code are dropped first.
                if (curTags != null && isSameTags(tags, curTags) && !curPrograms.isNullOrEmpty()) {
                    programs.addAll(curPrograms)
                    updatePlaylist(filterItemsWithCode(programs))
                } else {
                    // condCode comes from the cache file even though its tags no longer match the
                    // current ones.
                    searchProgramsRemote(condCode)
                }
                emitter.onNext(true)
                emitter.onComplete()
            }
                    .subscribeOn(Schedulers.io())
                    .subscribe({ }, {
                        LogUtils.warn(_TAG, "getItemsWithTags exception. ${it.message}")
                        //show empty state when exception.
                        emptyLiveData.postValue(true)
                    }))
        } else {
            //show empty state when tags is empty
            updatePlaylist(programs)
        }

    }

    /**
     * Parses the saved tag JSON array string into a list, and no saved value gives an empty list.
     * A string that is not a JSON array makes JSONArray throw to the caller, including the init
     * block.
     */
    internal fun loadLocalTags(): List<String> {
        //load tags
        val tags = ArrayList<String>()
        val localTags = LauncherPrefs.getCurrentAudioTag()
        if (localTags != null) {
            val jsonArray = JSONArray(localTags)
            for (i in 0 until jsonArray.length()) {
                val item = jsonArray.getString(i)
                tags.add(item)
            }
        }
        return tags
    }

    /**
     * Sends contentType as condCode and genre as the first tag only, so other tags are not used.
     * Missing tags or a missing code post an empty playlist and the empty state.
     */
    internal fun searchProgramsRemote(condCode: String?) {
        val programs = ArrayList<AudioFollowItem>()
        val tags = tagsLiveData.value
        if (tags == null || tags.isEmpty() || TextUtils.isEmpty(condCode)) {
            updatePlaylist(programs)
            //empty
            emptyLiveData.postValue(true)
        } else {
            val params = LinkedHashMap<String, String>()
            LogUtils.debug(_TAG, "getSearchProgramsRemote condCode= $condCode")
            params["contentType"] = condCode!!
            params["genre"] = tags[0]
            // Disposing the previous search first keeps an earlier, slower response from
            // overwriting a newer playlist.
            searchDisposable?.dispose()
            searchDisposable = OttDataManager.filterSearch(params, 12, 1)
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe({
                        // A failed response, or a result of another type, still reaches
                        // updatePlaylist as an empty list rather than setting the empty state.
                        // Items that createItem cannot build are skipped.
                        if (it.isSuccessed()) {
                            val searchResult = it.resultObj
                            if (searchResult is SearchV3Result) {
                                searchResult.Items?.forEach {
                                    AudioFollowCreator.createItem(it as SearchItem)?.let {
                                        programs.add(it)
                                    }
                                }
                            }
                        }
                        LogUtils.debug(_TAG, "getSearchProgramsRemote setPlayList = $programs")
                        updatePlaylist(programs)

                    }, {
                        LogUtils.warn(_TAG, "getSearchProgramsRemote exception. ${it.message}")
                        //when exception update empty state.
                        emptyLiveData.postValue(true)
                    })
        }
    }

    /**
     * Returns the saved playTime times 1000, but only when the bookmark is for the requested
     * episode. For example, playTime 42 stored at index 3 gives 42000 for episodeIndex 3, and 0
     * for any other index.
     */
    fun getSavedPlayTime(viewData: FollowCardData, episodeIndex: Int): Int {
        val programCode = viewData.audioItem.itemCode
        val programName = viewData.getExtra("categoryCode")
        var progress = 0

        if (!TextUtils.isEmpty(programCode)) {
            val result = DataProxy.getInstance().queryBookmark(programCode, viewData.audioItem.episodeType)
            if (result != null) {
                if (episodeIndex == result.episodeIndex) {
                    progress = result.playTime * 1000
                }
            }
        }

        return progress
    }

    /**
     * Drops items with a null itemCode and keeps the order; for example, codes [a, null, b] give
     * [a, b].
     */
    private fun filterItemsWithCode(programs: List<AudioFollowItem>): List<AudioFollowItem> {
        val list = ArrayList<AudioFollowItem>()
        for (item in programs) {
            if (item.itemCode != null) {
                list.add(item)
            }
        }
        return list
    }

    /**
     * Steps the repository past audioItem on the io thread, then calls loadViewStream with the
     * same audioItem on the main thread. The emitted value is not examined.
     */
    internal fun loopNextProgram(audioItem: AudioFollowItem, consumer: AudioDataConsumer) {
        disposables.add(Observable.create<Boolean> { emitter ->
            val nextItem = audioRepository.loopNext(audioItem)
            emitter.onNext(nextItem)
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    loadViewStream(audioItem, consumer)
                }.subscribe())
    }


    /**
     * Disposes the separate search subscription and every tracked load. A disposed
     * CompositeDisposable also disposes anything added to it later, straight away.
     */
    override fun onCleared() {
        super.onCleared()
        searchDisposable?.dispose()
        disposables.dispose()
        LogUtils.debug(_TAG, "AudioFollowViewModel oncleared.")
    }

    /**
     * Mirrors loopNextProgram using loopPre. Card data for audioItem is reloaded whatever loopPre
     * returns.
     */
    fun loopPrevProgram(audioItem: AudioFollowItem, consumer: AudioDataConsumer) {
        disposables.add(Observable.create<Boolean> { emitter ->
            val nextItem = audioRepository.loopPre(audioItem)
            emitter.onNext(nextItem)
            emitter.onComplete()
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext {
                    loadViewStream(audioItem, consumer)
                }.subscribe())
    }


    /**
     * Reads favorite presence through the service locator's data service, while setFavorite writes
     * through DataProxy. The result is set synchronously, so this must be called on the main
     * thread.
     */
    fun updateFavoriteState(itemCode: String, episodeType: Int) {
        val favorite = ServiceLocator.getInstance().getDataService().queryFavorite(itemCode, episodeType)
        val isFavorite = favorite != null

        favoriteLiveData.value = Pair(itemCode, isFavorite)
    }

    /**
     * Reloads tags from prefs and posts them only when isSameTags reports a difference, so tag
     * observers fire only on a change.
     */
    internal fun refreshTags() {
        val localTags = tagsLiveData.value
        val currentTags = loadLocalTags()

        if (!isSameTags(localTags, currentTags)) {
            LogUtils.debug(_TAG, "tags change.")
            tagsLiveData.postValue(currentTags)
        } else {
            LogUtils.debug(_TAG, "same tags.")
        }
    }

    /**
     * Compares without regard to order. Two nulls are equal and one null is not; otherwise sizes
     * must match and each local tag must appear in the other list. Duplicates are not counted, so
     * [a, a] and [a, b] compare equal.
     */
    private fun isSameTags(localTags: List<String>?,
                           currentTags: List<String>?): Boolean {
        if (localTags == null && currentTags == null) {
            return true
        }

        if (localTags == null || currentTags == null) {
            return false
        }

        if (localTags.size != currentTags.size) {
            return false
        }

        localTags.forEach {
            if (!currentTags.contains(it)) {
                return false
            }
        }

        return true
    }

    /**
     * Sets favoriteLiveData before writing, so observers see the choice at once. True inserts a
     * Favorite built from the card, with missing extras as empty strings; false deletes by item
     * code and type.
     */
    fun setFavorite(markFavorite: Boolean, viewData: FollowCardData?) {
        if (viewData == null) {
            return
        }

        favoriteLiveData.value = Pair(viewData.audioItem.itemCode, markFavorite)

        val favorite = Favorite()
        if (markFavorite) {
            favorite.type = viewData.audioItem.episodeType
            favorite.bigIcon = ImageUtils.toFullUrl(viewData.poster)
            favorite.itemTitle = viewData.title
            favorite.categoryCode = viewData.getExtra("categoryCode") ?: ""
            favorite.itemCode = viewData.audioItem.itemCode
            favorite.secondName = viewData.audioItem.name2
            favorite.contentType = viewData.getExtra("contentType") ?: ""
            favorite.uri = viewData.audioItem.uri

            DataProxy.getInstance().insertFavorite(favorite)
        } else if (!markFavorite) {
            DataProxy.getInstance().deleteFavorite(viewData.audioItem.itemCode,
                    viewData.audioItem.episodeType )
        }
    }

    /**
     * Path of the cached follow program file that loadItemsWithTags reads. It is computed once,
     * when the object is first used.
     */
    object FollowFile {
        val filePath = StorageUtils.getPackageDir() + "/bestv/follow_audio.json"
    }

    fun loadBookmarkLiveData(itemCode: String) {
        val bookmarkDao = RoomDatabaseHelper.instance.bookmarkDao
        bookmarkLiveData = bookmarkDao.queryBookmarkLiveData(itemCode)
    }

    /**
     * Skips the post when the new list equals the current one element by element, so reset clears
     * the repository only on a real change.
     */
    fun updatePlaylist(list: List<AudioFollowItem>, reset: Boolean = false) {
        if (isSamePlaylist(playlistLiveData.value, list)) {
            LogUtils.debug(_TAG, "issame playlist")
            return
        }
        if (reset) {
            audioRepository.reset()
        }
        playlistLiveData.postValue(list)
    }

    /**
     * Parses each element on its own, so one bad entry is skipped rather than losing the list,
     * then replaces the playlist with a repository reset. An empty string posts the empty state,
     * and a malformed outer array throws to the caller.
     */
    fun parsePlaylistJson(playListStr: String) {
        if (playListStr.isNotEmpty()) {
            val jsonArray = JSONArray(playListStr)
            val list = ArrayList<AudioFollowItem>()
            for (index in 0 until jsonArray.length()) {
                try {
                    val followItem = JsonUtils.ObjFromJson(jsonArray.getString(index), AudioFollowItem::class.java) as AudioFollowItem
                    list.add(followItem)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            updatePlaylist(list, true)
        } else {
            emptyLiveData.postValue(true)
        }
    }

    /**
     * Compares in order, using equals at each index. A null current list never matches, so the
     * first post always goes through. For example, [a, b] against [b, a] differs here, though
     * isSameTags treats such tag lists as equal.
     */
    private fun isSamePlaylist(localTags: List<AudioFollowItem>?,
                               currentTags: List<AudioFollowItem>): Boolean {
        if (localTags != null && localTags.size == currentTags.size) {
            var index = 0
            val size = localTags.size
            while (index < size) {
                if (localTags[index] != currentTags[index]) {
                    return false
                }
                ++index
            }
            return true
        }

        return false
    }

    /**
     * Has two paths. A completed item that already has a bookmark only rewinds that bookmark and
     * returns; otherwise, a new bookmark is inserted when both duration and position are positive.
     * Type 0 restarts at 0, type 1 sits 10 before the end, and other types keep their time.
     */
    internal fun saveBookmark(viewData: FollowCardData, episodeIndex: Int, currentPosition: Long, duration: Long, isCompleted: Boolean) {
        if (isCompleted && !TextUtils.isEmpty(viewData.audioItem.itemCode)) {
            val playHistory = DataProxy.getInstance().queryBookmark(viewData.audioItem.itemCode, viewData.audioItem.episodeType)
            if (playHistory != null) {
                if (viewData.audioItem.episodeType == 0) {
                    playHistory.playTime = 0
                } else if (viewData.audioItem.episodeType == 1) {
                    // Uses the stored length, not the passed duration; for example, length 600
                    // gives playTime 590.
                    playHistory.playTime = playHistory.length.toInt() - 10
                }
                DataProxy.getInstance().updateBookmark(playHistory)
                return
            }
        }

        // A zero or negative duration or position saves nothing. A completed item with no prior
        // bookmark also arrives here.
        if (duration > 0 && currentPosition > 0) {
            val playHistory = Bookmark()
            val calcTime = duration - currentPosition

            var curPlayTime = currentPosition
            // Being 1 or 2 short of the end counts as completed. For example, duration 300 at
            // position 298 gives calcTime 2, so type 1 stores 290 and type 0 stores 0. A calcTime
            // of exactly 0 is outside the range, so only isCompleted covers that case.
            if (isCompleted || (calcTime in 1..2)) {
                if (viewData.audioItem.episodeType == 0) {
                    curPlayTime = 0
                } else if (viewData.audioItem.episodeType == 1) {
                    curPlayTime = duration - 10
                }
            }

            val itemCode = viewData.audioItem.itemCode
            val seriesCode = viewData.getExtra("categoryCode") ?: ""
            val uri = viewData.audioItem.uri
            val posterPic = viewData.poster
            val itemName = viewData.title
            val secondName = viewData.audioItem.name2
            val contentType = viewData.getExtra("contentType")

            // An empty item code skips the insert, so such items leave no bookmark.
            if (!TextUtils.isEmpty(itemCode)) {
                playHistory.categoryCode = seriesCode
                playHistory.itemCode = itemCode
                playHistory.secondName = secondName
                playHistory.uri = uri
                playHistory.episodeIndex = episodeIndex
                playHistory.playTime = curPlayTime.toInt()
                playHistory.bigIcon = posterPic
                playHistory.type = viewData.audioItem.episodeType
                playHistory.itemTitle = itemName
                playHistory.length = duration
                // Falls back to a fixed content type when the card has none.
                playHistory.contentType = contentType ?: "ysdw"
                DataProxy.getInstance().insertBookmark(playHistory)
            }
        }
    }

    /**
     * Follows the same flow as loadViewStream but fetches the card for the chosen playIndex. A
     * null result or a failure gives the consumer null.
     */
    @SuppressLint("CheckResult")
    fun loadAppointViewStream(audioItem: AudioFollowItem, playIndex: Int, consumer: AudioDataConsumer) {
        disposables.add(Observable.fromCallable<FollowCardData> {
            audioRepository.getViewDataByIndex(audioItem, playIndex)
                    ?: throw Exception("get getAppointViewStreamData result error")
        }
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({ consumer.onCardDataReady(audioItem, it) }, {
                    it.printStackTrace()
                    consumer.onCardDataReady(audioItem, null)
                }))
    }
}
