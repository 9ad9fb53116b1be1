package app.videodetail

import android.content.Context
import android.content.Intent
import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.lanvezo.online.adapter.TagFilterAdapter
import com.lanvezo.online.model.PosterItem
import com.lanvezo.online.model.TagFilterPosterUiState
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.kit.utils.SearchIntentJumpUtils
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils

/**
 * State of the tag filter screen. The page is opened by a position uri whose parameter ("param"
 * extra) lists search conditions "name=value", separated by '|'; each condition becomes one block,
 * titled by its value, holding the first page of the retrieval search for it.
 */
class TagFilterViewModel : ViewModel() {

    val blocks = MutableLiveData<List<TagFilterAdapter.PosterBlockUiState>>()

    private var disposable: io.reactivex.disposables.Disposable? = null

    fun load(context: Context, intent: Intent) {
        val conditions = parseConditions(intent.getStringExtra("param"))
        LogUtils.debug(TAG, "[load] conditions=$conditions")
        val repository = RetrievalRepository(context.resources)
        disposable?.dispose()
        disposable = io.reactivex.Observable.fromCallable {
            conditions.map { (name, value) ->
                val info = repository.searchPosters(mapOf(name to value), 1)
                TagFilterAdapter.PosterBlockUiState(value, info.posters.map { toUiState(it) })
            }
        }
            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe({ blocks.value = it }, {
                LogUtils.warn(TAG, "[load] failed: $it")
                blocks.value = emptyList()
            })
    }

    private fun parseConditions(param: String?): List<Pair<String, String>> {
        if (param.isNullOrEmpty()) return emptyList()
        return param.split("|").mapNotNull {
            val index = it.indexOf('=')
            if (index <= 0 || index == it.length - 1) null else it.substring(0, index) to it.substring(index + 1)
        }
    }

    private fun toUiState(item: PosterItem): TagFilterPosterUiState {
        return TagFilterPosterUiState(item.poster, item.markPosition, item.markUrl, item.score, item.name).apply {
            onClick = { onPosterClicked(item) }
        }
    }

    private fun onPosterClicked(item: PosterItem) {
        LogUtils.debug(TAG, "[onPosterClicked] poster=${item.name}, uri=${item.clickUri}")
        if (!TextUtils.isEmpty(item.clickUri)) {
            RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jump(item.clickUri)
        } else {
            SearchIntentJumpUtils.startApkBySearchItemIntent(
                GlobalContext.getInstance().context.applicationContext, item.clickIntent
            )
        }
    }

    override fun onCleared() {
        disposable?.dispose()
        super.onCleared()
    }

    companion object {
        private const val TAG = "TagFilterViewModel"
    }
}
