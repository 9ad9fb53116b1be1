/*
 * Fetches boot-page ads from the ad SDK and turns them into AdItem values. User identity comes
 * from the auth profile, with fallbacks to config or a stored preference, and is packed into a
 * JSON filter. requestAdvertisingAndWait then posts SDK setup and the request to the main looper.
 * The calling thread blocks on a latch until a listener callback arrives or the timeout passes. No
 * ad, a null list, a timeout or an interruption all end as an empty list.
 */
package app.advert

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log
import com.lanvezo.app.adsdk.AdMtr
import com.lanvezo.app.adsdk.MplusAdHelper
import com.lanvezo.app.adsdk.MplusAdListener
import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import app.config.ConfigManager
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import admodel.AdItem
import org.json.JSONObject

class AdvertisingRepository {

    /**
     * Returns an empty string when the config has no TV id, so callers never get null.
     */
    fun getTvId(): String {
        return ConfigManager.getInstance().tvId ?: ""
    }

    /**
     * Prefers the auth profile's id. A null or empty value there falls back to the auth config's
     * id, and to an empty string if that is null too.
     */
    fun getUserId(): String {
        val authUserID = AuthenProxy.getInstance().userProfile.userID
        return if (!authUserID.isNullOrEmpty()) {
            authUserID
        } else {
            ConfigManager.getInstance().authConfig.userID ?: ""
        }
    }

    /**
     * Prefers the auth profile's group. A null or empty value falls back to the group saved under
     * LAST_UPDATED_USER_GROUP, which is empty if nothing was stored.
     */
    fun getUserGroup2(): String {
        val authUserGroup = AuthenProxy.getInstance().userProfile.userGroup
        return if (!authUserGroup.isNullOrEmpty()) {
            authUserGroup
        } else {
            getLastUpdatedUserGroup()
        }
    }

    fun getLastUpdatedUserGroup(): String {
        return uiutils.getPreferenceKeyValue(LAST_UPDATED_USER_GROUP, "")
    }

    /**
     * Does nothing once the SDK reports init complete, so only the first request sets up the SDK
     * and its channel; both calls use the application context.
     */
    fun initSdkIfNeeded(context: Context, tvId: String, channel: String) {
        if (!MplusAdHelper.isInitComplete()) {
            MplusAdHelper.initSdk(context.applicationContext, tvId)
            MplusAdHelper.setChannel(context.applicationContext, channel)
        }
    }

    /**
     * Example: ("T1", "U1", "G") gives a JSON object with tvID T1, userID U1 and userGroup G,
     * which becomes the filter string of the boot request.
     */
    fun buildRequestJson(tvId: String, userId: String, userGroup2: String): String {
        val json = JSONObject()
        json.put("tvID", tvId)
        json.put("userID", userId)
        json.put("userGroup", userGroup2)
        return json.toString()
    }

    /**
     * Must not be called on the main thread: the SDK work is posted there, so blocking that thread
     * stops the post from running, and with a timeout of zero or less the wait never ends.
     */
    fun requestAdvertisingAndWait(
        context: Context, timeout: Long, type: String,
        advertisingFilter: String
    ): List<AdMtr> {
        LogUtils.debug(TAG, "[requestAdvertisingAndWait] type=$type, filter=$advertisingFilter")
        // Written by the listener on the main thread and read after the latch opens; countDown
        // before await returning makes that write visible here.
        var result: List<AdMtr>? = null
        val countDownLatch = CountDownLatch(1)
        val listener = object : MplusAdListener {
            // Leaves result null, so the caller gets an empty list.
            override fun noAd() {
                LogUtils.debug(TAG, "[noAd]")
                countDownLatch.countDown()
            }

            override fun gotPreVideoAd(adMtrs: List<AdMtr>?) {
                LogUtils.debug(TAG, "[gotPreVideoAd] result size=${adMtrs?.size ?: 0}")
                result = adMtrs
                countDownLatch.countDown()
            }
        }
        try {
            // SDK setup and the request run on the main looper; this thread only waits.
            Handler(Looper.getMainLooper()).post {
                initSdkIfNeeded(context, getTvId(), getUserGroup2())
                MplusAdHelper.startGet(context.applicationContext, type, advertisingFilter, listener)
            }
            // A timeout of zero or less waits without limit. A positive timeout stops waiting
            // after that many milliseconds; a callback that arrives later is never read.
            if (timeout <= 0) {
                countDownLatch.await()
            } else {
                countDownLatch.await(timeout, TimeUnit.MILLISECONDS)
            }
        } catch (e: Exception) {
            LogUtils.debug(TAG, "[requestAdvertisingAndWait] e=${Log.getStackTraceString(e)}")
        }
        // Null from noAd, a null list from the SDK, or an expired wait all become an empty list.
        return result ?: emptyList()
    }

    /**
     * The default timeout of 0 blocks until the SDK answers. Each AdMtr maps to an AdItem with its
     * id, stored path, click URL and display seconds.
     */
    fun getBootAdvertising(context: Context, timeoutMillis: Long = 0): List<AdItem> {
        LogUtils.debug(TAG, "[getBootAdvertising]")
        return requestAdvertisingAndWait(
            context, timeoutMillis, ADVERTISING_TYPE_BOOTPAGE,
            buildRequestJson(getTvId(), getUserId(), getUserGroup2())
        ).map {
            AdItem(
                it.id,
                it.storedPath,
                it.clickUrl,
                it.displaySeconds
            )
        }
    }

    companion object {
        private const val TAG = "AdvertisingRepository"
        private const val ADVERTISING_TYPE_BOOTPAGE = "_boot_page"
        private const val LAST_UPDATED_USER_GROUP = "LAST_UPDATED_USER_GROUP"
    }
}
