/*
 * Turns AdvertisingConfig values into decisions about the boot ad: the skip-button delay, its
 * prompt text, and whether to show it at all. Each call goes through the AdvertisingConfig getters
 * and logs what it read.
 */
package app.advert

import com.lanvezo.ott.utils.LogUtils

class CalteTorStrategy(private val config: AdvertisingConfig) {

    /**
     * 获取开机广告弹出倒计时时间
     */
    fun getBootAdvertisingPromptDelayInSec(): Int {
        val skipConfig = config.getBootSkipConfig()
        LogUtils.debug("Advertising", "[CalteTorStrategy.getBootAdvertisingPromptDelayInSec] skipConfig=${skipConfig}")
        // Falls back to 0 seconds when no boot config could be parsed.
        return skipConfig?.getDisplaySkipButtonDelayInSec() ?: let { 0 }
    }

    /**
     * 获取开机广告提示文字
     */
    fun getBootAdvertisingPrompt(): String? {
        val skipConfig = config.getBootSkipConfig()
        LogUtils.debug("Advertising", "[CalteTorStrategy.getBootAdvertisingPrompt] skipConfig=${skipConfig}")
        return skipConfig?.getSkipButtonPrompt()
    }

    /**
     * 判断是否应该显示开机广告
     */
    fun shouldDisplayBootAdvertising(): Boolean {
        val switchOn = config.isCalteTorEnabled()
        val skipConfig = config.getBootSkipConfig()
        LogUtils.debug("Advertising", "[CalteTorStrategy.shouldDisplayBootAdvertising] enabled=${switchOn}, config=${skipConfig}")
        // The boot ad is shown only when the switch is enabled. A parsed config then hides it if
        // closeAdvertising is true, and with no config it is shown.
        if (switchOn.not()) {
            return false
        }
        skipConfig?.let {
            return it.isCloseAdvertising().not()
        }
        return true
    }

    companion object {
    }
}
