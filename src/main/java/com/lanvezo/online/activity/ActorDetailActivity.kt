package com.lanvezo.online.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.order.OttDataManager
import app.retrieval.ActorDetailAdapter
import com.lanvezo.baseplayer.OnlineVideoBaseActivity
import com.lanvezo.online.model.TagFilterPosterUiState
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.stream.ActorDetailInfoEntity
import com.lanvezo.ott.data.entity.stream.Program
import com.lanvezo.ott.kit.forwardUri.RecommendViewJumpBuilder
import com.lanvezo.ott.ui.utils.ErrorCodeUtils
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * A star's page, opened from the detail page's cast row: the star's name, occupation and
 * description on top, then the star's works as poster rows. A poster opens its programme.
 */
class ActorDetailActivity : OnlineVideoBaseActivity() {

    companion object {
        private const val TAG = "ActorDetailActivity"
        const val EXTRA_STAR_ID = "StarID"

        fun start(context: Context, starId: String) {
            val intent = Intent(context, ActorDetailActivity::class.java)
            intent.putExtra(EXTRA_STAR_ID, starId)
            uiutils.startActivitySafely(context, intent)
        }
    }

    private lateinit var adapter: ActorDetailAdapter
    private lateinit var headerView: TextView
    private var disposable: Disposable? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val recyclerView = RecyclerView(this)
        recyclerView.layoutManager = LinearLayoutManager(this, RecyclerView.VERTICAL, false)
        val padding = resources.getDimensionPixelSize(R.dimen.px30)
        recyclerView.setPadding(padding * 3, padding * 2, padding * 3, padding)
        recyclerView.clipToPadding = false
        recyclerView.clipChildren = false // a focused poster's zoom draws past its row, as on the tag page
        setContentView(recyclerView)
        window.decorView.background = ImageUtils.getTintedDrawable(R.drawable.online_video_background)

        adapter = ActorDetailAdapter(this)
        recyclerView.adapter = adapter
        headerView = TextView(this).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            textSize = 20f
        }
        adapter.addHeaderView(headerView)
        // Star ids are numbers (Star.id); callers may put them as text or as a number.
        load(intent.extras?.get(EXTRA_STAR_ID)?.toString())
    }

    private fun load(starId: String?) {
        LogUtils.debug(TAG, "[load] starId=$starId")
        if (TextUtils.isEmpty(starId)) {
            onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL)
            return
        }
        releaseController()
        disposable?.dispose()
        disposable = OttDataManager.getStarInfo(starId!!)
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe({ onStarInfo(it) }, {
                LogUtils.warn(TAG, "[load] failed: $it")
                onFinish()
                onSelectItem(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL)
            })
    }

    private fun onStarInfo(result: BesTVResult) {
        onFinish()
        val info = result.resultObj as? ActorDetailInfoEntity
        if (!result.isSuccessed || info == null) {
            onSelectItemDetail(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_ITEMDETAIL_FAIL, result.resultMsg,
                result.traceId, result.requestUrl)
            return
        }
        headerView.text = listOfNotNull(info.name, info.occupation, info.description)
            .filter { it.isNotEmpty() }
            .joinToString("\n")
        val posters = info.programs.orEmpty().map { toPoster(it) }
        adapter.setPosterBlocks(listOf(ActorDetailAdapter.PosterBlockUiState(getString(R.string.detail_video_actor_movies), posters)))
    }

    private fun toPoster(program: Program): TagFilterPosterUiState {
        return TagFilterPosterUiState(
            poster = ImageUtils.toFullUrl(program.poster),
            markPosition = program.markPos,
            markUrl = program.markUrl,
            score = program.rating,
            name = program.name
        ).apply {
            onClick = {
                RecommendViewJumpBuilder.INSTANCE.getRecommendViewJumpInstance().jumpRecommend(program, Intent())
            }
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }
}
