/*
 * Turns AdLoadCallback results into RxJava emissions. Each success emits the loaded list and each
 * failure emits an empty list, so subscribers always get a value and never an error.
 */
package app.advert

import io.reactivex.ObservableEmitter

import com.lanvezo.ott.utils.LogUtils
import admodel.AdContent
import admodel.AdError
import admodel.AdType

class RxAdLoadListener(
    private var subscriber: ObservableEmitter<List<AdContent>>?
) : AdLoadCallback {

    /**
     * Passing null stops emissions; results arriving afterward are dropped.
     */
    fun setSubscriber(subscriber: ObservableEmitter<List<AdContent>>?) {
        this.subscriber = subscriber
    }

    private val tag = "RxAdLoadListener"
    override fun onLoadAdFail(
        adType: AdType,
        errorInfo: AdError
    ) {
        LogUtils.debug(tag, "==> onLoadAdFail.")
        // The error details are not passed on, and the stream is neither completed nor failed.
        subscriber?.onNext(emptyList())
    }

    override fun onLoadAdSuccess(
        adType: AdType,
        adContentList: List<AdContent>
    ) {
        LogUtils.debug(tag, "==> onLoadAdSuccess. $adContentList")
        subscriber?.onNext(adContentList)
    }
}
