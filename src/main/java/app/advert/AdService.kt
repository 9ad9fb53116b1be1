/*
 * Contract for an ad backend. Loading ads into an AdLoadCallback is the only abstract member;
 * cache queries, tracking, play-end reporting and cache clearing have defaults, so a provider can
 * leave them out.
 */
package app.advert

import admodel.AdType
import com.lanvezo.app.adsdk.AdTrackType

interface AdService {

    /**
     * 是否存在可用的缓存广告文件
     */
    fun hasCachedAdFile(adFilePath: String): Boolean = true

    fun loadAd(
        adType: AdType,
        serviceCode: String,
        userAuthenCode: String,
        programName: String,
        directMaterialCode: String,
        callback: AdLoadCallback
    )

    /**
     * The default does nothing; AdProxy routes both Show and VideoSeconds display reports here.
     */
    fun reportAdTrack(
        adType: AdType,
        adID: String,
        itemCode: String,
        categoryCode: String,
        trackType: AdTrackType
    ) = Unit

    /**
     * 上报广告播放结束
     */
    fun reportAdPlayEnd(
        adType: AdType,
        adID: String,
        itemCode: String,
        categoryCode: String,
        ADPlayTime: String,
        exitType: String
    ) = Unit

    fun clearCache() = Unit
}
