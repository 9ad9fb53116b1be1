/*
 * Holds ad helpers that share one object. These include a map from ad content code to skuId, a
 * loading flag that setAdLoading writes and waitForAdLoading polls, a launcher for "bestv" deep
 * links, and a builder that puts cached ads in front of the main video and merges their tracking
 * times onto one timeline.
 */
package ad.tools

import admodel.AdContent
import admodel.AdPlaylist
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.advert.AdProxy
import com.lanvezo.ott.annotation.AnnoAdToolsbuildM3UListWithAD
import com.lanvezo.ott.utils.LogUtils
import com.lanvezo.ott.utils.uiutils
import data.builder.ItemBuilder

object AdTools {
    /**
     * Key: 广告资源contentCode
     * Value：用户点播的资源skuId
     **/
    val skuIdMap = hashMapOf<String, String>()
    /**
     * Checks each ad's storedPath against the AdProxy file cache.
     */
    val defaultContentCheck: (String) -> Boolean = { AdProxy.hasCachedAdFile(it) }

    /**
     * Volatile so the polling loop sees changes that setAdLoading makes on other threads.
     */
    @Volatile
    private var adLoading = false

    fun addSkuId(contentCode: String, skuId: String) {
        LogUtils.showLog("AdTools", "addSkuid,skuId=" + skuId + ",contentCode=" +  contentCode)
        // A repeated contentCode replaces the skuId stored earlier.
        skuIdMap[contentCode] = skuId
    }

    @AnnoAdToolsbuildM3UListWithAD
    fun buildM3UList(adContentList: List<AdContent>, normalUrl: String): AdPlaylist {
        // Uses defaultContentCheck, so only ads with a cached file are kept.
        return buildM3UListWithAD(adContentList, normalUrl)
    }

    /**
     * 轮询检查广告主判断是否正在加载
     **/
    fun waitForAdLoading() {
        // Waits at most 40 × 25 ms, about one second, and returns as soon as adLoading turns
        // false.
        var max = 40
        var i = 0
        while (i < max && adLoading) {
            i++
            try {
                Thread.sleep(25)
            } catch (e: InterruptedException) {
                // Sets the interrupt flag again so the caller can still see it, then stops
                // waiting.
                Thread.currentThread().interrupt()
                break
            } catch (e: Throwable) {
                e.printStackTrace()
            }
            LogUtils.showLog("AdTools", "checkVideoPreAdLoading wait. $i")
        }
    }



    fun gotoAdvertisingUrl(context: Context, advertisingUrl: String?) {
        LogUtils.debug("AdTools", "[gotoAdvertisingUrl] url=$advertisingUrl")
        if (advertisingUrl == null) {
            return
        }
        val uri = Uri.parse(advertisingUrl)
        if (uri.scheme != "bestv") {
            return
        }
        val action = uri.host ?: return
        val intent = Intent(action)
        val keys = uri.queryParameterNames
        for (name in keys.toList()) {
            val value = uri.getQueryParameter(name)
            if (value != null && value.length > 0) {
                intent.putExtra(name, value)
            }
        }
        intent.addCategory("android.intent.category.DEFAULT")
        // A context that is not an Activity needs NEW_TASK to start an activity.
        if (context !is Activity) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        uiutils.startActivitySafely(context, intent)

    }

    /**
     * Kept ads come first in list order, each with page index 0 and its duration in milliseconds.
     * The main item is last with page index 1.
     */
    @AnnoAdToolsbuildM3UListWithAD
    fun buildM3UListWithAD(adContentList: List<AdContent>, normalUrl: String,
                           adContentCheck: (String) -> Boolean = defaultContentCheck) : AdPlaylist {
        //自己正片
        val normalItem = ItemBuilder().also {
            it.setSubtitle(normalUrl)
            it.setPageIndex(1)
        }
        //加入广告上报
        var itemList = arrayListOf<ItemBuilder>()
        val adReportTimeSet = hashSetOf<Int>()
        try {
            var index = 0//第一个广告开始时间0

            adContentList.forEach {
                //播放前过滤下载失败、下载中的广告
                if (!adContentCheck(it.storedPath)) {
                    // A skipped ad does not advance index, so later ads are offset only by the ads
                    // that were kept.
                    return@forEach
                }
                val adItem = ItemBuilder()
                        .also { adItem ->
                    adReportTimeSet.addAll(it.trackSeconds.map { time ->
                        time + index
                    })
                    adItem.setType(it.duration * 1_000)
                    LogUtils.showLog("AdTools", "buildM3UListWithAD,duration=%d", it.duration)
                    LogUtils.showLog("AdTools", "buildM3UListWithAD,storedPath=%s", it.storedPath)
                    adItem.setSubtitle(it.storedPath)
                    adItem.setPageIndex(0)
                    adItem.setLabel(it.title)
                    adItem.setUrl(it.url)
                }
                itemList.add(adItem)
                index += it.duration
            }
        } catch (t: Exception) {
            LogUtils.error(t)
        } finally {
            // Runs even if an exception stops the loop, so the main item is always last. Ads added
            // before the failure stay in the list.
            itemList.add(normalItem)
        }
        // The set removes duplicate times, and sorting puts them in ascending order.
        val adReportList = adReportTimeSet.toList().sorted()
        LogUtils.showLog("AdTools", "buildM3UListWithAD,adReportTimeSet=$adReportTimeSet")
        LogUtils.showLog("AdTools", "buildM3UListWithAD,adReportList=$adReportList")



        return AdPlaylist(itemList, adReportList.toMutableList())
    }

    fun setAdLoading(loading: Boolean) {
        adLoading = loading
    }

}
