/*
 * Watches ad playback for stalls by sampling the adapter's position once a second, with each check
 * run on the Android main thread. A stall is timed from the first tick that sees an unchanged
 * position. After it lasts over 3000 ms, onTimeout fires once; the next change in position fires
 * onResume and re-arms the check. start resets all state and replaces any earlier timer, while
 * stop only disposes the timer.
 */
package app.player

import android.os.SystemClock
import player.api.VideoPlayer
import java.util.concurrent.TimeUnit

/**
 * 广告播放超时监控：每秒轮询播放进度，
 * 进度停滞超过 3 秒时触发超时回调，
 * 超时后进度恢复变化时触发继续回调。
 */
class AdTimeoutWatcher(private val adapter: VideoPlayer) {

    private var timerDisposable: io.reactivex.disposables.Disposable? = null
    /**
     * The -1 starting values make the first tick count as a position change.
     */
    private var lastPosition = -1L
    private var stallStartTime = -1L
    private var timedOut = false

    /** 超时回调 */
    var onTimeout: (() -> Unit)? = null

    /** 从卡顿恢复回调 */
    var onResume: (() -> Unit)? = null

    private fun checkStall() {
        val duration = adapter.getDuration()
        val position = adapter.getCurrentPosition()

        if (position != lastPosition) {
            lastPosition = position
            stallStartTime = -1L
            if (timedOut) {
                timedOut = false
                onResume?.invoke()
            }
            return
        }

        // A position at or below zero with no known duration, or at or past a known duration, is
        // not timed as a stall.
        if (duration <= 0L && position <= 0L) return
        if (duration > 0L && position >= duration) return

        if (stallStartTime <= 0L) {
            stallStartTime = SystemClock.elapsedRealtime()
        } else if (SystemClock.elapsedRealtime() - stallStartTime > 3000L) {
            if (!timedOut) {
                timedOut = true
                onTimeout?.invoke()
            }
        }
    }

    fun start() {
        lastPosition = -1L
        stallStartTime = -1L
        timedOut = false
        timerDisposable?.dispose()
        timerDisposable = io.reactivex.Observable.interval(1000, TimeUnit.MILLISECONDS)
            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
            .subscribe { checkStall() }
    }

    fun stop() {
        timerDisposable?.dispose()
    }
}
