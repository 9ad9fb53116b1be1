/*
 * Backs a poster browsing screen where content-type tabs, filter groups and sort choices together
 * decide a paged poster search. onNewIntent must succeed first: it is the only place that fills
 * filterContents, and the tab, filter, sort and paging actions return early or fall back while
 * that list is missing. Each action publishes a loading copy of state, cancels the running load
 * via disposeRunning, runs the search on the io scheduler and sets the result on the main thread.
 * The raw result is kept in posterInfo, guarded by requestSerial so a cancelled load cannot
 * overwrite it, and searchMore reads it to append the next page.
 */
package app.videodetail

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.MutableLiveData
import com.lanvezo.online.model.FilterContent
import com.lanvezo.online.model.FilterInfo
import com.lanvezo.online.model.PosterInfo
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.kit.utils.SearchIntentJumpUtils
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.ui.utils.ErrorCodeUtils
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils

class RetrievalViewModel(context: Context) : ViewModel() {

    /**
     * Built from the resources of the context passed at construction; its search calls are made
     * directly inside fromCallable, so they run on the io scheduler.
     */
    private val posterRepository = RetrievalRepository(context.resources)

    /**
     * Starts with a default RetrievalUiState, so state.value is non-null from the start; every
     * public handler still returns early if it is null.
     */
    val state = MutableLiveData<RetrievalUiState>().also {
        it.setValue(RetrievalUiState())
    }

    /**
     * Holds the subscription of the load in progress and is reset to null by every success and
     * failure callback; searchMore reads a non-null value as a load still running.
     */
    private var disposable: io.reactivex.disposables.Disposable? = null

    /**
     * Counts started requests. Only a request started under the current value may replace
     * posterInfo.
     */
    @Volatile
    private var requestSerial = 0

    override fun onCleared() {
        disposeRunning()
        super.onCleared()
    }

    /**
     * Cancels the running subscription and bumps requestSerial, so a builder that already read the
     * old serial may still finish but its storePosterInfo call is ignored. Example: a filter load
     * reads serial 4, a tab click moves it to 5, and the filter result never reaches posterInfo.
     */
    private fun disposeRunning() {
        disposable?.dispose()
        synchronized(this) { requestSerial++ }
    }

    /**
     * The compare and the write share the lock used for the increment in disposeRunning, so they
     * cannot interleave with a serial bump.
     */
    private fun storePosterInfo(serial: Int, info: PosterInfo) {
        synchronized(this) {
            if (serial == requestSerial) {
                posterInfo = info
            }
        }
    }

    /**
     * Parsed once at construction; sortSelection in FilterUiState is a position in this list, and
     * buildSearchOption maps it back to a sortParam.
     */
    private var sortOptions: List<RetrievalSort>? = loadSortOptions(context)

    /**
     * Last search result including its pageIndex and totalCount; searchMore pages from it, so it
     * must describe the posters currently in state.
     */
    private var posterInfo: PosterInfo? = null
    /**
     * Tab list from the last successful onNewIntent load; the tab, filter and sort handlers index
     * into it with tabSelection.
     */
    private var filterContents: List<FilterContent>? = null

    /**
     * Ignores a click on the tab already selected. Otherwise it clears posters and shows loading
     * at once, then rebuilds filters and posters for the new tab off the main thread.
     */
    fun onTabClicked(index: Int) {
        LogUtils.debug(TAG, "[onTabClicked] index=$index")
        val currentState = state.value ?: return
        if (index == currentState.filter.tabSelection) {
            return
        }

        state.postValue(
            currentState.copy(
                isLoading = true,
                filter = currentState.filter.copy(tabSelection = index),
                posters = emptyList(),
                totalCount = 0
            )
        )

        disposeRunning()
        disposable = io.reactivex.Observable.fromCallable {
            loadTabContent(currentState, index)
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ onTabSuccess(it) }, { onTabFailure(currentState, index, it) })
    }

    /**
     * Builds a fresh filter state for the tab: every filter group starts unselected and sort
     * resets to position 0, then page 1 is searched. With no loaded contents it only clears the
     * loading flag.
     */
    private fun loadTabContent(
        currentState: RetrievalUiState,
        index: Int
    ): RetrievalUiState {
        // The serial is read before the search, so a cancel that happens during it is detected by
        // storePosterInfo.
        val serial = requestSerial
        val contents = filterContents
        if (contents.isNullOrEmpty()) {
            LogUtils.warn(TAG, "[onTabClicked] failed to get content")
            return currentState.copy(isLoading = false)
        }

        val tabs = contents.map { it.name }
        val filterContent = contents[index]
        val filterGroup = filterContent.filterInfo.map {
            FilterGroup(it.name, it.filterList.map { filter -> filter.name })
        }
        // One -1 per group, e.g. three groups give [-1, -1, -1], which buildSearchOption skips, so
        // no filter parameter is sent.
        val filterSelections = ArrayList<Int>().also {
            for (i in filterGroup.indices) {
                it.add(-1)
            }
        }

        val sortValues = if (sortOptions == null) {
            emptyList()
        } else {
            sortOptions!!.map { it.sortName }
        }

        val filterState = FilterUiState(
            tabs = tabs,
            tabSelection = index,
            tabClicked = this::onTabClicked,
            filters = filterGroup,
            filterSelections = filterSelections,
            filterClicked = this::onFilterClicked,
            sorts = sortValues,
            sortSelection = 0,
            sortClicked = this::onSortClicked
        )
        val option = buildSearchOption(filterContent, filterState)
        val info = posterRepository.searchPosters(option, 1)
        storePosterInfo(serial, info)
        val posters = info.posters.map {
            PosterUiState(
                poster = it.poster,
                markPosition = it.markPosition,
                markUrl = it.markUrl,
                score = it.score,
                name = it.name,
                updateHint = it.updateHint,
                clickUri = it.clickUri,
                clickIntent = it.clickIntent,
                clickAction = this::onPosterClicked
            )
        }
        // A new state rather than a copy, so any earlier error is cleared.
        return RetrievalUiState(
            isLoading = false,
            error = null,
            filter = filterState,
            posters = posters,
            totalCount = info.totalCount
        )
    }

    /**
     * Runs on the main thread through observeOn, which is what allows setValue here.
     */
    private fun onTabSuccess(newState: RetrievalUiState) {
        disposable = null
        state.setValue(newState)
    }

    private fun onTabFailure(
        currentState: RetrievalUiState,
        index: Int,
        e: Throwable
    ) {
        LogUtils.warn(TAG, "[onTabClicked] e=${Log.getStackTraceString(e)}")
        disposable = null
        // Keeps the clicked tab selected but shows no posters; the error carried in currentState
        // is kept unchanged.
        val newState = currentState.copy(
            isLoading = false,
            filter = currentState.filter.copy(tabSelection = index),
            posters = emptyList(),
            totalCount = 0
        )
        state.postValue(newState)
    }

    /**
     * filterIndex picks the group and clickIndex the choice inside it. A repeat of the current
     * choice is ignored; otherwise the selection list is copied with one entry changed, and a
     * search runs with the same tab and sort.
     */
    fun onFilterClicked(filterIndex: Int, clickIndex: Int) {
        LogUtils.debug(TAG, "[onFilterClicked] filterIndex=$filterIndex, clickIndex=$clickIndex")
        val currentState = state.value ?: return
        val contents = filterContents ?: return
        val currentContent = contents.getOrNull(currentState.filter.tabSelection) ?: return

        val oldClickIndex = currentState.filter.filterSelections.getOrNull(filterIndex)
        if (oldClickIndex == clickIndex) {
            return
        }

        val filterSelections = ArrayList(currentState.filter.filterSelections).also {
            it[filterIndex] = clickIndex
        }
        val newFilterState = currentState.filter.copy(filterSelections = filterSelections)
        state.postValue(
            currentState.copy(
                isLoading = true,
                filter = newFilterState,
                posters = emptyList(),
                totalCount = 0
            )
        )

        disposeRunning()
        disposable = io.reactivex.Observable.fromCallable {
            buildFilterState(currentContent, newFilterState, currentState)
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ onFilterSuccess(it) }, { onFilterFailure(currentState, newFilterState, it) })
    }

    /**
     * Unlike a tab change, it keeps the rest of currentState and only swaps filter, posters and
     * totalCount after searching page 1.
     */
    private fun buildFilterState(
        currentContent: FilterContent,
        newFilterState: FilterUiState,
        currentState: RetrievalUiState
    ): RetrievalUiState {
        val serial = requestSerial
        val option = buildSearchOption(currentContent, newFilterState)
        val info = posterRepository.searchPosters(option, 1)
        storePosterInfo(serial, info)
        val posters = info.posters.map {
            PosterUiState(
                poster = it.poster,
                markPosition = it.markPosition,
                markUrl = it.markUrl,
                score = it.score,
                name = it.name,
                updateHint = it.updateHint,
                clickUri = it.clickUri,
                clickIntent = it.clickIntent,
                clickAction = this::onPosterClicked
            )
        }
        return currentState.copy(
            isLoading = false,
            filter = newFilterState,
            posters = posters,
            totalCount = info.totalCount
        )
    }

    private fun onFilterSuccess(newState: RetrievalUiState) {
        disposable = null
        state.setValue(newState)
    }

    private fun onFilterFailure(
        currentState: RetrievalUiState,
        newFilterState: FilterUiState,
        e: Throwable
    ) {
        LogUtils.warn(TAG, "[onTabClicked] e=${Log.getStackTraceString(e)}")
        disposable = null
        // Leaves the new filter selection visible with an empty poster list, so the failed choice
        // stays shown.
        val newState = currentState.copy(
            isLoading = false,
            filter = newFilterState,
            posters = emptyList(),
            totalCount = 0
        )
        state.postValue(newState)
    }

    /**
     * Same flow as a filter click, but only sortSelection changes; filter selections are kept as
     * they are.
     */
    fun onSortClicked(index: Int) {
        LogUtils.debug(TAG, "[onSortClicked] index=$index")
        val currentState = state.value ?: return
        val contents = filterContents ?: return
        val currentContent = contents.getOrNull(currentState.filter.tabSelection) ?: return

        if (currentState.filter.sortSelection == index) {
            return
        }

        val newFilterState = currentState.filter.copy(sortSelection = index)
        state.postValue(
            currentState.copy(
                isLoading = true,
                filter = newFilterState,
                posters = emptyList(),
                totalCount = 0
            )
        )

        disposeRunning()
        disposable = io.reactivex.Observable.fromCallable {
            buildSortState(currentContent, newFilterState, currentState)
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ onSortSuccess(it) }, { onSortFailure(currentState, newFilterState, it) })
    }

    /**
     * Page 1 is searched again because a new order changes which posters come first.
     */
    private fun buildSortState(
        currentContent: FilterContent,
        newFilterState: FilterUiState,
        currentState: RetrievalUiState
    ): RetrievalUiState {
        val serial = requestSerial

        val option = buildSearchOption(currentContent, newFilterState)
        val info = posterRepository.searchPosters(option, 1)
        storePosterInfo(serial, info)
        val posters = info.posters.map {
            PosterUiState(
                poster = it.poster,
                markPosition = it.markPosition,
                markUrl = it.markUrl,
                score = it.score,
                name = it.name,
                updateHint = it.updateHint,
                clickUri = it.clickUri,
                clickIntent = it.clickIntent,
                clickAction = this::onPosterClicked
            )
        }
        return currentState.copy(
            isLoading = false,
            filter = newFilterState,
            posters = posters,
            totalCount = info.totalCount
        )
    }

    private fun onSortSuccess(newState: RetrievalUiState) {
        disposable = null
        state.setValue(newState)
    }

    private fun onSortFailure(currentState: RetrievalUiState, newFilterState: FilterUiState, e: Throwable) {
        LogUtils.warn(TAG, "[onTabClicked] e=${Log.getStackTraceString(e)}")
        disposable = null
        val newState = currentState.copy(
            isLoading = false,
            filter = newFilterState,
            posters = emptyList(),
            totalCount = 0
        )
        state.postValue(newState)
    }

    /**
     * A non-empty clickUri wins and goes to the recommend jump handler; otherwise the poster's
     * intent is started with the application context, as the ViewModel keeps no context of its
     * own.
     */
    fun onPosterClicked(poster: PosterUiState) {
        val uri = poster.clickUri
        val intent = poster.clickIntent

        LogUtils.debug(TAG, "[onPosterClicked] poster=${poster.name}, uri=$uri, intent=$intent")
        if (!TextUtils.isEmpty(uri)) {
            RecommendViewJumpBuilder.INSTANCE
                .getRecommendViewJumpInstance()
                .jump(uri)
        } else {
            SearchIntentJumpUtils.startApkBySearchItemIntent(
                GlobalContext.getInstance().context.applicationContext,
                intent
            )
        }
    }

    /**
     * Reads up to four optional extras; a missing one is null and selects nothing. Unlike the
     * other handlers it sets loading with setValue, so it must be called on the main thread.
     */
    fun onNewIntent(intent: Intent?) {
        LogUtils.debug(TAG, "[onNewIntent]")
        val currentState = state.value ?: return
        val contentTypeName = intent?.getStringExtra("contentTypeName")
        val year = intent?.getStringExtra("year")
        val region = intent?.getStringExtra("region")
        val genre = intent?.getStringExtra("genre")
        LogUtils.debug(
            TAG,
            "[onNewIntent] contentTypeName=$contentTypeName, year=$year, region=$region, genre=$genre"
        )
        state.setValue(currentState.copy(isLoading = true))

        disposeRunning()
        disposable = io.reactivex.Observable.fromCallable {
            loadContentState(currentState, contentTypeName, year, region, genre)
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ onNewIntentSuccess(it) }, { onNewIntentFailure(currentState, it) })
    }

    /**
     * Reloads the tab list itself, stores it in filterContents, then picks the tab and preselects
     * filters from the extras before searching page 1. A failed or empty tab query keeps the old
     * state and sets an error with the returned message.
     */
    private fun loadContentState(
        currentState: RetrievalUiState,
        contentTypeName: String?,
        year: String?,
        region: String?,
        genre: String?
    ): RetrievalUiState {
        val serial = requestSerial
        val ret = posterRepository.queryEpgSearchCond()
        val contents = ret.result
        if (!ret.successed || contents.isNullOrEmpty()) {
            LogUtils.warn(TAG, "[onNewIntent] failed to get content")
            val error = ErrorState(
                type = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL,
                msg = ret.resultMsg
            )
            return currentState.copy(
                isLoading = false,
                error = error
            )
        }

        filterContents = contents
        val tabs = contents.map { it.name }
        // An empty or unknown contentTypeName falls back to the first tab; e.g. tabs [A, B, C] and
        // name B give index 1.
        val tabSelection = if (TextUtils.isEmpty(contentTypeName)) {
            0
        } else {
            val filterContent = contents.find { contentTypeName == it.name }
            if (filterContent != null) contents.indexOf(filterContent)
            else 0
        }
        val filterContent = contents[tabSelection]
        // Year and region extras are raw values and are turned into filter names here, because
        // getFilterIndexes matches by name; genre is matched as given.
        val yearName = getYearLabel(filterContent, year)
        val regionName = getRegionLabel(filterContent, region)
        val filterGroup = filterContent.filterInfo.map {
            FilterGroup(it.name, it.filterList.map { filter -> filter.name })
        }
        // A value that matches no filter name leaves its group at -1, unselected.
        val filterSelections = getFilterIndexes(filterContent.filterInfo, yearName, regionName, genre)
        val sortValues = sortOptions?.map { it.sortName } ?: emptyList()
        val filterState = FilterUiState(
            tabs = tabs,
            tabSelection = tabSelection,
            tabClicked = this::onTabClicked,
            filters = filterGroup,
            filterSelections = filterSelections,
            filterClicked = this::onFilterClicked,
            sorts = sortValues,
            sortSelection = 0,
            sortClicked = this::onSortClicked
        )

        val option = buildSearchOption(filterContent, filterState)
        val info = posterRepository.searchPosters(option, 1)
        storePosterInfo(serial, info)
        val posters = info.posters.map {
            PosterUiState(
                poster = it.poster,
                markPosition = it.markPosition,
                markUrl = it.markUrl,
                score = it.score,
                name = it.name,
                updateHint = it.updateHint,
                clickUri = it.clickUri,
                clickIntent = it.clickIntent,
                clickAction = this::onPosterClicked
            )
        }
        return RetrievalUiState(
            isLoading = false,
            error = null,
            filter = filterState,
            posters = posters,
            totalCount = info.totalCount
        )
    }

    private fun onNewIntentSuccess(newState: RetrievalUiState) {
        disposable = null
        state.setValue(newState)
    }

    private fun onNewIntentFailure(currentState: RetrievalUiState, e: Throwable) {
        LogUtils.warn(TAG, "[onNewIntent] e=${Log.getStackTraceString(e)}")
        disposable = null
        // Uses an empty message, unlike the query failure path, which passes the returned message.
        val error = ErrorState(
            type = ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL,
            msg = ""
        )
        state.setValue(currentState.copy(isLoading = false, error = error))
    }

    /**
     * Appends the next page to the current posters. Does nothing without a prior search, a loaded
     * tab list, or pages left.
     */
    fun searchMore() {
        LogUtils.debug(TAG, "[searchMore]")
        val currentState = state.value ?: return
        val po = posterInfo ?: return
        val contents = filterContents ?: return
        val currentContent = contents.getOrNull(currentState.filter.tabSelection) ?: return

        // Require next page
        val nextPage = po.pageIndex + 1
        // Ceiling division: totalCount 61 gives 2 + 1 = 3 pages, so after pageIndex 3 the next
        // page 4 is refused. totalCount 0 gives 0 pages, so no request is made.
        val pageCount = po.totalCount / PER_PAGE_COUNT + if (po.totalCount % PER_PAGE_COUNT > 0) 1 else 0
        if (nextPage > pageCount) {
            LogUtils.info(TAG, "[searchMore] reach page end, total=$pageCount")
            return
        }

        // No request is made while a tab, filter or sort load is still running, and this does not
        // set a loading flag.
        if (disposable != null) {
            return
        }
        disposable = io.reactivex.Observable.fromCallable {
            buildMorePosters(currentContent, currentState, nextPage, pageCount, po)
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ onMoreSuccess(it) }, { onMoreFailure(currentState, it) })
    }

    /**
     * Searches with the filter and sort already shown. An empty page returns currentState
     * untouched and leaves posterInfo at the old page, so a later call asks for the same page
     * again.
     */
    private fun buildMorePosters(
        currentContent: FilterContent,
        currentState: RetrievalUiState,
        nextPage: Int,
        pageCount: Int,
        po: PosterInfo
    ): RetrievalUiState {
        val serial = requestSerial
        val moreOption = buildSearchOption(currentContent, currentState.filter)
        val morePo = posterRepository.searchPosters(moreOption, nextPage)
        if (morePo.posters.isEmpty()) {
            return currentState
        }

        val moreSize = morePo.posters.size
        LogUtils.info(TAG, "[searchMore] append poster page=[$nextPage/$pageCount], size=$moreSize")
        val myPosters = po.posters.toMutableList()
        myPosters.addAll(morePo.posters)
        // posterInfo keeps the full poster list with the new pageIndex, so the next call computes
        // nextPage from it.
        storePosterInfo(serial, po.copy(pageIndex = nextPage, posters = myPosters))

        // Append to poster UI
        val myUiPosters = currentState.posters.toMutableList()
        val moreUiPosters = morePo.posters.map {
            PosterUiState(
                poster = it.poster,
                markPosition = it.markPosition,
                markUrl = it.markUrl,
                score = it.score,
                name = it.name,
                updateHint = it.updateHint,
                clickUri = it.clickUri,
                clickIntent = it.clickIntent,
                clickAction = this::onPosterClicked
            )
        }
        myUiPosters.addAll(moreUiPosters)
        // Only posters change; isLoading and filter stay as captured when searchMore was called.
        return currentState.copy(posters = myUiPosters)
    }

    private fun onMoreSuccess(newState: RetrievalUiState) {
        disposable = null
        state.setValue(newState)
    }

    private fun onMoreFailure(currentState: RetrievalUiState, e: Throwable) {
        LogUtils.warn(TAG, "[searchMore] e=${Log.getStackTraceString(e)}")
        disposable = null
        // Restores the state seen when paging began; posterInfo was not advanced, so the page can
        // be requested again.
        state.setValue(currentState)
    }

    /**
     * Maps a raw year such as 2015 to the name of the year filter whose range holds it, e.g. one
     * with value 2010|2019. Falls back to the raw year when no year group or range matches, and
     * returns null or empty input unchanged.
     */
    private fun getYearLabel(filterContent: FilterContent, year: String?): String? {
        if (year.isNullOrEmpty()) {
            return year
        }

        val yearInfo = filterContent.filterInfo.find { it.searchParamName == "year" }
        val yearFilter = yearInfo?.filterList?.find {isYearMatched(year, it.searchParamValue) }
        return yearFilter?.name ?: year
    }

    // targetYear holds an inclusive range in the form "min|max"
    private fun isYearMatched(currentYear: String?, targetYear: String?): Boolean {
        if (currentYear.isNullOrEmpty()) {
            return false
        }

        if (targetYear.isNullOrEmpty()) {
            return false
        }

        // Parts beyond the second are ignored; a single value such as 2015 has no range and fails,
        // and a non-numeric part throws NumberFormatException, which is logged and read as no
        // match.
        try {
            val years = targetYear.split("|")
            if (years.size < 2) {
                return false
            }

            val currentYearNum = currentYear.toInt()
            val minYear = years[0].toInt()
            val maxYear = years[1].toInt()
            return currentYearNum in minYear..maxYear
        } catch (e: Exception) {
            LogUtils.warn(TAG, "[isMatchedInYears] e=${Log.getStackTraceString(e)}")
        }

        return false
    }

    /**
     * A region filter's value may list several raw values separated by |; the first filter whose
     * list contains the given region supplies the name. Unmatched regions come back unchanged.
     */
    private fun getRegionLabel(filterContent: FilterContent, region: String?): String? {
        if (region.isNullOrEmpty()) {
            return region
        }

        val regionInfo = filterContent.filterInfo.find { it.searchParamName == "region" }
        val regionFilter = regionInfo?.filterList?.find {
            it.searchParamValue.split("|").contains(region)
        }
        return regionFilter?.name ?: region
    }

    /**
     * Returns one index per filter group in group order, so it lines up with filterInfo as
     * buildSearchOption requires. Groups other than year, region and genre, and names not found
     * (indexOfFirst gives -1), get -1, the same as NO_SELECTION.
     */
    private fun getFilterIndexes(
        filterInfos: List<FilterInfo>,
        year: String?,
        region: String?,
        genre: String?
    ): List<Int> {
        if (filterInfos.isEmpty()) {
            return emptyList()
        }

        val filterIndexes = ArrayList<Int>()
        filterInfos.forEach {
            val index = when (it.searchParamName) {
                "year" -> {
                    it.filterList.indexOfFirst { filter -> filter.name == year }
                }
                "region" -> {
                    it.filterList.indexOfFirst { filter -> filter.name == region }
                }
                "genre" -> {
                    it.filterList.indexOfFirst { filter -> filter.name == genre }
                }
                else -> {
                    NO_SELECTION
                }
            }
            filterIndexes.add(index)
        }

        return filterIndexes
    }

    /**
     * The config value "0" selects the alternative resource list; any other value, or none,
     * selects the default. Each |-separated token has the form name$param.
     */
    private fun loadSortOptions(context: Context): List<RetrievalSort> {
        val tokens = with(context) {
            val configValue = AuthenProxy.getInstance()
                .getLocalModuleService(KEY_SEARCH_RETRIEVAL_SORT_LEVEL)
            if (configValue != null && configValue == "0") {
                getString(R.string.retrieval_sort_values_without_level)
            } else {
                getString(R.string.retrieval_sort_values)
            }
        }
        val sortValues = ArrayList<RetrievalSort>()
        tokens.split("|").forEach {
            val index = it.indexOf("\$")
            // index is the first dollar sign: index > 0 rejects an empty name and index < length -
            // 1 an empty param, e.g. a$b gives name a and param b, while $b and a$ are dropped.
            // Parts blank after trimming are dropped too.
            if (index > 0 && index < it.length - 1) {
                val sortName = it.substring(0, index).trim().toString()
                val sortParam = it.substring(index + 1, it.length).trim().toString()
                if (sortName.isNotEmpty() && sortParam.isNotEmpty()) {
                    sortValues.add(RetrievalSort(sortName, sortParam))
                }
            }
        }

        return sortValues
    }

    /**
     * Builds the query map for one search: the tab's own parameter, one entry per selected filter,
     * and always a sortField.
     */
    private fun buildSearchOption(
        filterContent: FilterContent,
        filterState: FilterUiState
    ): Map<String, String> {
        val option = mutableMapOf<String, String>()
        if (filterContent.searchParamName.isNotEmpty()) {
            option[filterContent.searchParamName] = filterContent.searchParamValue.toString()
        }

        // Filters
        if (filterContent.filterInfo.size == filterState.filterSelections.size) {
            (0 until filterContent.filterInfo.size).forEach {
                val filterInfo = filterContent.filterInfo.getOrNull(it)
                // Filters are used only when the selection list has one entry per group. A -1
                // selection makes getOrNull return null, so that group adds no key.
                val filterSelection = filterState.filterSelections.getOrNull(it) ?: NO_SELECTION
                val filter = filterInfo?.filterList?.getOrNull(filterSelection)
                val key = filterInfo?.searchParamName ?: ""
                val value = filter?.searchParamValue ?: ""
                if (key.isNotEmpty() && value.isNotEmpty()) {
                    option[key] = value
                }
            }
        }

        // Sort
        val sort = sortOptions?.getOrNull(filterState.sortSelection)
        // A missing sort list, an out-of-range index or an empty param falls back to updatetime,
        // so sortField is always present.
        if (sort != null && sort.sortParam.isNotEmpty()) {
            option["sortField"] = sort.sortParam
        } else {
            option["sortField"] = "updatetime"
        }

        LogUtils.debug(TAG, "[buildSearchOption] option=$option")
        return option
    }

    companion object {
        private const val TAG = "RetrievalViewModel"
        private const val NO_SELECTION = -1
        /**
         * searchMore derives the page count from this value and the returned totalCount.
         */
        private const val PER_PAGE_COUNT = 30
        private const val KEY_SEARCH_RETRIEVAL_SORT_LEVEL = "TM_SEARCH_RETRIEVAL_SORT_LEVEL"
    }
}
