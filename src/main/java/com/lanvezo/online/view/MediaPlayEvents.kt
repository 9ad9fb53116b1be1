/*
 * Turns player engine events into MediaPlayView updates. TimeCounter measures preparation cost:
 * onPreparing stamps the view's player time, onPrepared logs the elapsed cost and re-stamps it,
 * and onFirstFramePlay logs the cost from that second stamp. onPrepared uses the view's seekTime
 * and mLastPlaySec to choose resume and header-skip seeks, then loads the bitrate list. Errors are
 * shown on the view and reported with a code mapped from the playback source.
 */
package com.lanvezo.online.view

import android.os.Bundle
import app.helper.BitRateSource
import com.lanvezo.online.aop.iqiyi.IqiyiPlaySpeedAspect
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.ui.utils.ErrorCodeUtils
import com.lanvezo.ott.ui.view.CustomImageBgView
import com.lanvezo.ott.utils.ErrorEvnoRioExtUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.playerengine.player.Events
import app.player3.PlayerStatus
import app.util.TimeCounter
import org.aspectj.runtime.reflect.Factory

class MediaPlayEvents constructor(private val view: MediaPlayView) : Events.EventListenerAdapter() {
    companion object {
        /**
         * Describes the call to the listener's onPlaybackStateChanged(boolean). onPlayed hands it
         * to IqiyiPlaySpeedAspect together with the same flag the listener received.
         */
        private val supportPlaySpeedJoinPoint = Factory("MediaPlayEvents.kt", MediaPlayEvents::class.java).run { makeSJP("method-call", makeMethodSig("401", "onPlaybackStateChanged", "com.lanvezo.online.view.MediaPlayView\$MediaPlayViewListener", "boolean", "speedSupported", "", "void"), 22) }
    }

    override fun onPlayed() {
        // Speed support means invokeEngine with the current speed did not return -2. With no
        // player the flag is false.
        val flag = view.player()?.let {
            it.invokeEngine(4097, view.speed()) != -2
        } ?: false
        view.listener().onPlaybackStateChanged(flag)
        IqiyiPlaySpeedAspect.aspectOf().doSupportPlaySpeed(Factory.makeJP(supportPlaySpeedJoinPoint, this, view.listener(), flag))

        view.updateLicencesView()

        view.setPauseAdvertisingVisible(false)
    }

    override fun onPrepared() {
        TimeCounter.getInstance().logStep("mediaPlayer onPrepared")
        // Measures from the stamp set in onPreparing, then re-stamps so onFirstFramePlay measures
        // from prepare.
        TimeCounter.getInstance().logStepEnd("onPreparing->onPrepared cost:", view.playerTime())
        view.assignPlayerTime(TimeCounter.getInstance().now())
        LogUtils.debug("MediaPlayerView_WANCG", "==> onPrepared. mSeekTime=${view.seekTime()}, mLastPlaySec=${view.mLastPlaySec}")
        val isLooping = (view.player()?.getPlaybackController()?.isLooping() ?: false)
        // Captured in milliseconds before seekTime is reset below, so the header-skip check still
        // sees the requested start.
        var seekTime = view.seekTime().toLong() * 1000L
        view.setSeekPending(false)
        if (!isLooping) {
            // Trial-viewing mode never performs the resume seek. The pending flag is only true
            // when a seek was actually issued.
            if(view.seekTime() > 0 && !view.isTrySeeMode){
                view.player()?.seekTo(view.seekTime().toLong() * 1000L)
                view.setSeekPending(true)
            }
            // Cleared so that a later prepare of the same view does not repeat the resume seek.
            view.assignSeekTime(0)
        }

        //如果设置了播放进度跳转
        if (!isLooping && view.mLastPlaySec > 0) {
            // Issued after any seekTime seek, so when both are positive this is the later seek
            // request.
            view.player()?.seekTo(view.mLastPlaySec.toLong() * 1000L)
        }
        //如果片头有跳过，则seek
        if (!isLooping) {
            // For example, mLastPlaySec = 30 gives 30000 ms. Otherwise the value from seekTime is
            // kept, which is 0 when no resume was set.
            if (view.mLastPlaySec > 0) {
                seekTime = view.mLastPlaySec * 1000L
            }
            LogUtils.debug("MediaPlayerView_WANCG", "getSeekTimeOfSkipHeader onPrepared")

            // A positive result is a header-skip target. The pending flag follows full-screen
            // state, so it is only set when playing full screen.
            val skipTime = view.skipHeaderSeekTime(seekTime)
            if (skipTime > 0) {
                view.setHeaderSkipPending(view.isFullScreen)
                LogUtils.debug("MediaPlayerView_WANCG", "getSeekTimeOfSkipHeader mediaPlayer?.seekTo skipTime=$skipTime")
                view.player()?.seekTo(skipTime)
            } else {
                view.setHeaderSkipPending(false)
            }
        }

        val playerTrackInfoList = BitRateSource.INSTANCE.getBitrateEntities(view.player())
        // An empty track list sets the entity list to null rather than to an empty list.
        if (playerTrackInfoList.size > 0) {
            val selectBitRate = BitRateSource.INSTANCE.getCurrentDefinition(view.player())
            view.bitRate().setSelectBitRate(selectBitRate)

            view.bitRate().bitRateEntityList = playerTrackInfoList
        } else {
            view.bitRate().bitRateEntityList = null
        }
    }

    override fun onStatusChanged(playerStatus: PlayerStatus) {
        when (playerStatus) {
            // Only paused and stopped states act. Every other status is ignored.
            PlayerStatus.STATUS_PAUSED -> {
                LogUtils.debug("MediaPlayerView_WANCG", "==>Paused")
                view.resumeIfPlaying()
            }

            PlayerStatus.STATUS_STOPPED -> {
                LogUtils.debug("MediaPlayerView_WANCG", "==>Stopped")
                view.sendEndLog()
            }
            else -> {
            }
        }
    }

    override fun onFirstFramePlay() {
        TimeCounter.getInstance().logStep("mediaPlayer onFirstFramePlay")
        TimeCounter.getInstance().logStepEnd("onPrepared->onFirstFramePlay cost:", view.playerTime())
        TimeCounter.getInstance().logStep("<======statistics end")
        view.setPlaying(true)
        // The comparison with false skips the bookmark and onStartPlay both when looping and when
        // the player or controller is null.
        if (view.player()?.getPlaybackController()?.isLooping() == false) {
            // Position and duration are sent in seconds, each 0 when the player is missing.
            view.updateBookmark((view.player()?.getCurrentTime()?.div(1000) ?: 0).toInt(), (view.player()?.getDuration()?.div(1000) ?: 0).toInt(), false)
            view.listener().onStartPlay()
        }

        view.resumeIfPlaying()
        view.updateTrySeeHint()
        view.hideViews(view.findViewById<CustomImageBgView>(R.id.playerBg))
        view.applyErrorState(false)
    }

    override fun onCompleted() {
        LogUtils.debug("MediaPlayerView_WANCG", "==>onCompleted")
        view.resumeIfPlaying()
        view.hideViews(view.progressBar)
        view.listener().onEpisodePlayEnd()
    }

    override fun onBufferEnd() {
        LogUtils.debug("MediaPlayerView_WANCG", "==>onBufferEnd")
        view.resumeIfPlaying()
    }

    override fun onPreparing() {
        TimeCounter.getInstance().logStep("mediaPlayer onPreparing")
        view.assignPlayerTime(TimeCounter.getInstance().now())
        LogUtils.debug("MediaPlayerView_WANCG", "==> onPreparing.")
        view.showLoadingViews()
    }

    override fun onSeekCompleted() {
        // The seeking flag is only cleared here for the Tencent source.
        if (view.isTencent) {
            view.setSeeking(false)
        }
        view.updateLicencesView()
    }

    override fun onBuffering() {
        LogUtils.debug("MediaPlayerView_WANCG", "==>onBuffering")
        view.startLoadingTimer()
    }

    override fun onError(what: Int, extra: Int, data: Bundle?) {
        LogUtils.debug("MediaPlayerView_WANCG", "==>onError")
        view.hideTrySeeHint()
        view.hideAdCloseHints()
        view.hideAdCloseHint()

        val errorMsg = data?.getString("message")
        // This message only marks that no trial time exists. It skips both error handling and the
        // error report.
        if ("no_try_see_time_flag" == errorMsg) {
            view.noTrySeeByErrorCode = true
        } else {
            view.handlePlayError(what, extra, errorMsg)
            reportError(what, extra)
        }
    }

    /**
     * Picks the reported code and message by source. Youku and Tencent look up mapped info by the
     * engine code. Other sources use the view's stored mErrorCode and mErrorInfo when both are
     * non-empty. Otherwise the code is the raw value as text with a generic failure message, so an
     * unmapped what = 1002 reports "1002". errorType is always 1.
     */
    private fun reportError(what: Int, extra: Int) {
        val evnoRio = ErrorEvnoRioExtUtils.createErrorEvnoRio()
        if (view.isYouku) {
            val youkuErrorInfo = ErrorCodeUtils.getYoukuErrorInfo(view.context.applicationContext, what)
            if (youkuErrorInfo != null) {
                evnoRio.errorCode = youkuErrorInfo.MappingCode
                evnoRio.errorMsg = youkuErrorInfo.Message
            } else {
                evnoRio.errorCode = what.toString()
                evnoRio.errorMsg = view.context?.getString(R.string.err_msg_play_vod_fail)
            }
        } else if (view.isTencent) {
            val tencentErrorInfo = ErrorCodeUtils.getTencentErrorInfo(view.context.applicationContext, what)
            if (tencentErrorInfo != null) {
                evnoRio.errorCode = tencentErrorInfo.MappingCode
                evnoRio.errorMsg = tencentErrorInfo.Message
            } else {
                evnoRio.errorCode = what.toString()
                evnoRio.errorMsg = view.context?.getString(R.string.err_msg_play_vod_fail)
            }
        } else {
            if (view.mErrorInfo.isNotEmpty() && view.mErrorCode.isNotEmpty()) {
                evnoRio.errorCode = view.mErrorCode
                evnoRio.errorMsg = view.mErrorInfo
            } else {
                evnoRio.errorCode = what.toString()
                evnoRio.errorMsg = view.context?.getString(R.string.err_msg_play_vod_fail)
            }
        }
        evnoRio.errorType = 1
        evnoRio.url = view.url()
        evnoRio.itemCode = view.itemDetail()?.code
        ErrorCodeUtils.reportPlayError(evnoRio)
    }
}
