/*
 * Implements AdService without loading anything. Each loadAd call logs that no provider is active
 * and immediately reports a failure with an AD_CLOSED error to the given listener, so callers
 * follow their failure path.
 */
package app.adprovider

import admodel.AdError
import admodel.AdErrorCode
import admodel.AdType
import app.advert.AdLoadCallback
import app.advert.AdService
import com.lanvezo.app.adsdk.AdTrackType
import com.lanvezo.ott.utils.LogUtils

class NoOpAdProvider : AdService {

    companion object {}

    override fun loadAd(
        adType: AdType,
        categoryCode: String,
        itemCode: String,
        programName: String,
        contentType: String,
        resultListener: AdLoadCallback
    ) {
        LogUtils.showLog("Dump", "loadAdvertising, no Ad provider is active....")
        // The failure is delivered on the caller's thread before loadAd returns, and the category,
        // item, program and content arguments are not read.
        resultListener.onLoadAdFail(adType, AdError(AdErrorCode.AD_CLOSED))
    }
}
