/*
 * Gathers playback measurements for one PlayItem through the PlayController2 callbacks and turns
 * them into a PlayQosRecord handed to the stats service. setListener stamps prepare, first-frame
 * and stop times from AuthenProxy's server time, while start/prepare and next/release measure play
 * and buffer spans on the device clock, and setStartPosition and setVolume keep minimum, maximum
 * and sum figures. startReport runs from pause, reset and stop, but only stop clears the counters
 * afterwards through reset2, so pause and reset reports carry running totals. The task id comes
 * from the play URL's `_taskId` query parameter, or is generated when that is absent.
 */
package com.lanvezo.ott.aspectj.acquision

import android.net.Uri
import android.text.TextUtils
import app.config.ConfigManager
import app.playback.PlayController2
import app.playback.PlayInfoCache
import app.playback.data.PlayItem
import app.playback.qos.PlayQosRecord
import app.playback.state.PlayState
import app.provider.ServiceLocator
import com.lanvezo.ott.data.annotation.custom.ThirdAiRecommendPlay
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import java.text.SimpleDateFormat
import java.util.Date
import kotlin.math.max
import kotlin.math.min
import org.json.JSONObject
import recommend.model.ChannelPageInfo
import recommend.model.ChannelProgramInfo
import recommend.model.DetailedProgramInfo

class PlayController(val playItem: PlayItem) : PlayController2 {
    companion object {
        val TAG = PlayController::class.java.simpleName
    }

    /**
     * playStartTime of 0 means no play span is open; start opens one and prepare adds it to
     * playTimeMillis.
     */
    var startCount = 0
    var playTimeMillis = 0L
    var playStartTime = 0L

    /**
     * bufferStartTime of 0 means no buffering span is open; next opens one and release adds it to
     * totalBufferTime.
     */
    var bufferCount = 0
    var totalBufferTime = 0L
    var bufferStartTime = 0L

    /**
     * prepareTime, firstFrameTime and stopTime hold AuthenProxy server times, and firstFrameDelay
     * is the gap from prepare to the first frame after it.
     */
    var prepareTime = 0L
    var firstFrameTime = 0L
    var firstFrameDelay = 0L
    var stopTime = 0L
    var errorCode = 0

    /**
     * Both are stored raw by setEndPosition and seekTo and divided by 1000 when reported.
     */
    var initTimeCost = 0L
    var loadTimeCost = 0L
    /**
     * positionSeen lets the first setVolume value seed the minimum, since the starting 0 would
     * otherwise always stay the minimum.
     */
    var maxPosition = 0
    var minPosition = 0
    private var positionSeen = false
    /**
     * For the progress figures, progressCount of 0 plays the same seeding role as positionSeen.
     */
    var maxProgress = 0L
    var minProgress = 0L
    var progressSum = 0L
    var progressCount = 0L

    /**
     * first is the task id and second the URL authority; it stays null until pause fills it, and
     * reset2 clears it.
     */
    var taskIdPair: Pair<String, String>? = null

    var state: PlayState = PlayState.NONE
    var previousState: PlayState = PlayState.NONE

    /**
     * Neither value is cleared by reset2; once reportType has been set to 4, later reports that
     * take the else branch keep 4, because the chosen type is written back.
     */
    var reportType: Int = 3
    var playResultCode: Int = 2

    /**
     * When not empty, this replaces the default "EPG" at the start of generated task ids.
     */
    var taskIdPrefix: String = ""

    // 起播、首帧、结束时间有效且节目需要上报时，发送一次播放 QoS 日志
    @ThirdAiRecommendPlay
    private fun startReport() {
        LogUtils.debug("PlayLogAspectJ", "playendtime=$stopTime, playstarttime=$prepareTime, taskId=${taskIdPair?.first}")
        // No report is sent without a prepare time and a first frame, or when the stop time comes
        // before the prepare time; for example prepareTime 1000 with stopTime 900 is skipped.
        if (prepareTime == 0L
            || stopTime - prepareTime < 0L
            || firstFrameTime == 0L
        ) return
        val programInfo = PlayInfoCache.findInfoByCode(playItem.itemCode)
        LogUtils.debug(
            TAG,
            "startReport:itemCode=${programInfo?.itemCode}, " +
                    "videoType=${programInfo?.index}, isUploadBI=${programInfo?.isHighlight}"
        )
        // Only programs found in PlayInfoCache and flagged isHighlight are reported.
        if (programInfo != null && programInfo.isHighlight) {
            val report = PlayQosRecord()
            report.reset()
            report.itemCode = programInfo.itemCode
            report.categoryCode = programInfo.categoryCode
            /*
             * 播放视频链接
             */
            report.playUrl = playItem.categoryCode
            /*
            * 播放取流ID
            */
            report.taskId = taskIdPair?.first
            /*
            * cdn的来源
            */
            report.cdnSource = taskIdPair?.second
            // When no pair has been captured yet or its id is empty, the URL is parsed now;
            // parseTaskIdPair always yields a non-empty task id.
            if (report.taskId.isNullOrEmpty()) {
                val parsedPair = parseTaskIdPair()
                report.taskId = parsedPair.first
                report.cdnSource = parsedPair.second
            }
            report.playType = programInfo.position
            // An index of 2 is reported as 1 while the item is playing; otherwise the index is
            // reported unchanged.
            report.itemType = if (programInfo.index == 2 && playItem.playing) {
                1
            } else {
                programInfo.index
            }
            /*
             * 来源
             */
            report.orderType = playItem.sourceType
            /*
             * 频道名称
             */
            report.channelName = programInfo.channelName
            /*
             * 付费类型
             */
            if (report.orderType == 1) {
                // payType is only filled for orderType 1: "0" when the item is enabled, else "1".
                report.payType = if (playItem.enabled) "0" else "1"
            }
            report.packageName = programInfo.tag
            /*
             * 点播节目ID
             */
            report.videoClipCode = playItem.programCode
            report.productCode = playItem.title
            /*
             * 推荐ID
             */
            report.recId = programInfo.recommendQos

            // The type checks are independent, so a later matching block overwrites fields set
            // earlier, including the channel name.
            if (programInfo is ChannelPageInfo) {
                /*
                * 频道ID
                */
                report.channelCode = programInfo.channelCode
                /*
                * 频道页面包ID
                */
                report.channelPackageCode = programInfo.pageCode
                /*
                * 频道名称
                */
                report.channelName = programInfo.channelName
            }
            if (programInfo is ChannelProgramInfo) {
                /*
                * 频道ID
                */
                report.channelCode = programInfo.channelCode
                /*
                * 频道名称
                */
                report.channelName = programInfo.channelName
                //算法名称
                report.programmeName = programInfo.algorithm
                report.startDurationFirst = programInfo.categoryName
                report.startDurationSecond = programInfo.subCode
                report.programmeId = programInfo.playUrl
            }
            if (programInfo is DetailedProgramInfo) {
                report.startDurationFirst = programInfo.description
                report.startDurationSecond = programInfo.imageUrl

                // For DetailedProgramInfo this overwrites the videoClipCode taken from playItem.
                report.videoClipCode = programInfo.badgeText
            }

            report.firstFrameTime = firstFrameTime
            report.beginTime = prepareTime
            report.endTime = stopTime
            report.firstLoadingTime = firstFrameDelay
            report.loadingTime = totalBufferTime
            report.loadingCount = bufferCount
            report.pauseSumTime = playTimeMillis
            report.pauseCount = startCount
            // 1 when the state before the current one is PREPARE or later in PlayState's
            // declaration order.
            report.loadingType = if (previousState.ordinal >= PlayState.PREPARE.ordinal) {
                1
            } else {
                0
            }
            report.errorCode = errorCode
            // Integer division truncates, so 2500 becomes 2.
            report.downMaxShake = (initTimeCost / 1000L).toInt()
            report.playRateShakeCount = (loadTimeCost / 1000L).toInt()

            report.playMaxRate = maxPosition
            report.playMinRate = minPosition
            report.downMaxRate = maxProgress.toInt()
            report.downMinRate = minProgress.toInt()
            // Mean of the setStartPosition values, guarded against a zero count; for example 10,
            // 20 and 40 give 70 / 3 = 23.
            report.playRateShake = if (progressCount > 0) (progressSum / progressCount).toInt() else 0
            report.setRecommendInfo(programInfo.recommendQos)
            val statsService = ServiceLocator.getInstance().statsService
            if (errorCode != 0) {
                playResultCode = 1
            }
            val type: Int

            // Example: index 2 with no error and playResultCode 2 sends "4:0"; index 1 with an
            // uncached URL, reportType 3 and playResultCode 2 sends "3:2".
            if (programInfo.index == 2) {
                type = 4
                if (playResultCode != 1) {
                    playResultCode = 0
                }
            } else {
                if (PlayInfoCache.containsUrl(
                        playItem.itemCode, playItem.programCode
                    )
                ) {
                    type = 4
                } else {
                    type = reportType
                }
            }
            reportType = type
            val evnoRio = report.buildReport("$reportType:$playResultCode")
            // The built record goes to the stats service's setListener and is logged at error
            // level.
            statsService.setListener(evnoRio)
            LogUtils.error(TAG, "[sendPlayLog]  ${evnoRio.toEvnoRioString()}")
        }
    }

    override fun start() {
        startCount++
        playStartTime = System.currentTimeMillis()
    }

    /**
     * The pair parsed here is reused by later reports until stop clears it through reset2.
     */
    override fun pause() {
        LogUtils.debug("PlayLogAspectJ", "********* startPrepareReport *********")
        taskIdPair = parseTaskIdPair()
        stopTime = prepareTime
        startReport()
    }

    override fun seekTo(pContext: Long) {
        loadTimeCost = pContext
    }

    /**
     * Repeated states are ignored, and previousState is updated first so that loadingType and the
     * STOP branch see the transition.
     */
    override fun setListener(newState: PlayState) {
        if (newState == state) return
        previousState = state
        state = newState
        if (newState == PlayState.PREPARE) {
            // Only the first PREPARE after a reset stamps the time.
            if (prepareTime <= 0L) {
                prepareTime = AuthenProxy.getInstance().serverTime
            }
        } else if (newState == PlayState.FIRST_FRAME_PLAY) {
            if (prepareTime > 0L && firstFrameDelay <= 0L) {
                // Computed once per cycle; for example prepare at 5000 and first frame at 5800
                // give 800, while firstFrameTime itself is refreshed on every first-frame state.
                firstFrameDelay = AuthenProxy.getInstance().serverTime - prepareTime
            }
            firstFrameTime = AuthenProxy.getInstance().serverTime
        } else if (newState == PlayState.STOP) {
            stopTime = AuthenProxy.getInstance().serverTime
            // Moving from PAUSE to STOP closes any open play span through prepare.
            if (previousState == PlayState.PAUSE) {
                prepare()
            }
        }
    }

    /**
     * Reports first and then clears the counters, so the report sees the full cycle.
     */
    override fun stop() {
        LogUtils.debug("PlayLogAspectJ", "********* startStopReport *********")
        startReport()
        reset2()
    }

    override fun setSpeed(code: Int) {
        errorCode = code
        // Any code marks the result as 1, and startReport keeps 1 even for index-2 programs.
        playResultCode = 1
    }

    override fun release() {
        if (bufferStartTime > 0L) {
            // For example, next at 1000 and release at 1600 add 600; without an open span this
            // does nothing.
            totalBufferTime += System.currentTimeMillis() - bufferStartTime
            bufferStartTime = 0L
        }
    }

    override fun setStartPosition(value: Long) {
        maxProgress = max(maxProgress, value)
        // Negative values count as 0 for the minimum but go into the sum and the maximum
        // unchanged; a first value of -5 gives a minimum of 0 and a sum of -5.
        minProgress = if (progressCount == 0L) max(0L, value) else min(minProgress, max(0L, value))
        progressSum += value
        progressCount++
    }

    override fun getListener() = state

    override fun setEndPosition(value: Long) {
        initTimeCost = value
    }

    override fun next() {
        bufferCount++
        bufferStartTime = System.currentTimeMillis()
    }

    override fun previous() {
        playResultCode = 0
    }

    override fun setVolume(value: Int) {
        maxPosition = max(maxPosition, value)
        // The first value seeds the minimum, clamped at 0.
        minPosition = if (positionSeen) min(minPosition, max(0, value)) else max(0, value)
        positionSeen = true
    }

    /**
     * Adds the open play span to playTimeMillis and closes it; with no span open this does
     * nothing.
     */
    override fun prepare() {
        if (playStartTime > 0L) {
            playTimeMillis += System.currentTimeMillis() - playStartTime
            playStartTime = 0L
        }
    }

    override fun reset() {
        LogUtils.debug("PlayLogAspectJ", "********* startPingReport *********")
        // Stamps the stop time now and reports without clearing, so later reports repeat the
        // accumulated counts.
        stopTime = AuthenProxy.getInstance().serverTime
        startReport()
    }

    fun generateTaskId(): String {
        // Uses the auth user id, falling back to the config tvID when it is empty.
        var authKey: String = ConfigManager.getInstance().authConfig.userID
        if (TextUtils.isEmpty(authKey)) {
            authKey = ConfigManager.getInstance().config.tvID
        }
        // The time uses the default locale and time zone, to the second, so two calls within one
        // second give the same id.
        val time = SimpleDateFormat("yyyyMMddHHmmss").format(Date())
        var taskId = "EPG$authKey$time"
        if (taskIdPrefix.isNotEmpty()) {
            taskId = "$taskIdPrefix$authKey$time"
        }
        LogUtils.debug(TAG, "generateTaskId:$taskId")
        return taskId
    }

    fun parseTaskIdPair(): Pair<String, String> {
        var taskId = ""
        var source = ""
        try {
            // The play URL is read from categoryCode; text that does not parse as a hierarchical
            // URI is treated as JSON, with the ipv6 URL preferred over the ipv4 one.
            val playUrl = playItem.categoryCode
            // 有可能是嵌套json
            var uri: Uri? = Uri.parse(playUrl)
            if (uri?.isHierarchical != true) {
                val model = JSONObject(playUrl)
                val ipv4PlayUrl = model.optString("ipv4PlayUrl")
                val ipv6PlayUrl = model.optString("ipv6PlayUrl")
                uri = if (!TextUtils.isEmpty(ipv6PlayUrl)) {
                    Uri.parse(ipv6PlayUrl)
                } else if (!TextUtils.isEmpty(ipv4PlayUrl)) {
                    Uri.parse(ipv4PlayUrl)
                } else {
                    null
                }
            }
            if (uri?.isHierarchical == true) {
                // A missing parameter or authority becomes an empty string; any exception keeps
                // whatever was found before it.
                taskId = uri.getQueryParameter("_taskId") ?: ""
                source = try {
                    uri.authority ?: ""
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        if (taskId.isEmpty()) {
            taskId = generateTaskId()
        }
        return Pair(taskId, source)
    }

    /**
     * Clears the per-cycle timers and counters, but keeps state, reportType, playResultCode, the
     * setVolume figures, initTimeCost, loadTimeCost and taskIdPrefix.
     */
    fun reset2() {
        firstFrameTime = 0
        firstFrameDelay = 0
        stopTime = 0
        prepareTime = 0
        startCount = 0
        playTimeMillis = 0
        playStartTime = 0
        bufferCount = 0
        totalBufferTime = 0
        bufferStartTime = 0
        maxProgress = 0
        minProgress = 0
        progressSum = 0
        progressCount = 0
        errorCode = 0
        taskIdPair = null
    }
}
