/*
 * Follows one playback session through player events and drives the controller for it.
 * recordPlayStart registers a new controller in PlayInfoCache, and onSetDataSource looks one up by
 * URL and stores it in player. The later callbacks act on that controller and move it between
 * PlayState values; several of them check the current state, so a repeated event does not repeat
 * the call. After the first frame, a 500 ms timer runs onQosTimerTick, which resets the controller
 * each time qosPingRange seconds pass, and onStop cancels that timer. The cache helpers store
 * ProgramInfo entries and clip codes keyed by item code.
 */
package app.playback

import android.os.SystemClock
import android.text.TextUtils
import app.playback.data.ItemDetailData
import app.playback.data.PlayItem
import com.lanvezo.ott.aspectj.acquision.PlayController
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import app.playback.state.PlayState
import io.reactivex.disposables.Disposable
import recommend.model.ProgramInfo
import java.util.concurrent.TimeUnit

const val TAG : String = "PlayLogAspectJ"

class PlayLogger {
    /**
     * The running QoS timer, or null when none runs; it is disposed before each restart and again
     * in onStop.
     */
    var qosSubscription : Disposable? = null
    /**
     * The elapsedRealtime of the first frame or of the last report, and zero after onStop.
     */
    var lastQosTickTime: Long = 0
    /**
     * The controller for the current data source, which stays null until onSetDataSource finds
     * one; every callback does nothing while it is null.
     */
    private var player : PlayController2? = null

    // Seconds between two QoS reports, taken from the local module service when configured
    private val qosPingRange: Int = readQosPingRange()

    /**
     * Returns 300 when the service gives null or blank text. A non-numeric value makes toInt throw
     * NumberFormatException, and because qosPingRange is initialised from this method,
     * construction then fails.
     */
    fun readQosPingRange(): Int {
        val s = AuthenProxy.getInstance().getLocalModuleService("TM_PLAY_QOS_PING_RANGE")
        val range = "300".toInt()
        return if (s != null && !TextUtils.isEmpty(s.trim())) s.trim().toInt() else range
    }

    /**
     * Builds a PlayItem from the arguments and registers a new controller for it in PlayInfoCache;
     * the player field is not set here, so it is only picked up later through onSetDataSource.
     */
    fun recordPlayStart(itemCode:String, clipCode:String, playUrl:String
                             , breakPointTime: Int
                             , mltViewFlag:Boolean
                             , productCode:String, isTrailerProgram:Boolean){

        val playItem = PlayItem(itemCode).apply {
            this.programCode = clipCode
            this.categoryCode = playUrl
            this.sourceType = breakPointTime
            this.enabled = mltViewFlag
            this.title = productCode
            this.playing = isTrailerProgram
        }
        val player = PlayController(playItem)
        PlayInfoCache.putController(playItem, player)
    }

    fun onBufferingStart(url:String?){
        player?.setListener(PlayState.BUFFERING)
        player?.next()
    }
    /**
     * The state only leaves BUFFERING here, so release runs once per buffering period even if the
     * end event repeats.
     */
    fun onBufferingEnd(url:String?){
        player?.apply {
            if (getListener() == PlayState.BUFFERING) {
                setListener(PlayState.START)
                release()
            }
        }
    }
    fun onSeekStart(url:String?){
        player?.previous()
    }
    fun onPlayError(what:Int, url:String?){
        player?.setSpeed(what)
    }
    fun onFirstFramePlay(url:String?){
        LogUtils.debug(TAG,"firstFramePlay $player")

        player?.apply {
            setListener(PlayState.FIRST_FRAME_PLAY)
            pause()
        }

        // Starting the clock at the first frame places the first report qosPingRange seconds after
        // it.
        lastQosTickTime = SystemClock.elapsedRealtime()
        // Disposing any earlier timer first keeps a single timer alive when the first-frame event
        // fires again.
        qosSubscription?.dispose()
        qosSubscription = Observable
            .interval(500, TimeUnit.MILLISECONDS)
            .subscribeOn(io.reactivex.schedulers.Schedulers.single())
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe {
                onQosTimerTick()
            }
    }

    fun onQosTimerTick(){
        // With the default of 300, a report fires on the first tick where passed exceeds 300000
        // ms, and the clock then restarts from that tick.
        val passed = SystemClock.elapsedRealtime() - lastQosTickTime
        // Report once the configured range has elapsed since the last report
        if (passed > qosPingRange * 1000){
            LogUtils.debug(TAG,"onQosTimerTick $passed, endtime=${AuthenProxy.getInstance().serverTime}")

            lastQosTickTime = SystemClock.elapsedRealtime()
            player?.reset()
        }
    }
    fun onPause(url:String?){
        LogUtils.debug(TAG,"pause $player")
        player?.apply {
            // The guard means repeated pause events call start only once per pause.
            if (getListener() != PlayState.PAUSE) {
                setListener(PlayState.PAUSE)
                start()
            }
        }
    }
    fun onPrepare(url:String?){
        player?.setListener(PlayState.PREPARE)
    }
    /**
     * Does nothing when itemCode has no cached item.
     */
    fun updateItemInfo(itemCode:String, sourceType:Int, productCode:String){
        val item = PlayInfoCache.findItemByCode(itemCode)
        item?.sourceType = sourceType
        item?.title = productCode
    }
    fun onSeek(curtime:Long, url:String?){
        player?.seekTo(curtime)
    }
    fun onPlayCompleted(volume:Int, url:String?){
        player?.setVolume(volume)
        player?.apply {
            // Uses the same guard as onStop, so completion followed by stop calls stop only once.
            if (getListener() != PlayState.STOP && getListener() != PlayState.NONE) {
                setListener(PlayState.STOP)
                stop()
            }
        }
    }
    /**
     * A null data value is ignored; otherwise the info is stored under a new PlayItem built from
     * key.
     */
    fun cacheData(key:String, data: ProgramInfo?){
        data?.let {
            PlayItem(key).also { playInfo ->
                PlayInfoCache.putInfo(playInfo, data)
            }
        }
    }

    fun cacheDataByOwnKey(data:ProgramInfo?){
        data?.let {
            cacheData(it.itemCode, data)
        }
    }
    /**
     * The infos are stored before the clip codes are applied, so setClipCode finds the entries it
     * checks for.
     */
    fun cacheDataMap(dataMap:Map<String,ProgramInfo>, clipCodeMap:Map<String,String>){
        dataMap.also {
            if (it.isNotEmpty())
                PlayInfoCache.putInfos(it)
        }
        clipCodeMap.also {
            if (it.isNotEmpty()) {
                for (key in it.keys) {
                    it[key]?.also { clipCode -> setClipCode(key, clipCode) }
                }
            }
        }
    }
    fun onSetDataSource(url:String?){
        LogUtils.debug(TAG,"before setDataSource $player")
        // Clearing the field first means that a null URL, or a URL with no cached controller,
        // leaves the later callbacks with nothing to drive.
        player = null

        val sign = "&starttime="
        if (url == null) {
            return
        }
        url.also {

            var idx = it.indexOf(sign)
            idx = it.indexOf(sign)
            // The cached controller is keyed by the URL without its start time parameter
            if (idx != -1){
                player = PlayInfoCache.findControllerByUrl(it.substring(0, idx))
            }else{
                player = PlayInfoCache.findControllerByUrl(it)
            }
        }
        LogUtils.debug(TAG,"after setDataSource $player")
    }
    fun onPositionChanged(curtime: Long, url: String?) {
        player?.setStartPosition(curtime)
    }
    fun onBitrate(bitrate: Int, url: String?) {
        player?.setVolume(bitrate)
    }
    fun onBandwidthUpdate(bandwidth: Long, url: String?) {
        player?.setEndPosition(bandwidth)
    }
    /**
     * Only updates the item when an info is cached for the code; otherwise the clip code is
     * dropped.
     */
    fun setClipCode(itemCode: String, videoCode:String){
        if (PlayInfoCache.findInfoByCode(itemCode) != null){
            PlayInfoCache.findItemByCode(itemCode)?.programCode = videoCode
        }
    }
    /**
     * Negative indexes are ignored. Otherwise, when the last cached info is an ItemDetailData, the
     * first clip whose second component equals clipIndex gives the item its programCode.
     */
    fun selectClipByIndex(clipIndex:Int){
        if (clipIndex < 0)
            return

        val pair = PlayInfoCache.getLastInfo()
        if (pair.second is ItemDetailData){
            for (clip in (pair.second as ItemDetailData).itemDetail.videoClip){
                if (clip.component2() == clipIndex){
                    pair.first.programCode = clip.component1()
                    break
                }
            }
        }
    }
    fun onStop(url:String?){
        LogUtils.debug(TAG,"stop $player,curstate=${player?.getListener()}")
        player?.apply {
            // A stop during buffering releases first, which closes the buffering period before the
            // stop.
            if (getListener() == PlayState.BUFFERING){
                release()
            }

            if (getListener() != PlayState.STOP && getListener() != PlayState.NONE) {
                setListener(PlayState.STOP)
                stop()
            }
        }

        // Zero until onFirstFramePlay sets the clock again for the next session.
        lastQosTickTime = 0

        qosSubscription?.dispose()
        qosSubscription = null
    }
    fun onResume(url:String?){
        player?.apply {
            // Only a paused controller is resumed, so a resume without an earlier pause does
            // nothing.
            if (getListener() == PlayState.PAUSE){
                setListener(PlayState.START)
                prepare()
            }
        }
    }
}
