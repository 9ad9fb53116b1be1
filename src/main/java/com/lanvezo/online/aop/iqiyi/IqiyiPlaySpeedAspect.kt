/*
 * Passes the Boolean first argument of the intercepted call to the top activity's
 * onPlaybackStateChanged, but only when that activity implements
 * MediaPlayView.MediaPlayViewListener. If it does not, the call is only logged.
 */
package com.lanvezo.online.aop.iqiyi

import com.lanvezo.online.view.MediaPlayView
import com.lanvezo.ott.utils.AppUtils
import com.lanvezo.ott.utils.LogUtils
import org.aspectj.lang.JoinPoint
import org.aspectj.lang.annotation.Aspect

@Aspect
class IqiyiPlaySpeedAspect {
    companion object {
        /** The one woven-aspect instance, as ajc's singleton aspects keep it. */
        private val instance = IqiyiPlaySpeedAspect()

        @JvmStatic
        fun aspectOf(): IqiyiPlaySpeedAspect = instance
    }

    fun doSupportPlaySpeed(joinPoint: JoinPoint) {
        val activity = AppUtils.getTopActivity()
        LogUtils.debug("IqiyiPlaySpeedAspect", "setSupportPlaySpeed,activity:$activity")
        if (activity is MediaPlayView.MediaPlayViewListener) {
            activity.onPlaybackStateChanged(joinPoint.args[0] as Boolean)
        }
    }
}
