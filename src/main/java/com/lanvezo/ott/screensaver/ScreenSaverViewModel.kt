/*
 * Runs a screen saver slideshow and publishes what to draw through uiState. onScreenSaverIntent
 * resets all state, reads the item from the intent and asks displayImage to load the first image
 * with Glide. The load callback publishes a state and calls resetSwitchTimer, which schedules the
 * next displayImage, so the timer only restarts after each load finishes. Arrow keys move
 * currentIndex directly, and pause/resume stop and restart the timer. A failed load freezes both
 * auto-advance and keys until the next intent resets state.
 */
package com.lanvezo.ott.screensaver

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.util.Log

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import ad.tools.AdTools

import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils

import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition

import java.io.File
import java.util.concurrent.TimeUnit

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import throttle.ThrottleUiManager

/**
 * 业务组合成UI展示：定时器+交互+屏保接口
 */
internal class ScreenSaverViewModel : ViewModel() {

    companion object {
        private const val tag = "ScreenSaverViewModel"
    }

    /*
    展示动画效果
     */
    internal enum class AnimationType {
        /**
         * toAnimationType maps config values 1, 2 and 3 to the next three constants; any other
         * value, including 0, gives this one.
         */
        NO_ANIMATION,
        FADE_IN_FADE_OUT,
        LEFT_IN_RIGHT_OUT,
        UP_IN_DOWN_OUT
    }

    /**
     * The default instance, used by hiddenUiState, has isValidState false and means hide the
     * saver. Every other state built here sets it true, with either a loaded image or the default
     * drawable.
     */
    data class ScreenSaverUiState(
            val isValidState: Boolean = false,
            val animType: AnimationType = AnimationType.NO_ANIMATION,
            val image: Drawable? = null
    )

    /**
     * Written only through .value, so every publish must happen on the main thread.
     */
    val uiState = MutableLiveData<ScreenSaverUiState>()

    /**
     * Replaced on each onScreenSaverIntent; while it is null, navigation, clicks and the timer all
     * do nothing.
     */
    private var currentItem: ScreenSaverItem? = null
    /**
     * Set to -1 by reset and to 0 once images exist; it wraps within imgs.size.
     */
    private var currentIndex: Int = -1 // 当前展示的图片索引
    private var switchTimer: Disposable? = null // 执行图片切换的定时器
    /**
     * Once true it blocks the timer and arrow keys until reset clears it.
     */
    private var loadFailed = false // 加载图片资源失败
    /**
     * Set by onViewPaused and cleared by onViewResume and reset; while true, no timer is scheduled
     * and keys are ignored.
     */
    private var viewPaused = false

    /*
    获取网络屏保的配置
     */
    internal fun onScreenSaverIntent(context: Context, intent: Intent) {
        // Disposes any running timer so that a tick from the previous item cannot advance the new
        // one.
        reset()

        // A missing or wrongly typed extra yields null through the safe cast and hides the saver.
        val item = intent.getSerializableExtra("resources") as? ScreenSaverItem
        currentItem = item
        if (item == null) {
            LogUtils.warn(tag, "[onScreenSaverIntent] item is null")
            uiState.value = hiddenUiState()
            return
        }

        val imageSize = item.imgs?.size ?: 0
        // Computed only for the log line; resetSwitchTimer normalizes the interval again.
        val interval = normalizeInterval(item.interval)
        val animType = toAnimationType(item.animation)
        LogUtils.debug(tag, "[onScreenSaverIntent] imageCount=${imageSize}" +
                ", interval=${interval}" +
                ", anim=${animType}")
        // Elvis binds tighter than <=, so this reads (size ?: 0) <= 0. A null or empty list shows
        // the default drawable, and no timer is set.
        if (item.imgs?.size ?: 0 <= 0) {
            uiState.value = defaultUiState()
        } else {
            // 重置设置展示当前的索引为0
            currentIndex = 0
            displayImage(context, currentIndex)
        }
    }

    /*
    清空所有数据和定时器
     */
    private fun reset() {
        currentItem = null
        loadFailed = false
        viewPaused = false
        switchTimer?.dispose()
        currentIndex = -1
    }

    /*
    加载当前的index的图片
     */
    private fun displayImage(context: Context, index: Int) {
        // Cancels any pending switch so it cannot fire during this load; onLoadDrawableEnd starts
        // a new one.
        switchTimer?.dispose()

        // 边界判断
        val imgArray = currentItem?.imgs
        val imageSize = imgArray?.size ?: 0
        // An out-of-range index, for example 3 with 3 images, shows the default image. The timer
        // stays stopped because no load callback follows.
        if (currentItem == null || imageSize <= 0 || index < 0 || index >= imageSize) {
            LogUtils.warn(tag, "[displayImage] illegal arguments, imageSize=${imageSize}, index=${index}")
            uiState.value = defaultUiState()
            return
        }

        // imageSize > 0 implies imgArray is non-null here.
        val imgUrl = imgArray!![index].url
        LogUtils.debug(tag, "[displayImage] index=${index}, url=${imgUrl}")

        // Catches exceptions thrown while starting the request. No callback runs in that case, so
        // the timer stays stopped.
        try {
            loadImage(context, imgUrl) // 加载图片成功后，在onLoadDrawableEnd()函数中重置switchTimer
        } catch (t: Throwable) {
            LogUtils.warn(tag, "[displayImage] tr=${Log.getStackTraceString(t)}")
            uiState.value = defaultUiState()
        }
    }

    /*
    重新根据当前的状态设置定时器
     */
    private fun resetSwitchTimer(context: Context) {
        LogUtils.debug(tag, "[resetSwitchTimer]")

        val item = currentItem
        val imageSize = item?.imgs?.size ?: 0
        // Auto-advance needs at least two images; a single image stays put.
        if (item == null || imageSize <= 1 || loadFailed || viewPaused) {
            LogUtils.debug(tag, "[resetSwitchTimer] hasLoadFailed=${loadFailed}, isViewPaused=${viewPaused}, imageCount=${imageSize}, no set timer")
            return
        }

        val interval = normalizeInterval(item.interval)
        switchTimer?.dispose()
        // One-shot, not periodic. Each tick shows one image, and the next timer is set only after
        // that load returns, so the real period is the interval plus the load time.
        switchTimer = Observable.timer(interval, TimeUnit.MILLISECONDS)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    // Wraps around: with 3 images, index 2 becomes 3 and then resets to 0.
                    currentIndex++
                    if (currentIndex >= imageSize) {
                        currentIndex = 0
                    }
                    displayImage(context, currentIndex)
                })
    }

    /*
    加载图片
     */
    private fun loadImage(context: Context, imgUrl: String) {
        // Glide delivers these callbacks on the main thread, which uiState.value requires.
        val target = object : CustomTarget<Drawable>() {
            override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                onDrawableReady(this@ScreenSaverViewModel, context, ImageUtils.tintDrawable(resource))
            }

            // A failed load is passed on as a null drawable, and onLoadDrawableEnd treats null as
            // failure.
            override fun onLoadFailed(errorDrawable: Drawable?) {
                // 需要走透底图的逻辑
                onDrawableReady(this@ScreenSaverViewModel, context, null)
            }

            override fun onLoadCleared(placeholder: Drawable?) {}
        }

        val asyncLoader = if (imgUrl.startsWith("file://")) {
            val path = imgUrl.substring("file://".length)
            Glide.with(context).load(File(path))
        } else {
            Glide.with(context).load(imgUrl)
        }
        asyncLoader.into(target)

    }

    private fun onDrawableReady(viewModel: ScreenSaverViewModel, context: Context, resource: Drawable?) {
        viewModel.onLoadDrawableEnd(context, resource)
    }

    private fun onLoadDrawableEnd(context: Context, resource: Drawable?) {
        LogUtils.debug(tag, "[onLoadDrawableEnd] drawable=${resource}")

        // Sets loadFailed, which stops auto-advance and keys for the rest of this item.
        if (resource == null) {
            LogUtils.warn(tag, "[onLoadDrawableEnd] load drawable failed")
            loadFailed = true
            uiState.value = defaultUiState()
        } else {
            // If the item was cleared during the load, the drawable is dropped and this returns
            // before the timer is restarted.
            val item = currentItem ?: return
            val animType = toAnimationType(item.animation)
            uiState.value = createUiState(animType, resource)
        }

        // Runs after every load, whether it succeeded or failed; after a failure resetSwitchTimer
        // returns early.
        resetSwitchTimer(context)
    }

    /*
    切换到上一张屏保图片
     */
    fun onKeyDownPrevious(context: Context) {
        // 边界处理
        val imageSize = currentItem?.imgs?.size ?: 0
        // With no directionKey config, keys are handled but do not loop.
        val support = currentItem?.directionKey?.isHandle ?: true // 默认支持
        val isLoop = currentItem?.directionKey?.isLoop ?: false
        LogUtils.debug(tag, "[onKeyDownPrevious] support=${support}, imageCount=${imageSize}" +
                ", hasLoadFailed=${loadFailed}, isViewPaused=${viewPaused}, ")
        if (currentItem == null || imageSize <= 1 || !support || loadFailed || viewPaused) {
            return
        }

        // At the first image, the index wraps to the last only when looping (with 4 images, 0 goes
        // to 3); otherwise the key is ignored.
        if (currentIndex <= 0) {
            if (!isLoop) {
                return
            }
            currentIndex = imageSize - 1
        } else {
            currentIndex--
        }
        displayImage(context, currentIndex)
    }

    /*
    切换到下一张屏保图片
     */
    fun onNext(context: Context) {
        // 边界处理
        val imageSize = currentItem?.imgs?.size ?: 0
        val handle = currentItem?.directionKey?.isHandle ?: true

        LogUtils.debug(tag, "[onNext] support=${handle}, imageCount=${imageSize}, hasLoadFailed=${loadFailed}" +
                ", isViewPaused=${viewPaused}, ")
        if (currentItem == null || imageSize <= 1 || !handle || loadFailed || viewPaused) {
            return
        }

        val isLoop = currentItem?.directionKey?.isLoop ?: false
        // At the last image, for example index 3 of 4, the index wraps to 0 only when looping.
        if (currentIndex >= (imageSize - 1)) {
            if (!isLoop) {
                return
            }
            currentIndex = 0
        } else {
            currentIndex += 1
        }
        displayImage(context, currentIndex)
    }


    /**
     * A Glide load already in flight still completes; its callback reaches resetSwitchTimer, which
     * returns early while paused.
     */
    fun onViewPaused() {
        LogUtils.debug(tag, "[onViewPaused]")
        viewPaused = true
        switchTimer?.dispose()
    }

    /**
     * Restarts the full interval from now, not the time that was left before the pause.
     */
    fun onViewResume(activity: Activity) {
        LogUtils.debug(tag, "[onViewResume]")
        viewPaused = false
        resetSwitchTimer(activity)
    }

    /*
    判断是否有点击事件
     */
    fun onClicked(activity: Activity, force: Boolean) {
        // 边界处理
        val url = currentItem?.imgs?.getOrNull(currentIndex)?.action
        // getOrNull turns index -1, or an index past the end, into null. With no action, force
        // hides the saver; without force the click is ignored.
        LogUtils.debug(tag, "[onClicked] imageIndex=$currentIndex, url=$url")
        if (url.isNullOrEmpty()) {
            if (force) {
                uiState.value = hiddenUiState()
            }
            return
        }

        jumpToTarget(activity, url)
    }

    /*
    跳转配置的链接
     */
    private fun jumpToTarget(activity: Context, action: String) {
        LogUtils.debug(tag, "[jumpToTarget] action=$action")
        if (action.startsWith("bestv://")) {
            AdTools.gotoAdvertisingUrl(activity, action)
        } else {
            val terms = action.split(":")
            val key = terms.getOrNull(0)
            val param = terms.getOrNull(1)
            val activityId = terms.getOrNull(2)
            // 重新包装成为intent，启动新的activity
            val intent = Intent()
            if (!key.isNullOrEmpty()) {
                intent.action = key
                intent.addCategory("android.intent.category.DEFAULT")
                intent.putExtra("param", param)
                intent.putExtra("activityId", activityId)
                uiutils.startActivitySafely(activity, intent)
            }
        }
    }

    /*
    隐藏UI
     */
    fun hideUi() {
        uiState.value = hiddenUiState()
    }

    internal fun onViewDestroyed(contentResolver: ContentResolver) {
        LogUtils.debug(tag, "[onViewDestroyed]")
        // Clears the showing flag on ThrottleUiManager's shared instance.
        ThrottleUiManager.getInstance().setScreenSaverShowing(false)
    }

    private fun createUiState(animType: AnimationType, resource: Drawable?): ScreenSaverUiState {
        return ScreenSaverUiState(isValidState = true, animType = animType, image = resource)
    }

    private fun defaultUiState(): ScreenSaverUiState {
        // Fallback image for empty configs, bad indexes and failed loads. It still counts as a
        // valid state, so the saver stays visible.
        return createUiState(AnimationType.NO_ANIMATION, ImageUtils.getTintedDrawable(R.drawable.ic_default_screen_saver))
    }

    private fun hiddenUiState(): ScreenSaverUiState {
        return ScreenSaverUiState()
    }

    ///////////////////////////////////////////
    //
    //
    //
    // 内部函数
    //
    //
    //
    ///////////////////////////////////////////

    private fun toAnimationType(value: Int): AnimationType {
        return when (value) {
            1 -> AnimationType.FADE_IN_FADE_OUT
            2 -> AnimationType.LEFT_IN_RIGHT_OUT
            3 -> AnimationType.UP_IN_DOWN_OUT
            else -> AnimationType.NO_ANIMATION
        }
    }

    /**
     * For example, 0 or -1 becomes 5000 ms, while 3000 stays 3000.
     */
    private fun normalizeInterval(interval: Long): Long {
        // 小于等于0时使用默认的时间间隔5s
        return if (interval <= 0) {
            TimeUnit.SECONDS.toMillis(5)
        } else {
            interval
        }
    }
}
