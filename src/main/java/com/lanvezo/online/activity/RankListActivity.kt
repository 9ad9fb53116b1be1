/*
 * Shows a single-row horizontal strip of ranked posters and highlights the focused one. onCreate
 * builds the layout, grid and adapter, then calls loadRankListPosition. That method fetches a
 * position off the main thread and hands the result to handleResult on the UI thread. A successful
 * result goes through RankListModel into poster beans for the adapter, while a null or failed
 * result opens an error dialog. The adapter calls back into onFocusChanged, which swaps the card
 * background and drives the shared DoubleScaleHelper.
 */
package com.lanvezo.online.activity

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.leanback.widget.HorizontalGridView

import app.helper.DoubleScaleHelper
import app.order.OttDataManager
import app.provider.ServiceLocator
import app.qos.log.PageVisitedEvnoRio
import app.retrieval.RankListAdapter

import posterwall.FocusAnimationExecutor

import com.lanvezo.baseplayer.OnlineVideoBaseActivity
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.online.model.RankListModel
import com.lanvezo.online.model.RankListPosterBean
import com.lanvezo.ott.beans.BesTVResult
import com.lanvezo.ott.data.entity.onlinevideo.Position
import com.lanvezo.ott.ui.utils.DialogFacade
import com.lanvezo.ott.ui.utils.ErrorCodeUtils
import com.lanvezo.ott.ui.utils.ErrorDlgConfig
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils

import org.jetbrains.anko.doAsync
import org.jetbrains.anko.uiThread

/**
 * Rank list page.
 */
class RankListActivity : OnlineVideoBaseActivity(), FocusAnimationExecutor {

    private lateinit var mHorizontalGridView: HorizontalGridView
    private lateinit var mGridAdapter: RankListAdapter
    private lateinit var mFocusAnimationUtils: DoubleScaleHelper
    private lateinit var rankListModel: RankListModel
    private val logTag = "RankListActivity"
    /**
     * Fixed id passed to OttDataManager.getPositionSync. It is the only position this page ever
     * loads.
     */
    private val positionId: String = "BESTV_POSITION_31_SY_PH"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val inflater = LayoutInflater.from(this)
        // Inflated with no parent so the root can become the content view. The cast below requires
        // that root to be a ViewGroup.
        val view = inflater.inflate(R.layout.rank_list_activity, null)
        ImageUtils.setTintedResource(R.drawable.online_video_background,view)
        setContentView(view)

        mFocusAnimationUtils = DoubleScaleHelper(view as ViewGroup)
        mFocusAnimationUtils.setAnimationFlag(2)

        // The dimension is converted to whole pixels and halved for each gap, so a value of 48px
        // gives 24px horizontal and vertical spacing.
        val margin = resources.getDimension(R.dimen.px48).toInt()
        mGridAdapter = RankListAdapter()
        // The adapter reports focus changes to this activity through onFocusChanged, which uses
        // mFocusAnimationUtils. The helper is therefore created first.
        mGridAdapter.setFocusAnimationExecutor(this)

        mHorizontalGridView = HorizontalGridView(this)
        // One row makes the grid a single horizontally scrolling line.
        mHorizontalGridView.setNumRows(1)
        mHorizontalGridView.setHorizontalMargin(margin / 2)
        mHorizontalGridView.setVerticalMargin(margin / 2)
        mHorizontalGridView.adapter = mGridAdapter

        val rankContainer = findViewById<FrameLayout>(R.id.rank_list_content)
        rankContainer.addView(mHorizontalGridView)
        // The model must exist before the load starts, because the async callback reaches it
        // through applyPosition.
        rankListModel = RankListModel()
        loadRankListPosition()
    }

    private fun loadRankListPosition() {
        DialogFacade.getInstance().showProgress(this)
        LogUtils.debug(logTag, "enter loadRankListPositionData")
        // The blocking fetch runs on a background thread. uiThread posts handleResult back to the
        // main thread, so dialogs and the adapter are only touched there.
        doAsync {
            val result = OttDataManager.getPositionSync(positionId)
            uiThread {
                handleResult(result)
            }
        }
    }


    /**
     * Handles three outcomes: no result, a failed result, or a success that may still contain no
     * items.
     */
    private fun handleResult(result: BesTVResult?) {
        if (result == null) {
            val builder = ErrorDlgConfig.Builder(this)
            builder.setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL)
            val config = builder.build()
            DialogFacade.getInstance().showErrorDialogByConfig(config)
            return
        } else if (!result.isSuccessed) {
            val builder = ErrorDlgConfig.Builder(this)
            builder.setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_PROGRAMME_FAIL)
            builder.setErrorCode(result.resultCode)
            builder.setErrorMsg(result.resultMsg)
            builder.setTraceId(result.traceId)
            builder.setErrorUrl(result.requestUrl)
            val config = builder.build()
            (DialogFacade.getInstance()).showErrorDialogByConfig(config)
            return
        }
        // The progress dialog is dismissed only on the success path.
        DialogFacade.getInstance().dismiss()
        // If the result object is null, nothing else happens and the grid keeps its previous
        // content.
        val position = result.resultObj as Position?
        if (position != null) {
            LogUtils.error("handleMessage",position.toString());
            // The position is applied before the empty check. An empty item list therefore still
            // clears the grid before the recommend-failure dialog appears.
            applyPosition(position)
            if (position.positionItems.isEmpty()) {
                val builder = ErrorDlgConfig.Builder(this)
                builder.setErrorType(ErrorCodeUtils.ErrorType.ERROR_TYPE_GET_VIDEO_RECOMMEND_FAIL)
                builder.setTraceId(result.traceId)
                builder.setErrorUrl(result.requestUrl)
                val errorDlgConfig = builder.build()
                DialogFacade.getInstance().showErrorDialogByConfig(errorDlgConfig)
            }
        }
    }

    private fun updatePosters(posters: List<RankListPosterBean>) {
        mGridAdapter.setPosters(posters)
        // Refreshes the whole adapter rather than individual items.
        mGridAdapter.notifyDataSetChanged()
    }

    private fun applyPosition(position: Position) {
        // The model stores the position and then derives the poster list from it.
        rankListModel.setRankPosition(position)
        updatePosters(rankListModel.getRankListPosters())
    }


    /*-------------------------------override-------------------------------*/

    override fun sendPageVisitedEvnoRio() {
        LogUtils.debug("Qos:RankListActivity", "sendPageVisitedEvnoRio")
        // Builds a page-visit record with a fixed page name and empty content code and category.
        // Enter and leave times come from the base class fields, and the record is sent to the
        // stats service.
        val evnoRio = PageVisitedEvnoRio()
        evnoRio.pageName = "RankListPage"
        evnoRio.pageType = PageVisitedEvnoRio.PAGE_TYPE_EPG
        evnoRio.contentType = PageVisitedEvnoRio.CONTENT_TYPE_VIDEO
        evnoRio.contentCode = ""
        evnoRio.contentCategory = ""// 内容分类
        evnoRio.enterTime = mEnterCurPageTime// 进入页面时间
        evnoRio.leaveTime = mLeaveCurPageTime// 离开页面时间
        ServiceLocator.getInstance().statsService.report(evnoRio)
    }


    override fun onFocusChanged(view: View?, chosen: Boolean) {
        LogUtils.showLog(logTag, "executeFocusedViewAnimation")
        // Guards against a null or detached view before any lookup.
        if (view == null || view.context == null) {
            return
        }

        // The cast throws if the card lacks this id or the view is not a TextView.
        val champion = view.findViewById<View>(R.id.rank_list_champion_content) as TextView
        // Posts a redraw of the champion label 300 ms later on the calling thread's looper.
        Handler().postDelayed({ champion.invalidate() }, 300)


        // A focused card gets an opaque background and the scale-up. An unfocused card goes
        // transparent, and the helper's onResume is called instead.
        if (chosen) {
            view.setBackgroundColor(view.context.resources.getColor(R.color.poster_bg_color_opaque))
            mFocusAnimationUtils.onFocusGained(view)
        } else {
            view.setBackgroundColor(view.context.resources.getColor(R.color.transparent))
            mFocusAnimationUtils.onResume()
        }
    }

    /**
     * This page always permits the screen saver.
     */
    override fun allowScreenSaver(): Boolean {
        return true
    }
}
