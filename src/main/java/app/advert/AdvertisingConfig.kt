/*
 * Reads ad settings from AuthenProxy's local module service values and turns them into SkipConfig
 * objects. Each of the three skip configs is parsed on first request and cached in its field. A
 * null result is not cached, so a missing or malformed value is fetched and parsed again on every
 * call. The mobile ad switch, by contrast, is read afresh each time.
 */
package app.advert

import com.lanvezo.ott.proxy.authen.AuthenProxy
import com.lanvezo.ott.utils.LogUtils

class AdvertisingConfig {

    /**
     * Cached parse results; null means the value has not been parsed yet or the last parse failed.
     */
    private var bootSkipConfig: SkipConfig? = null
    private var videoPreSkipConfig: SkipConfig? = null
    private var newsPreSkipConfig: SkipConfig? = null

    fun getBootSkipConfig(): SkipConfig? {
        if (bootSkipConfig != null) {
            return bootSkipConfig
        }
        bootSkipConfig = parseSkipConfig(
            AuthenProxy.getInstance().getLocalModuleService(KEY_SKIP_BOOT_AD))
        return bootSkipConfig
    }

    fun getVideoPreSkipConfig(): SkipConfig? {
        if (videoPreSkipConfig != null) {
            return videoPreSkipConfig
        }
        videoPreSkipConfig = parseSkipConfig(
            AuthenProxy.getInstance().getLocalModuleService(KEY_SKIP_VIDEO_PRE_AD))
        return videoPreSkipConfig
    }

    fun getNewsSkipConfig(): SkipConfig? {
        if (newsPreSkipConfig != null) {
            return newsPreSkipConfig
        }
        newsPreSkipConfig = parseSkipConfig(
            AuthenProxy.getInstance().getLocalModuleService(KEY_SKIP_NEWS_PRE_AD))
        return newsPreSkipConfig
    }

    /**
     * For example, "5|Skip|0|Order|url" gives a delay of 5 and closeAdvertising false. The result
     * is null for null or empty input, fewer than five fields, a non-integer delay, or a third
     * field other than "1" or "0".
     */
    private fun parseSkipConfig(key: String?): SkipConfig? {
        LogUtils.warn("Advertising", "" +
                "[AdvertisingConfig.convertToConfigValues] service=$key")
        // $displaySkipButtonDelayInSec|$skipButtonPrompt|$closeAdvertising|$orderPrompt|$orderUrl
        if (key == null || key.isEmpty()) {
            LogUtils.warn("Advertising",
                "[AdvertisingConfig.convertToConfigValues] service is null or empty")
            return null
        }
        // limit = 5 keeps any further pipes inside the last field, so "3|a|1|b|c|d" gives orderUrl
        // "c|d".
        val parts = key.split("|", limit = 5)
        if (parts.size != 5) {
            LogUtils.warn("Advertising",
                "[AdvertisingConfig.convertToConfigValues] service split error")
            return null
        }
        return try {
            // A negative delay maps to Int.MAX_VALUE, e.g. -1 becomes 2147483647. toInt throws on
            // non-numeric text, which is caught below.
            val displaySkipButtonDelayInSec = parts[0].toInt().let {
                if (it < 0) {
                    Int.MAX_VALUE
                } else {
                    it
                }
            }
            val skipButtonPrompt = parts[1]
            // Only an exact "1" or "0" is accepted; anything else throws, so the catch returns
            // null.
            val closeAdvertising = when (parts[2]) {
                "1" -> true
                "0" -> false
                else -> throw IllegalArgumentException()
            }
            val orderPrompt = parts[3]
            val orderUrl = parts[4]
            SkipConfig(displaySkipButtonDelayInSec, skipButtonPrompt, closeAdvertising, orderPrompt, orderUrl)
        } catch (e: Exception) {
            LogUtils.warn("Advertising",
                "[AdvertisingConfig.convertToConfigValues] service value error")
            null
        }
    }

    /**
     * Enabled when the value is missing, empty or exactly "1"; any other value, such as "0",
     * disables it.
     */
    fun isCalteTorEnabled(): Boolean {
        val calteTorSwitch = AuthenProxy.getInstance().getLocalModuleService(KEY_MOBILE_AD_SWITCH)
        return (calteTorSwitch.isNullOrEmpty() || "1" == calteTorSwitch)
    }

    companion object {
        private const val KEY_MOBILE_AD_SWITCH = "TM_BESTV_MOBILE_AD_SWITCH"
        private const val KEY_SKIP_BOOT_AD = "TM_CLOSE_APP_OPEN_AD"
        private const val KEY_SKIP_VIDEO_PRE_AD = "TM_CLOSE_VIDEO_PRE_AD"
        private const val KEY_SKIP_NEWS_PRE_AD = "TM_CLOSE_NEWS_PRE_AD"
    }

    /**
     * Immutable value holder. equals and hashCode cover all five fields, so two configs parsed
     * from the same value are equal.
     */
    class SkipConfig(
        private val displaySkipButtonDelayInSec: Int,
        private val skipButtonPrompt: String,
        private val closeAdvertising: Boolean,
        private val orderPrompt: String,
        private val orderUrl: String) {

        fun getDisplaySkipButtonDelayInSec() = displaySkipButtonDelayInSec

        fun getSkipButtonPrompt() = skipButtonPrompt

        fun isCloseAdvertising() = closeAdvertising

        fun getOrderPrompt() = orderPrompt

        fun getOrderUrl() = orderUrl

        override fun toString(): String {
            return "{displaySkipButtonDelayInSec=${displaySkipButtonDelayInSec}, " +
                    "skipButtonPrompt=${skipButtonPrompt}, " +
                    "closeAdvertising=${closeAdvertising}, " +
                    "orderPrompt=${orderPrompt}, " +
                    "orderUrl=${orderUrl}}"
        }

        override fun equals(other: Any?): Boolean {
            if (this === other) return true
            if (other !is SkipConfig) return false

            if (displaySkipButtonDelayInSec != other.displaySkipButtonDelayInSec) return false
            if (skipButtonPrompt != other.skipButtonPrompt) return false
            if (closeAdvertising != other.closeAdvertising) return false
            if (orderPrompt != other.orderPrompt) return false
            if (orderUrl != other.orderUrl) return false

            return true
        }

        /**
         * Combines the fields with the multiply-by-31 scheme, counting the boolean as 1 or 0.
         */
        override fun hashCode(): Int {
            var result = displaySkipButtonDelayInSec
            result = 31 * result + skipButtonPrompt.hashCode()
            result = 31 * result + (if (closeAdvertising) 1 else 0)
            result = 31 * result + orderPrompt.hashCode()
            result = 31 * result + orderUrl.hashCode()
            return result
        }
    }
}
