/*
 * Holds the search screen's state, loads it through OttDataManager with RxJava, and publishes each
 * result through LiveData. Paged results are stored in SparseArrays keyed by zero-based page
 * index, and the same array instance is posted again after each put, so observers see every page
 * gathered so far. searchV3 and searchPage each keep a single request in flight and dispose the
 * previous one first. Other loads go into a CompositeDisposable that onCleared disposes. Search
 * history is read from LauncherPrefs at construction, trimmed to the three newest entries on each
 * addition, and written back.
 */
package search

import android.app.Application
import android.text.TextUtils
import android.util.SparseArray
import androidx.lifecycle.MutableLiveData
import app.mode.ModeProxy
import app.order.OttDataManager
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.search.HotSearchDetail
import com.lanvezo.ott.data.entity.search.SearchItem
import com.lanvezo.ott.data.entity.search.SearchKeyWordInfo
import com.lanvezo.ott.data.entity.search.SearchV3Result
import com.lanvezo.ott.data.entity.search.SubTypeFacet
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.ui.utils.LauncherPrefs
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.ObservableSource
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
class SearchViewModel(application: Application) : androidx.lifecycle.AndroidViewModel(application) {

    private var searchDisposable: Disposable? = null
    private val disposables = CompositeDisposable()
    /**
     * Pairs the keyword of the latest first-page V3 result with a cache of first-page results
     * keyed by the caller's searchType. The cache object is carried over when the keyword changes,
     * and only clearKeywordPageCache empties it.
     */
    var keywordPages: Pair<String, SparseArray<SearchV3Result>>? = null
        private set
    private var suggestDisposable: Disposable? = null
    /**
     * Set from the latest searchPage response and set back to 0 by resetKeyWordInfoPages.
     */
    var totalCount: Int = 0
        private set

    private val keyWordInfos = SparseArray<SearchKeyWordInfo>()
    private val hotSearchDetails = mutableListOf<HotSearchDetail>()
    private val keyWordInfoPages = SparseArray<SearchKeyWordInfo>()
    private val searchResults = SparseArray<SearchV3Result>()
    private val subTypeFacets = mutableListOf<SubTypeFacet>()
    val searchItems = mutableListOf<SearchItem>()
    private val searchHistory = mutableListOf<String>()

    val keyWordInfoLiveData = MutableLiveData<SparseArray<SearchKeyWordInfo>>()
    val searchEmptyLiveData = MutableLiveData<Boolean>()
    val hotSearchLiveData = MutableLiveData<List<HotSearchDetail>>()
    val hotSearchEmptyLiveData = MutableLiveData<Boolean>()
    val keyWordInfoPagesLiveData = MutableLiveData<SparseArray<SearchKeyWordInfo>>()
    val searchResultsLiveData = MutableLiveData<SparseArray<SearchV3Result>>()
    val noResultLiveData = MutableLiveData<Boolean>()
    val errorLiveData = MutableLiveData<BesTVResult>()
    val subTypeFacetsLiveData = MutableLiveData<List<SubTypeFacet>>()
    val historyLiveData = MutableLiveData<List<String>>()

    var suggestions = mutableListOf<String>()
    var suggestionMap = mutableMapOf<String, String>()
    var displayMap = mutableMapOf<String, String>()

    /**
     * Read once at construction. In child or education mode these replace the caller's search type
     * in searchV3.
     */
    private val childSearchType = readChildSearchType()
    private val eduSearchType = readEduSearchType()

    /**
     * Parses the configured value. An empty value becomes "10", and any exception, such as a
     * non-numeric value, also yields 10.
     */
    private fun readEduSearchType(): Int {
        return try {
            var content =
                AuthenProxy.getInstance().getLocalModuleService("TM_SEARCH_EDU_MODE_SEARCH_TYPE")
            if (TextUtils.isEmpty(content)) content = "10"
            Integer.parseInt(content)
        } catch (e: Exception) {
            Integer.parseInt("10")
        }
    }

    /**
     * Same as readEduSearchType, but the fallback is 7.
     */
    private fun readChildSearchType(): Int {
        return try {
            var content =
                AuthenProxy.getInstance().getLocalModuleService("TM_SEARCH_CHILD_MODE_SEARCH_TYPE")
            if (TextUtils.isEmpty(content)) content = "7"
            Integer.parseInt(content)
        } catch (e: Exception) {
            Integer.parseInt("7")
        }
    }

    fun loadKeyWordInfo(page: Int) {
        disposables.add(OttDataManager.getChannelsPage(page, 10)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccessed && result.resultObj is SearchKeyWordInfo) {
                    val keyWordInfo = result.resultObj as SearchKeyWordInfo
                    // The response's PageIndex is one-based, so page 1 goes to slot 0. Pages that
                    // arrive out of order still land in their own slot.
                    keyWordInfos.put(keyWordInfo.PageIndex - 1, keyWordInfo)
                    keyWordInfoLiveData.setValue(keyWordInfos)
                    searchEmptyLiveData.postValue(keyWordInfos.size() <= 0)
                } else {
                    // A failed or unexpected response marks the list empty but keeps the pages
                    // already stored.
                    searchEmptyLiveData.postValue(true)
                }
            }, { e ->
                searchEmptyLiveData.postValue(true)
                e.printStackTrace()
            }))
    }

    // 为搜索页面的模糊搜索 - 需要获取建议词和字段显示
    fun loadSuggestWords() {
        // Home modules are fetched first, on the io scheduler. Their map fills displayMap, and
        // then the flow switches to the live-channels request, whose list or map fills suggestions
        // or suggestionMap. With no observeOn, the subscriber runs on the emitting thread, not the
        // main thread.
        val homeModulesObservable = OttDataManager.getHomeModules()
        val homeChannelsObservable = OttDataManager.getLiveChannels()
        disposables.add(homeModulesObservable.subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .flatMap { result -> loadDisplayMapThen(homeChannelsObservable, result) }
            .subscribe({ result ->
                if (result.isSuccessed && result.resultObj is List<*>) {
                    suggestions.clear()
                    suggestions.addAll(result.resultObj as List<String>)
                } else if (result.isSuccessed && result.resultObj is Map<*, *>) {
                    suggestionMap.clear()
                    suggestionMap.putAll(result.resultObj as Map<String, String>)
                }
            }, { e ->
                e.printStackTrace()
            }))
    }

    // 此方法在子线程中，为异步任务
    private fun loadDisplayMapThen(
        displayObservable: Observable<BesTVResult>,
        result: BesTVResult
    ): ObservableSource<BesTVResult> {
        // displayMap is replaced only on a successful map result. The channel observable is
        // returned in every case, so suggestions still load when this step fails.
        if (result.isSuccessed && result.resultObj is Map<*, *>) {
            displayMap.clear()
            displayMap.putAll(result.resultObj as Map<String, String>)
        }
        return displayObservable
    }

    fun loadHotSearch(retryTimes: Int) {
        disposables.add(OttDataManager.getSearchKeywords(retryTimes)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccessed && result.resultObj is Map<*, *>) {
                    hotSearchDetails.clear()
                    val keyWords = result.resultObj as Map<String, HotSearchDetail>?
                    keyWords?.apply {
                        // Numeric keys sort by value and other keys by hashCode, so "2", "10", "1"
                        // become 1, 2, 10, where a string sort would give 1, 10, 2.
                        val keys = keyWords.keys
                            .sortedWith(Comparator<String> { o1, o2 ->
                                val num1 = o1.toIntOrNull() ?: o1.hashCode()
                                val num2 = o2.toIntOrNull() ?: o2.hashCode()
                                compareValues(num1, num2)
                            })
                        for (key in keys) {
                            val detail = keyWords[key]
                            (detail)?.apply { hotSearchDetails.add(detail) }
                        }
                    }
                    hotSearchLiveData.setValue(hotSearchDetails)
                    // 取所有的热搜的第一个-热搜词组
                    val itemsList = hotSearchDetails
                    itemsList.let { hotSearchDetail ->
                        if (hotSearchDetail.isNotEmpty()) {
                            val items: List<SearchItem>? = hotSearchDetail[0].Items
                            // Only the first hot-search group fills searchItems: up to 10 items
                            // normally, 8 in child or education mode. If that group has no Items,
                            // the previous searchItems are kept.
                            items?.apply {
                                searchItems.clear()
                                if (!ModeProxy.isChildMode() && !ModeProxy.isEducationMode()) {
                                    searchItems.addAll(items.take(10))
                                } else {
                                    searchItems.addAll(items.take(8))
                                }
                            }
                        }
                    }
                    hotSearchEmptyLiveData.postValue(hotSearchDetails.size <= 0)
                } else {
                    hotSearchEmptyLiveData.postValue(true)
                }
            }, { e ->
                e.printStackTrace()
                hotSearchEmptyLiveData.postValue(true)
            }))
    }

    /**
     * Additions are put at the front, so these are the newest entries.
     */
    fun getTopSearchHistory(): List<String> {
        return searchHistory.take(3)
    }

    private fun loadSearchHistory() {
        val str = LauncherPrefs.getString2("search_history_v1")
        if (!TextUtils.isEmpty(str)) {
            // Uses the same separator that saveSearchHistory joins with.
            val histories = str.split("||")
            searchHistory.addAll(histories)
        }
    }

    /**
     * Kotlin runs initializers in declaration order, so searchHistory already exists when this
     * block runs.
     */
    init {
        loadSearchHistory()
    }

    fun searchPage(
        keywords: String,
        page: Int,
        isFirst4VideoTerminal: Boolean,
        isPCTVCache: Boolean
    ) {
        // Disposing the previous request means only the latest keyword's response is stored.
        suggestDisposable?.dispose()
        suggestDisposable =
            OttDataManager.searchByKeywords(keywords, page + 1, 15, isFirst4VideoTerminal, isPCTVCache)
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe({ result ->
                    if (result.isSuccessed && result.resultObj is SearchKeyWordInfo) {
                        val pageKeyWordInfo = result.resultObj as SearchKeyWordInfo
                        totalCount = pageKeyWordInfo.TotalCount
                        // Stored under the requested zero-based page, not the response's
                        // PageIndex. The request sends page + 1 with 15 items per page.
                        keyWordInfoPages.put(page, pageKeyWordInfo)
                        keyWordInfoPagesLiveData.setValue(keyWordInfoPages)
                    }
                }, { e ->
                    e.printStackTrace()
                })
    }

    fun saveSearchHistory() {
        LauncherPrefs.putString2("search_history_v1", searchHistory.joinToString("||"))
    }

    fun searchV3(
        keywords: String,
        page: Int,
        isFirst4VideoTerminal: Boolean,
        isPCTVCache: Boolean,
        searchType: Int
    ) {
        LogUtils.debug("cdd", "searchV3 $keywords")

        // Child mode overrides education mode, and both override the caller's type.
        var searchTypeParam = searchType
        if (ModeProxy.isChildMode()) {
            searchTypeParam = childSearchType
        } else if (ModeProxy.isEducationMode()) {
            searchTypeParam = eduSearchType
        }

        // Cleared before each request, so a "no result" state from an earlier keyword does not
        // linger while the new one loads.
        noResultLiveData.setValue(false)
        searchDisposable?.dispose()
        searchDisposable = OttDataManager.searchByKeywordsWithType(
            keywords,
            page + 1, 12,
            isFirst4VideoTerminal,
            isPCTVCache,
            searchTypeParam
        )
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ result ->
                if (result.isSuccessed && result.resultObj is SearchV3Result) {
                    val searchResult = result.resultObj as SearchV3Result
                    // The slot comes from the response's one-based PageIndex, not from the
                    // requested page. The log shows both so a mismatch can be spotted.
                    val index = searchResult.PageIndex - 1
                    LogUtils.debug("cdd", "searchV3 request page=$page, response page=$index")

                    searchResults.put(index, searchResult)
                    searchResultsLiveData.setValue(searchResults)

                    //只有searchV3的第一次请求才处理 筛选标签
                    if (index == 0) {
                        subTypeFacets.clear()
                        if (searchResult.TotalCount == 0) {
                            noResultLiveData.setValue(true)
                        } else {
                            noResultLiveData.setValue(false)
                        }

                        if (!ModeProxy.isChildMode() && !ModeProxy.isEducationMode()) {
                            searchResult.SubTypeFacets?.apply {
                                subTypeFacets.addAll(this)
                            }
                        } else {
                            searchResult.SubTypeFacets?.apply {
                                // In child or education mode, only facets whose SearchType matches
                                // the effective type are shown.
                                subTypeFacets.addAll(filterSubTypeFacets(this, searchTypeParam))
                            }
                        }
                        subTypeFacetsLiveData.setValue(subTypeFacets)
                        val cache = keywordPages?.second ?: SparseArray()
                        keywordPages = Pair(keywords, cache)
                        // Keyed by the caller's searchType even when a mode replaced it in the
                        // request.
                        cache.put(searchType, searchResult)
                    }
                } else {
                    // An unsuccessful or wrongly typed response is handed to the view unchanged.
                    errorLiveData.setValue(result)
                }
            }, { e ->
                LogUtils.debug("cdd", "searchV3 exception.")
                // A stream error has no server result, so a fresh BesTVResult is marked as an
                // exception return for the view.
                val result = BesTVResult().apply {
                    setExceptionReturn()
                }
                errorLiveData.setValue(result)
                e.printStackTrace()
            })
    }

    /**
     * Stops only the searchV3 request. A searchPage request keeps running.
     */
    fun cancelSearch() {
        searchDisposable?.dispose()
    }

    override fun onCleared() {
        disposables.dispose()
        searchDisposable?.dispose()
        suggestDisposable?.dispose()
        super.onCleared()
    }

    fun addSearchHistory(keyword: String) {
        // A keyword already present is ignored and is not moved to the front.
        if (searchHistory.contains(keyword) || TextUtils.isEmpty(keyword)) return
        searchHistory.apply {
            synchronized(this) {
                this.add(0, keyword)
                // Everything past index 2 is removed. For example, [a, b, c] plus d gives [d, a,
                // b, c], and c is dropped. indexOf is reliable here because duplicates never get
                // in.
                if (this.size > 3) {
                    val redundant = mutableListOf<String>()
                    for (history in this) {
                        val index = this.indexOf(history)
                        if (index > 2) {
                            redundant.add(history)
                        }
                    }
                    this.removeAll(redundant)
                }
                historyLiveData.postValue(searchHistory)
            }
        }
        saveSearchHistory()
    }

    /**
     * Posts the emptied array so observers drop their old pages.
     */
    fun resetKeyWordInfoPages() {
        keyWordInfoPages.clear()
        keyWordInfoPagesLiveData.setValue(keyWordInfoPages)
        totalCount = 0
    }

    fun clearSearchResults(all: Boolean) {
        // Does not notify searchResultsLiveData. Observers see the emptied array only when the
        // next searchV3 response posts it again.
        searchResults.clear()
    }

    fun clearKeywordPageCache() {
        // Empties the cache but keeps the last keyword in keywordPages.
        keywordPages?.second?.clear()
    }

    fun clearKeyWordInfos() {
        keyWordInfos.clear()
        keyWordInfoLiveData.setValue(keyWordInfos)
    }

    /**
     * Keeps only facets of the given type. For example, a single matching facet with Count 5
     * becomes ["全部" with Count 5, that facet]. With two or more matches, no entry is added.
     */
    private fun filterSubTypeFacets(
        subTypeFacets: List<SubTypeFacet>,
        searType: Int
    ): Collection<SubTypeFacet> {
        val mFiltedFacets = mutableListOf<SubTypeFacet>()
        for (mFacet in subTypeFacets) {
            if (mFacet.SearchType == searType) {
                mFiltedFacets.add(mFacet)
            }
        }
        if (mFiltedFacets.size == 1) {
            // 只有一个筛选项时，在最前面补一个“全部”
            val mFacet = mFiltedFacets[0]
            val mAllFacet = SubTypeFacet("全部", mFacet.Count, 0)
            mFiltedFacets.add(0, mAllFacet)
        }
        return mFiltedFacets
    }
}
