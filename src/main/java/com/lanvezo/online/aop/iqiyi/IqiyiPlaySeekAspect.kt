/*
 * Keeps a resume position in seconds, shared by the methods that take join points on MediaPlayView
 * and its player. doUpdatePlayInfo records whether the CP code passes CpCodeUtils.isIqiyi and,
 * outside try-see mode, stores the start second from the fourth argument. doPlay refreshes or
 * clears that value from the view's mLastPlaySec. doSeekAnnoAction then hands it to setDataSource
 * and suppresses one seekTo, and doOnPrepared clears it. The position must therefore be set before
 * setDataSource runs.
 */
package com.lanvezo.online.aop.iqiyi

import android.os.Bundle
import com.lanvezo.online.view.MediaPlayView
import com.lanvezo.ott.proxy.authen.AuthResult
import com.lanvezo.ott.utils.LogUtils
import app.countdown2.CpCodeUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.ProceedingJoinPoint
import org.aspectj.lang.annotation.Aspect
import org.aspectj.lang.reflect.MethodSignature
import java.util.concurrent.atomic.AtomicBoolean

@Aspect
class IqiyiPlaySeekAspect {
    companion object {
        /** The one woven-aspect instance, as ajc's singleton aspects keep it. */
        private val instance = IqiyiPlaySeekAspect()

        @JvmStatic
        fun aspectOf(): IqiyiPlaySeekAspect = instance
    }

    private val TAG = "IqiyiPlaySeekAspect"

    /**
     * Seconds. Zero or less means no pending start position.
     */
    private var mPlaySeekTime = 0

    private var isIqiyiCp = AtomicBoolean(false)

    /**
     * A non-method signature yields an empty name, which matches no branch in doSeekAnnoAction.
     */
    private fun getAnnoAction(joinPoint: JoinPoint): String {
        val signature = joinPoint.signature
        if (signature is MethodSignature) {
            return signature.name
        }
        return ""
    }

    fun doOnPrepared() {
        LogUtils.debug(TAG, "doOnPrepared")
        mPlaySeekTime = 0
    }

    fun doPlay(joinPoint: JoinPoint) {
        LogUtils.debug(TAG, "doPlay,mPlaySeekTime:$mPlaySeekTime,isIqiyiPlaySeek:${isIqiyiCp.get()}")
        if (mPlaySeekTime <= 0 && isIqiyiCp.get()) {
            val view = joinPoint.target as MediaPlayView
            val trySeeTime = view.trySeeTimeMilSecs
            val isNeedOrder: Boolean = view.isTrySeeMode
            LogUtils.debug(TAG, "doPlay,trySeeTime:$trySeeTime;lastPlaySec:${view.mLastPlaySec};isNeedOrder:$isNeedOrder")

            // || binds looser than &&. Example: with trySeeTime 360000 ms, mLastPlaySec 30 is kept
            // (30000 < 360000), but 400 in try-see mode is reset to 0 because 400000 >= 360000.
            mPlaySeekTime = if (view.mLastPlaySec <= 0 || isNeedOrder && view.mLastPlaySec * 1000 >= trySeeTime) {
                view.mLastPlaySec = 0
                0
            } else {
                view.mLastPlaySec
            }
        }
    }

    // Starts playback at the saved position and skips the next seek once
    fun doSeekAnnoAction(joinPoint: ProceedingJoinPoint): Any? {
        val action = getAnnoAction(joinPoint)
        LogUtils.debug(TAG, "doSeekAnnoAction,action:$action,args:${joinPoint.args}")

        when (action) {
            "setDataSource" -> {
                LogUtils.debug(TAG, "doSetDataSource")
                // The second argument must be a Bundle. Seconds become milliseconds, so 30 gives a
                // startPosition of 30000.
                if (joinPoint.args.size > 1 && joinPoint.args[1] != null && mPlaySeekTime > 0) {
                    LogUtils.debug(TAG, "doSetDataSource,mPlaySeekTime:$mPlaySeekTime")
                    (joinPoint.args[1] as Bundle).putInt("startPosition", mPlaySeekTime * 1000)
                }
                joinPoint.proceed(joinPoint.args)
            }
            "seekTo" -> {
                LogUtils.debug(TAG, "doSeekTo")
                if (mPlaySeekTime > 0) {
                    LogUtils.debug(TAG, "doSeekTo,not effective")
                    mPlaySeekTime = 0
                    // The blocked seekTo returns false instead of the real result.
                    return false
                }
                return joinPoint.proceed(joinPoint.args)
            }
        }
        // Calls with any other method name return null and do not proceed.
        return null
    }

    fun doUpdatePlayInfo(joinPoint: JoinPoint) {
        LogUtils.debug(TAG, "doUpdatePlayInfo")
        // The join point's arguments are read by position: index 1 must be an AuthResult and index
        // 3 an Int.
        val cpCode = CpCodeUtils.isIqiyi((joinPoint.args[1] as AuthResult).cpCode)
        isIqiyiCp.set(cpCode)
        if (isIqiyiCp.get()) {
            val viewPort = joinPoint.target as MediaPlayView
            if (!viewPort.isTrySeeMode) {
                mPlaySeekTime = joinPoint.args[3] as Int
            }
        }
    }
}
