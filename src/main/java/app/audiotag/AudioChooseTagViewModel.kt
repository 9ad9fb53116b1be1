/*
 * Backs a tag-picking screen. It fetches the app config on a background thread and takes the genre
 * items of one named search condition as the tag list. That condition's code is kept in condCode,
 * and tags, the selection and the programs are published through LiveData. filterTags, or
 * querySearchConds, must run before searchPrograms or saveAudioPrograms, because both read
 * condCode and it stays empty until then. Selected tag codes are stored as a JSON array in
 * LauncherPrefs, and saveAudioPrograms writes the programs, the tags and condCode to the follow
 * file.
 */
package app.audiotag

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.audio.floor.AudioFollowViewModel
import com.lanvezo.ott.data.entity.search.SearchCondItem
import com.lanvezo.ott.data.entity.search.SearchCondResult
import com.lanvezo.ott.data.entity.search.SearchV3Result
import com.lanvezo.ott.ui.utils.LauncherPrefs
import com.lanvezo.ott.utils.FileUtils
import com.lanvezo.ott.utils.JsonUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.widget.floor.child.audio.AudioFollowCreator
import com.lanvezo.widget.floor.child.audio.AudioFollowItem
import com.lanvezo.widget.floor.child.audio.AudioPrograms
import app.order.OttDataManager
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import org.json.JSONArray

class AudioChooseTagViewModel : ViewModel() {
    val selectedTags = MutableLiveData<List<String>>()
    val programs = MutableLiveData<List<AudioFollowItem>>()
    val tags = MutableLiveData<Pair<List<SearchCondItem>, List<SearchCondItem>>>()
    private var searchDisposable: Disposable? = null
    /**
     * Starts at Int.MAX_VALUE and holds that value until a successful search stores the server's
     * TotalCount.
     */
    var totalCount = Int.MAX_VALUE
        private set
    /**
     * Stays empty until querySearchConds finds the condition, and while empty searchPrograms posts
     * an empty list without searching.
     */
    private var condCode: String = ""

    /**
     * blockingSingle stalls the calling thread, so call this off the main thread, as filterTags
     * does; it returns an empty list when the condition or its genre entry is missing.
     */
    fun querySearchConds(): List<SearchCondItem> {
        LogUtils.debug("cdd", "[doQueryEpgSearchCond]")
        val result = OttDataManager.getAppConfig()
            .blockingSingle()

        result.httpResult.resultCode
        result.httpResult.resultMsg

        val searchCondResult = result.resultObj as? SearchCondResult
        val searchConds = searchCondResult?.searchConds
        searchConds?.forEach {
            LogUtils.info("cdd", "[doQueryEpgSearchCond] searchCond, name=${it.name}," +
                    " param=${it.param}, code=${it.code}")
        }

        // If no condition has this exact name, condCode becomes empty and no tags are returned.
        val condFlies = searchConds?.find { it.name == "电视剧" }
        condCode = condFlies?.code?.toString() ?: ""
        LogUtils.debug("cdd", "queryEpgSearchCond condCode=$condCode")
        return condFlies?.list?.find { it.param == "genre" }?.items ?: emptyList()
    }

    fun loadSavedTags(): List<String> {
        val tagsResult = mutableListOf<String>()
        val tags = LauncherPrefs.getCurrentAudioTag()
        if (tags != null) {
            // A stored string that is not a valid JSON array throws here, and nothing in this
            // method catches it.
            val jsonArray = JSONArray(tags)
            for (i in 0 until jsonArray.length()) {
                tagsResult.add(jsonArray.getString(i))
            }
        }
        return tagsResult
    }

    fun filterTags(selectTags: List<String>) {
        // The second list keeps config order, not selection order: selectTags ["b","a"] over items
        // a, b, c gives [a, b].
        Observable.create<Pair<List<SearchCondItem>, List<SearchCondItem>>> {
            val iterable = querySearchConds()

            val list = mutableListOf<SearchCondItem>()
            if (selectTags.isNotEmpty()) {
                iterable.forEach {
                    if (selectTags.contains(it.code)) {
                        list.add(it)
                    }
                }
            }

            it.onNext(Pair(iterable, list))
            it.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe({
                // An empty selection is not posted, so selectedTags keeps whatever value it had
                // before.
                if (selectTags.isNotEmpty()) {
                    this.selectedTags.postValue(selectTags)
                }
                tags.postValue(it)
            }, {
                LogUtils.error("AudioChooseTagViewModel", "getTotalTags error")
                // On failure two empty lists are posted, so observers still receive a value.
                tags.postValue(Pair(mutableListOf(), mutableListOf()))
                it.printStackTrace()
            })
    }

    /**
     * page is zero-based and is sent one-based with 12 items per page, so page 0 requests page 1;
     * only the first item's code is used as the genre.
     */
    fun searchPrograms(list: List<SearchCondItem>?, page: Int) {
        val rePrograms = mutableListOf<AudioFollowItem>()
        LogUtils.debug("cdd", "getSearchPrograms condCode=$condCode")
        if (list.isNullOrEmpty() || TextUtils.isEmpty(condCode)) {
            programs.postValue(rePrograms)
            return
        }

        val searchCond = mutableMapOf<String, String>()
        searchCond["contentType"] = condCode
        searchCond["genre"] = list[0].code

        // Disposing the earlier search keeps a late response for an older page or tag from
        // overwriting the newer result.
        searchDisposable?.dispose()
        searchDisposable = OttDataManager.filterSearch(searchCond, 12, page + 1)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({
                if (it.isSuccessed && it.resultObj is SearchV3Result) {
                    val result = it.resultObj as SearchV3Result
                    result.Items?.forEach {items ->
                        val createFollowItem = AudioFollowCreator.createItem(items)
                        createFollowItem?.let {item ->
                            rePrograms.add(item)
                        }
                    }
                    // A response that fails or has another result type leaves totalCount unchanged
                    // and posts an empty list.
                    totalCount = result.TotalCount
                }

                LogUtils.debug("cdd", "getItemsWithTags setPlayList = $rePrograms")
                this@AudioChooseTagViewModel.programs.postValue(rePrograms)
            }, {
                LogUtils.error("AudioChooseTagViewModel", "searchPrograms error")
                this@AudioChooseTagViewModel.programs.postValue(rePrograms)
                it.printStackTrace()
            })
    }

    fun saveSelectedTags(tags: List<SearchCondItem>?) {
        val selectTags = mutableListOf<String>()
        tags?.forEach {
            selectTags.add(it.code)
        }

        // Setting value directly requires the main thread, unlike the postValue calls elsewhere.
        this.selectedTags.value = selectTags

        val array = JSONArray()
        for (item in selectTags) {
            array.put(item)
        }

        LauncherPrefs.setCurrentAudioTag(array.toString())
    }

    /**
     * An element that fails to parse is skipped, but an invalid outer array throws before any item
     * is read.
     */
    fun parsePrograms(tagItems: String) {
        val jsonArray = JSONArray(tagItems)
        val items = mutableListOf<AudioFollowItem>()
        for (i in 0 until jsonArray.length()) {
            try {
                val json = jsonArray.getString(i)
                val item = JsonUtils.ObjFromJson(json, AudioFollowItem::class.java)
                items.add(item)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        programs.postValue(items)
    }

    fun saveAudioPrograms(items: MutableList<AudioFollowItem>) {
        val selectTags = selectedTags.value
        // Nothing is written while no tags are selected, even if items is non-empty.
        if (selectTags.isNullOrEmpty()) {
            return
        }

        val audioPrograms = AudioPrograms(items, selectTags, condCode)
        val json = JsonUtils.ObjToJson(audioPrograms)

        // The write runs on the IO scheduler and its subscription is not kept, so onCleared cannot
        // cancel it.
        Observable.create<Boolean> {
                FileUtils.writeFile(json,
                    AudioFollowViewModel.FollowFile.filePath, false)

                it.onNext(true)
                it.onComplete()
        }.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .subscribe()
    }

    override fun onCleared() {
        // Cancels any pending search so its callback no longer posts into programs after the
        // ViewModel is gone.
        searchDisposable?.dispose()
        super.onCleared()
    }
}
