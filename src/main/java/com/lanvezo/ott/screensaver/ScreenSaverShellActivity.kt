/*
 * Starts a screen saver without any UI of its own. onCreate builds a one-shot Rx chain that loads
 * the saver config on an IO thread. When the config has at least one image, the chain launches the
 * saver; either way it finishes this activity on the main thread. Success and failure both end in
 * finish(), so the shell never stays on screen.
 */
package com.lanvezo.ott.screensaver

import android.os.Bundle

import androidx.appcompat.app.AppCompatActivity

import app.screensaver2.ScreenSaverManager

import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem
import com.lanvezo.ott.utils.LogUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

/**
 * 处理屏保开启的Activity,当获取网络屏保配置失败，直接finish
 * 当第一次请求网络屏保配置返回成功后需要立即finish
 */
class ScreenSaverShellActivity : AppCompatActivity() {
    private val tag = "ScreenSaverShellActivity"

    /**
     * Runs on the IO scheduler. The item is emitted only after launchScreenSaver has been called.
     * A null item, or an image list that is null or empty, becomes an onError with no launch.
     */
    private fun fetchScreenSaverItem(activity: ScreenSaverShellActivity, e: ObservableEmitter<ScreenSaverItem>) {
        val item = ScreenSaverManager.loadScreenSaverItem()
        if (item != null) {
            val imageCount = item.imgs?.size ?:0
            if (imageCount <= 0) {
                LogUtils.warn(activity.tag, "[startScreenSave] no available resource")
                e.onError(Exception("获取网络屏保配置失败-没有足够的资源"))
            } else {
                ScreenSaverManager.launchScreenSaver(activity, item)
                e.onNext(item)
            }
        } else {
            e.onError(Exception("获取网络屏保配置失败"))
        }
    }

    private fun startScreenSaver() {
        // The emitter never calls onComplete; the chain ends at its single onNext or onError, and
        // both handlers finish the activity.
        Observable.create<ScreenSaverItem> {
            fetchScreenSaverItem(this, it)
        }.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe({
                    onItemLoaded(this, it)
                }, {
                    onLoadError(this, it)
                }
        )
    }

    /**
     * 拉取网络屏保配置成功，直接finish
     */
    private fun onItemLoaded(activity: ScreenSaverShellActivity, item: ScreenSaverItem?) {
        activity.finish()
    }

    /**
     * 拉取网络配置错误,仅仅记录日志，直接finish
     */
    private fun onLoadError(activity: ScreenSaverShellActivity, e: Throwable) {
        LogUtils.error(activity.tag, "[startScreenSave] error " + e.message)
        activity.finish()
    }

    /**
     * The load starts on every creation, so each new instance makes its own request.
     */
    protected override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startScreenSaver()
    }
}
