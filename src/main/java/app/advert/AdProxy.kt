/*
 * Single entry point that sends ad loading, cache checks and play or display reports to an
 * AdService chosen on each call by CalteTorSwitch. Every public method goes through getService():
 * with the switch on, a lazily created CalteTorAdapter is reused, and with it off, calls go to a
 * fresh NoOpAdProvider. Loading first checks whether the member must skip pre ads, and in that
 * case fails the callback at once. createAdContentObservable wraps the callback path in an RxJava
 * Observable.
 */
package app.advert

import io.reactivex.Observable

import app.adprovider.NoOpAdProvider
import admodel.AdContent
import admodel.AdError
import admodel.AdErrorCode
import admodel.AdType
import com.lanvezo.app.adsdk.AdTrackType
import com.lanvezo.ott.annotation.AnnoAdProxyLoadAdContent
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import app.caltetor.CalteTorAdapter
import app.caltetor.CalteTorSwitch

object AdProxy {

    private val defaultService: AdService = NoOpAdProvider()

    /**
     * Holds the adapter after its first creation; it is kept when the switch goes off and reused
     * when the switch comes back on.
     */
    private var cachedService: CalteTorAdapter? = null

    fun hasCachedAdFile(adFilePath: String): Boolean {
        return getService().hasCachedAdFile(adFilePath)
    }

    fun clearCache() {
        getService().clearCache()
    }

    /**
     * With the mobile switch on, one CalteTorAdapter is created on first use and then reused. With
     * it off, a new no-op provider is returned on every call.
     */
    private fun getService(): AdService {
        return if (CalteTorSwitch.isSwitchOn) {
            val cachedService = cachedService ?: CalteTorAdapter().also { cachedService = it }
            cachedService
        } else {
            NoOpAdProvider()
        }
    }
    
    //region 一次性获取广告Proxy
    fun createAdContentObservable(adtype: AdType, itemCode: String): Observable<List<AdContent>> {
        // The item code becomes a composite string, e.g. "A1" turns into "A1+NULL#3600". It is
        // passed as loadAdContent's itemCode, with the category left empty.
        val contentForAd = "$itemCode+NULL#3600"
        // Observable.create runs this block once per subscription, so each subscriber triggers its
        // own load with a new listener.
        return Observable.create<List<AdContent>> { emitter ->
            val listener = RxAdLoadListener(null)
            // The emitter is bound before the load starts, so the listener already has it when
            // loadAdContent reports back.
            listener.setSubscriber(emitter)
            loadAdContent(adtype, listener, "", contentForAd)
        }
    }
    //endregion 一次性获取广告Proxy

    /**
     * 从MobileAd 获取广告
     */
    @AnnoAdProxyLoadAdContent
    fun loadAdContent(adType: AdType,
                      callBack: AdLoadCallback,
                      categoryCode: String = "",
                      itemCode: String = "",
                      programName: String = "",
                      directMaterialCode: String? = "") {
        // Pre-roll and desktop video requests are refused when the authentication layer says to
        // remove pre ads. The callback then gets MEMBER_NO_PRE_AD with an empty message, and the
        // service is never asked.
        if ((adType == AdType.VIDEO_PRE || adType==AdType.DESKTOP_VIDEO) && AuthenProxy.getInstance().needRemovePreAd()) {
            callBack.onLoadAdFail(adType, AdError(AdErrorCode.MEMBER_NO_PRE_AD, ""))
            return
        }
        // Arguments are positional, so categoryCode fills the service's serviceCode and itemCode
        // fills its userAuthenCode. A null directMaterialCode becomes "" because loadAd takes a
        // non-null String.
        getService().loadAd(adType, categoryCode, itemCode, programName, directMaterialCode?:"", callBack)
    }

    /**
     * 上报播放完成
     */
    fun reportAdPlayEnd(adType: AdType, adID: String, itemCode: String = "", categoryCode: String = "",
            ADPlayTime: String = "", exitType: String = "") {
        getService().reportAdPlayEnd(adType, adID, itemCode, categoryCode, ADPlayTime,
            exitType)
    }

    fun reportAdDisplayStart(adType: AdType, adID: String, itemCode: String="",
                             categoryCode: String="", reportMiddle: Boolean = false) {
        LogUtils.showLog("AdProxy", "reportAdDisplayStart," +
                "adType=$adType, adID=$adID, reportMiddle=$reportMiddle")
        // reportMiddle true sends AdTrackType.VideoSeconds; otherwise Show is sent.
        getService().reportAdTrack(adType, adID, itemCode, categoryCode,
            if (reportMiddle) AdTrackType.VideoSeconds else AdTrackType.Show)
    }

    /**
     * Loads with every optional identifier left at its empty default.
     */
    @AnnoAdProxyLoadAdContent
    fun loadAdSimple(adType: AdType, callBack: AdLoadCallback) {
        loadAdContent(adType, callBack)
    }

    /**
     * Passes category and item only; program name and direct material stay empty.
     */
    @AnnoAdProxyLoadAdContent
   fun loadAdForItem(adType: AdType, callBack: AdLoadCallback, categoryCode: String, itemCode: String) {
        loadAdContent(adType, callBack, categoryCode, itemCode)
    }

    @AnnoAdProxyLoadAdContent
    fun loadAdForProgram(adType: AdType, callBack: AdLoadCallback, categoryCode: String, itemCode: String, programName: String) {
        loadAdContent(adType, callBack, categoryCode, itemCode, programName)
    }

    /**
     * Reports play end with an empty play time and exit type.
     */
    fun reportAdEnd(adType: AdType, adID: String, itemCode: String, categoryCode: String) {
        reportAdPlayEnd(adType, adID, itemCode, categoryCode)
    }

    /**
     * Reports display start with reportMiddle false, so it is tracked as Show.
     */
    fun reportAdDisplay(adType: AdType, adID: String, itemCode: String, categoryCode: String) {
        reportAdDisplayStart(adType, adID, itemCode, categoryCode)
    }
}
