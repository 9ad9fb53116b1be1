/*
 * Sends close and show tracking events for one ad id through MplusAdHelper, logging each at debug
 * level first. Every call passes the application context rather than the held context. The three
 * methods differ only in the AdTrackType sent: CloseAuto, CloseByUser or Show.
 */
package app.advert

import android.content.Context
import com.lanvezo.app.adsdk.AdTrackType
import com.lanvezo.app.adsdk.MplusAdHelper
import com.lanvezo.ott.utils.LogUtils

class AdReporter(private val context: Context) {

    companion object {
        private const val TAG = "AdvertisingReporter"
    }

    fun reportAdClosedAuto(advertisingId: String) {
        LogUtils.debug(TAG, "[reportAdClosedAuto] advertId=$advertisingId")
        MplusAdHelper.track(context.applicationContext, advertisingId, AdTrackType.CloseAuto)
    }

    fun reportAdClosedByUser(advertisingId: String) {
        LogUtils.debug(TAG, "[reportAdClosedByUser] advertId=$advertisingId")
        MplusAdHelper.track(context.applicationContext, advertisingId, AdTrackType.CloseByUser)
    }

    fun reportDisplayAd(advertisingId: String) {
        LogUtils.debug(TAG, "[reportDisplayAd] advertId=$advertisingId")
        MplusAdHelper.track(context.applicationContext, advertisingId, AdTrackType.Show)
    }
}
