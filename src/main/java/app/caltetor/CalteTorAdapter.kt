package app.caltetor

import ad.tools.AdMtrConverter
import admodel.AdError
import admodel.AdErrorCode
import admodel.AdType
import android.content.Context
import app.advert.AdLoadCallback
import app.advert.AdService
import app.advert.AdvertisingRepository
import com.lanvezo.app.adsdk.AdMtr
import com.lanvezo.app.adsdk.AdTrackType
import com.lanvezo.app.adsdk.MplusAdHelper
import com.lanvezo.app.adsdk.MplusAdListener
import com.lanvezo.ott.utils.GlobalContext
import com.lanvezo.ott.utils.LogUtils
import org.json.JSONObject
import java.io.File

/**
 * [AdService] over the mobile ad SDK (MplusAdHelper): asks the SDK for the position of the ad type
 * and hands the materials to the callback as AdContent; no material ends in onLoadAdFail.
 */
class CalteTorAdapter : AdService {

    private val repository = AdvertisingRepository()

    private fun context(): Context = GlobalContext.getInstance().context.applicationContext

    override fun hasCachedAdFile(adFilePath: String): Boolean {
        return adFilePath.isNotEmpty() && File(adFilePath).exists()
    }

    override fun loadAd(
        adType: AdType,
        serviceCode: String,
        userAuthenCode: String,
        programName: String,
        directMaterialCode: String,
        callback: AdLoadCallback
    ) {
        val context = context()
        val payload = JSONObject(repository.buildRequestJson(repository.getTvId(), repository.getUserId(), repository.getUserGroup2()))
        payload.put("categoryCode", serviceCode)
        payload.put("itemCode", userAuthenCode)
        payload.put("programName", programName)
        payload.put("materialCode", directMaterialCode)
        LogUtils.debug(TAG, "[loadAd] type=$adType, payload=$payload")
        repository.initSdkIfNeeded(context, repository.getTvId(), repository.getUserGroup2())
        MplusAdHelper.startGet(context, positionKey(adType), payload.toString(), object : MplusAdListener {
            override fun gotPreVideoAd(adMtrs: List<AdMtr>?) {
                val contents = adMtrs.orEmpty().map { AdMtrConverter.convert(it) }
                if (contents.isEmpty()) {
                    callback.onLoadAdFail(adType, AdError(AdErrorCode.AD_CLOSED, "no ad"))
                } else {
                    callback.onLoadAdSuccess(adType, contents)
                }
            }

            override fun noAd() {
                callback.onLoadAdFail(adType, AdError(AdErrorCode.AD_CLOSED, "no ad"))
            }
        })
    }

    override fun reportAdTrack(adType: AdType, adID: String, itemCode: String, categoryCode: String, trackType: AdTrackType) {
        MplusAdHelper.track(context(), adID, trackType)
    }

    override fun reportAdPlayEnd(adType: AdType, adID: String, itemCode: String, categoryCode: String, ADPlayTime: String, exitType: String) {
        LogUtils.debug(TAG, "[reportAdPlayEnd] type=$adType, id=$adID, time=$ADPlayTime, exit=$exitType")
        MplusAdHelper.track(context(), adID, AdTrackType.CloseAuto)
    }

    override fun clearCache() {
        MplusAdHelper.cleanCache(context())
    }

    companion object {
        private const val TAG = "CalteTorAdapter"

        /** The SDK position of each ad type (pre-roll for video and desktop video, pause roll for pause). */
        fun positionKey(adType: AdType): String = when (adType) {
            AdType.VIDEO_PRE, AdType.DESKTOP_VIDEO -> "_pre_roll"
            AdType.VIDEO_PAUSE -> "_pause_roll"
            AdType.SCREEN_SAVER -> "_screen_saver"
            AdType.Reserved -> "_reserved"
        }
    }
}
