/*
 * Maps an ad SDK AdMtr to AdContent. It copies id, path, display seconds and click URL, fixes the
 * platform name, and turns the optional tracking-second group into a list.
 */
package ad.tools

import admodel.AdContent
import com.lanvezo.app.adsdk.AdMtr

/**
 * 将 [AdMtr] 转化为 [AdContent]
 */
object AdMtrConverter {

    fun convert(orig: AdMtr) : AdContent {
        val id: String = orig.id
        val storedPath: String = orig.storedPath
        val duration: Int = orig.displaySeconds
        val platform = "BesTVMobile"
        // A null group becomes an empty list. ArrayList copies the values, so the result is a
        // separate mutable list.
        val timings: MutableList<Int> = ArrayList(orig.trackVideoSecondsGroup?.let { it.toList() }
                ?: emptyList<Int>())
        val clickUrl: String? = orig.clickUrl
        return AdContent(id = id, storedPath = storedPath, duration = duration, platform = platform, trackSeconds = timings, clickUrl = clickUrl)
    }
}
