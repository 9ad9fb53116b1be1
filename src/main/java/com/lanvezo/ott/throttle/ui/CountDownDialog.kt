/*
 * Fetches a screen-saver item off the main thread, then shows a full-screen dialog that counts
 * down ten seconds before starting that screen saver or, lacking one, revealing a default panel.
 * tryShow starts the fetch, and its result or error sets screenItem and calls showCountDownDialog,
 * which drives countDownScheduler once a second. screenItem decides the outcome at tick 10 and
 * whether dismiss notifies the DefaultSaver listener. dismiss, also run on any key release,
 * disposes both subscriptions so no late tick or result acts on a closed dialog.
 */
package com.lanvezo.ott.throttle.ui

import android.app.Dialog
import android.content.Context
import android.view.KeyEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import app.screensaver3.AdScreenSaverLoader
import app.screensaver3.PowerOnScreenSaverSource
import app.screensaver3.ScreenSaverImageCollector
import com.lanvezo.ott.baseservices.qcxj.R
import com.lanvezo.ott.data.entity.marketing.ScreenSaverImage
import com.lanvezo.ott.data.entity.marketing.ScreenSaverItem
import com.lanvezo.ott.screensaver.ScreenSaverManager
import com.lanvezo.ott.ui.utils.ImageUtils
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Consumer
import io.reactivex.schedulers.Schedulers
import app.screensaver2.ScreenSaverManager as ScreenSaverUtils
import java.util.concurrent.TimeUnit

class CountDownDialog(context: Context) : Dialog(context, R.style.FullScreenDialog) {
    private val countDownTitleString: String
    private var screenItem: ScreenSaverItem? = null
    private var countDownDispose: Disposable? = null
    private var getDrawableDispose: Disposable? = null
    init {
        setContentView(R.layout.dialog_count_down_layout)
        countDownTitleString = context.getString(R.string.count_down_title)
        ImageUtils.setTintedResource(R.drawable.count_down_icon, findViewById(R.id.count_down_img))
    }

    private val countDownScheduler = Consumer<Long> {
        val textView = findViewById<TextView>(R.id.count_down_text)
        // Ticks run 0 to 10, so the shown number goes 10, 9 … 0. At tick 10 the dialog acts only
        // if it is still showing.
        val text = String.format(countDownTitleString, 10 - it)
        textView.text = text
        if (it == 10L && isShowing) {
            // With an item, the dialog closes before launching. Without one, it tells the listener
            // and reveals the default panel while staying open.
            if (screenItem != null) {
                dismiss()
                goToScreenSaver(screenItem)
            } else {
                mDefaultSaverListener?.onDefaultSaverShow()
                showDefault()
            }
        }
    }

    /**
     * Eleven values from 0 to 10, the first at once and then one per second, so the last arrives
     * after ten seconds.
     */
    private val countDownObservable = Observable.intervalRange(0, 11, 0, 1, TimeUnit.SECONDS)

    /**
     * Returns false and launches nothing when the item is null or has no images.
     */
    private fun goToScreenSaver(item: ScreenSaverItem?): Boolean {
        if (item == null) {
            LogUtils.warn("CountDownDialog", "[startScreenSave] ssItem is null")
            return false
        }
        val imgsize = item.imgs?.size ?: 0
        if (imgsize <= 0) {
            LogUtils.warn("CountDownDialog", "[startScreenSave] no available resource")
            return false
        }
        ScreenSaverUtils.launchScreenSaver(context, item)
        return true
    }

    private val drawableObservable = Observable.create<ScreenSaverItem> {
        // With the local switch off, a default item is used instead of the loaded one. A null item
        // becomes an error, which still shows the dialog with screenItem null.
        val item = if (!ScreenSaverManager.getInstance().isLocalSwitchOn()) {
            ScreenSaverUtils.createDefaultItem()
        } else {
            ScreenSaverUtils.loadScreenSaverItem()
        }
        if (item != null) {
            it.onNext(item)
        } else {
            it.onError(Exception("获取网络屏保配置失败"))
        }
    }

    private val drawableConsumer = Consumer<ScreenSaverItem> {
        screenItem = it
        showCountDownDialog()

    }

    private val drawableErrorConsumer = Consumer<Throwable> {
        screenItem = null

        showCountDownDialog()

    }

    private fun loadDrawables(): MutableList<ScreenSaverImage> {
        val context = GlobalContext.getInstance().context
        val loader = ScreenSaverImageCollector(context)
        loader.addSource(PowerOnScreenSaverSource())
        loader.addSource(AdScreenSaverLoader())

        return loader.loadAll()
    }

    private fun showCountDownDialog() {
        show()
        // Any prior countdown is disposed first, so a second call restarts the timer rather than
        // running two.
        countDownDispose?.dispose()
        countDownDispose = countDownObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(countDownScheduler)
    }

    private fun showDefault() {
        findViewById<FrameLayout>(R.id.default_error_dialog).visibility = View.VISIBLE
    }

    override fun dismiss() {
        // The listener hears of dismissal only when there is no item, along with whether the
        // default panel was visible; this reads visibility before the next line hides it.
        if (screenItem == null) {
            mDefaultSaverListener?.onDefaultSaverDismiss(findViewById<FrameLayout>(R.id.default_error_dialog).visibility == View.VISIBLE)
        }
        findViewById<FrameLayout>(R.id.default_error_dialog).visibility = View.GONE
        getDrawableDispose?.dispose()
        countDownDispose?.dispose()
        super.dismiss()
    }

    override fun onKeyUp(keyCode: Int, event: KeyEvent): Boolean {
        // Any key release closes the dialog, which also cancels the countdown and any pending
        // load.
        dismiss()
        return super.onKeyUp(keyCode, event)
    }

    interface DefaultSaver {
        fun onDefaultSaverShow()
        fun onDefaultSaverDismiss(isDefaultShown: Boolean)
    }

    private var mDefaultSaverListener: DefaultSaver? = null
    fun setDefaultSaverListener(defaultSaver: DefaultSaver?) {
        mDefaultSaverListener = defaultSaver
    }

    fun tryShow() {
        // Calling again cancels an unfinished load, so only the newest result opens the dialog.
        getDrawableDispose?.dispose()
        getDrawableDispose = drawableObservable.subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(drawableConsumer, drawableErrorConsumer)
    }
}
